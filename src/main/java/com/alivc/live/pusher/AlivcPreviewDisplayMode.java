/*
 * Three modes that set how the preview fits its view.
 */
package com.alivc.live.pusher;

/**
 * 预览显示模式
 */
public enum AlivcPreviewDisplayMode {
    ALIVC_LIVE_PUSHER_PREVIEW_SCALE_FILL,
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT,
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL
}
