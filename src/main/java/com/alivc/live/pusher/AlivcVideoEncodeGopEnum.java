package com.alivc.live.pusher;

/**
 * 关键帧间隔, in seconds
 */
public enum AlivcVideoEncodeGopEnum {
    GOP_ONE(1),
    GOP_TWO(2),
    GOP_THREE(3),
    GOP_FOUR(4),
    GOP_FIVE(5);

    private final int gop;

    AlivcVideoEncodeGopEnum(int gop) {
        this.gop = gop;
    }

    public int getGop() {
        return gop;
    }

    /**
     * The longest interval not above gop; below the shortest, the shortest.
     */
    public static AlivcVideoEncodeGopEnum fromValue(int gop) {
        AlivcVideoEncodeGopEnum result = GOP_ONE;
        for (AlivcVideoEncodeGopEnum value : values()) {
            if (value.gop <= gop) {
                result = value;
            }
        }
        return result;
    }
}
