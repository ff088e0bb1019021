package com.alvobex.three.Bean;

/**
 * EventBus message carrying a flag.
 */
public class MsgBean {
    private int flag;

    public MsgBean(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
