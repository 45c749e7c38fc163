package com.alivc.component.custom;

/**
 * 自定义音频滤镜, handed in by the caller
 */
public interface AlivcLivePushCustomAudioFilter {
}
