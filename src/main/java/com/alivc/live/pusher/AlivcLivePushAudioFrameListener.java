package com.alivc.live.pusher;

/**
 * 音频数据回调; each returns whether the frame was changed in place
 */
public interface AlivcLivePushAudioFrameListener {
    boolean onCapturedAudioFrame(AlivcLivePushAudioFrame frame);

    boolean onProcessCapturedAudioFrame(AlivcLivePushAudioFrame frame);

    boolean onPublishAudioFrame(AlivcLivePushAudioFrame frame);

    boolean onPlaybackAudioFrame(AlivcLivePushAudioFrame frame);

    boolean onMixedAllAudioFrame(AlivcLivePushAudioFrame frame);
}
