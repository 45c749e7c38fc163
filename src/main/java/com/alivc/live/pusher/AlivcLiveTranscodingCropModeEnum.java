package com.alivc.live.pusher;

/**
 * 混流画面裁剪模式; any value other than fill crops
 */
public enum AlivcLiveTranscodingCropModeEnum {
    AlivcLiveTranscodingCropModeFill
}
