package ca;

/** Provides instances of T. */
public interface c_2<T> {
    T get();
}
