/*
 * Lists the connection and session states the controller switches between, each with the text
 * shown on screen.
 */
package com.quadavex.durumidiet;

public enum DeviceState {
    DISCONNECT("No Connection"),
    READY("Ready"),
    PLAYING("Playing"),
    PAUSE("Pause"),
    STOP("Stop"),
    COMPLETED("Completed"),
    ERROR("Error");
    private final String desc;

    DeviceState(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
