package com.alvobex.three.Bean;

/**
 * EventBus message read from the device: a kind ("connected", "power", ...), a number and text.
 */
public class ReadMsgBean {
    private String type;
    private int value;
    private String msg;

    public ReadMsgBean(String type, int value, String msg) {
        this.type = type;
        this.value = value;
        this.msg = msg;
    }
}
