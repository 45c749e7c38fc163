// Stand-in for the common native SDK's library loader, which can't be had here:
// it loads the named library through System.loadLibrary and reports false when that fails.
package com.aliyun.common;

public class AlivcNativeLoader {

    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
