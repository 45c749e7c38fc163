/*
 * Error constants pair an int code with a message, and getErrorByCode maps a reported code back to
 * its constant. Codes and messages are mutable fields on shared constants, so a setter call is
 * seen by every holder in the process.
 */
package com.alivc.live.pusher;

/**
 * 推流错误. Code and message can be replaced on a constant to carry what the engine reported.
 */
public enum AlivcLivePushError {
    ALIVC_COMMON_RETURN_SUCCESS(0, "success"),
    ALIVC_COMMON_RETURN_FAILED(-1, "failed"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_OPEN_FAIL(-1001, "microphone open failed"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_INTERRUPT(-1002, "microphone interrupted"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_AUTH_FAIL(-1003, "microphone permission denied"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_NOT_AVAILABLE(-1004, "microphone not available"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_SPEAKER_OPEN_FAIL(-1005, "speaker open failed"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_SPEAKER_INTERRUPT(-1006, "speaker interrupted"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_SPEAKER_NOT_AVAILABLE(-1007, "speaker not available"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_AUDIO_DEVICE_EXCEPTION(-1008, "audio device exception"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_CAMERA_OPEN_FAIL(-1009, "camera open failed"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_CAMERA_INTERRUPT(-1010, "camera interrupted"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_CAMERA_AUTH_FAIL(-1011, "camera permission denied"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_DISPLAY_EXCEPTION(-1012, "display exception"),
    ALIVC_LIVE_PUSHER_DEVICE_ERROR_VIDEO_DEVICE_EXCEPTION(-1013, "video device exception"),
    ALIVC_PUSHER_ERROR_SDK_LIVE_PUSH_LOW_PERFORMANCE(-1101, "device performance too low");

    /**
     * Not final: setCode and setMsg change it on the single shared constant.
     */
    private int code;
    private String msg;

    AlivcLivePushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * An unknown code gives the common failure.
     */
    public static AlivcLivePushError getErrorByCode(int code) {
        // Scans in declaration order and compares each constant's current code, so a setCode call
        // changes what matches; if two constants end up with the same code, the earlier one wins.
        // Example: -1003 gives MIC_AUTH_FAIL, while -42 matches nothing and gives
        // COMMON_RETURN_FAILED.
        for (AlivcLivePushError error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return ALIVC_COMMON_RETURN_FAILED;
    }
}
