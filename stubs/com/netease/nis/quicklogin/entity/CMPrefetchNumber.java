// Stand-in for the carrier sign-in SDK's China Mobile masked-number reply, which can't be had here.
package com.netease.nis.quicklogin.entity;

public class CMPrefetchNumber {
    public String resultCode;
    public String desc;
    public String number;
}
