/*
 * Maps the two camera choices to int ids read with getCameraId: back gives 0, front gives 1.
 */
package com.alivc.live.pusher;

/**
 * 摄像头, with the ids of android.hardware.Camera.CameraInfo
 */
public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_BACK(0),
    CAMERA_TYPE_FRONT(1);

    private final int cameraId;

    AlivcLivePushCameraTypeEnum(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }
}
