// Small replacement written for this project for the FastBle library (not served by any
// registry), with only the members this app calls.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    //扫描是否开始
    public abstract void onScanStarted(boolean success);

    //每个新发现的设备一次
    public abstract void onScanning(BleDevice bleDevice);

    //扫描结束，本次发现的全部设备
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
