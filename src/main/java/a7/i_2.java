package a7;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a method that provides a dependency. */
@Target(ElementType.METHOD)
public @interface i_2 {
}
