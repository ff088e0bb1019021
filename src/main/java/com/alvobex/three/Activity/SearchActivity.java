/*
 * Lists nearby Bluetooth LE devices and connects to the one the user taps. Startup and the search
 * button both go through checkPermission, which asks Acp for location and Bluetooth permissions
 * and runs scanDevices once they are granted. The scan callback adds devices whose names start
 * with "GVM", "WS" or "JDY" to mDevList, which backs DeviceAdapter. A tap takes the device at that
 * position in mDevList, connects through BleController for names containing "WS-2D-80" or
 * BleDeviceController otherwise, and opens MainNewActivity on success. Scan and connect share one
 * loading dialog, closed through hideLoading.
 */
package com.alvobex.three.Activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvobex.three.App.MyApp;
import com.alvobex.three.Bean.PointBean;
import com.alvobex.three.R;
import com.alvobex.three.Util.ClickUtils;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.JumpActivityUtils;
import com.alvobex.three.Util.ToastUtil;
import com.alvobex.three.View.CustomDialog;
import com.alvobex.three.View.MyToast;
import com.alvobex.three.adapter.DeviceAdapter;
import com.hansion.h_ble.BleController;
import com.hansion.h_ble.BleDeviceController;
import com.hansion.h_ble.callback.ConnectCallback;
import com.hansion.h_ble.callback.ScanCallback;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Also used as the listener key passed to unregistReciveListener in onDestroy.
     */
    public static final String SEA = "SearchActivity";
    private TextView setting;
    private TextView searchBtn;
    private ImageView user;
    private DeviceAdapter deviceAdapter;
    /**
     * Replaced with a new list on every scan; onItemClick indexes into it by list position, so it
     * must be the same list last handed to the adapter.
     */
    private List<BluetoothDevice> mDevList; //蓝牙设备列表
    private List<PointBean> mPointBeanListNow = new ArrayList<>();
    private ListView mDeviceList;
    private CustomDialog loadDialog;
    private final String accessId = "YOUR_ACCESS_ID";
    private BleController mBleController;
    private BleDeviceController mBleDeviceController;
    ImageView kf;
    TextView kfCount;
    private Handler mHandler;


    String email = "";
    String phone = "";
    String username = "";
    String userid = "";
    String DEVICE_ID;//设备id

    private static final String TAG = SEA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        MyApp.getInstance().toLogin(this);
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); //获取系统服务

        initView();
    }

    private void initView() {

        // Loaded from DataUtil once, when the screen is created.
        email = DataUtil.getEmail(this);
        phone = DataUtil.getPhone(this);
        userid = DataUtil.getUserId(this);
        username = DataUtil.getUserName(this);
        deviceAdapter = new DeviceAdapter(this);
        mDeviceList = findViewById(R.id.deviceList);
        mDeviceList.setOnItemClickListener(this);
        mDeviceList.setAdapter(deviceAdapter);
        mDevList = new ArrayList<>();
        deviceAdapter.setDeviceList(mDevList);
        searchBtn = findViewById(R.id.search);
        // The search button vibrates and goes back through the permission request, which starts a
        // fresh scan once granted.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(SearchActivity.this);
                checkPermission();
            }
        });
        /**
         * 跳转个人中心
         */
        user = findViewById(R.id.user);
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(SearchActivity.this);
                JumpActivityUtils.JumpToActivity(SearchActivity.this,UserActivity.class,false);
            }
        });
        setting = findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.vibrate(SearchActivity.this);
                JumpActivityUtils.JumpToActivity(SearchActivity.this,SettingActivity.class,false);
            }
        });
        loadDialog = new CustomDialog(SearchActivity.this, SearchActivity.this.getResources().getString(R.string.loading));
        // Both controllers are set up here; a tap picks one of them by device name, while
        // onDestroy releases only mBleDeviceController.
        mBleController = BleController.getInstance().init(this);
        mBleDeviceController = BleDeviceController.getInstance().init(this);
        kf = findViewById(R.id.kf);
        kf.setVisibility(View.GONE);
        kfCount = findViewById(R.id.kf_count);//客服人数
        // Starts the first permission request, and so the first scan, as soon as the screen opens.
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkPermission() {
        // SDK_INT above R means API 31 or later, where BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
        // runtime permissions, so they are requested here alongside location.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R){
            Acp.getInstance(this).request(new AcpOptions.Builder()
                            .setPermissions(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.BLUETOOTH,
                                    Manifest.permission.BLUETOOTH_ADMIN
                            )
                            .setDeniedMessage(SearchActivity.this.getResources().getString(R.string.DEF_DENIED_MESSAGE))
                            .setDeniedCloseBtn(SearchActivity.this.getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                            .setDeniedSettingBtn(SearchActivity.this.getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                            .setRationalMessage(SearchActivity.this.getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                            .setRationalBtn(SearchActivity.this.getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT)).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            scanDevices();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                        }
                    });
        }else{
            // Older versions ask only for location and the legacy Bluetooth permissions; on denial
            // this branch shows a toast.
            Acp.getInstance(this).request(new AcpOptions.Builder()
                            .setPermissions(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.BLUETOOTH,
                                    Manifest.permission.BLUETOOTH_ADMIN
                            )
                            .setDeniedMessage(SearchActivity.this.getResources().getString(R.string.DEF_DENIED_MESSAGE))
                            .setDeniedCloseBtn(SearchActivity.this.getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                            .setDeniedSettingBtn(SearchActivity.this.getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                            .setRationalMessage(SearchActivity.this.getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                            .setRationalBtn(SearchActivity.this.getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT)).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            scanDevices();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {

                            ToastUtil.ToastMessage(SearchActivity.this, "缺少必要权限");
                        }
                    });
        }

    }

    /**
     * 扫描设备
     */
    private void scanDevices() {
        Log.v("scanDevices","123456");
        // A fresh empty list clears the previous results from the adapter before the dialog
        // appears.
        mDevList = new ArrayList<>();
        deviceAdapter.setDeviceList(mDevList);
        loadDialog.show();
        mBleDeviceController.scanBle(0, new ScanCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                // When the scan finishes, the collected list is handed to the adapter again; an
                // empty result shows a toast instead.
                if(mDevList.size()>0){
                    deviceAdapter.setDeviceList(mDevList);
                }else{
                    MyToast.show(SearchActivity.this,SearchActivity.this.getResources().getString(R.string.emptyDevice));
                }
            }

            @Override
            public void onScanning(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                // The null check guards startsWith: "JDY-31" is kept, while "HC-05" and unnamed
                // devices are skipped.
                if(bluetoothDevice.getName() != null && (bluetoothDevice.getName().startsWith("GVM")||bluetoothDevice.getName().startsWith("WS")||bluetoothDevice.getName().startsWith("JDY"))){
                    // BluetoothDevice equality compares hardware addresses, so repeated
                    // advertisements from one device add only a single entry.
                    if (!mDevList.contains(bluetoothDevice)) {
                        mDevList.add(bluetoothDevice);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered under SEA and closes the BleDeviceController connection
        // when the screen is destroyed.
        mBleDeviceController.unregistReciveListener(SEA);
        mBleDeviceController.closeBleConn();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes mDevList directly, since the adapter was given this same
        // list.
        String macAddress = mDevList.get(position).getAddress();
        String devName = mDevList.get(position).getName();
        Log.v("showuuie",""+mDevList.get(position).getUuids());
        // Guarded so that a second tap during a connection attempt does not show the dialog again.
        if (!loadDialog.isShowing()){
            loadDialog.show();
        }
        // For example "WS-2D-80A" goes to BleController, while "WS-10" or "GVM-1" go to
        // BleDeviceController.
        if (devName.contains("WS-2D-80")){
            connectBle(macAddress,devName);
        }else {
            connectBleDevice(macAddress,devName);
        }
        ClickUtils.vibrate(SearchActivity.this);
    }


    public void connectBle(String macAddress, String devName){

        mBleController.connect( 6000,macAddress, devName, new ConnectCallback() {
            @Override
            public void onConnSuccess() {
                // On success the dialog closes and MainNewActivity opens, leaving this screen on
                // the back stack.
                hideLoading();
                startActivity(new Intent(SearchActivity.this, MainNewActivity.class));
            }

            @Override
            public void onConnFailed() {
                // On failure the dialog closes and the R.string.ip09 message appears, so the user
                // can tap another device.
                hideLoading();
                MyToast.show(SearchActivity.this,SearchActivity.this.getResources().getString(R.string.ip09));
            }

            @Override
            public void onDisConn() {

            }
        });
    }


    public void connectBleDevice(String macAddress, String devName){
        mBleDeviceController.connect( 6000,macAddress, devName, new ConnectCallback() {
            @Override
            public void onConnSuccess() {
                hideLoading();
                    startActivity(new Intent(SearchActivity.this, MainNewActivity.class));
            }

            @Override
            public void onConnFailed() {
                hideLoading();
                MyToast.show(SearchActivity.this,SearchActivity.this.getResources().getString(R.string.ip09));
            }

            @Override
            public void onDisConn() {

            }
        });
    }
    // 位置服务是否开启
    public boolean isLocationProviderEnabled() {

        // Uses the application context from MyApp and reports true when either the GPS or the
        // network provider is on.
        final LocationManager locationManager = (LocationManager) MyApp.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        } else {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    //打开位置信息
    private void openLocationServer() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK opens the system location settings as a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void hideLoading() {
        // Scan and connect callbacks can arrive after the screen has closed, so the dialog is
        // dismissed only while it is showing and the activity is neither finishing nor destroyed.
        if (null != loadDialog && loadDialog.isShowing() && isValidActivity()) {
            loadDialog.dismiss();
        }
    }

    private boolean isValidActivity() {
        return !(isDestroyed() || isFinishing());
    }
}
