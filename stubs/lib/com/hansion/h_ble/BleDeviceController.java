// Replacement for the h_ble library's BleDeviceController, written from its caller (SearchActivity):
// BleController's shared link plus an LE scan through Android's BluetoothLeScanner.
package com.hansion.h_ble;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.hansion.h_ble.callback.ScanCallback;

public class BleDeviceController extends BleController {
    //默认扫描时长 / scan time when the caller gives none
    private static final int SCAN_TIME = 5000;
    private static BleDeviceController instance;

    public static BleDeviceController getInstance() {
        if (instance == null) {
            instance = new BleDeviceController();
        }
        return instance;
    }

    @Override
    public BleDeviceController init(Context c) {
        super.init(c);
        return this;
    }

    /** Scans for time ms (0: SCAN_TIME); each result goes to onScanning, then onSuccess on the main thread. */
    public void scanBle(int time, final ScanCallback callback) {
        final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            //蓝牙未打开 / Bluetooth off: nothing found
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
            return;
        }
        final android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                callback.onScanning(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
            }
        };
        scanner.startScan(leCallback);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanner.stopScan(leCallback);
                callback.onSuccess();
            }
        }, time > 0 ? time : SCAN_TIME);
    }
}
