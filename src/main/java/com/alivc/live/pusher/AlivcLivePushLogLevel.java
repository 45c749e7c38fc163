/*
 * Seven log levels declared from All through Verbose, Debug, Info, Warn and Error to None.
 */
package com.alivc.live.pusher;

/**
 * 日志级别
 */
public enum AlivcLivePushLogLevel {
    AlivcLivePushLogLevelAll,
    AlivcLivePushLogLevelVerbose,
    AlivcLivePushLogLevelDebug,
    AlivcLivePushLogLevelInfo,
    AlivcLivePushLogLevelWarn,
    AlivcLivePushLogLevelError,
    AlivcLivePushLogLevelNone
}
