package com.alivc.live.biz.logreport.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.alivc.live.annotations.AlivcLiveMode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the fields shared by every report: device and app info once per reporter, the network per
 * report, and the push protocol label.
 */
class CommonInfoBuilder {

    private CommonInfoBuilder() {
    }

    static Map<String, String> buildCommonInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("os", "android");
        info.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        info.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        info.put("brand", String.valueOf(Build.BRAND));
        info.put("model", String.valueOf(Build.MODEL));
        info.put("cpuAbi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        if (context != null) {
            info.put("appPackage", context.getPackageName());
            try {
                PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("appVersion", String.valueOf(pkg.versionName));
            } catch (Exception e) {
                info.put("appVersion", "");
            }
        }
        return info;
    }

    /**
     * "network" is wifi, cellular, ethernet, other or none; empty when the state can't be read.
     */
    static Map<String, String> buildNetworkInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        if (context == null) {
            return info;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
            String type;
            if (caps == null) {
                type = "none";
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                type = "wifi";
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                type = "cellular";
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                type = "ethernet";
            } else {
                type = "other";
            }
            info.put("network", type);
        } catch (SecurityException e) {
            // no network-state permission: no network fields
        }
        return info;
    }

    /**
     * The URL's scheme in lower case (rtmp, artc, ...); without one, "artc" in interactive mode and
     * an empty label otherwise.
     */
    static String getPushProtocol(AlivcLiveMode mode, String url) {
        if (url != null) {
            int end = url.indexOf("://");
            if (end > 0) {
                return url.substring(0, end).toLowerCase(Locale.US);
            }
        }
        return mode == AlivcLiveMode.AlivcLiveInteractiveMode ? "artc" : "";
    }
}
