// Small replacement written for this project for the FastBle library (not served by any
// registry), with only the members this app calls.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans with Android's BLE scanner for 10 s, reporting each device once.
 */
public class BleManager {
    private static final long SCAN_TIME = 10000;
    private static BleManager sInstance;

    public static synchronized BleManager getInstance() {
        if (sInstance == null) {
            sInstance = new BleManager();
        }
        return sInstance;
    }

    /**
     * Scans for a fixed 10 s with no filters and needs no init call, whereas FastBle requires
     * init(Application) and takes its timeout (10 s by default) and filters from initScanRule.
     */
    public void scan(final BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // 蓝牙未开启时没有扫描器
        final BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        final List<BleDevice> found = new ArrayList<>();
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String mac = result.getDevice().getAddress();
                for (BleDevice device : found) {
                    if (device.getMac().equals(mac)) {
                        return;
                    }
                }
                BleDevice bleDevice = new BleDevice(result.getDevice());
                found.add(bleDevice);
                callback.onScanning(bleDevice);
            }
        };
        callback.onScanStarted(true);
        scanner.startScan(scanCallback);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            scanner.stopScan(scanCallback);
            callback.onScanFinished(found);
        }, SCAN_TIME);
    }
}
