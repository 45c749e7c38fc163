package com.alivc.live.player.annotations;

/**
 * 播放渲染模式; auto leaves the choice to the engine
 */
public enum AlivcLivePlayRenderMode {
    AlivcLivePlayRenderModeAuto,
    AlivcLivePlayRenderModeStretch,
    AlivcLivePlayRenderModeFill,
    AlivcLivePlayRenderModeCrop
}
