// Replacement for the h_ble library's BleController, written from its callers (SearchActivity,
// MainNewActivity, CameraFaceActivity). It hands on to Android's Bluetooth LE API: one GATT link to
// the slider's serial service, notifications in, characteristic writes out. The link is static, so
// BleDeviceController (a subclass) and this class share it.
package com.hansion.h_ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hansion.h_ble.callback.ConnectCallback;
import com.hansion.h_ble.callback.OnReceiverCallback;
import com.hansion.h_ble.callback.OnWriteCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BleController {
    //串口透传服务 / serial-over-BLE service, one characteristic for notify and write
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleController instance;
    static Context context;
    static BluetoothAdapter adapter;
    static final Handler handler = new Handler(Looper.getMainLooper());
    //共用的连接 / the one shared link
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic characteristic;
    private static boolean connected;
    private static ConnectCallback connectCallback;
    private static OnWriteCallback writeCallback;
    private static final Map<String, OnReceiverCallback> receivers = new LinkedHashMap<>();

    public static BleController getInstance() {
        if (instance == null) {
            instance = new BleController();
        }
        return instance;
    }

    public BleController init(Context c) {
        context = c.getApplicationContext();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return this;
    }

    /** Connects to mac; callback on the main thread: success once notifications are on, failure after timeout ms. */
    public void connect(int timeout, String mac, String name, ConnectCallback callback) {
        closeBleConn();
        connectCallback = callback;
        handler.postDelayed(linkDown, timeout);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public void registReciveListener(String key, OnReceiverCallback callback) {
        receivers.put(key, callback);
    }

    public void unregistReciveListener(String key) {
        receivers.remove(key);
    }

    public void writeBuffer(byte[] value, OnWriteCallback callback) {
        writeCallback = callback;
        if (characteristic == null || !characteristic.setValue(value) || !gatt.writeCharacteristic(characteristic)) {
            if (callback != null) {
                callback.onFailed(BluetoothGatt.GATT_FAILURE);
            }
        }
    }

    public void closeBleConn() {
        handler.removeCallbacks(linkDown);
        if (gatt != null) {
            gatt.close();
        }
        gatt = null;
        characteristic = null;
        connected = false;
        connectCallback = null;
    }

    //超时或断开 / timed out or link lost
    private static final Runnable linkDown = new Runnable() {
        @Override
        public void run() {
            ConnectCallback callback = connectCallback;
            boolean was = connected;
            getInstance().closeBleConn();
            if (callback != null) {
                if (was) {
                    callback.onDisConn();
                } else {
                    callback.onConnFailed();
                }
            }
        }
    };

    private static final Runnable linkUp = new Runnable() {
        @Override
        public void run() {
            if (connectCallback != null && !connected) {
                handler.removeCallbacks(linkDown);
                connected = true;
                connectCallback.onConnSuccess();
            }
        }
    };

    // Binder-thread callbacks; everything the app sees is posted to the main thread.
    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.post(linkDown);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
            if (c == null) {
                handler.post(linkDown);
                return;
            }
            characteristic = c;
            //打开通知 / enable notifications
            g.setCharacteristicNotification(c, true);
            BluetoothGattDescriptor d = c.getDescriptor(CCC_UUID);
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(d);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            handler.post(status == BluetoothGatt.GATT_SUCCESS ? linkUp : linkDown);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, final int status) {
            final OnWriteCallback callback = writeCallback;
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(status);
                        }
                    }
                });
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            receive(c.getValue().clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            receive(value.clone());
        }
    };

    private static void receive(final byte[] value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnReceiverCallback r : new ArrayList<>(receivers.values())) {
                    r.onRecive(value);
                }
            }
        });
    }
}
