package com.alivc.rtc.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.opengl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliRtcEGLContextTest {
    @Test
    public void noContextOnSdk35ButTheInvokerBuildsOneFromAHandle() throws Exception {
        assertNull(AliRtcEGLContext.createEGLContext(1234L));

        EGLContext context = (EGLContext) ReflectionInvoker.forClass(EGLContext.class)
                .withArgs(new Object[]{1234L}).invoke();
        assertEquals(1234L, context.getNativeHandle());
    }
}
