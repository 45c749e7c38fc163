package time;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Tells which clock a parameter takes. */
@Target(ElementType.PARAMETER)
public @interface TransportQualifier {
}
