package b7;

public final class p_2 {
    private p_2() {
    }

    /** Returns value, or throws NullPointerException(message) when it is null. */
    public static <T> T c(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
