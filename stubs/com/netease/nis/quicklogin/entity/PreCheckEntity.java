// Stand-in for the carrier sign-in SDK's pre-check reply, which can't be had here: fields filled from JSON.
package com.netease.nis.quicklogin.entity;

public class PreCheckEntity {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String token;
        public int operatorType;
    }
}
