/*
 * Callback interface whose single method receives a result as an untyped Object.
 */
package coroutines;

public interface Continuation<T> {
    void resumeWith(Object result);
}
