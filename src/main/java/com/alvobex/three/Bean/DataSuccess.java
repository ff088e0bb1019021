package com.alvobex.three.Bean;

/**
 * EventBus message: a point was stored ("add") or deleted ("del").
 */
public class DataSuccess {
    private String type;

    public DataSuccess(String type) {
        this.type = type;
    }
}
