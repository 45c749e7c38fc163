package com.alivc.live.annotations;

/**
 * 被服务端踢出的原因, by the code the server sends
 */
public enum AlivcLivePushKickedOutType {
    KICKED_OUT_BY_SERVER(1),
    CHANNEL_TERMINATED(2),
    LOGIN_ELSEWHERE(3),
    UNKNOWN(-1);

    private final int code;

    AlivcLivePushKickedOutType(int code) {
        this.code = code;
    }

    /**
     * An unknown code gives UNKNOWN.
     */
    public static AlivcLivePushKickedOutType fromCode(int code) {
        for (AlivcLivePushKickedOutType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
