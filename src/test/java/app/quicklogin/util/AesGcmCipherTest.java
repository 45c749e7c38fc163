/*
 * Checks AesGcmCipher in three ways. Encrypting and then decrypting with the same key and IV
 * restores the text. Decrypting with another key of the same length fails tag verification, and
 * encrypting with a five-character key throws.
 */
package app.quicklogin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import javax.crypto.AEADBadTagException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesGcmCipherTest {
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "abcdefghijkl";

    @Test
    public void roundTripAndWrongKeyFails() throws Exception {
        String sealed = AesGcmCipher.encrypt("13800000000", KEY, IV);
        // This only proves that the output differs from the input, not what format it has.
        assertNotEquals("13800000000", sealed);
        assertEquals("13800000000", AesGcmCipher.decrypt(sealed, KEY, IV));
        assertThrows(AEADBadTagException.class, () -> AesGcmCipher.decrypt(sealed, "fedcba9876543210", IV));
        assertThrows(Exception.class, () -> AesGcmCipher.encrypt("x", "short", IV));
    }
}
