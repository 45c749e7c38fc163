package com.alivc.live.annotations;

/**
 * 本地录制事件, by the value the engine sends
 */
public enum AlivcLiveRecordMediaEvent {
    STARTED(0),
    ENDED(1),
    ERROR(2);

    private final int value;

    AlivcLiveRecordMediaEvent(int value) {
        this.value = value;
    }

    /**
     * An unknown value is taken as an error, so recording stops.
     */
    public static AlivcLiveRecordMediaEvent fromValue(int value) {
        for (AlivcLiveRecordMediaEvent event : values()) {
            if (event.value == value) {
                return event;
            }
        }
        return ERROR;
    }

    public boolean isOccurError() {
        return this == ERROR;
    }
}
