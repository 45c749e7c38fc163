package ca;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks the constructor dependencies are injected through. */
@Target(ElementType.CONSTRUCTOR)
public @interface a_2 {
}
