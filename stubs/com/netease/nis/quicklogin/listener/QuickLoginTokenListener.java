// Stand-in for the carrier sign-in SDK's token listener, which can't be had here.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String token, String accessCode);

    void onGetTokenError(String key, int code, String msg);
}
