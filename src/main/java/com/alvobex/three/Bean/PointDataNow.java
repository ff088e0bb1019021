package com.alvobex.three.Bean;

/**
 * EventBus message: the current point, e.g. "[P,00000000,00000000,00000000]".
 */
public class PointDataNow {
    private String data;

    public PointDataNow(String data) {
        this.data = data;
    }
}
