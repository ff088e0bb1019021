/*
 * Runs the Bluetooth LE link to a motion-control device as a started service, driven mostly by
 * EventBus messages. A flag-0 MsgBean starts a scan, and each found device is posted back. A
 * posted BluetoothDevice opens a GATT client, which discovers services, turns on notifications,
 * requests an MTU and then sends a "[Connect]" handshake. Incoming notifications are joined into
 * bracketed frames, matched by prefix and turned into EventBus events. State shared with other
 * code sits in static fields (mPointBeanList, controlFlag, mPointData, delPosition), and
 * controlFlag decides how "[OK]" and "[Complete,…]" replies are read.
 */
package com.alvobex.three.Service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.alvobex.three.App.MyApp;
import com.alvobex.three.Bean.DataSuccess;
import com.alvobex.three.Bean.MsgBean;
import com.alvobex.three.Bean.PointBean;
import com.alvobex.three.Bean.PointDataNow;
import com.alvobex.three.Bean.ReadMsgBean;
import com.alvobex.three.Bean.RunBean;
import com.alvobex.three.Bean.Star15DBean;
import com.alvobex.three.Bean.StatueBean;
import com.alvobex.three.Bean.WriteMsgBean;
import com.alvobex.three.R;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.LogUtil;
import com.alvobex.three.Util.Str;
import com.alvobex.three.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BLEService extends Service {
    /**
     * Set by connectDevice and cleared by a flag-3 disconnect; while it is null, writeData only
     * shows a warning toast and sends nothing.
     */
    private BluetoothDevice mConnectDev;//要连接的蓝牙设备
    /**
     * The client from the latest connectGatt call; it is closed before a new connection replaces
     * it and disconnected on a flag-3 message.
     */
    private static BluetoothGatt mBluetoothGatt;
    /**
     * Assigned only after service discovery succeeds, so writeData can send nothing until
     * discovery has finished on a connection.
     */
    public static BluetoothGatt mGatt;
    private static BluetoothGattCallback mBluetoothGattCallback;
    private static final String TAG = "BLEService";
    //UUID
    private static String service_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    /**
     * Reads and writes use the same characteristic UUID inside one service, so the notified
     * characteristic is also the one written to.
     */
    private static String write_characterUUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static String read_characterUUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * This is the standard Client Characteristic Configuration Descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the peripheral push notifications.
     */
    private static String des_characterUUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Key point list; it stays null until the first "[SyncList,…]" frame builds it, and every
     * connection-state change sets it back to null.
     */
    public static List<PointBean> mPointBeanList;

    /**
     * Read here to choose how "[OK]" and "[Complete,…]" replies are handled, and cleared on each
     * connection-state change and after an AddNode or DelNode reply.
     */
    public static String controlFlag = "";//控制标签:AddNode,DelNode...分别是添加节点，删除节点
    /**
     * Latest "[P,…]" frame, three comma-separated 8-character fields; AddNode copies it into a new
     * point, and a disconnect resets it to zeros.
     */
    public static String mPointData = "[P,00000000,00000000,00000000]";//当前的点数据

    /**
     * onStartCommand runs on every startService call, so the EventBus registration and the screen
     * receiver are each guarded to be set up only once; START_STICKY asks the system to recreate
     * the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "发通知开启搜索蓝牙:  BLEService启动");
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if (mScreenReceiver == null) {
            listenerScreen();
        }
        return START_STICKY;
    }

    private String mMac;
    /**
     * Time of the last screen-off broadcast, compared on screen-on to decide whether to drop the
     * link.
     */
    private long mScreenOffTime;
    private ScreenReceiver mScreenReceiver;

    private void listenerScreen(){
        //配置IntentFilter，监听亮屏、黑屏和解锁广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mScreenReceiver=new ScreenReceiver();
        registerReceiver(mScreenReceiver,filter);
    }

    private class ScreenReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    LogUtil.d("ScreenReceiver","亮屏");
                    long time = System.currentTimeMillis();
                    // Posts flags 3 and 4 once the screen has been off for at least 5 min (300000
                    // ms). This service handles only flag 3, as a disconnect. mScreenOffTime starts
                    // at 0, so a screen-on before any screen-off always passes this check.
                    if (time-mScreenOffTime>=(5*60*1000)){
                        //断开蓝牙
                        EventBus.getDefault().post(new MsgBean(3));
                        EventBus.getDefault().post(new MsgBean(4));
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    LogUtil.d("ScreenReceiver","黑屏");
                    // Records when the screen went off; the screen-on branch measures the elapsed
                    // time from this value.
                    mScreenOffTime = System.currentTimeMillis();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    LogUtil.d("ScreenReceiver","解锁");
                    break;
            }
        }
    }

    /**
     * 开始搜索蓝牙
     */
    private void strartSearchBlue() {
        // Scan results come back through onScanning, one callback per reported device; the start
        // and finish callbacks do nothing.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Holds the most recently reported device, which need not be the one that gets
                // connected.
                mMac = bleDevice.getMac();//设备mac
                LogUtil.d(TAG, "发现蓝牙设备：" + bleDevice.getName() + ":" + mMac);
                // The BleDevice itself is the event, so subscribers pick it up by type.
                EventBus.getDefault().post(bleDevice);//通知发现的设备
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

            }
        });
    }

    /**
     * 连接设备
     */
    public void connectDevice(final BluetoothDevice device) {
        // Connection flow: connected, then discoverServices, then notify enabled by a descriptor
        // write, then requestMtu(512), then the "[Connect]" handshake in onMtuChanged. Each step
        // starts from the previous step's callback.
        mConnectDev = device;
        mBluetoothGattCallback = new BluetoothGattCallback() {
            // With autoConnect false this is a direct connection attempt. Each call replaces the
            // callback and the client, and the previous client is closed.
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // Any state other than CONNECTED, such as DISCONNECTED after a flag-3 disconnect,
                // takes the else branch, which closes the client.
                if (newState == BluetoothProfile.STATE_CONNECTED) {// 连接成功
                    // 发现服务
                    LogUtil.d(TAG, "蓝牙连接成功");
                    gatt.discoverServices();

                    EventBus.getDefault().post(new ReadMsgBean("connected", 0, ""));

                    // A fresh connection starts with no key points and no pending command, so
                    // stale replies from a previous session are not applied.
                    mPointBeanList = null;
                    controlFlag = "";

                } else {
                    mPointBeanList = null;
                    // 连接失败
                    LogUtil.d(TAG, "蓝牙连接失败:" + status + ":" + newState);
                    //断开连接，通知界面提示用户
                    EventBus.getDefault().post(new ReadMsgBean("disconnect", 0, ""));

                    // Closing releases the client; a later connectDevice call creates a new one
                    // through connectGatt.
                    gatt.close();

                    controlFlag = "";
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {//服务搜索完成，可以进一步的操作
                LogUtil.d(TAG, "gattstatus:" + status);
                // On failure nothing further happens: mGatt stays at its old value and no
                // handshake is sent.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    List<BluetoothGattService> serviceList = gatt.getServices();
                    LogUtil.d(TAG, "gatt.getServices().size():" + serviceList.size());
                    for (BluetoothGattService service : serviceList) {
                        List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                        LogUtil.d(TAG, "characteristicList.size():" + characteristicList.size());
                        for (BluetoothGattCharacteristic characteristic : characteristicList) {
                            LogUtil.d(TAG, "onServicesDiscovered: " + service.getUuid().toString() + ":" + characteristic.getUuid().toString());
                        }
                    }
                    //连接成功后，初始化数据
                    mGatt = gatt;

                    //开启notify
                    BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(service_UUID))
                            .getCharacteristic(UUID.fromString(read_characterUUID));
                    // mGatt is set just before this, so writeData can now find the characteristic.
                    // Enabling local notification only routes changes to onCharacteristicChanged;
                    // the descriptor write below tells the device to send them.
                    gatt.setCharacteristicNotification(characteristic, true);

                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(des_characterUUID));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // GATT runs one request at a time: the MTU request follows this write's
                    // callback, and the handshake follows the MTU's.
                    mBluetoothGatt.writeDescriptor(descriptor);
                }

            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);

                byte[] value = characteristic.getValue();
                String hexStr = Str.bytes2HexString(value);
                String str = new String(value);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                // 接收数据
                LogUtil.d(TAG, "接收数据02:" + Str.bytes2HexString(characteristic.getValue()));
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                // 接收数据
                byte[] value = characteristic.getValue();
                String hexStr = Str.bytes2HexString(value);
                String str = new String(value);

                // Raw bytes become a String with the platform default charset before framing and
                // parsing.
                resloveMsg(str);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorRead(gatt, descriptor, status);
                LogUtil.d(TAG, "数据结果004:");
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                LogUtil.d(TAG, "数据结果005:");
                // requestMtu is API 21, the manifest's minSdkVersion.
                gatt.requestMtu(512);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                super.onMtuChanged(gatt, mtu, status);
                // The handshake is sent whatever MTU or status is reported; the device's
                // "[Connect]" or "[Connect,15D]" reply is handled in mathData.
                writeData("[Connect]", true);
            }
        };
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // autoConnect is false, so the attempt is direct; the result arrives through the callback
        // set up above.
        mBluetoothGatt = mConnectDev.connectGatt(this, false, mBluetoothGattCallback);
        mBluetoothGatt.connect();
    }

    private StringBuffer mBf;

    //拼接数据
    private synchronized void resloveMsg(String str) {

        // Notifications can split one frame across several packets. A packet that both starts with
        // "[" and ends with "]" is parsed at once. Any other packet is buffered until a packet
        // ending in "]" arrives, and then the joined text is parsed. For example, "[Status,20,8"
        // followed by "0,01,90,09]" gives "[Status,20,80,01,90,09]".
        str = str.trim();
        LogUtil.d(TAG, "接收成功：" + str);
        // A complete frame that arrives while a partial one is buffered is parsed directly, and
        // the buffer is left as it was.
        if (str.startsWith("[") && str.endsWith("]")) {
            resloveData(str);
        } else {
            if (mBf == null) {
                mBf = new StringBuffer();
                mBf.append(str);
            } else {
                if (str.endsWith("]")) {
                    mBf.append(str);

                    if (mBf == null) {
                        mBf = new StringBuffer();
                    }
                    final String msg = mBf.toString();
                    // The buffer is dropped before parsing, so the next fragment starts a new
                    // frame.
                    mBf = null;
                    resloveData(msg);
                } else {
                    mBf.append(str);
                }
            }

        }


    }

    /**
     * 处理接收到的第一条完整信息
     */
    private synchronized void resloveData(String msg) {
        // Finds the first bracketed run of letters and digits, comma-separated, each optionally
        // led by a minus sign. Text around it and any later frames in the same string are ignored,
        // and a frame with spaces or other characters does not match at all.
        Matcher m = Pattern.compile("\\[((-)?[a-zA-Z0-9]+(,)?)+\\]").matcher(msg);
        if (m.find()) {
            String follOrder = m.group(0);
            LogUtil.d(TAG, "要处理的数据：" + follOrder);
            mathData(follOrder);
        }
    }

    /**
     * Index removed from mPointBeanList when a DelNode command is acknowledged with "[OK]".
     */
    public static int delPosition;//删除哪一个点

    /**
     * Dispatches one frame by prefix. The order matters where prefixes overlap:
     * "[Complete,000000]" is matched exactly before the general "[Complete," branch. Any exception
     * from a short or malformed frame is caught at the end and only logged.
     */
    private void mathData(String msg) {
        try {
            // Also matches a longer frame that begins with "[Connect]", but not "[Connect,15D]",
            // because there a comma follows "Connect".
            if (msg.startsWith("[Connect]")) {
                //表明设备是老设备，手动操作
                DataUtil.isDevType15D = false;
                writeData("[Manual]", true);
                EventBus.getDefault().post(new ReadMsgBean("devType", 0, ""));

            } else if (msg.startsWith("[TKP]")) {
                ToastUtil.warning(getString(R.string.fgjd));

            } else if (msg.startsWith("[STRTTL]")) {
                EventBus.getDefault().post(new Star15DBean(true));

            } else if (msg.startsWith("[ENDTL]")) {
                EventBus.getDefault().post("complete");
                EventBus.getDefault().post("TimpLapseComplete");

            } else if (msg.startsWith("[Connect,15D]") || msg.startsWith("[C15D]")) {
                // Same reply as the plain connect case, except that the device type flag is set to
                // true.
                DataUtil.isDevType15D = true;
                writeData("[Manual]", true);
                EventBus.getDefault().post(new ReadMsgBean("devType", 0, ""));

            } else if (msg.startsWith("[V,")) {
                // Six fixed two-digit codes map straight to percentages: 00 to 1, 01 to 20, 02 to
                // 40, 03 to 60, 04 to 80 and 05 to 100.
                if (msg.contains("[V,00]")) {
                    EventBus.getDefault().post(new ReadMsgBean("power", 1, ""));
                } else if (msg.contains("[V,01]")) {
                    EventBus.getDefault().post(new ReadMsgBean("power", 20, ""));
                } else if (msg.contains("[V,02]")) {
                    EventBus.getDefault().post(new ReadMsgBean("power", 40, ""));
                } else if (msg.contains("[V,03]")) {
                    EventBus.getDefault().post(new ReadMsgBean("power", 60, ""));
                } else if (msg.contains("[V,04]")) {
                    EventBus.getDefault().post(new ReadMsgBean("power", 80, ""));
                } else if (msg.contains("[V,05]")) {
                    EventBus.getDefault().post(new ReadMsgBean("power", 100, ""));
                } else {
                    try {
                        String powerStr = msg.substring(3, 7);
                        // Otherwise the four characters after "[V," are read as hex. For example,
                        // "[V,1F40]" gives 8000, which falls in the range above 7900 and up to
                        // 8000, so the level is 90.
                        int power = Integer.parseInt(powerStr, 16);
                        LogUtil.d(TAG, "电量power:" + power);
                        // Steps of 100 map to 5% each; anything at or below 6300 stays at 5, and
                        // anything above 8100 is 100.
                        int powerResult = 5;
                        if (power > 8100) {
                            powerResult = 100;
                        } else if (power > 8000 && power <= 8100) {
                            powerResult = 95;
                        } else if (power > 7900 && power <= 8000) {
                            powerResult = 90;
                        } else if (power > 7800 && power <= 7900) {
                            powerResult = 85;
                        } else if (power > 7700 && power <= 7800) {
                            powerResult = 80;
                        } else if (power > 7600 && power <= 7700) {
                            powerResult = 75;
                        } else if (power > 7500 && power <= 7600) {
                            powerResult = 70;
                        } else if (power > 7400 && power <= 7500) {
                            powerResult = 65;
                        } else if (power > 7300 && power <= 7400) {
                            powerResult = 60;
                        } else if (power > 7200 && power <= 7300) {
                            powerResult = 55;
                        } else if (power > 7100 && power <= 7200) {
                            powerResult = 50;
                        } else if (power > 7000 && power <= 7100) {
                            powerResult = 45;
                        } else if (power > 6900 && power <= 7000) {
                            powerResult = 40;
                        } else if (power > 6800 && power <= 6900) {
                            powerResult = 35;
                        } else if (power > 6700 && power <= 6800) {
                            powerResult = 30;
                        } else if (power > 6600 && power <= 6700) {
                            powerResult = 25;
                        } else if (power > 6500 && power <= 6600) {
                            powerResult = 20;
                        } else if (power > 6400 && power <= 6500) {
                            powerResult = 15;
                        } else if (power > 6300 && power <= 6400) {
                            powerResult = 10;
                        }

                        EventBus.getDefault().post(new ReadMsgBean("power", powerResult, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            } else if (msg.startsWith("[Status,")) {
                String statusData = msg.replace("[Status,", "").replace("]", "").trim();
                // Needs at least five fields after the prefix; fewer throw an index exception,
                // which the outer catch swallows, and no StatueBean is posted.
                String[] statusFields = statusData.split(",");//[Status,20,80,01,90,09]

                StatueBean statueBean = new StatueBean(statusFields[0], statusFields[1],
                        statusFields[2], statusFields[3], statusFields[4]);
                EventBus.getDefault().post(statueBean);
            } else if (msg.startsWith("[P,")) {
                //点数据
                if (msg.startsWith("[P,") && msg.endsWith("]")) {
                    mPointData = msg;
                    LogUtil.d(TAG, "当前点数据：" + mPointData);
                    EventBus.getDefault().post(new PointDataNow(mPointData));
                }

            } else if (msg.startsWith("[SyncList,")) {
                //关键点数据
                try {
                    LogUtil.d(TAG, "关键点数据：" + msg);
                    // The list is built only while it is null, so later SyncList frames on the
                    // same connection are ignored until a connection-state change resets it.
                    if (mPointBeanList == null) {
                        mPointBeanList = new ArrayList<>();
                        String[] arr = msg.split(",");//[SyncList,00000000,04, 1,00000000,00000000,00000000, 2,00000000,00000000,00000000, 3,0000012C,00000156,00001000]

                        // After splitting on commas, index 0 is "[SyncList", index 2 holds the hex
                        // point count, and each point takes three following entries starting at
                        // index 3.
                        String countStr = arr[2].replace("]", "").trim();
                        int count = Integer.parseInt(countStr, 16);

                        if (count > 0) {
                            mPointBeanList.clear();
                            for (int i = 0; i < count; i++) {
                                // Point i reads entries 3i+3, 3i+4 and 3i+5. For example, with a
                                // count of 02, point 0 uses entries 3 to 5 and point 1 uses
                                // entries 6 to 8; a count larger than the data throws, and the
                                // catch below ends the parse.
                                int m = i * 3;
                                String firstPoint = arr[m + 3].replace("[P,", "").replace("]", "").trim();
                                String secondPoint = arr[m + 4].replace("[P,", "").replace("]", "").trim();
                                String thirdPoint = arr[m + 5].replace("[P,", "").replace("]", "").trim();

                                mPointBeanList.add(new PointBean(getString(R.string.pointt) + i, firstPoint, secondPoint, thirdPoint));
                                // The growing list is posted once per point added, so subscribers
                                // get count events for one frame, each with the same list object.
                                EventBus.getDefault().post(mPointBeanList);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.equals("[OK]")) {
                LogUtil.d(TAG, "标签=" + controlFlag);
                // Any other controlFlag value, including an empty one, ignores the "[OK]".
                switch (controlFlag) {
                    case "AddNode"://添加一个节点
                        LogUtil.d(TAG, "标签=" + "获取关键点0000000");
                        // Builds the new point from the last received position frame, so a "[P,…]"
                        // frame must come before the acknowledgement, or the zero default is used.
                        String[] dataArr = mPointData.replace("[P,", "").replace("]", "").trim().split(",");
                        LogUtil.d(TAG, "mPointBeanList.size():" + mPointBeanList.size());
                        // mPointBeanList must already exist from a SyncList frame; if it is null,
                        // the exception goes to the outer catch and nothing is posted.
                        mPointBeanList.add(new PointBean("", dataArr[0], dataArr[1], dataArr[2]));
                        controlFlag = "";
                        EventBus.getDefault().post(mPointBeanList);
                        EventBus.getDefault().post(new DataSuccess("add"));
                        break;

                    case "DelNode":
                        // An index outside the list throws and is caught by the outer catch,
                        // leaving controlFlag set.
                        mPointBeanList.remove(delPosition);
                        controlFlag = "";
                        EventBus.getDefault().post(mPointBeanList);
                        EventBus.getDefault().post(new DataSuccess("del"));
                        break;
                }
            } else if (msg.equals("[Complete,000000]") || msg.equals("[Complete,000000,000000]")) {
                // The all-zero completion counts are acted on only for AutoStop; any other flag
                // ignores them.
                if (controlFlag.equals("AutoStop"))
                    EventBus.getDefault().post("complete");
            } else if (msg.startsWith("[Complete,")) {
                String completeMsg = "";
                // Takes the text between the brackets, for example "Complete,000005" from
                // "[Complete,000005]"; the second comma field is the current count.
                Matcher m = Pattern.compile("(?<=\\[)(\\S+)(?=\\])").matcher(msg);
                if (m.find()) {
                    completeMsg = m.group(0);
                }
                LogUtil.d(TAG, "matchWord:" + completeMsg);
                if (controlFlag.startsWith("AutoLoop")) {
                    String mNowLoopNum = completeMsg.split(",")[1];
                    // controlFlag is "AutoLoop" (8 characters) followed by a 4-digit total, padded
                    // here to 6 digits. For example, "AutoLoop0003" gives "000003", which is
                    // compared as text with the device's count.
                    String mTotalLoopNum = "00" + controlFlag.substring(8, 12);
                    if (DataUtil.isDevType15D)
                        EventBus.getDefault().post(new RunBean("AutoLoop", mNowLoopNum, mTotalLoopNum));

                    if (mNowLoopNum.equals(mTotalLoopNum)) {
                        EventBus.getDefault().post("complete");
                    }
                } else if (controlFlag.startsWith("TimpLapse")) {
                    String mNowLoopNum = completeMsg.split(",")[1];
                    // "TimpLapse" is 9 characters, so the next 6 characters are the total frame
                    // count, compared as text with the reported count.
                    String mTotalLoopNum = controlFlag.substring(9, 15);
                    LogUtil.d(TAG, "completeMsg====" + msg + "====" + mNowLoopNum + ":" + controlFlag);
                    EventBus.getDefault().post(new RunBean("TimpLapse", mNowLoopNum, mTotalLoopNum));
                    if (mNowLoopNum.equals(mTotalLoopNum)) {
                        try {
                            //判断是否开启延迟返回
                            boolean isDelay = DataUtil.getDelayBack(MyApp.getContext(),mConnectDev.getAddress());
                            // When the last frame is reached, the per-device delay-back setting,
                            // looked up by the connected device's address, chooses between a
                            // Star15DBean and a plain "complete" event.
                            if (isDelay){
                                EventBus.getDefault().post(new Star15DBean(true));
                            }else {
                                EventBus.getDefault().post("complete");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (controlFlag.startsWith("Panorama")) {
                    String mNowLoopNum = completeMsg.split(",")[1];
                    // "Panorama" is 8 characters, so the next 6 characters hold the total, in the
                    // same format as the device's count.
                    String mTotalLoopNum = controlFlag.substring(8, 14);
                    EventBus.getDefault().post(new RunBean("Panorama", mNowLoopNum, mTotalLoopNum));
                    if (mNowLoopNum.equals(mTotalLoopNum)) {
                        EventBus.getDefault().post("complete");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.getMessage());
        }
    }

    /**
     * 发送数据
     */
    public void writeData(String sendStr, boolean appendCrlf) {
        LogUtil.d(TAG, "最终发送数据:" + sendStr);
        if (mConnectDev == null){
            ToastUtil.warning(getString(R.string.vp04));
            return;
        }
        // Until service discovery on the current connection succeeds, mGatt is null and the write
        // is silently skipped.
        if (mGatt != null) {
            //写数据
            final BluetoothGattCharacteristic characteristic = mGatt.getService(UUID.fromString(service_UUID))
                    .getCharacteristic(UUID.fromString(write_characterUUID));
            if (characteristic != null) {
                mGatt.setCharacteristicNotification(characteristic, true);

                // The CRLF suffix ends a command; chunked sends leave it off every chunk but the
                // last.
                if (appendCrlf) {
                    characteristic.setValue(sendStr + "\r\n");
                } else {
                    characteristic.setValue(sendStr);
                }

                // The write is queued with the stack's default write type, and its completion
                // arrives in onCharacteristicWrite.
                mGatt.writeCharacteristic(characteristic);
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 开始搜索蓝牙或断开蓝牙
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgBean msgBean) {
        // Only flags 0 (scan) and 3 (disconnect) are handled; other flags, such as the 4 posted by
        // the screen receiver, are ignored here.
        switch (msgBean.getFlag()) {
            case 0:
                LogUtil.d(TAG,"开始搜索蓝牙");
                //开始搜索蓝牙
                strartSearchBlue();
                break;
            case 3://断开蓝牙

                // The disconnect itself is asynchronous, and the client is closed later in
                // onConnectionStateChange when the state leaves CONNECTED.
                mPointData = "[P,00000000,00000000,00000000]";
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                }
                // Clearing the device makes later writeData calls show the not-connected warning
                // instead of writing.
                mConnectDev = null;
                break;
        }
    }


    /**
     * 连接设备
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BluetoothDevice device) {
        // Each posted device starts a new connection and closes any earlier client.
        connectDevice(device);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WriteMsgBean msgBean) {
        String msg = msgBean.getMsg();
        // Messages longer than 20 characters are split, since 20 bytes is the default BLE write
        // payload. The chunks are spaced 200 ms apart, and new Handler() attaches to the main
        // looper because this subscriber runs on the main thread.
        if (msg.length() > 20) {
            // A 40-character message goes as two 20-character chunks with no CRLF, then an empty
            // write carrying only CRLF 200 ms later, so about 400 ms pass in all.
            if (msg.length() == 40) {
                final String msg01 = msg.substring(0, 20);
                final String msg02 = msg.substring(20, 40);
                writeData(msg01, false);//写第一条
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeData(msg02, false);//写第二条
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                writeData("", true);
                            }
                        }, 200);
                    }
                }, 200);


            } else {
                // Any other length over 20 sends the first 20 characters, then the whole rest with
                // CRLF 200 ms later, even if that rest is longer than 20.
                String msg01 = msg.substring(0, 20);
                final String msg02 = msg.substring(20, msg.length());

                writeData(msg01, false);//写第一条
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeData(msg02, true);//写第二条
                    }
                }, 200);
            }
        } else {
            writeData(msgBean.getMsg(), true);
        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both calls sit in one try, so if unregistering from EventBus throws, the receiver is not
        // unregistered; the exception is only printed.
        try {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(mScreenReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
