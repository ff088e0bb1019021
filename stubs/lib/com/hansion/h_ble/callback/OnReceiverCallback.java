// Replacement for the h_ble library's receive callback, written from its callers (MainNewActivity).
package com.hansion.h_ble.callback;

public interface OnReceiverCallback {
    //设备通知的数据 / bytes notified by the device
    void onRecive(byte[] value);
}
