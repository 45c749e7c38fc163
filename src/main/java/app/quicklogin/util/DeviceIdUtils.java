/*
 * Keeps a device id under the "uuid" key of the default shared preferences. It prefers the
 * kernel's per-boot id and falls back to a random UUID when that id cannot be read. readBootId
 * feeds getOrCreateUuid, which writes the key, while getStoredUuid only reads it.
 */
package app.quicklogin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceIdUtils {
    /**
     * Returns a value only when it has just stored one. It returns "" when the boot id equals the
     * stored id, or when there is no boot id and a "uuid" is already saved.
     */
    public static String getOrCreateUuid(Context context) {
        String uuid = "";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bootid = readBootId();
        if (TextUtils.isEmpty(bootid)) {
            if (!sharedPreferences.contains("uuid")) {
                String uuid_gen = UUID.randomUUID().toString();
                sharedPreferences.edit().putString("uuid", uuid_gen).apply();
                uuid = uuid_gen;
            }
        } else {
            // The boot id changes at each reboot, so the first call after a boot stores and
            // returns it, and a repeat call finds it already stored and returns "".
            if (bootid.equals(sharedPreferences.getString("uuid", ""))) {
                return "";
            }
            sharedPreferences.edit().putString("uuid", bootid).apply();
            uuid = bootid;
        }
        return uuid;
    }

    public static String getStoredUuid(Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        if (sharedPreferences.contains("uuid")) {
            return sharedPreferences.getString("uuid", "");
        }
        return "";
    }
    /**
     * Returns null when the file does not exist or reading it throws an IOException.
     */
    public static String readBootId() {
        String bootid = null;
        try {
            File bootid_file = new File("/proc/sys/kernel/random/boot_id");
            if (bootid_file.exists() == true) {
                FileInputStream in = new FileInputStream(bootid_file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                bootid = reader.readLine().trim();
                reader.close();
                // Keeps at most 36 characters, the length of a hyphenated UUID string.
                if (bootid.length() > 36) {
                    bootid = bootid.substring(0, 36);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bootid;
    }
}
