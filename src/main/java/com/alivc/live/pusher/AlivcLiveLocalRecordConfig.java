/*
 * Settings for recording the push to a local file. The defaults are MP4, audio plus video, medium
 * audio quality and 48 kHz; isValid requires a storage path.
 */
package com.alivc.live.pusher;

import android.text.TextUtils;

import com.alivc.live.annotations.AlivcLiveRecordAudioQuality;
import com.alivc.live.annotations.AlivcLiveRecordMediaFormat;
import com.alivc.live.annotations.AlivcLiveRecordStreamType;

/**
 * 本地录制配置
 */
public class AlivcLiveLocalRecordConfig {
    /**
     * This is null by default, so a new config fails isValid until a path is set.
     */
    public String storagePath = null;
    public AlivcLiveRecordMediaFormat mediaFormat = AlivcLiveRecordMediaFormat.MP4;
    public AlivcLiveRecordStreamType streamType = AlivcLiveRecordStreamType.AUDIO_VIDEO;
    public AlivcLiveRecordAudioQuality audioQuality = AlivcLiveRecordAudioQuality.MEDIUM;
    public AlivcAudioSampleRateEnum audioSampleRate = AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000;
    // bytes and ms; 0 means no limit
    public long maxSize = 0;
    public long maxDuration = 0;

    /**
     * A record needs a file to write to.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and an empty path alike, so either makes the config
        // invalid; the path is not checked to exist.
        return !TextUtils.isEmpty(storagePath);
    }
}
