/*
 * A single live mode constant, whose getName returns the string it was built with.
 */
package com.alivc.live.annotations;

/**
 * 直播模式
 */
public enum AlivcLiveMode {
    /**
     * 互动模式 (RTC)
     */
    AlivcLiveInteractiveMode("interactive");

    private final String name;

    AlivcLiveMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
