// Replacement for the h_ble library's connect callback, written from its callers (SearchActivity).
package com.hansion.h_ble.callback;

public interface ConnectCallback {
    void onConnSuccess();

    void onConnFailed();

    void onDisConn();
}
