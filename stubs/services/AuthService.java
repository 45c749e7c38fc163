// Stand-in for the carrier sign-in services, which can't be had here (they need a SIM, mobile data
// and the carriers' gateways). It answers through the listeners from its inputs and the device
// state: an error where an input is missing, mobile data is off, there is no known SIM or the number
// is not the SIM's; otherwise a token signed with the app secret.
package services;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class AuthService {
    private static final int ERROR_MISSING_INPUT = -1;
    private static final int ERROR_DEVICE = -2;
    private static final int ERROR_NUMBER_MISMATCH = -3;

    protected final Context context;
    protected final String appId;
    protected final String appSecret;
    private final String name;
    protected boolean debug;

    protected AuthService(Context context, String appId, String appSecret, String name) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.name = name;
    }

    public void getToken(String appKey, QuickLoginTokenListener listener) {
        String operator = operatorOrError(context, appKey, listener);
        if (operator != null) {
            answerToken(appKey, operator, "", listener);
        }
    }

    public void prefetchMobileNumber(String isp, QuickLoginPreMobileListener listener) {
        String error = TextUtils.isEmpty(isp) ? "isp is missing" : deviceError(context);
        String number = error == null ? simNumber(context) : null;
        if (error == null && number == null) {
            error = "the SIM's number is unknown";
        }
        if (error != null) {
            listener.onGetMobileNumberError(isp, error);
            return;
        }
        log("prefetch " + isp);
        listener.onGetMobileNumberSuccess(isp, number.substring(0, 3) + "****" + number.substring(number.length() - 4));
    }

    public void getTokenForMobile(Context context, String mobile, String appKey, QuickLoginTokenListener listener) {
        if (TextUtils.isEmpty(mobile)) {
            listener.onGetTokenError(appKey, ERROR_MISSING_INPUT, "mobile is missing");
            return;
        }
        String operator = operatorOrError(context, appKey, listener);
        if (operator == null) {
            return;
        }
        String number = simNumber(context);
        if (number == null || !number.equals(digits(mobile))) {
            listener.onGetTokenError(appKey, ERROR_NUMBER_MISMATCH, "mobile is not the SIM's number");
            return;
        }
        answerToken(appKey, operator, number, listener);
    }

    private String operatorOrError(Context context, String appKey, QuickLoginTokenListener listener) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            listener.onGetTokenError(appKey, ERROR_MISSING_INPUT, "appKey, appId or appSecret is missing");
            return null;
        }
        String error = deviceError(context);
        if (error != null) {
            listener.onGetTokenError(appKey, ERROR_DEVICE, error);
            return null;
        }
        return GenAuthnHelper.getInstance(context).getNetworkType(context).optString("operatortype");
    }

    private static String deviceError(Context context) {
        JSONObject net = GenAuthnHelper.getInstance(context).getNetworkType(context);
        String type = net.optString("networktype");
        if (!"1".equals(type) && !"3".equals(type)) {
            return "mobile data is off";
        }
        return net.has("operatortype") ? null : "no SIM of a known operator";
    }

    /** The SIM's number as its last 11 digits, or null when unknown or not readable. */
    private static String simNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = digits(tm.getLine1Number());
            return number.length() < 11 ? null : number.substring(number.length() - 11);
        } catch (RuntimeException e) {
            Logger.e(String.valueOf(e));
            return null;
        }
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private void answerToken(String appKey, String operator, String mobile, QuickLoginTokenListener listener) {
        String accessCode = UUID.randomUUID().toString();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String text = name + "|" + appId + "|" + appKey + "|" + operator + "|" + mobile + "|" + accessCode;
            StringBuilder token = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                token.append(String.format("%02x", b));
            }
            log("token for " + appKey + " on operator " + operator);
            listener.onGetTokenSuccess(token.toString(), accessCode);
        } catch (Exception e) {
            listener.onGetTokenError(appKey, ERROR_DEVICE, String.valueOf(e));
        }
    }

    private void log(String msg) {
        if (debug) {
            Logger.d(name + ": " + msg);
        }
    }
}
