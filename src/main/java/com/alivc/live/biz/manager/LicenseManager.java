/*
 * Keeps SDK license state in static fields. initLicense registers a native callback that logs each
 * check result, forwards it to the app listener and stores it as LicenseDetails, then asks native
 * code to set the license and marks the manager verified. verifyLicense refuses and resets the
 * stored result until initLicense has run; after that it asks native code on every call and logs
 * the outcome. The private constructor means the class is used only through its statics.
 */
package com.alivc.live.biz.manager;

import com.alivc.live.pusher.AlivcLiveBaseListener;
import com.alivc.live.pusher.AlivcLivePushConstants;
import com.alivc.live.pusher.basic.BasicLivePusherJNI;

import org.webrtc.utils.AlivcLog;

public class LicenseManager {

    private static AlivcLiveBaseListener licenseListener;

    /**
     * Holds the default details (code -1, "License not set!") until a native check result replaces
     * it, or until verifyLicense is called before init and resets it.
     */
    private static LicenseDetails licenseResult = new LicenseDetails();

    /**
     * volatile so a true set by initLicense on one thread is seen by verifyLicense on another;
     * nothing here sets it back to false.
     */
    private static volatile boolean verified;

    private LicenseManager() {
    }

    /**
     * Returns the value it has just stored, so a caller can assign and use it in one step.
     */
    public static LicenseDetails setLicenseResult(LicenseDetails result) {
        licenseResult = result;
        return licenseResult;
    }

    public static AlivcLiveBaseListener getLicenseListener() {
        return licenseListener;
    }

    public static void setLicenseListener(AlivcLiveBaseListener licenseListener) {
        LicenseManager.licenseListener = licenseListener;
    }

    public static LicenseDetails getLicenseResult() {
        return licenseResult;
    }

    /**
     * Builds a boxed block of text pointing to reference documents in Chinese and English, logged
     * after a failed check.
     */
    public static String buildLicenseMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("+ ----------------------------------------------------------------------------------------------\n");
        sb.append("| --------------------------------------license is invalid!!!-----------------------------------\n");
        sb.append("| -----------------------------------------参考文档(中文)-----------------------------------------\n");
        sb.append("| https://help.aliyun.com/zh/live/developer-reference/integrate-a-push-sdk-license\n");
        sb.append("| https://help.aliyun.com/zh/apsara-video-sdk/user-guide/license/\n");
        sb.append("| ----------------------------------------Refer Document(en)------------------------------------\n");
        sb.append("| https://www.alibabacloud.com/help/en/live/developer-reference/integrate-a-push-sdk-license\n");
        sb.append("+ ----------------------------------------------------------------------------------------------");
        return sb.toString();
    }

    public static boolean isVerified() {
        return verified;
    }

    /**
     * License 校验结果回调
     *
     */
    public interface LicenseCheckListener {
        /**
         * 校验结果回调
         *
         * @param resultCode result code
         * @param msg        result message
         * @param details    details
         */
        void onLicenseCheck(int resultCode, String msg, String details);
    }

    /**
     * The callback is registered before the license is set, so it is already in place if native
     * code reports a result during that call.
     */
    public static void initLicense() {
        BasicLivePusherJNI.setLiveLicenseListener(new LicenseCheckListener() {
            @Override
            public void onLicenseCheck(int resultCode, String msg, String details) {
                // Code 0 is logged as info; any other code is logged as an error together with the
                // reference text.
                if (0 == resultCode) {
                    AlivcLog.i("AlivcLiveLicenseManager","onLicenceCheck: result=" + resultCode + ", msg=" + msg);
                } else {
                    AlivcLog.e("AlivcLiveLicenseManager","onLicenceCheck: result=" + resultCode + ", msg=" + msg);
                    AlivcLog.e("AlivcLiveLicenseManager",LicenseManager.buildLicenseMessage());
                }

                if (getLicenseListener() != null) {
                    // The native code is turned into the public result enum before it reaches the
                    // app listener.
                    getLicenseListener().onLicenceCheck(AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode.fromNativeIndex(resultCode), msg);
                }

                // Each callback replaces the stored result with that check's code, message and
                // details.
                synchronized (LicenseManager.class) {
                    LicenseManager.setLicenseResult(new LicenseDetails(resultCode, msg, details));
                }
            }
        });

        BasicLivePusherJNI.setNativeLicense("", "");
        // Set whether or not the license passed; it records only that initLicense has run.
        verified = true;
    }

    /**
     * Before initLicense, it logs the registerSDK hint, resets the stored result to the default
     * details and returns false without calling native code. After it, the answer comes from the
     * native check on each call, and the stored result is not changed here.
     */
    public static boolean verifyLicense() {
        if (!verified) {
            AlivcLog.e("AlivcLiveLicenseManager","verifyLicense failed! Please call AlivcLiveBase.registerSDK() first!");
            licenseResult = new LicenseDetails();
            return false;
        } else {
            boolean value = BasicLivePusherJNI.verifyLicenseNative();
            if (value) {
                AlivcLog.i("AlivcLiveLicenseManager","verifyLicense true!");
            } else {
                AlivcLog.e("AlivcLiveLicenseManager","verifyLicense failed!");
                AlivcLog.e("AlivcLiveLicenseManager",LicenseManager.buildLicenseMessage());
            }
            return value;
        }
    }

    /**
     * Holds the outcome of one check in fields that can't be reassigned; the no-argument form is
     * the not-set default with code -1.
     */
    public static class LicenseDetails {
        public final int code;
        public final String message;
        public final String detail;

        public LicenseDetails() {
            this.code = -1;
            this.message = "License not set!";
            this.detail = "";
        }

        public LicenseDetails(int code, String message, String detail) {
            this.code = code;
            this.message = message;
            this.detail = detail;
        }
    }

}
