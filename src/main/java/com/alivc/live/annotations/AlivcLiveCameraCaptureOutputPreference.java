/*
 * Three camera output preferences, AUTO first, with no extra data.
 */
package com.alivc.live.annotations;

/**
 * 相机采集输出偏好
 */
public enum AlivcLiveCameraCaptureOutputPreference {
    AUTO,
    PERFORMANCE,
    PREVIEW
}
