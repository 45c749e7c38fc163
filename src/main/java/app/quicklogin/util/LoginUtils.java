/*
 * Static helpers that share no state and need no call order. parseEntity turns a JSON string into
 * one of five entity types. getCarrierType, getOperatorFromNetInfo and getSimOperatorType reduce
 * network info from GenAuthnHelper, or the SIM's operator code, to an int code from 1 to 5.
 * getCarrierType also consults isMobileDataEnabled and falls back to the SIM. setPrivacyText
 * passes an operator code and a UnifyUiConfig to buildPrivacySpannable, which builds the agreement
 * sentence with colored, clickable ranges and puts it into a TextView. The remaining helpers
 * compute the app's signing-certificate MD5, parse ints with defaults, hex-encode text and check a
 * weak reference.
 */
package app.quicklogin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.entity.CMPrefetchNumber;
import com.netease.nis.quicklogin.entity.CTLoginAuth;
import com.netease.nis.quicklogin.entity.CTPrefetchNumber;
import com.netease.nis.quicklogin.entity.PreCheckEntity;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import app.quicklogin.json.JsonConverterBuilder;
import app.quicklogin.span.ProtocolClickSpan;

public class LoginUtils {
    /**
     * Creates a throwaway instance of clazz only to test its type, so clazz needs an accessible
     * no-arg constructor. The first matching instanceof branch picks the type to parse into.
     * Returns null when no branch matches or when instantiation or parsing throws.
     */
    public static Object parseEntity(String data, Class clazz) {
        try {
            Object o = clazz.newInstance();
            if (o instanceof PreCheckEntity) {
                return new JsonConverterBuilder()
                        .create()
                        .fromJson(data, PreCheckEntity.class);
            } else if (o instanceof PreCheckEntity.Data) {
                return new JsonConverterBuilder()
                        .create()
                        .fromJson(data, PreCheckEntity.Data.class);
            } else if (o instanceof CTPrefetchNumber) {
                return new JsonConverterBuilder()
                        .create()
                        .fromJson(data, CTPrefetchNumber.class);
            } else if (o instanceof CMPrefetchNumber) {
                return new JsonConverterBuilder()
                        .create()
                        .fromJson(data, CMPrefetchNumber.class);
            } else if (o instanceof CTLoginAuth) {
                return new JsonConverterBuilder()
                        .create()
                        .fromJson(data, CTLoginAuth.class);
            }
        }catch (Exception e){
            // Exceptions are logged and swallowed, so callers must handle a null result.
            Logger.e(e.getMessage());
        }
        return null;
    }

    /**
     * Hashes the first signing certificate of this app's own package with MD5 and returns 32
     * uppercase hex characters. Returns null when no signature is found or any lookup fails.
     */
    public static String getSignatureMd5(Context context) {
        String sign = null;
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            Signature[] signatures;
            // Only API levels above P use the signing-certificates API; P itself and older read
            // the signatures field.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                signatures = signingInfo.getApkContentsSigners();
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }

            if (signatures != null && signatures.length > 0) {
                // When there are several signers, only the first is hashed.
                Signature signature = signatures[0];
                byte[] cert = signature.toByteArray();
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                md5.update(cert);
                byte[] digest = md5.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte b : digest) {
                    // Masking with 0xFF turns the signed byte into 0 to 255, so toHexString gives
                    // one or two digits and single digits get a leading zero. For example, 0x0A
                    // gives "a", is padded to "0a" and ends as "0A".
                    String appendString = Integer.toHexString(0xFF & b);
                    if (appendString.length() == 1) {
                        hexString.append('0');
                    }
                    hexString.append(appendString);
                }
                sign = hexString.toString();
                return sign.toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 4 when the network type is "2" and mobile data is off. It returns 1, 2 or 3 when
     * data is on and the operator is recognised, and 5 otherwise. The operator comes from
     * "operatortype", or from the SIM when that field is missing.
     */
    public static int getCarrierType(Context context)
            throws JSONException {
        JSONObject networkInfo = GenAuthnHelper.getInstance(context).getNetworkType(context);
        Logger.d("checkNetWork [callback]" + networkInfo.toString());
        boolean isDataOn = false;
        if (networkInfo.has("networktype")) {
            String type = networkInfo.getString("networktype");
            // "1" and "3" count as data on without asking the system. Any value other than "1",
            // "2" or "3" leaves isDataOn false and ends in 5.
            if (("1".equals(type)) || ("3".equals(type))) {
                isDataOn = true;
            } else if (type.equals("2")) {
                boolean isMobileDataEnabled = isMobileDataEnabled(context);
                if (!isMobileDataEnabled) {
                    return 4;
                }
                isDataOn = true;
            }
        } else {
            // Without a "networktype" field, the reflective mobile-data flag alone decides. Unlike
            // the "2" case, a false flag here yields 5, not 4.
            boolean isMobileDataEnabled = isMobileDataEnabled(context);
            if (!isMobileDataEnabled) {
                isDataOn = false;
            } else if (isMobileDataEnabled) {
                isDataOn = true;
            }
        }

        if (isDataOn) {
            if (!networkInfo.has("operatortype")) {
                return getSimOperatorType(context);
            }
            // "1" maps to 2, "2" to 3 and "3" to 1, the same codes getSimOperatorType returns; any
            // other value falls through to 5.
            String type = networkInfo.getString("operatortype");
            if ("1".equals(type)) {
                return 2;
            }
            if ("2".equals(type)) {
                return 3;
            }
            if ("3".equals(type)) {
                return 1;
            }
        }
        return 5;
    }

    /**
     * Maps the SIM's operator code to the same 1 to 3 codes as getCarrierType. Returns 5 for an
     * empty, unlisted or unreadable code.
     */
    public static int getSimOperatorType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the MCC and MNC joined as one digit string, so each case
            // compares a whole code.
            String operatorNum = telephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(operatorNum)) {
                switch (operatorNum) {
                    case "46000":
                    case "46002":
                    case "46004":
                    case "46007":
                    case "46008":
                        return 2;
                    case "46001":
                    case "46006":
                    case "46009":
                        return 3;
                    case "46003":
                    case "46005":
                    case "46011":
                        return 1;
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return 5;
    }

    /**
     * Calls getMobileDataEnabled on the ConnectivityManager by reflection; setAccessible allows
     * the call even if the method is not public. Any failure, including a missing method or a null
     * result, is logged and reported as false.
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            Class c = Class.forName("android.net.ConnectivityManager");
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            Method m = c.getDeclaredMethod("getMobileDataEnabled");
            m.setAccessible(true);
            Boolean enabled = (Boolean) m.invoke(cm);
            return enabled.booleanValue();
        } catch (Exception e) {

            Logger.e(e.getMessage());
            return false;
        }

    }

    /**
     * Fills tvProtocol with the non-dialog variant of the privacy text and, when a start size is
     * set, resizes only the leading start text.
     */
    public static void setPrivacyText(int operatorType, final UnifyUiConfig uiConfig,
                                      TextView tvProtocol) {

        String privacyTextStart;
        String privacyTextEnd;
        Context context = tvProtocol.getContext();
        privacyTextStart = uiConfig.getPrivacyTextStart();
        privacyTextEnd = uiConfig.getPrivacyTextEnd();
        SpannableString ss = buildPrivacySpannable(operatorType, uiConfig,
                privacyTextStart, privacyTextEnd, false);
        // A size of 0 means none is configured and the view's own size applies. The span runs from
        // 0 because both layouts in buildPrivacySpannable put startText first.
        if (uiConfig.getPrivacyTextStartSize() != 0) {
            ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.sizeToPx(context, uiConfig.getPrivacyTextStartSize())),
                    0, uiConfig.getPrivacyTextStart().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A transparent highlight avoids a colored flash over a tapped range. LinkMovementMethod
        // routes taps to clickable spans; without it the spans would not react.
        tvProtocol.setHighlightColor(Color.TRANSPARENT);
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        tvProtocol.setText(ss);
    }

    /**
     * 构造隐私条款文字
     *
     * @param operatorType 运营商类型
     * @param uiConfig     UI配置对象
     * @param startText    开始文字
     * @param endText      结束文字
     * @return SpannableString
     */
    public static SpannableString buildPrivacySpannable(final int operatorType, final UnifyUiConfig uiConfig,
                                                        String startText, String endText, boolean isLoginDialog) {
        String operatorPNStr = "";
        String protocolUrl;
        String operatorPName;
        final int protocolColor;

        // Unless hidden, the brackets wrap the operator name and become part of its clickable
        // range.
        if (!uiConfig.isHidePrivacySmh()) {
            operatorPNStr = operatorPNStr + "《";
        }
        // Codes 1 and 2 each select their own name and URL; every other value, including 3 and 5,
        // selects the third set.
        switch (operatorType) {
            case 1:
                operatorPNStr += ProtocolConstants.cuProtocolName;
                protocolUrl = ProtocolConstants.cuProtocolUrl;
                operatorPName = uiConfig.getCuProtocolNavTitle();
                break;
            case 2:
                operatorPNStr += ProtocolConstants.ctProtocolName;
                protocolUrl = ProtocolConstants.ctProtocolUrl;
                operatorPName = uiConfig.getCtProtocolNavTitle();
                break;
            default:
                operatorPNStr += ProtocolConstants.cmProtocolName;
                protocolUrl = ProtocolConstants.cmProtocolUrl;
                operatorPName = uiConfig.getCmProtocolNavTitle();
                break;
        }
        // An empty operator-specific title falls back to the shared protocol nav title.
        if (TextUtils.isEmpty(operatorPName)) {
            operatorPName = uiConfig.getProtocolNavTitle();
        }
        if (!uiConfig.isHidePrivacySmh()) {
            operatorPNStr = operatorPNStr + "》";
        }

        final String protocolText = uiConfig.getProtocolText();
        final String protocol2Text = uiConfig.getProtocol2Text();
        final String protocol3Text = uiConfig.getProtocol3Text();
        String protocolConnect = uiConfig.getProtocolConnect();
        String userProtocolConnect = uiConfig.getUserProtocolConnect();
        StringBuilder stringBuilder = new StringBuilder();
        // Default layout: start, operator name, connector, the custom protocols, then end. The
        // connector is added only if some custom protocol exists. userProtocolConnect goes before
        // protocol2Text and protocol3Text even when protocolText is empty.
        if (!uiConfig.isOperatorPrivacyAtLast()) {
            stringBuilder.append(startText);
            stringBuilder.append(operatorPNStr);
            if (!TextUtils.isEmpty(protocolText) || !TextUtils.isEmpty(protocol2Text) || !
                    TextUtils.isEmpty(protocol3Text)) {
                stringBuilder.append(protocolConnect);
            }
            if (!TextUtils.isEmpty(protocolText)) {
                stringBuilder.append(protocolText);
            }
            if (!TextUtils.isEmpty(protocol2Text)) {
                stringBuilder.append(userProtocolConnect);
                stringBuilder.append(protocol2Text);
            }
            if (!TextUtils.isEmpty(protocol3Text)) {
                stringBuilder.append(userProtocolConnect);
                stringBuilder.append(protocol3Text);
            }
            stringBuilder.append(endText);
        } else {
            // With the operator last, the custom protocols follow startText directly, and the
            // connector and operator name sit just before endText.
            stringBuilder.append(startText);
            if (!TextUtils.isEmpty(protocolText)) {
                stringBuilder.append(protocolText);
            }
            if (!TextUtils.isEmpty(protocol2Text)) {
                stringBuilder.append(userProtocolConnect);
                stringBuilder.append(protocol2Text);
            }
            if (!TextUtils.isEmpty(protocol3Text)) {
                stringBuilder.append(userProtocolConnect);
                stringBuilder.append(protocol3Text);
            }
            if (!TextUtils.isEmpty(protocolText) || !TextUtils.isEmpty(protocol2Text) ||
                    !TextUtils.isEmpty(protocol3Text)) {
                stringBuilder.append(protocolConnect);
            }
            stringBuilder.append(operatorPNStr);
            stringBuilder.append(endText);
        }
        // Example: start "Agree ", operator "《X》", connector " and ", protocolText "《A》",
        // userProtocolConnect "、", protocol2Text "《B》" and end " to log in" give "Agree 《X》 and
        // 《A》、《B》 to log in".
        String showText = stringBuilder.toString();

        SpannableString ss = new SpannableString(showText);
        // indexOf finds the first match, so this range assumes the operator string does not appear
        // earlier in the text. The last argument tags the operator link 1, and the custom links 2
        // to 4.
        ss.setSpan(new ProtocolClickSpan(uiConfig.getClickEventListener(), protocolUrl, operatorPName, 1),
                showText.indexOf(operatorPNStr), showText.indexOf(operatorPNStr) + operatorPNStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置可点击文字范围

        int pos;
        int pos2 = showText.indexOf(operatorPNStr);
        if (isLoginDialog) {
            protocolColor = uiConfig.getPrivacyDialogProtocolColor();
        } else {
            protocolColor = uiConfig.getPrivacyProtocolColor();
        }
        // A color of 0 means none is set. The click spans for the custom protocols are also
        // created only inside this branch, so with color 0 only the operator name gets one.
        if (protocolColor != 0) {
            ss.setSpan(new ForegroundColorSpan(protocolColor), showText.indexOf(operatorPNStr),
                    pos2 + operatorPNStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(protocolText)) {
                if (uiConfig.isOperatorPrivacyAtLast()) {
                    pos = startText.length();
                } else {
                    // In the example, the search starts after 《X》 at index 9 and finds 《A》 at 14,
                    // so the spans cover 14 to 17. In the operator-last layout, protocolText
                    // starts right after startText.
                    pos = showText.indexOf(protocolText, pos2 + operatorPNStr.length());
                }
                ss.setSpan(new ForegroundColorSpan(protocolColor), pos, pos + protocolText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A non-empty custom nav title replaces protocolText as the title given to the
                // click span.
                if (!TextUtils.isEmpty(uiConfig.getCustomProtocolNavTitle())) {
                    ss.setSpan(new ProtocolClickSpan(uiConfig.getClickEventListener(), uiConfig.getProtocolLink(),
                                    uiConfig.getCustomProtocolNavTitle(), 2),
                            pos, pos + protocolText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ProtocolClickSpan(uiConfig.getClickEventListener(), uiConfig.getProtocolLink(),
                                    protocolText, 2),
                            pos, pos + protocolText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // With no protocolText, the protocol2Text search starts at index 0.
                pos = 0;
            }
            if (!TextUtils.isEmpty(protocol2Text)) {
                // Each search starts after the previous protocol, so earlier identical wording is
                // skipped. In the example, 《B》 is found at 18 and covers 18 to 21.
                pos2 = showText.indexOf(protocol2Text, pos + protocolText.length());
                ss.setSpan(new ForegroundColorSpan(protocolColor), pos2, pos2 + protocol2Text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(uiConfig.getCustomProtocol2NavTitle())) {
                    ss.setSpan(new ProtocolClickSpan(uiConfig.getClickEventListener(), uiConfig.getProtocol2Link(),
                                    uiConfig.getCustomProtocol2NavTitle(), 3),
                            pos2, pos2 + protocol2Text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ProtocolClickSpan(uiConfig.getClickEventListener(), uiConfig.getProtocol2Link(),
                                    protocol2Text, 3),
                            pos2, pos2 + protocol2Text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Resetting to 0 makes the protocol3Text search start at the beginning when
                // protocol2Text is empty.
                pos2 = 0;
            }
            if (!TextUtils.isEmpty(protocol3Text)) {
                pos2 = showText.indexOf(protocol3Text, pos2 + protocol2Text.length());
                ss.setSpan(new ForegroundColorSpan(protocolColor), pos2, pos2 + protocol3Text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(uiConfig.getCustomProtocol3NavTitle())) {
                    ss.setSpan(new ProtocolClickSpan(uiConfig.getClickEventListener(), uiConfig.getProtocol3Link(),
                                    uiConfig.getCustomProtocol3NavTitle(), 4),
                            pos2, pos2 + protocol3Text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ProtocolClickSpan(uiConfig.getClickEventListener(), uiConfig.getProtocol3Link(),
                                    protocol3Text, 4),
                            pos2, pos2 + protocol3Text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // The plain-text color also treats 0 as unset. It covers the start text, the connectors
        // and everything from endText to the end.
        int textColor;
        if (isLoginDialog) {
            textColor = uiConfig.getPrivacyDialogTextColor();
        } else {
            textColor = uiConfig.getPrivacyTextColor();
        }
        if (textColor != 0) {
            ss.setSpan(new ForegroundColorSpan(textColor), showText.indexOf(startText),
                    showText.indexOf(startText) + startText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(protocolText)) {
                // The connector is colored only when protocolText is set, although it is appended
                // when any custom protocol exists.
                pos = showText.indexOf(protocolConnect);
                ss.setSpan(new ForegroundColorSpan(textColor), pos, pos + protocolConnect.length()
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(protocol2Text)) {
                pos = showText.indexOf(userProtocolConnect);
                ss.setSpan(new ForegroundColorSpan(textColor), pos, pos + userProtocolConnect.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(protocol3Text)) {
                // lastIndexOf picks the separator before protocol3Text. When protocol2Text is also
                // present, the indexOf above picks the separator before protocol2Text.
                pos = showText.lastIndexOf(userProtocolConnect);
                ss.setSpan(new ForegroundColorSpan(textColor), pos, pos + userProtocolConnect.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The color runs from the first occurrence of endText to the end of the text.
            if (!TextUtils.isEmpty(endText)) {
                ss.setSpan(new ForegroundColorSpan(textColor), showText.indexOf(endText), showText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * Reads only "operatortype", with the same mapping as getCarrierType but without the data
     * check or SIM fallback. Returns 5 when the field is missing or unknown.
     */
    public static int getOperatorFromNetInfo(Context context)
            throws JSONException {
        int netType = 5;
        JSONObject networkInfo = GenAuthnHelper.getInstance(context).getNetworkType(context);
        if (networkInfo.has("operatortype")) {
            String type = networkInfo.getString("operatortype");
            if ("1".equals(type)) {
                return 2;
            } else if ("2".equals(type)) {
                return 3;
            } else if ("3".equals(type)) {
                return 1;
            }
        }

        return netType;
    }

    /**
     * Returns -1 for null or any input that is not a plain int.
     */
    public static int parseIntOrNegative(String input) {
        return parseIntOrDefault(input, -1);
    }

    /**
     * Integer.parseInt accepts no spaces or decimals and rejects values outside int range, so "
     * 5", "1.0" and "3000000000" all yield defaultValue.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // 将字符串的字节转为两位小写十六进制
    public static String toHex(String text) {
        // Encodes with the platform default charset, so the output has two characters per encoded
        // byte. For example, "A" is byte 0x41 and gives "41", and a newline, 0x0A, gives "0a".
        byte[] bytes = text.getBytes();
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            int value = b & 0xff;
            if (Integer.toHexString(value).length() == 1) {
                hexString.append("0");
                hexString.append(Integer.toHexString(value));
            } else {
                hexString.append(Integer.toHexString(value));
            }
        }
        return hexString.toString();
    }

    /**
     * False when the reference is null or its object has been cleared, true otherwise.
     */
    public static boolean isReferenceAlive(WeakReference activityReferent) {
        if (activityReferent == null || activityReferent.get() == null) {
            return false;
        }
        return true;
    }
}
