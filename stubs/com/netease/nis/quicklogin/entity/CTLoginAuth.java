// Stand-in for the carrier sign-in SDK's China Telecom login reply, which can't be had here.
package com.netease.nis.quicklogin.entity;

public class CTLoginAuth {
    public int result;
    public String msg;
    public String accessCode;
}
