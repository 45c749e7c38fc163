package com.alivc.live.biz.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {

    /** The memory this process holds (total PSS) in MB, or 0 when it can't be read. */
    public static int getProcessMemoryMb(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = am == null ? null : am.getProcessMemoryInfo(new int[]{Process.myPid()});
        return infos == null || infos.length == 0 || infos[0] == null ? 0 : infos[0].getTotalPss() / 1024;
    }

    /**
     * Compares dotted versions part by part as numbers ("5.10" is above "5.4.1"; a missing part
     * counts as 0). Each part is read up to its first non-digit, so "5.4.1-beta" reads as 5.4.1.
     * A null version, or one with a part that starts with no digit, compares lower.
     *
     * @return below 0, 0 or above 0 as version is lower than, equal to or higher than other
     */
    public static int compareVersion(String version, String other) {
        String[] a = version == null ? null : version.trim().split("\\.");
        String[] b = other == null ? null : other.trim().split("\\.");
        Pattern leadingDigits = Pattern.compile("^\\d{1,9}");
        int length = Math.max(a == null ? 0 : a.length, b == null ? 0 : b.length);
        int result = 0;
        boolean readA = a != null;
        boolean readB = b != null;
        for (int i = 0; i < length; i++) {
            Matcher ma = leadingDigits.matcher(a != null && i < a.length ? a[i] : "0");
            Matcher mb = leadingDigits.matcher(b != null && i < b.length ? b[i] : "0");
            readA &= ma.find();
            readB &= mb.find();
            if (result == 0 && readA && readB) {
                result = Integer.compare(Integer.parseInt(ma.group()), Integer.parseInt(mb.group()));
            }
        }
        if (readA != readB) {
            return readA ? 1 : -1;
        }
        return result;
    }
}
