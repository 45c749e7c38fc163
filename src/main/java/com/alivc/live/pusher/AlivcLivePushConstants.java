package com.alivc.live.pusher;

/**
 * 推流SDK常量
 */
public class AlivcLivePushConstants {

    /**
     * Topic of a reported event. The ordinal is the index native code sends with a crash callback,
     * so the declaration order must not change.
     */
    public enum LogTopic {
        action,
        event,
        error;

        /**
         * The lowercase topic sent as "topic".
         */
        public String getName() {
            return name();
        }
    }

    /**
     * License check result. The native checker reports the index of the result in this order;
     * 0 is success.
     */
    public enum AlivcLiveLicenseCheckResultCode {
        Success,
        CertInvalid,
        CertExpired,
        LicenseExpired,
        AppIdInvalid,
        LicenseInvalid,
        BusinessInvalid,
        PlatformInvalid,
        Uninitialized,
        Unknown;

        /**
         * An index outside the known results gives Unknown.
         */
        public static AlivcLiveLicenseCheckResultCode fromNativeIndex(int nativeIndex) {
            AlivcLiveLicenseCheckResultCode[] codes = values();
            if (nativeIndex < 0 || nativeIndex >= codes.length) {
                return Unknown;
            }
            return codes[nativeIndex];
        }
    }
}
