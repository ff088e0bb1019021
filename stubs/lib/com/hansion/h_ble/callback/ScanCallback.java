// Replacement for the h_ble library's scan callback, written from its callers (SearchActivity).
package com.hansion.h_ble.callback;

import android.bluetooth.BluetoothDevice;

public interface ScanCallback {
    //扫描结束 / scan finished
    void onSuccess();

    void onScanning(BluetoothDevice device, int rssi, byte[] scanRecord);
}
