// Replacement for the h_ble library's write callback, written from its callers (MainNewActivity).
package com.hansion.h_ble.callback;

public interface OnWriteCallback {
    void onSuccess();

    //state: the GATT status of the failed write
    void onFailed(int state);
}
