package com.alivc.live.pusher;

/**
 * 帧率
 */
public enum AlivcFpsEnum {
    FPS_10(10),
    FPS_15(15),
    FPS_20(20),
    FPS_25(25),
    FPS_30(30);

    private final int fps;

    AlivcFpsEnum(int fps) {
        this.fps = fps;
    }

    public int getFps() {
        return fps;
    }

    /**
     * The highest frame rate not above fps; below the lowest, the lowest.
     */
    public static AlivcFpsEnum fromValue(int fps) {
        AlivcFpsEnum result = FPS_10;
        for (AlivcFpsEnum value : values()) {
            if (value.fps <= fps) {
                result = value;
            }
        }
        return result;
    }
}
