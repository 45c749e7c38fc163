package com.alivc.live.pusher;

/**
 * 推流状态 snapshot; the RTC pusher keeps none and reports null
 */
public class AlivcLivePushStats {
}
