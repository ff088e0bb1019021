package com.alvobex.three.Bean;

/**
 * EventBus message: the device is a 15D model.
 */
public class Star15DBean {
    private boolean is15D;

    public Star15DBean(boolean is15D) {
        this.is15D = is15D;
    }
}
