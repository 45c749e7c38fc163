/*
 * Audio frame callback settings default to 48 kHz mono in read-only mode.
 */
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLiveAudioFrameObserverOperationMode;
import com.alivc.live.annotations.AlivcLiveAudioFrameObserverUserDefinedInfoBitMask;

/**
 * 音频数据回调配置
 */
public class AlivcLiveAudioFrameObserverConfig {
    public AlivcAudioSampleRateEnum audioSampleRate = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000;
    public AlivcAudioChannelEnum audioChannel = AlivcAudioChannelEnum.AUDIO_CHANNEL_ONE;
    /**
     * READ_ONLY is the default; the frame listener's boolean return reports whether it changed a
     * frame in place.
     */
    public AlivcLiveAudioFrameObserverOperationMode mode = AlivcLiveAudioFrameObserverOperationMode.READ_ONLY;
    /**
     * One bit-mask flag, defaulting to MIX_EXTERNAL_CAPTURE.
     */
    public AlivcLiveAudioFrameObserverUserDefinedInfoBitMask userDefinedInfo = AlivcLiveAudioFrameObserverUserDefinedInfoBitMask.MIX_EXTERNAL_CAPTURE;
}
