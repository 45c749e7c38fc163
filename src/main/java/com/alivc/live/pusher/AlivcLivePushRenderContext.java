package com.alivc.live.pusher;

/**
 * 渲染上下文监听, handed in by the caller; the RTC pusher does not use it
 */
public interface AlivcLivePushRenderContext {
}
