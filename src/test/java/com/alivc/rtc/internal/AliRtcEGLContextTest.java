/*
 * Checks that AliRtcEGLContext.createEGLContext gives null for a native handle when run under
 * Robolectric.
 */
package com.alivc.rtc.internal;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliRtcEGLContextTest {
    @Test
    public void noContextOnSdk35() {
        assertNull(AliRtcEGLContext.createEGLContext(1234L));
    }
}
