/*
 * Copies a file by making sure the target's directory exists and then streaming src to dst through
 * an 8 KB buffer. try-with-resources closes both streams even when a read or write fails.
 */
package com.alivc.rtc.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies src to dst, creating dst's parent directories and overwriting dst.
     */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        // An existing parent directory is kept as it is. When there is none and mkdirs fails,
        // IOException is thrown before any stream opens.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Opening dst with append false truncates it first, so a copy that fails midway leaves dst
        // holding only the bytes written so far.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst, false)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
