// Stand-in for the carrier sign-in SDK's login-screen settings, which can't be had here: it keeps what it is set.
// Texts default to empty, colours and the start size (sp) to 0 (unset).
package com.netease.nis.quicklogin.helper;

import com.netease.nis.quicklogin.listener.ClickEventListener;

public class UnifyUiConfig {
    private String cmProtocolNavTitle = "";
    private String ctProtocolNavTitle = "";
    private String cuProtocolNavTitle = "";
    private String protocolNavTitle = "";
    private String customProtocolNavTitle = "";
    private String customProtocol2NavTitle = "";
    private String customProtocol3NavTitle = "";
    private String protocolText = "";
    private String protocol2Text = "";
    private String protocol3Text = "";
    private String protocolLink = "";
    private String protocol2Link = "";
    private String protocol3Link = "";
    private String protocolConnect = "";
    private String userProtocolConnect = "";
    private String privacyTextStart = "";
    private String privacyTextEnd = "";
    private int privacyProtocolColor;
    private int privacyDialogProtocolColor;
    private int privacyTextColor;
    private int privacyDialogTextColor;
    private int privacyTextStartSize;
    private boolean hidePrivacySmh;
    private boolean operatorPrivacyAtLast;
    private ClickEventListener clickEventListener;

    public String getCmProtocolNavTitle() {
        return cmProtocolNavTitle;
    }

    public UnifyUiConfig setCmProtocolNavTitle(String cmProtocolNavTitle) {
        this.cmProtocolNavTitle = cmProtocolNavTitle;
        return this;
    }

    public String getCtProtocolNavTitle() {
        return ctProtocolNavTitle;
    }

    public UnifyUiConfig setCtProtocolNavTitle(String ctProtocolNavTitle) {
        this.ctProtocolNavTitle = ctProtocolNavTitle;
        return this;
    }

    public String getCuProtocolNavTitle() {
        return cuProtocolNavTitle;
    }

    public UnifyUiConfig setCuProtocolNavTitle(String cuProtocolNavTitle) {
        this.cuProtocolNavTitle = cuProtocolNavTitle;
        return this;
    }

    public String getProtocolNavTitle() {
        return protocolNavTitle;
    }

    public UnifyUiConfig setProtocolNavTitle(String protocolNavTitle) {
        this.protocolNavTitle = protocolNavTitle;
        return this;
    }

    public String getCustomProtocolNavTitle() {
        return customProtocolNavTitle;
    }

    public UnifyUiConfig setCustomProtocolNavTitle(String customProtocolNavTitle) {
        this.customProtocolNavTitle = customProtocolNavTitle;
        return this;
    }

    public String getCustomProtocol2NavTitle() {
        return customProtocol2NavTitle;
    }

    public UnifyUiConfig setCustomProtocol2NavTitle(String customProtocol2NavTitle) {
        this.customProtocol2NavTitle = customProtocol2NavTitle;
        return this;
    }

    public String getCustomProtocol3NavTitle() {
        return customProtocol3NavTitle;
    }

    public UnifyUiConfig setCustomProtocol3NavTitle(String customProtocol3NavTitle) {
        this.customProtocol3NavTitle = customProtocol3NavTitle;
        return this;
    }

    public String getProtocolText() {
        return protocolText;
    }

    public UnifyUiConfig setProtocolText(String protocolText) {
        this.protocolText = protocolText;
        return this;
    }

    public String getProtocol2Text() {
        return protocol2Text;
    }

    public UnifyUiConfig setProtocol2Text(String protocol2Text) {
        this.protocol2Text = protocol2Text;
        return this;
    }

    public String getProtocol3Text() {
        return protocol3Text;
    }

    public UnifyUiConfig setProtocol3Text(String protocol3Text) {
        this.protocol3Text = protocol3Text;
        return this;
    }

    public String getProtocolLink() {
        return protocolLink;
    }

    public UnifyUiConfig setProtocolLink(String protocolLink) {
        this.protocolLink = protocolLink;
        return this;
    }

    public String getProtocol2Link() {
        return protocol2Link;
    }

    public UnifyUiConfig setProtocol2Link(String protocol2Link) {
        this.protocol2Link = protocol2Link;
        return this;
    }

    public String getProtocol3Link() {
        return protocol3Link;
    }

    public UnifyUiConfig setProtocol3Link(String protocol3Link) {
        this.protocol3Link = protocol3Link;
        return this;
    }

    public String getProtocolConnect() {
        return protocolConnect;
    }

    public UnifyUiConfig setProtocolConnect(String protocolConnect) {
        this.protocolConnect = protocolConnect;
        return this;
    }

    public String getUserProtocolConnect() {
        return userProtocolConnect;
    }

    public UnifyUiConfig setUserProtocolConnect(String userProtocolConnect) {
        this.userProtocolConnect = userProtocolConnect;
        return this;
    }

    public String getPrivacyTextStart() {
        return privacyTextStart;
    }

    public UnifyUiConfig setPrivacyTextStart(String privacyTextStart) {
        this.privacyTextStart = privacyTextStart;
        return this;
    }

    public String getPrivacyTextEnd() {
        return privacyTextEnd;
    }

    public UnifyUiConfig setPrivacyTextEnd(String privacyTextEnd) {
        this.privacyTextEnd = privacyTextEnd;
        return this;
    }

    public int getPrivacyProtocolColor() {
        return privacyProtocolColor;
    }

    public UnifyUiConfig setPrivacyProtocolColor(int privacyProtocolColor) {
        this.privacyProtocolColor = privacyProtocolColor;
        return this;
    }

    public int getPrivacyDialogProtocolColor() {
        return privacyDialogProtocolColor;
    }

    public UnifyUiConfig setPrivacyDialogProtocolColor(int privacyDialogProtocolColor) {
        this.privacyDialogProtocolColor = privacyDialogProtocolColor;
        return this;
    }

    public int getPrivacyTextColor() {
        return privacyTextColor;
    }

    public UnifyUiConfig setPrivacyTextColor(int privacyTextColor) {
        this.privacyTextColor = privacyTextColor;
        return this;
    }

    public int getPrivacyDialogTextColor() {
        return privacyDialogTextColor;
    }

    public UnifyUiConfig setPrivacyDialogTextColor(int privacyDialogTextColor) {
        this.privacyDialogTextColor = privacyDialogTextColor;
        return this;
    }

    public int getPrivacyTextStartSize() {
        return privacyTextStartSize;
    }

    public UnifyUiConfig setPrivacyTextStartSize(int privacyTextStartSize) {
        this.privacyTextStartSize = privacyTextStartSize;
        return this;
    }

    public boolean isHidePrivacySmh() {
        return hidePrivacySmh;
    }

    public UnifyUiConfig setHidePrivacySmh(boolean hidePrivacySmh) {
        this.hidePrivacySmh = hidePrivacySmh;
        return this;
    }

    public boolean isOperatorPrivacyAtLast() {
        return operatorPrivacyAtLast;
    }

    public UnifyUiConfig setOperatorPrivacyAtLast(boolean operatorPrivacyAtLast) {
        this.operatorPrivacyAtLast = operatorPrivacyAtLast;
        return this;
    }

    public ClickEventListener getClickEventListener() {
        return clickEventListener;
    }

    public UnifyUiConfig setClickEventListener(ClickEventListener clickEventListener) {
        this.clickEventListener = clickEventListener;
        return this;
    }
}
