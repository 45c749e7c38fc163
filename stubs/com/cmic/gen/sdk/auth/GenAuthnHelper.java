// Stand-in for the China Mobile sign-in SDK, which can't be had here: getNetworkType reads the
// connected networks from ConnectivityManager and the SIM operator from TelephonyManager.
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GenAuthnHelper {
    private static GenAuthnHelper instance;

    private GenAuthnHelper() {
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        return instance;
    }

    /**
     * "networktype": "0" none, "1" mobile data, "2" Wi-Fi, "3" both. "operatortype": "1" China
     * Mobile, "2" China Unicom, "3" China Telecom, left out for no SIM or another operator.
     */
    public JSONObject getNetworkType(Context context) {
        JSONObject result = new JSONObject();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean mobile = isConnected(cm, ConnectivityManager.TYPE_MOBILE);
            boolean wifi = isConnected(cm, ConnectivityManager.TYPE_WIFI);
            result.put("networktype", mobile ? (wifi ? "3" : "1") : (wifi ? "2" : "0"));
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            if (operator != null) {
                switch (operator) {
                    case "46000": case "46002": case "46004": case "46007": case "46008":
                        result.put("operatortype", "1");
                        break;
                    case "46001": case "46006": case "46009":
                        result.put("operatortype", "2");
                        break;
                    case "46003": case "46005": case "46011":
                        result.put("operatortype", "3");
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static boolean isConnected(ConnectivityManager cm, int type) {
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }
}
