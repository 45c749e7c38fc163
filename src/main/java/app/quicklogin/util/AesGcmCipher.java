/*
 * Encrypts and decrypts strings with AES in GCM mode, carrying ciphertext as URL-safe Base64
 * without line breaks. decrypt needs the same key and iv strings that encrypt used.
 */
package app.quicklogin.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmCipher {
    public static String encrypt(String plaintext, String key, String iv) throws Exception {
        // The key string's bytes in the platform default charset become the AES key, so there must
        // be 16, 24 or 32 of them or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 sets a 16-byte authentication tag, which doFinal appends to the ciphertext.
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmParameterSpec);
        byte[] encryptedBytes = cipher.doFinal(plaintext.getBytes());
        return Base64.encodeToString(encryptedBytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decrypt(String ciphertext, String key, String iv) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmParameterSpec);
        byte[] decodedBytes = Base64.decode(ciphertext, Base64.URL_SAFE | Base64.NO_WRAP);
        // doFinal checks the tag and throws if the ciphertext, key or iv differs from encryption.
        byte[] decryptedBytes = cipher.doFinal(decodedBytes);
        return new String(decryptedBytes);
    }
}
