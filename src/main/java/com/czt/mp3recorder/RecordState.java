/*
 * Recording states, each with a fixed int code from 0 to 6 in declaration order, returned by
 * getValue.
 */
package com.czt.mp3recorder;

public enum RecordState {
    ONSTART(0),
    ONPAUSE(1),
    ONRESUME(2),
    ONSTOP(3),
    ONRESET(4),
    ONRECORDING(5),
    ONMAXDURATIONREACHED(6);
    private int value = 0;

    private RecordState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
