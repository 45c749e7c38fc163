/*
 * Play source choice; the constructor discards its int, so ordinal() alone distinguishes
 * constants.
 */
package com.alivc.live.pusher.rtc;

public enum PlayType {
    CO_STREAMING_USER(0),
    RTS_URL(1);

    PlayType(int value) {}
}
