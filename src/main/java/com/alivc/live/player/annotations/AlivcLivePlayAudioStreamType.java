package com.alivc.live.player.annotations;

/**
 * 拉取的音频流: none, the microphone track, the dual (second) track, or both
 */
public enum AlivcLivePlayAudioStreamType {
    STREAM_NONE(0),
    STREAM_MIC(1),
    STREAM_DUAL(2),
    STREAM_BOTH(3);

    // bit 0: microphone track, bit 1: dual track
    private final int tracks;

    AlivcLivePlayAudioStreamType(int tracks) {
        this.tracks = tracks;
    }

    /**
     * The union of the tracks of both: none adds nothing, microphone and dual give both. Null
     * counts as none.
     */
    public static AlivcLivePlayAudioStreamType combineAudioStreamTypes(AlivcLivePlayAudioStreamType first, AlivcLivePlayAudioStreamType second) {
        int tracks = (first != null ? first.tracks : 0) | (second != null ? second.tracks : 0);
        for (AlivcLivePlayAudioStreamType type : values()) {
            if (type.tracks == tracks) {
                return type;
            }
        }
        return STREAM_NONE;
    }
}
