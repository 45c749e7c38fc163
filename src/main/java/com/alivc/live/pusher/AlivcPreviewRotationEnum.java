/*
 * Maps preview rotation in degrees to one of four constants. fromValue scans values() in
 * declaration order and returns the first constant whose stored degrees equal the argument, so
 * fromValue(180) gives ROTATION_180.
 */
package com.alivc.live.pusher;

/**
 * 预览旋转角度
 */
public enum AlivcPreviewRotationEnum {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    private final int rotation;

    AlivcPreviewRotationEnum(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Any value other than 90, 180 or 270 gives no rotation.
     */
    public static AlivcPreviewRotationEnum fromValue(int value) {
        for (AlivcPreviewRotationEnum rotationEnum : values()) {
            if (rotationEnum.rotation == value) {
                return rotationEnum;
            }
        }
        return ROTATION_0;
    }
}
