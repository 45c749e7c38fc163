package b7;

/** A provider that builds its value from other providers. */
public interface g_2<T> extends ca.c_2<T> {
}
