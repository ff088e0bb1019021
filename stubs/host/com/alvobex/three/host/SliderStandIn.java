// A plain stand-in for the slider device (not the app's code): a BLE peripheral made of Robolectric's
// Bluetooth shadows. install(name, mac) makes it visible to LE scans and accepts the GATT link with
// the serial service BleController looks for; it answers the InstructData frames the app writes from
// its own state (position, points 1..8, mode, run status, run time, shots, battery), on the main
// looper's clock, so ShadowLooper.idleFor / Host.pass move it on. Bluetooth must be on first
// (Host.bluetoothOn). Frames it sends, [5] 'A' answer or 'U' report, name then '=' then values:
//   A <NAME>=result  ack of every setting command (1 accepted, 0 refused)
//   A SAT= mode status speed start end    U SAT= mode status speed (on every status change)
//   A NODE= count index, then A X= and A Y= pos(4, low first) index count 0, for each stored point
//   U X= / U Y= pos(4)    U RT= h m s    U TC= current(3) total(3)    U BAT= a% b% charging
package com.alvobex.three.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.hansion.h_ble.BleController;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class SliderStandIn {
    public static final int STOP = 0, RUNNING = 1, PAUSE = 2, RETURNING = 4, RETURNED = 5;
    //模式, 与 App 相同 / modes as the app numbers them
    public static final int VIDEO = 2, TIMELAPSE = 3, STOPMOTION = 4, PANORAMA = 5;
    private static final int TICK = 100;          // ms, one step of the device's clock
    private static final int JOG_STEP = 20;       // steps per tick per unit of jog speed
    private static final int RUN_STEP = 10;       // steps per tick per unit of run speed (MOVES)
    private static final int RETURN_STEP = 2000;  // steps per tick while returning to the start
    /**
     * Every scan result carries this same signal strength in dBm, while a real radio's reading
     * changes with distance and from one advertisement to the next.
     */
    private static final int RSSI = -60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String mac;
    // link
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic serial;
    private boolean notifying;
    // state
    private long x, y, reportedX, reportedY;
    private int jogX, jogY;
    private final TreeMap<Integer, long[]> points = new TreeMap<>();
    private int mode, status, pausedFrom, speed = 50, moveTime;
    private boolean byTime, loop;
    private int startPoint, endPoint, shots, total, interval = 10;
    private long runTicks, ticks;
    private int batteryA = 95, batteryB = 80;
    private boolean ticking;
    private String lastCommand = "";

    private SliderStandIn(String name, String mac) {
        this.mac = mac;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        // advertisement: flags, complete local name, 16-bit service UUID 0xFFE0
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        // The advertisement grows with the name and nothing checks its length, but a legacy BLE
        // advertisement holds at most 31 bytes; the flags, the name's header and the UUID take 9,
        // so a name longer than 22 bytes would not fit on a real radio.
        byte[] adv = new byte[3 + 2 + n.length + 4];
        adv[0] = 2; adv[1] = 0x01; adv[2] = 0x06;
        adv[3] = (byte) (n.length + 1); adv[4] = 0x09;
        System.arraycopy(n, 0, adv, 5, n.length);
        int i = 5 + n.length;
        adv[i] = 3; adv[i + 1] = 0x03; adv[i + 2] = (byte) 0xE0; adv[i + 3] = (byte) 0xFF;
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), RSSI, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        // Each scan that is already running gets the result once, here at install, whereas a real
        // peripheral keeps advertising, so a running scan would keep reporting it.
        for (ScanCallback cb : scanner.getScanCallbacks()) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Puts a slider named name at address mac in range (Bluetooth already on). */
    public static SliderStandIn install(String name, String mac) {
        return new SliderStandIn(name, mac);
    }

    // ---- what a test can read or set ----
    public long x() { return x; }
    public long y() { return y; }
    /** Stored points: index 1..8 -> {x, y}. */
    public Map<Integer, long[]> points() { return new TreeMap<>(points); }
    public int status() { return status; }
    public int mode() { return mode; }
    public int shots() { return shots; }
    /** Seconds run since the last start (RS=2), pauses left out. */
    public long runSeconds() { return runTicks * TICK / 1000; }
    /** Name of the last command frame the app wrote, e.g. "MOVEX". */
    public String lastCommand() { return lastCommand; }
    public boolean connected() { return gatt != null && notifying && !shadowOf(gatt).isClosed(); }

    public void setBattery(int a, int b) {
        batteryA = a;
        batteryB = b;
        sendBattery();
    }

    // ---- GATT link ----
    private void accept(BluetoothGatt g) {
        ShadowBluetoothGatt sg = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(BleController.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(BleController.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(BleController.CCC_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(c);
        gatt = g;
        serial = c;
        notifying = false;
        app = sg.getGattCallback();
        // the shadow reports GATT events to this callback: writes reach the slider, the rest the app
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                receive(c.getValue().clone());
            }
        });
        handler.postDelayed(() -> sg.notifyConnection(mac), 300);
    }

    private void send(byte[] frame) {
        BluetoothGatt g = gatt;
        handler.postDelayed(() -> {
            if (g == gatt && connected()) {
                app.onCharacteristicChanged(g, serial, frame);
            }
        }, 20);
    }

    private static byte[] frame(char group, String cmd, int... values) {
        byte[] b = new byte[8 + cmd.length() + values.length];
        b[0] = (byte) 0xA5; b[1] = 0x5A; b[2] = 0x01;
        b[3] = (byte) b.length; b[4] = 0x02; b[5] = (byte) group; b[6] = (byte) (b.length - 8);
        for (int i = 0; i < cmd.length(); i++) {
            b[7 + i] = (byte) cmd.charAt(i);
        }
        for (int i = 0; i < values.length; i++) {
            b[7 + cmd.length() + i] = (byte) values[i];
        }
        int sum = 0;
        for (int i = 0; i < b.length - 1; i++) {
            sum += b[i];
        }
        b[b.length - 1] = (byte) sum;
        return b;
    }

    // ---- frames from the app ----
    private void receive(byte[] f) {
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i];
        }
        if (f.length < 9 || f[0] != (byte) 0xA5 || f[1] != 0x5A || f[5] != 'S' || f[f.length - 1] != (byte) sum) {
            return;
        }
        int eq = 7;
        while (eq < f.length - 1 && f[eq] != '=') {
            eq++;
        }
        String name = new String(f, 7, eq - 7, StandardCharsets.US_ASCII);
        int[] v = new int[Math.max(0, f.length - 2 - eq)];
        for (int i = 0; i < v.length; i++) {
            v[i] = f[eq + 1 + i] & 0xFF;
        }
        lastCommand = name;
        int ok = 1;
        switch (name) {
            case "CONNECT":
                break;
            case "SAT":
                send(frame('A', "SAT=", mode, status, speed, startPoint, endPoint));
                return;
            case "NODE":
                for (Map.Entry<Integer, long[]> p : points.entrySet()) {
                    send(frame('A', "NODE=", points.size(), p.getKey()));
                    send(frame('A', "X=", pos(p.getValue()[0], p.getKey(), points.size(), 0)));
                    send(frame('A', "Y=", pos(p.getValue()[1], p.getKey(), points.size(), 0)));
                }
                return;
            case "ADDNODE":
                if (v[0] >= 1 && v[0] <= 8) {
                    points.put(v[0], new long[]{x, y});
                } else {
                    ok = 0;
                }
                send(frame('A', "ADDNODE=", ok == 1 ? v[0] : 0));
                return;
            case "DELNODE":
                send(frame('A', "DELNODE=", points.remove(v[0]) != null ? v[0] : 0));
                return;
            case "ADDMODE":
            case "REC":
                break;
            case "MOVEX":
                jogX = v[0] == 1 ? v[1] * JOG_STEP : v[0] == 2 ? -v[1] * JOG_STEP : 0;
                break;
            case "MOVEY":
                jogY = v[0] == 1 ? v[1] * JOG_STEP : v[0] == 2 ? -v[1] * JOG_STEP : 0;
                break;
            case "MOVET":
                moveTime = v[0] * 3600 + v[1] * 60 + v[2];
                byTime = true;
                break;
            case "MOVES":
                speed = v[0];
                byTime = false;
                break;
            case "VO":
                ok = setRun(VIDEO, v[0], v[1], v[2], 0);
                break;
            case "TLS":
            case "SMS":
            case "PAS":
                ok = setRun(name.equals("TLS") ? TIMELAPSE : name.equals("SMS") ? STOPMOTION : PANORAMA,
                        v[0], v[1], v[2], v[3] | v[4] << 8 | v[5] << 16);
                break;
            case "TLT":
            case "SMT":
            case "PAT":
                interval = Math.max(1, v[2] | v[3] << 8); // tenths of a second = ticks
                break;
            case "SMF":
                if (status == RUNNING && mode == STOPMOTION) {
                    shots = Math.max(0, Math.min(total, shots + (v[0] == 2 ? 1 : -1)));
                    moveTo(shots, total);
                    sendShots();
                    if (shots == total) {
                        finish();
                    }
                } else {
                    ok = 0;
                }
                break;
            case "RS":
                ok = runStatus(v[0]);
                break;
            default:
                ok = 0;
                break;
        }
        send(frame('A', name + "=", ok));
        if (name.equals("CONNECT")) {
            sendBattery();
        }
        wake();
    }

    private int setRun(int m, int start, int end, int loopFlag, int count) {
        if (!points.containsKey(start) || !points.containsKey(end) || (m != VIDEO && count == 0)) {
            return 0;
        }
        mode = m;
        startPoint = start;
        endPoint = end;
        loop = loopFlag != 0;
        total = count;
        return 1;
    }

    // RS: 0 stop, 1 go to the start point, 2 run from there, 3 pause, 4 resume
    private int runStatus(int cmd) {
        switch (cmd) {
            case 0:
                setStatus(STOP);
                return 1;
            case 1:
                if (!points.containsKey(startPoint) || !points.containsKey(endPoint)) {
                    return 0;
                }
                setStatus(RETURNING);
                return 1;
            case 2:
                if (status != RETURNED) {
                    return 0;
                }
                runTicks = 0;
                shots = 0;
                setStatus(RUNNING);
                if (mode != VIDEO) {
                    sendShots();
                }
                return 1;
            case 3:
                if (status != RUNNING && status != RETURNING) {
                    return 0;
                }
                pausedFrom = status;
                setStatus(PAUSE);
                return 1;
            case 4:
                if (status != PAUSE) {
                    return 0;
                }
                setStatus(pausedFrom);
                return 1;
            default:
                return 0;
        }
    }

    private void setStatus(int s) {
        status = s;
        send(frame('U', "SAT=", mode, status, speed));
    }

    private void finish() {
        setStatus(loop ? RETURNING : STOP);
    }

    // ---- the device's clock ----
    private boolean active() {
        return jogX != 0 || jogY != 0 || status == RETURNING || status == RUNNING;
    }

    private void wake() {
        if (!ticking && active()) {
            ticking = true;
            handler.postDelayed(this::tick, TICK);
        }
    }

    private void tick() {
        ticks++;
        x += jogX;
        y += jogY;
        long[] s = points.get(startPoint), e = points.get(endPoint);
        if (status == RETURNING) {
            x = approach(x, s[0]);
            y = approach(y, s[1]);
            if (x == s[0] && y == s[1]) {
                setStatus(RETURNED);
            }
        } else if (status == RUNNING) {
            runTicks++;
            if (runTicks % 10 == 0) {
                long sec = runTicks / 10;
                send(frame('U', "RT=", (int) (sec / 3600), (int) (sec / 60 % 60), (int) (sec % 60)));
            }
            if (mode == VIDEO) {
                long dist = Math.max(Math.abs(e[0] - s[0]), Math.abs(e[1] - s[1]));
                long duration = Math.max(1, byTime ? moveTime * 10L : dist / Math.max(1, speed * RUN_STEP));
                x = s[0] + (e[0] - s[0]) * Math.min(runTicks, duration) / duration;
                y = s[1] + (e[1] - s[1]) * Math.min(runTicks, duration) / duration;
                if (runTicks >= duration) {
                    finish();
                }
            } else if (mode != STOPMOTION && (runTicks - 1) % interval == 0) {
                //拍一张, 走到下一张的位置 / one shot, then on to the next shot's place
                shots++;
                moveTo(shots, total);
                sendShots();
                if (shots == total) {
                    finish();
                }
            }
        }
        if (ticks % 600 == 0) {
            batteryA = Math.max(0, batteryA - 1);
            batteryB = Math.max(0, batteryB - 1);
            sendBattery();
        }
        ticking = active();
        if (ticks % 5 == 0 || !ticking) {
            sendPosition();
        }
        if (ticking) {
            handler.postDelayed(this::tick, TICK);
        }
    }

    private long approach(long from, long to) {
        return from < to ? Math.min(to, from + RETURN_STEP) : Math.max(to, from - RETURN_STEP);
    }

    private void moveTo(int k, int n) {
        long[] s = points.get(startPoint), e = points.get(endPoint);
        x = s[0] + (e[0] - s[0]) * k / Math.max(1, n);
        y = s[1] + (e[1] - s[1]) * k / Math.max(1, n);
        sendPosition();
    }

    private void sendPosition() {
        if (x != reportedX || y != reportedY) {
            reportedX = x;
            reportedY = y;
            send(frame('U', "X=", pos(x)));
            send(frame('U', "Y=", pos(y)));
        }
    }

    private void sendShots() {
        send(frame('U', "TC=", shots, shots >> 8, shots >> 16, total, total >> 8, total >> 16));
    }

    private void sendBattery() {
        send(frame('U', "BAT=", batteryA, batteryB, 0));
    }

    // four bytes, low first, then any extra values
    private static int[] pos(long p, int... extra) {
        int[] r = new int[4 + extra.length];
        for (int i = 0; i < 4; i++) {
            r[i] = (int) (p >> (8 * i));
        }
        System.arraycopy(extra, 0, r, 4, extra.length);
        return r;
    }
}
