package a7;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks an abstract method that binds an implementation to the type it returns. */
@Target(ElementType.METHOD)
public @interface a_2 {
}
