/*
 * A single orientation constant, portrait, carrying the int 0 that getOrientation returns.
 */
package com.alivc.live.pusher;

/**
 * 预览方向
 */
public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT(0);

    private final int orientation;

    AlivcPreviewOrientationEnum(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
