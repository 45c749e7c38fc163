// Stand-in for the carrier sign-in SDK's China Telecom masked-number reply, which can't be had here.
package com.netease.nis.quicklogin.entity;

public class CTPrefetchNumber {
    public int result;
    public String msg;
    public String number;
}
