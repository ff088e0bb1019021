// Small replacement written for this project for the FastBle library (not served by any
// registry), with only the members this app calls.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by BleManager.scan.
 */
public class BleDevice {
    private final BluetoothDevice mDevice;

    public BleDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public String getName() {
        return mDevice.getName();
    }

    public String getMac() {
        return mDevice.getAddress();
    }
}
