package com.alvobex.three.Bean;

/**
 * EventBus message: text for BLEService to write to the device.
 */
public class WriteMsgBean {
    private String msg;

    public WriteMsgBean(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
