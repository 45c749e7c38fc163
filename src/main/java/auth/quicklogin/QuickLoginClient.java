/*
 * Builds a quick-login client from a Builder, picks one AuthService backend by the numeric service
 * type, and sends token and mobile-number requests to it. The backend is created lazily on first
 * use and cached in service, so later calls reuse it. Each request method catches any exception
 * from the backend and reports it through the caller's listener instead of throwing, so callers
 * learn of failure only through the listener.
 */
package auth.quicklogin;

import android.content.Context;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import services.AuthService;
import services.LoginService;
import services.MobileAuthService;
import services.OnePassService;

public final class QuickLoginClient {

    /**
     * Null until the first getService call, and stays null when serviceType is not 1, 2 or 3.
     */
    public AuthService service;
    public final Context context;

    public final boolean isDebug;
    public final String appId;
    public final String appKey;
    public final String appSecret;
    public final int serviceType;

    /**
     * Copies the Builder's values once, so later changes to the Builder do not reach this client.
     */
    public QuickLoginClient(Context context, Builder builder) {
        this.context = context;
        this.isDebug = Builder.isDebug(builder);
        this.appKey = Builder.getAppKey(builder);
        this.appId = Builder.getAppId(builder);
        this.appSecret = Builder.getAppSecret(builder);
        this.serviceType = Builder.getServiceType(builder);
    }

    /**
     * Example: serviceType 2 builds OnePassService on the first call and returns that same
     * instance afterwards. An unmatched type such as 0, the Builder default, returns null each
     * time and runs the checks again.
     */
    public final AuthService getService() {
        if (service != null) {
            return service;
        }

        if (serviceType == 2){
            service = new OnePassService(context, appId, appSecret);
        }else if (serviceType == 1){
            // Only this backend receives the debug flag.
            service = new MobileAuthService(context, appSecret, appId, isDebug);
        } else if (serviceType == 3){
            service = new LoginService(context, appId, appSecret);
        }
        return service;
    }

    // 获取token--一键登录流程
    public void requestToken(QuickLoginTokenListener mGetTokenListener) {
        try {
            Logger.d("onePass [timeStart]" + System.currentTimeMillis());
            getService().getToken(appKey, mGetTokenListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is reported with code -6 and the app key, including the
            // NullPointerException raised when getService returns null.
            mGetTokenListener.onGetTokenError(appKey,-6, e.getMessage());
        }
    }

    public void preFetchMobile(String isp, QuickLoginPreMobileListener mobileListener) {
        try {
            getService().prefetchMobileNumber(isp, mobileListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the token paths, this error carries the operator string and the exception's
            // toString rather than a numeric code.
            mobileListener.onGetMobileNumberError(isp, e.toString());
        }
    }

    public void requestTokenForNumber(String mobile, QuickLoginTokenListener listener){
        try {
            // Only this path passes the Context and a caller-chosen number to the backend.
            getService().getTokenForMobile(context,mobile, appKey, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onGetTokenError(appKey,-6, e.getMessage());
        }
    }

    /**
     * Each setter returns the same Builder so calls can chain, and any unset field stays null,
     * false or 0.
     */
    public static class Builder {
        public String appId;
        public String appKey;
        public boolean debug;
        public int serviceType;
        public String appSecret;

        public Builder setAppId(String appId){
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey){
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret){
            this.appSecret = appSecret;
            return this;
        }

        public Builder setServiceType(int serviceType){
            this.serviceType = serviceType;
            return this;
        }

        public Builder setDebug(boolean debug){
            this.debug = debug;
            return this;
        }

        public QuickLoginClient build(Context context){
            return new QuickLoginClient(context, this);
        }

        /**
         * These static accessors are how the client constructor reads the Builder's fields.
         */
        public static boolean isDebug(Builder builder) {
            return builder.debug;
        }

        public static String getAppKey(Builder builder) {
            return builder.appKey;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getAppSecret(Builder builder) {
            return builder.appSecret;
        }

        public static int getServiceType(Builder builder) {
            return builder.serviceType;
        }
    }
}
