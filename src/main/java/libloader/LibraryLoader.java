package libloader;

/**
 * Loads the beauty engine's native library once. It never throws: a failure is kept in loadError
 * and load() returns false.
 */
public class LibraryLoader {

    private static final String LIBRARY_NAME = "queen";

    private static boolean sLoaded = false;

    /** The failure of the last load attempt; null after a successful load. */
    public static Throwable loadError = null;

    public static synchronized boolean load() {
        if (sLoaded) {
            return true;
        }
        try {
            System.loadLibrary(LIBRARY_NAME);
            sLoaded = true;
            loadError = null;
        } catch (Throwable t) {
            loadError = t;
        }
        return sLoaded;
    }
}
