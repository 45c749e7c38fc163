// Stand-in for the carrier sign-in SDK's click listener on the privacy text, which can't be had here.
package com.netease.nis.quicklogin.listener;

public interface ClickEventListener {
    void onProtocolClick(int protocolId, String url, String title);
}
