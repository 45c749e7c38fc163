package com.alivc.live.pusher;

/**
 * SDK基础监听, 接收License校验结果
 */
public interface AlivcLiveBaseListener {
    /**
     * License校验结果回调
     *
     * @param result the check result
     * @param reason the checker's message
     */
    void onLicenceCheck(AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode result, String reason);
}
