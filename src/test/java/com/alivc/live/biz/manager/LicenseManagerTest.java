/*
 * Checks the license state that LicenseManager keeps in static fields. verifyLicense refuses until
 * initLicense has run, and initLicense tells the listener its outcome before it stores the result.
 * A reflective reset of the verified flag before each test keeps one test's registration from
 * leaking into the next.
 */
package com.alivc.live.biz.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alivc.live.pusher.AlivcLiveBaseListener;
import com.alivc.live.pusher.AlivcLivePushConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    @Before
    public void resetRegistration() throws Exception {
        // The registration flag is process-wide: start each test unregistered.
        Field verified = LicenseManager.class.getDeclaredField("verified");
        verified.setAccessible(true);
        // The field is static, so the instance argument is null.
        verified.setBoolean(null, false);
    }

    @Test
    public void verifyBeforeInitFailsThenInitTellsTheRefusal() {
        // Before initLicense: false, and the result is reset to the not-set default.
        LicenseManager.setLicenseResult(new LicenseManager.LicenseDetails(0, "stale", ""));
        assertFalse(LicenseManager.verifyLicense());
        assertEquals(-1, LicenseManager.getLicenseResult().code);
        assertEquals("License not set!", LicenseManager.getLicenseResult().message);

        final List<AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode> heard = new ArrayList<>();
        final List<Integer> codeSeenInCallback = new ArrayList<>();
        LicenseManager.setLicenseListener(new AlivcLiveBaseListener() {
            @Override
            public void onLicenceCheck(AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode result, String reason) {
                // Reading getLicenseResult inside the callback records the stored code as it is
                // while the listener runs.
                heard.add(result);
                codeSeenInCallback.add(LicenseManager.getLicenseResult().code);
            }
        });
        LicenseManager.initLicense();

        assertEquals(1, heard.size());
        // The check does not succeed here, yet isVerified turns true below: initLicense marks the
        // manager as registered whatever the outcome.
        assertNotEquals(AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode.Success, heard.get(0));
        // The stored result changes only after the listener returns.
        assertEquals(Integer.valueOf(-1), codeSeenInCallback.get(0));
        assertNotEquals(0, LicenseManager.getLicenseResult().code);
        assertTrue(LicenseManager.isVerified());
        // verifyLicense stays false while the stored code is not 0, even after registration.
        assertFalse(LicenseManager.verifyLicense());
    }
}
