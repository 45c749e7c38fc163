package a7;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a class whose static methods provide dependencies. */
@Target(ElementType.TYPE)
public @interface h_2 {
}
