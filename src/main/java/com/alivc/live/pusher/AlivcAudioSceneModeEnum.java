/*
 * Lists the audio scene presets; the constants carry no values of their own.
 */
package com.alivc.live.pusher;

/**
 * 音频场景
 */
public enum AlivcAudioSceneModeEnum {
    AUDIO_SCENE_DEFAULT_MODE,
    AUDIO_SCENE_EDUCATION_MODE,
    AUDIO_SCENE_MEDIA_MODE,
    AUDIO_SCENE_MUSIC_MODE,
    AUDIO_SCENE_CHAT_ROOM_MODE,
    AUDIO_SCENE_KTV_ROOM_MODE
}
