/*
 * Generic one-argument function that maps a P1 value to an R result.
 */
package functions;

public interface Function1<P1, R> {
    R invoke(P1 p1);
}
