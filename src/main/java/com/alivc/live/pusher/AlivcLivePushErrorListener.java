/*
 * Two error callbacks, each passing the pusher and the error constant.
 */
package com.alivc.live.pusher;

/**
 * 推流错误回调
 */
public interface AlivcLivePushErrorListener {
    void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error);

    void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error);
}
