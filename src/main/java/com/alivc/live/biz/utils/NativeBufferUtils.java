package com.alivc.live.biz.utils;

public class NativeBufferUtils {
    /** Copies the native buffer at the given address into a Java array. */
    public static native byte[] toByteArray(long address);
}
