/*
 * Wraps a native EGL context handle in an android.opengl.EGLContext Java object by reflection. It
 * does so only on SDK levels below R (ACCESSIBLE_SDK_VERSION). Each reflective step logs what it
 * finds. Any exception is logged and swallowed, so callers must handle a null result.
 */
package com.alivc.rtc.internal;

import android.opengl.EGLContext;
import android.os.Build;

import com.alivc.rtc.logging.AlivcLogger;
import com.aliyun.aio.keep.CalledByNative;

import java.lang.reflect.Constructor;

@CalledByNative
public class AliRtcEGLContext {
    public static final String TAG = "AliRtcEGLContext";
    private static final int ACCESSIBLE_SDK_VERSION = Build.VERSION_CODES.R;

    /**
     * 创建egl上下文
     *
     */
    public static EGLContext createEGLContext(long sharedContext) {
        EGLContext eglContext = null;
        // On SDK R or newer this whole block is skipped and the method returns null.
        if (Build.VERSION.SDK_INT < ACCESSIBLE_SDK_VERSION) {
            boolean needUseConstructor = false;
            Class<?> eglContextClass = null;
            try {
                eglContextClass = Class.forName("android.opengl.EGLContext");
                AlivcLogger.info(TAG, "context_cassz :" + eglContextClass.toString() + " c:" + eglContextClass.hashCode());

                Constructor[] constructors = eglContextClass.getDeclaredConstructors();
                AlivcLogger.info(TAG, "create func count:" + constructors.length);
                // When EGLContext declares no constructors, the superclass constructors are only
                // logged. The flag then makes the second step look up a long-parameter constructor
                // declared on EGLContext itself.
                if (constructors.length == 0) {
                    Class<?> superclass = eglContextClass.getSuperclass();
                    constructors = superclass.getDeclaredConstructors();
                    AlivcLogger.info(TAG, "supert create func count:" + constructors.length + " feilds:" + superclass.getDeclaredFields().length);
                    needUseConstructor = true;
                }

                for (Constructor c : constructors) {
                    c.setAccessible(true);
                    AlivcLogger.info(TAG, "create func:" + c.toString());
                }
            } catch (Exception e) {
                // A failure here is only logged; if Class.forName threw, the flag stays false and
                // the second step takes the ReflectionInvoker path.
                AlivcLogger.info(TAG, "get all create  func ex:" + e.getMessage());
            }

            // sharedContext is boxed to a Long on both paths; any exception leaves eglContext
            // null.
            try {
                if (needUseConstructor) {
                    Constructor<?> constructor = eglContextClass.getDeclaredConstructor(long.class);
                    constructor.setAccessible(true);
                    eglContext = (EGLContext) constructor.newInstance(sharedContext);
                } else {
                    eglContext = (EGLContext) ReflectionInvoker.forClass(EGLContext.class).withArgs(new Object[]{sharedContext}).invoke();
                }
            } catch (Exception e) {
                AlivcLogger.info(TAG, "EGLContext create use LONG ex:" + e.getMessage());
            }
        }

        return eglContext;
    }
}
