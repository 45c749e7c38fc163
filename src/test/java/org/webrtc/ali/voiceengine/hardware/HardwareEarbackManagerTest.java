/*
 * Checks that HardwareEarbackManager, with the brand set to a padded VIVO, reports no support
 * after init and returns -1 from both enable and setVolume.
 */
package org.webrtc.ali.voiceengine.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HardwareEarbackManagerTest {
    @Test
    public void withoutAControllerEveryCallFails() {
        ShadowBuild.setBrand(" VIVO ");
        HardwareEarbackManager manager = HardwareEarbackManager.getInstance(RuntimeEnvironment.getApplication());
        // A later getInstance with null returns the first instance, so it acts as a singleton.
        assertSame(manager, HardwareEarbackManager.getInstance(null));
        manager.init();
        assertFalse(manager.isSupported());
        assertEquals(-1, manager.enable(true));
        assertEquals(-1, manager.setVolume(80));
        manager.destroy();
    }
}
