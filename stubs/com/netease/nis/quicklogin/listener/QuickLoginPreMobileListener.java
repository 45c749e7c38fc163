// Stand-in for the carrier sign-in SDK's masked-number listener, which can't be had here.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String isp, String maskedNumber);

    void onGetMobileNumberError(String isp, String msg);
}
