/*
 * Controls a Bluetooth LE motion device with an X and a Y axis: joystick jogging, key points A to
 * H, and four shooting modes. Input becomes frames by patching bytes of the static InstructData
 * arrays, which pass through checkSumming to the BleController singleton. Replies enter
 * resloveMsg, whose byte-pattern matches feed setMap, selectTab and selectStatus to redraw the
 * tabs and the run dialog. Starting a mode is a chain: start sends the mode frame, its
 * acknowledgement sends the timing frame, and that acknowledgement sends run status 1. Saved
 * settings travel over HTTP in AsyncTasks keyed by the Android ID.
 */
package com.alvobex.three.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvobex.three.Bean.Habit;
import com.alvobex.three.Bean.MsgBean;
import com.alvobex.three.Bean.PointBean;
import com.alvobex.three.InstructData;
import com.alvobex.three.R;
import com.alvobex.three.Util.ClickUtils;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.HttpRequestUtils;
import com.alvobex.three.Util.HttpUrl;
import com.alvobex.three.Util.JumpActivityUtils;
import com.alvobex.three.View.BatteryState;
import com.alvobex.three.View.CustomDialog;
import com.alvobex.three.View.HintDialog;
import com.alvobex.three.View.MyListView;
import com.alvobex.three.View.MyToast;
import com.alvobex.three.View.PickerView;
import com.alvobex.three.adapter.HabitAdapter;
import com.alvobex.three.adapter.PointAdapter;
import com.alvobex.three.adapter.SelectAdapter;
import com.hansion.h_ble.BleController;
import com.hansion.h_ble.callback.OnReceiverCallback;
import com.hansion.h_ble.callback.OnWriteCallback;
import com.kongqw.rockerlibrary.view.RockerView;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainNewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * Key under which the receive listener is registered with the BLE controller in onCreate and
     * removed again in onDestroy, so the two calls must use the same string.
     */
    public final static String SEA = "MainNewActivity";
    /**
     * Run-status codes as the device reports them and setMap stores them in statues; selectStatus
     * switches on STOP, RUNNING and PAUSE, and on RETURNNING and RETURNED declared below, which
     * continue the numbering at 4 and 5.
     */
    private static final int STOP = 0;
    private static final int RUNNING = 1;
    private static final int PAUSE = 2;
    private static final int RECOVER = 3;
    /**
     * Confirmation shown by the search button; confirming finishes the activity and closes the BLE
     * connection, which also happens in onDestroy.
     */
    private HintDialog mHintDialog;
    private TextView bytimeText;
    private TextView modeText;
    private static final int RETURNNING = 4;
    private static final int RETURNED = 5;

    private BatteryState idPowerB;
    private BatteryState idPowerA;
    private TextView idPowerNumA;
    private TextView idPowerNumB;
    private TextView idPowerNum;

    /**
     * Singleton taken in onCreate; every command frame in this class is written through it with
     * mOnWriteCallback, and incoming frames reach resloveMsg through the listener registered under
     * SEA.
     */
    private BleController mBleController;

    /**
     * Mode-selection popup built once by makePopupWindow; building it also fills the tab1..tab4
     * view fields that selectTab recolours, so it must exist before selectTab first runs.
     */
    private PopupWindow popupWindow = null;
    private RockerView rockerViewLeft;
    private RockerView rockerViewRight;
    private TextView searchTextView;
    private boolean mConnectFlag = false;

    private TextView startTextView;
    private TextView endTextView;
    private LinearLayout helpLv;

    /**
     * Key points known on the device, in arrival order. SyncNodes clears it, the point replies in
     * resloveMsg append to it one point at a time, and the EventBus list message replaces it
     * outright. The point adapter, the start/end picker and setPoint all index it by list
     * position.
     */
    List<PointBean> mPointBeanListNow = new ArrayList<>();
    PointAdapter mPointAdapter = null;

    /**
     * Point picker dialog whose list uses mPointAdapter; the same dialog serves both the start and
     * the end selection, told apart by currentPoint.
     */
    Dialog pointDialog = null;
    HabitAdapter mHabitAdapter;
    Dialog habitDialog = null;
    private Handler mHandler;
    private LinearLayout addLikeLv;
    private LinearLayout selectLv;
    private LinearLayout speedSettingLv;
    LinearLayout loadLikeLv;
    private LinearLayout automaticSwithLv;
    private Switch automaticSwith;

    private TextView addPoint;
    private Switch manualSetPointSwitch;
    /**
     * Point-adding mode sent by updateAddmode: 0 for the normal way, 1 after the manual set-point
     * dialog is confirmed.
     */
    private int addMode = 0;
    /**
     * Last run status reported by the device and applied by setMap, except that the pause button
     * sets PAUSE locally at once; setOutPutTime and setPhotoSize read it to avoid overwriting the
     * run counter while paused, and the start button checks it for RETURNED.
     */
    private int statues = 0;
    /**
     * Current shooting mode, one of VIDEO, TIMELAPSE, STOPMOTION or PANORAMA, starting at VIDEO
     * (2). Device reports of 0 are kept out in resloveMsg or mapped to VIDEO in setMap, so
     * selectTab normally sees one of the four.
     */
    private int mode = 2;

    TextView tab1Text = null;
    TextView tab2Text = null;
    TextView tab3Text = null;
    TextView tab4Text = null;
    LinearLayout tab1Lv = null;
    LinearLayout tab2Lv = null;
    LinearLayout tab3Lv = null;
    LinearLayout tab4Lv = null;
    ImageView tab1ImageView = null;
    ImageView tab2ImageView = null;
    ImageView tab3ImageView = null;
    ImageView tab4ImageView = null;
    /**
     * Which label the point dialog fills: "start", "end", or empty when no picker is open; set by
     * the start/end clicks and cleared once a point is chosen.
     */
    private String currentPoint = "";
    /**
     * Loop flag, 1 while the back-and-forth switch is on and 0 otherwise; written into each mode
     * frame and saved with a habit as loopFlag.
     */
    private int circulate = 0;

    private TextView delaytimeText;
    private TextView outPutTimeText;
    private TextView fpsText;
    private TextView intervalTimeText;
    private SeekBar xySeekBar;
    private SeekBar xyseekbarTwo;

    TextView startBtn;
    private CustomDialog returnningDialog = null;
    LinearLayout timeLv;
    LinearLayout delayLv;
    LinearLayout intervalTimeLv;
    LinearLayout outPutTimeLv;
    LinearLayout fpsLv;
    LinearLayout numberShotsLv;

    LinearLayout delaySetLv;
    LinearLayout intervalTimeSetLv;
    LinearLayout outPutTimeSetLv;
    LinearLayout fpsSetLv;
    LinearLayout numberShotsSetLv;
    LinearLayout timeSetLv;

    /**
     * Video run type: "1" makes the start button send a speed frame and saves runSpeed, any other
     * value sends the move-time frame and saves runTime. Habits loaded by setlectHabit in VIDEO
     * mode set it to "2".
     */
    private String tabFlag = "2";
    /**
     * Whether recording is switched on; the recording row flips it together with the frame from
     * setRes and the icon.
     */
    private Boolean resFlag = false;

    PickerView mListView;
    PickerView nListView;
    PickerView sListView;

    /**
     * Android ID read in onCreate and sent as userId in every habit request, so each device sees
     * only its own saved settings.
     */
    private String DEVICE_ID = "";
    TextView timeLabel;
    private TextView delaytimeLabel;
    private TextView outPutTimeLabel;
    private TextView fpsLabel;
    private TextView intervalTimeLabel;
    private TextView timeText;
    private LinearLayout photoNUmberlv;
    private LinearLayout timellv;
    private ImageView resIcon;
    private LinearLayout resLv;
    /**
     * Letter of the point being added, set when the add frame is sent and used in the success
     * toast once the device acknowledges it.
     */
    private String currentPointName = "";
    CustomDialog customDialog = null;
    /**
     * Point being assembled from several replies: one frame creates it with a name, later frames
     * fill X, Y or Z, and the frame that completes it appends it to mPointBeanListNow and sets
     * this back to null so stray coordinate frames are ignored.
     */
    PointBean pointBean = new PointBean();
    /**
     * Mode values as they appear in mode, in the device's status reports and in saved habits.
     */
    private static final int PANORAMA = 5;
    private static final int VIDEO = 2;
    private static final int TIMELAPSE = 3;
    private static final int STOPMOTION = 4;
    private static final int PHONE = 6;

    TextView photoSizeTextView;
    Dialog outPutTimeDialog;
    Dialog fpsDialog;
    Dialog intervalTimeDialog;
    Dialog xySpeedDialog;
    Dialog speedDialog;
    Dialog photoSizeDialog;

    private TextView photoSizeLabel;
    LinearLayout photoSizeLv;

    private TextView photoNumberText;
    private TextView photoSizeText;

    Dialog delayDialog;

    /**
     * Start delay in seconds, one of 0, 3, 6, 9 or 12 from the delay dialog, or a saved habit
     * value. It sets the length of the countdown in selectStatus and is sent as tenths of a second
     * in the timing frames.
     */
    int delayTime = 0;
    /**
     * Frames per second of the output clip; the shot count for time-lapse and stop motion is
     * outPutTime times this, for example 10 s at 24 fps needs 240 shots.
     */
    int fps = 24;
    PickerView mSizeListView;
    PickerView nSizeListView;
    PickerView sSizeListView;
    PickerView speedListViewM;
    PickerView speedListViewN;
    PickerView speedListViewS;

    /**
     * Frame-rate choices as text; the fps dialog parses the chosen entry, so each entry must be a
     * plain integer.
     */
    List<String> data = new ArrayList<String>();
    /**
     * Hundreds, tens and units digits of the output time, one per picker wheel; setOutPutTime
     * joins them, so "0", "1", "5" give 15 seconds.
     */
    String outPutDigitM = "0";
    String outPutDigitN = "0";
    String outPutDigitS = "1";
    /**
     * Output clip length in seconds, 0 to 999; 0 is refused by setTimeLapse and setStopMotion with
     * a toast instead of a frame.
     */
    int outPutTime = 1;
    /**
     * Wheel entries for the output-time pickers, ten single digits starting at 9;
     * showOutPutTimeDialog finds the stored digits in it with indexOf, so each digit field must
     * stay a single character.
     */
    List<String> dataOutTime = new ArrayList<String>();

    /**
     * Digits of the panorama shot count, joined by setPhotoSize in the same way as the output-time
     * digits; "1", "2", "0" give 120 shots.
     */
    String photoSizeDigitA = "0";
    String photoSizeDigitB = "0";
    String photoSizeDigitC = "1";
    int photoSize = 1;
    List<String> dataPhotoSize = new ArrayList<String>();

    Button recover;

    private TextView setting;

    /**
     * Set by the stop button; resloveMsg then skips exactly one following status report and clears
     * the flag, so that report cannot reopen or redraw the run dialog.
     */
    private boolean stopFlag = false;
    private TextView runstartTextView;
    private TextView runendTextView;
    private SeekBar runxySeekBar;
    private SeekBar runxyseekbarTwo;
    Button previous;
    Button next;
    Dialog runDialog;
    Button pause;
    Button stop;
    /**
     * Seconds left on the countdown, starting at delayTime + 1 and decremented on each timer tick.
     */
    int dTime = 0;
    TextView status;
    Dialog helpDialog;
    /**
     * Saved settings from the last successful fetch; the habit adapter's positions index into it
     * for both selecting and deleting.
     */
    List<Habit> habitList = new ArrayList<>();
    ListView habitListView;
    String habitNameStr = "";
    EditText habitNameEdit;
    ImageView clear;
    TextView sure;
    TextView cancel;
    Dialog addDialog = null;

    /**
     * Exposure time, buffer time, interval and exposure count of the interval dialog. The interval
     * is exposure plus buffer rounded to one decimal, so the defaults give 0.2 + 1.0 = 1.2 s;
     * editing the count sets exposure to count times 0.2.
     */
    double bgTime = 0.2;
    double hcTime = 1.0;
    double intervalTime = 1.2;
    double bgNumber = 1.0;
    /**
     * Speed value sent by updateSpeed when the video run type is "1" and saved as runSpeed.
     */
    int speedInt = 100;
    /**
     * Video run time as "HH:MM:SS" plus its three two-digit parts; the start button refuses a run
     * when all three are "00". The defaults make ten seconds.
     */
    String timeStr = "00:00:10";
    String hourStr = "00";
    String minuteStr = "00";
    String secondStr = "10";
    /**
     * Hour wheel entries and minute/second wheel entries, filled by initspeedSetPoint.
     */
    List<String> dataH = new ArrayList<String>();
    List<String> datam = new ArrayList<String>();
    Dialog countDownDialog;
    TextView countDownText;
    SeekBar xSpeedSeekBar;
    SeekBar ySpeedSeekBar;
    EditText bgTimeEdit = null;
    EditText hcTimeEdit = null;
    EditText bgNumberEdit = null;
    private TextView xspeedTxt;
    private TextView yspeedTxt;
    /**
     * Joystick speeds for the X and Y axes, taken from the stored values in initXySpeedSetPoint
     * and updated by the speed seek bars; each is cast to a byte when a move frame is sent.
     */
    int xSpeedInt = 0;
    int ySpeedInt = 0;
    LinearLayout mTimeLv;
    private AlphaAnimation alphaAnimation1;
    private int mSpeedData;

    /**
     * Write callback shared by every frame; a failed write only shows the disconnect toast and
     * nothing is retried, while success needs no action.
     */
    OnWriteCallback mOnWriteCallback = new OnWriteCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(int state) {
            MyToast.show(MainNewActivity.this, getResources().getString(R.string.dev_disconnect));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read first because initHabitDialog, called below, fetches habits at once and sends this
        // ID as userId.
        DEVICE_ID = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_new);
        // Must run before the dialog setup below: those methods and selectTab write to views found
        // here, such as the setting rows and value labels.
        initView();

        // Also fills the tab views that selectTab recolours, so it has to run before selectTab.
        popupWindow = makePopupWindow(this);
        // Created on the UI thread, so the delayed sync frames and the video start posted through
        // it run there too.
        mHandler = new Handler();

        // Creates mPointAdapter, which SyncNodes uses at the end of onCreate.
        initPointDialog();
        initHabitDialog();
        initspeedSetPoint();
        initHelpDialog();

        initDelayDialog();
        initRunDialog();
        initIntervalTimeDialog();
        initFpsSdialog();
        initOutPutTimeDialog();
        initPhotoSizeDialog();

        initXySpeedSetPoint();
        // Runs after every dialog exists because it reaches into the popup tabs, into previous,
        // next and photoSizeLv of the run dialog, and through setOutPutTime or setPhotoSize into
        // the run counter.
        selectTab();

        Log.v("VO", InstructData.convertStringToHex("V"));
        Log.v("VO", InstructData.convertStringToHex("O"));


        // Also provides countDownText, which the delay dialog's clicks update.
        initCountDownDialog();
        MyToast.show(this, getString(R.string.ip08));

        // Registration follows all the view and dialog setup, because resloveMsg writes into those
        // views as soon as frames arrive.
        mBleController = BleController.getInstance();
        //注册数据接收
        mBleController.registReciveListener(SEA, new OnReceiverCallback() {
            @Override
            public void onRecive(byte[] value) {

                resloveMsg(value);
            }
        });

        // The connect frame goes out at once, then SyncStatus after 100 ms and SyncNodes after 200
        // ms, so the device receives the three requests in that order.
        Connect();
        // The loading dialog stays for a fixed two seconds, whatever replies have arrived by then.
        customDialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                customDialog.dismiss();
            }
        }, 2000);

        SyncStatus();
        SyncNodes();

        // Confirming here ends the screen and drops the connection; another activity must connect
        // again.
        mHintDialog = new HintDialog(this, getResources().getString(R.string.hintChangeBle), new HintDialog.OkListener() {
            @Override
            public void sure() {
                finish();
                mBleController.closeBleConn();
            }
        });


        alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setRepeatCount(Animation.INFINITE);
        alphaAnimation1.setRepeatMode(Animation.REVERSE);


    }

    /**
     * Empties the local point list at once, then 200 ms later asks the device for its stored
     * points; resloveMsg rebuilds the list one point at a time as the replies arrive. Called at
     * start, after a point is added and after some acknowledgements.
     */
    public void SyncNodes() {
        // Clearing first keeps the replies from appending to an older copy of the list, which
        // would duplicate points.
        mPointBeanListNow.clear();
        mPointAdapter.setPointBeanList(mPointBeanListNow);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The InstructData arrays are static templates patched in place, so each send
                // resets every byte it varies, here only the trailing one, before passing the
                // array through checkSumming.
                InstructData.SyncNodes[InstructData.SyncNodes.length - 1] = 0;
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.SyncNodes), mOnWriteCallback);
            }
        }, 200);
    }

    /**
     * Sends the connect frame with one byte chosen by UI language: the second-to-last byte takes
     * one value when DataUtil.isZh reports Chinese and another value otherwise.
     */
    public void Connect() {
        if (DataUtil.isZh(this)) {
            InstructData.Connect1[InstructData.Connect1.length - 2] = 67;
        } else {
            InstructData.Connect1[InstructData.Connect1.length - 2] = 69;
        }
        InstructData.Connect1[InstructData.Connect1.length - 1] = 0;
        mBleController.writeBuffer(InstructData.checkSumming(InstructData.Connect1), mOnWriteCallback);
    }

    /**
     * Asks the device for its run status 100 ms later; the answer arrives as the status report
     * parsed at the top of resloveMsg.
     */
    public void SyncStatus() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InstructData.SyncStatus[InstructData.SyncStatus.length - 1] = 0;
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.SyncStatus), mOnWriteCallback);
            }
        }, 100);
    }

    //设备返回数据处理
    private synchronized void resloveMsg(byte[] value) {
        // Every byte in decimal, joined with a separator, used only for logging.
        String dataStr = "";
        for (int i = 0; i < value.length; i++) {
            dataStr = dataStr + "\u3001" + value[i];

        }
        Log.v("dataStr", dataStr);
        // Frames of up to five bytes are ignored. Byte 5 chooses the branch of the switch below,
        // and most checks join several bytes from index 7 on as decimal text and compare it with a
        // fixed pattern; for example bytes 82 and 84 at 7 and 8 give "8284".
        if (value.length > 5) {
            String cmdKey = "" + (int) value[5];
            String classKey = "" + (int) value[4];
            // Status reports are found by a fixed digit sequence anywhere in the decimal text of
            // bytes 0 to 12, independently of the switch on byte 5, so a frame can pass through
            // both.
            if (value.length > 12) {
                String positionDataStr = "" + (int) value[0] + (int) value[1] + (int) value[2] + (int) value[3] + (int) value[4] + (int) value[5] + (int) value[6] + (int) value[7] + (int) value[8] + (int) value[9] + (int) value[10] + (int) value[11] + (int) value[12];
                String statusMarker = "83658461";
                if (positionDataStr.contains(statusMarker)) {
                    if (!stopFlag) {
                        //运行状态
                        int position = getPostion(value, (byte) 61);
                        Log.v("position", position + "");
                        // A mode byte of 0 leaves the previous mode in place instead of replacing
                        // it.
                        if (value[position + 1] != 0x00) {
                            mode = value[position + 1];
                        }
                        String status = ((int) value[position + 2]) + "";
                        String speed = ((int) value[position + 3]) + "";
                        Map<String, Object> params = new HashMap<>();
                        params.put("mode", mode + "");
                        params.put("status", status);
                        params.put("speed", speed);
                        Log.v("运行状态", "" + dataStr);
                        if (value[position - 5] == 65) {
                            String startPoint = ((int) value[position + 4]) + "";
                            String endPoint = ((int) value[position + 5]) + "";
                            params.put("startPoint", startPoint);
                            params.put("endPoint", endPoint);
                            Log.v("运行状态", "" + dataStr);
                        }
                        // setMap applies the keys in a fixed order (mode, then status, then
                        // points), so the tabs are redrawn before the run dialog reacts to the
                        // status.
                        setMap(params);
                    } else {
                        // This report is dropped because the user just stopped the run; only one
                        // report is skipped.
                        stopFlag = false;
                    }
                }
            }

            switch (cmdKey) {
                // Position and progress reports from the device.
                case "85":
                    // Byte 7 equal to 88 starts a fresh current-position bean from bytes 9 to 12
                    // decoded by getXYZ, and setPoint moves the run dialog's progress bars at
                    // once; a following frame with 89 only stores Y on that same bean.
                    if (value.length > 12 && (((int) value[7]) + "").equals("88")) {
                        pointBean = new PointBean("Current", getXYZ(value), "0", "0");
                        setPoint(pointBean);
                    }
                    if (value.length > 12 && (((int) value[7]) + "").equals("89")) {
                        if (pointBean != null) {
                            pointBean.setY("" + getXYZ(value));
                        }
                    }


                    if (value.length > 9 && (((int) value[7]) + "").equals("90")) {

                    }
                    // Elapsed time of the run: bytes 10, 11 and 12 are hours, minutes and seconds,
                    // each padded to two digits, so 1, 5 and 9 give "01:05:09", shown in the run
                    // dialog by setMap.
                    if (value.length > 12 && ((((int) value[7]) + "") + ((int) value[8])).equals("8284")) {

                        Log.v("time", "" + (int) value[10] + ":" + (int) value[11] + ":" + (int) value[12]);
                        Map<String, Object> params = new HashMap<>();
                        // A value below 10 has one digit and gains a leading zero; negative bytes
                        // keep their minus sign and are not padded.
                        String hour = "" + (int) value[10];
                        if (hour.length() == 1) {
                            hour = "0" + hour;
                        }
                        String m = "" + (int) value[11];
                        if (m.length() == 1) {
                            m = "0" + m;
                        }
                        String s = "" + (int) value[12];
                        if (s.length() == 1) {
                            s = "0" + s;
                        }
                        params.put("time", hour + ":" + m + ":" + s);
                        setMap(params);
                    }
                    // Shot counters of three bytes each, low byte first: current at 10–12 and
                    // total at 13–15. They are shown as current/total, like the "0/" + count the
                    // run dialog starts from.
                    if (value.length > 15 && ((((int) value[7]) + "") + ((int) value[8])).equals("8467")) {
                        byte[] currentb = new byte[]{value[10], value[11], value[12]};
                        byte[] allb = new byte[]{value[13], value[14], value[15]};
                        String currentdata = getTC(currentb);
                        String alldata = getTC(allb);
                        Log.v("ccc", currentdata + ":" + alldata);
                        if (alldata == null) {
                            alldata = "0";
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("total", currentdata + "/" + alldata);
                        setMap(params);
                    }
                    // Battery report: bytes 11 and 12 are the percentages for gauges A and B,
                    // passed to setPower as they are.
                    if (value.length > 14 && ((((int) value[7]) + "") + ((int) value[8]) + ((int) value[9])).equals("666584")) {
                        setPower(value[11], idPowerA, idPowerNumA);
                        setPower(value[12], idPowerB, idPowerNumB);
                    }
                    break;
                // Acknowledgements and point-list replies.
                case "65":
                    // Point-added acknowledgement: the toast names currentPointName, set when the
                    // add frame was sent, and SyncNodes then reloads the whole list so the new
                    // point appears with its coordinates.
                    if (value.length > 13 && ((((int) value[7]) + "") + ((int) value[8]) + ((int) value[9]) + ((int) value[10]) +
                            ((int) value[11]) + ((int) value[12]) + ((int) value[13])).equals("65686878796869")) {
                        if (DataUtil.isZh(this)) {
                            MyToast.show(this, "添加关键点" + currentPointName + "成功");
                        } else {
                            MyToast.show(this, "Point " + currentPointName + " add success");
                        }
                        SyncNodes();
                    }

                    if (value.length > 13 && ((((int) value[7]) + "") + ((int) value[8]) + ((int) value[9]) + ((int) value[10]) +
                            ((int) value[11]) + ((int) value[12]) + ((int) value[13])).equals("65686877796869")) {
                    }

                    // This acknowledgement shows the vp0200 message and reloads the point list in
                    // the same way.
                    if (value.length > 13 && ((((int) value[7]) + "") + ((int) value[8]) + ((int) value[9]) + ((int) value[10]) +
                            ((int) value[11]) + ((int) value[12]) + ((int) value[13])).equals("68697678796869")) {
                        MyToast.show(this, getResources().getString(R.string.vp0200));
                        SyncNodes();
                    }

                    // Start of one stored point: byte 13 is its position 1 to 8, turned into its
                    // letter by getNameByPositon. X and Y arrive in later frames and are only kept
                    // while this bean exists.
                    if (value.length > 10 && ((((int) value[7]) + "") + ((int) value[8]) + ((int) value[9]) + ((int) value[10])).equals
                            ("78796869")) {
                        pointBean = new PointBean(getNameByPositon(value[13]), "0", "0", "0");
                    }
                    // Stored-point frames must be longer than 16 bytes, while the live position
                    // frames of case "85" only need more than 12.
                    if (value.length > 16 && (((int) value[7]) + "").equals("88")) {
                        Log.v("同步关键点X", dataStr);
                        if (pointBean != null) {
                            pointBean.setX(getXYZ(value));
                        }
                    }

                    // Y completes a stored point: it is appended, the bean is reset to null so
                    // another Y frame cannot add it twice, and the adapter is given the list and
                    // refreshed.
                    if (value.length > 16 && (((int) value[7]) + "").equals("89")) {
                        Log.v("同步关键点Y", dataStr);
                        if (pointBean != null) {
                            pointBean.setY(getXYZ(value));
                            mPointBeanListNow.add(pointBean);
                            pointBean = null;
                            if (mPointAdapter != null) {
                                mPointAdapter.setPointBeanList(mPointBeanListNow);
                                mPointAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Reached only while a bean is still open, that is, when no Y frame has closed
                    // it; Z is the arithmetic sum of bytes 9 to 12 and the point is appended as
                    // with Y.
                    if (value.length > 12 && (((int) value[7]) + "").equals("90")) {
                        if (pointBean != null) {
                            pointBean.setZ("" + (value[9] + value[10] + value[11] + value[12]));
                            mPointBeanListNow.add(pointBean);
                            pointBean = null;
                            if (mPointAdapter != null) {
                                mPointAdapter.setPointBeanList(mPointBeanListNow);
                            }
                        }
                    }
                    // Video setup accepted (byte 10 is 1): status command 1 is sent, the last step
                    // of the start chain for video.
                    if (value.length > 10 && (((int) value[7]) + "" + ((int) value[8])).equals("8679") && (((int) value[10]) + "").equals("1")) {
                        Log.v("设置视频拍摄", "成功");
                        updateStatus(1);
                    }
                    // On this acknowledgement with byte 10 equal to 1, the status request is
                    // repeated after 100 ms and the point list is reloaded, the same two requests
                    // SyncStatus and SyncNodes make.
                    if (value.length > 10 && (((int) value[7]) + "" + ((int) value[8])).equals("8283")) {
                        Log.v("运行状态", "" + dataStr);
                        if ((((int) value[10]) + "").equals("1")) {
                            Log.v("设置视频拍摄", "成功");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InstructData.SyncStatus[InstructData.SyncStatus.length - 1] = 0;
                                    mBleController.writeBuffer(InstructData.checkSumming(InstructData.SyncStatus), mOnWriteCallback);
                                }
                            }, 100);

                            SyncNodes();
                        }
                    }
                    // Time-lapse mode frame accepted (byte 11 is 1): the timing frame is sent
                    // next. Its own acknowledgement, matched just below, sends status command 1.
                    if (value.length > 11 && (((int) value[7]) + "" + ((int) value[8]) + ((int) value[9])).equals("847683") && (((int) value[11]) + "").equals("1")) {
                        Log.v("设置延时拍摄帧", "成功");
                        Log.v("延时拍摄", "" + dataStr);

                        setTimeLapseTime();
                    }
                    if (value.length > 11 && (((int) value[7]) + "" + ((int) value[8]) + ((int) value[9])).equals("847684") && (((int) value[11]) + "").equals("1")) {
                        updateStatus(1);
                    }
                    // Stop-motion pair of the same chain: the mode frame's acknowledgement sends
                    // setStopMotionTime, and the timing acknowledgement sends status command 1.
                    if (value.length > 11 && (((int) value[7]) + "" + ((int) value[8]) + ((int) value[9])).equals("837783") && (((int) value[11]) + "").equals("1")) {
                        Log.v("设置定格动画帧", "成功");
                        setStopMotionTime();
                    }
                    if (value.length > 11 && (((int) value[7]) + "" + ((int) value[8]) + ((int) value[9])).equals("837784") && (((int) value[11]) + "").equals("1")) {
                        Log.v("设置定格动画时间", "成功");
                        updateStatus(1);
                    }
                    // Panorama pair of the same chain; 0x01 is the same value as the 1 compared in
                    // the branches above.
                    if (value.length > 11 && (((int) value[7]) + "" + ((int) value[8]) + ((int) value[9])).equals("806583") && (value[11]) == 0x01) {
                        Log.v("SET_PANORAMA_SUCCESS", "成功" + ((int) value[11]));
                        setPanoramaTime();
                    }

                    Log.v("SET_PANORAMA_SUCCESS", "成功" + ((int) value[7]) + ((int) value[8]) + ((int) value[9]));
                    // Timing accepted for panorama; status command 1 is sent only when byte 11 is
                    // 1.
                    if (value.length > 11 && (((int) value[7]) + "" + ((int) value[8]) + ((int) value[9])).equals("806584")) {
                        Log.v("SET_PANORAMA_SUCCESS", "成功" + dataStr);
                        if (value[11] == 0x01) {
                            Log.v("SET_PANORAMA_SUCCESS", "运行");
                            updateStatus(1);
                        }

                    }

                    break;
                // Frames with this command byte need no action here.
                case "58":
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * percent is 0–100. The gauge takes a fraction, so 75 becomes 0.75.
     */
    private void setPower(int percent, BatteryState gauge, TextView percentText) {
        gauge.refreshPower(percent / 100f);
        percentText.setText(percent + "%");
    }

    /**
     * Returns the index of the first byte equal to key, or 0 when none matches, so a miss reads
     * the same as a match at index 0.
     */
    private int getPostion(byte[] data, byte key) {
        int index = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == key) {
                index = i;
                break;
            }
        }
        return index;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only logs whether this activity is registered with the default EventBus; no registration
        // happens in this class.
        Log.v("onresume", EventBus.getDefault().isRegistered(MainNewActivity.this) + "");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is removed before the connection is closed, so no more frames reach
        // resloveMsg after this point.
        mBleController.unregistReciveListener(SEA);
        mBleController.closeBleConn();
    }

    private void initView() {
        // Both progress dialogs are built up front: the reset one is shown while the device
        // returns, and the loading one is used by onCreate and the habit requests.
        returnningDialog = new CustomDialog(this, getString(R.string.resetting));
        customDialog = new CustomDialog(this, getResources().getString(R.string.loading));
        bytimeText = findViewById(R.id.bytimeText);
        modeText = findViewById(R.id.mode);

        idPowerB = findViewById(R.id.idPowerB);
        idPowerA = findViewById(R.id.idPowerA);
        idPowerNumA = findViewById(R.id.id_power_num_A);
        idPowerNumB = findViewById(R.id.id_power_num_B);

        rockerViewLeft = findViewById(R.id.rockerView_left);
        rockerViewRight = findViewById(R.id.rockerView_right);

        searchTextView = findViewById(R.id.search);
        searchTextView.setOnClickListener(this);
        startTextView = findViewById(R.id.start_text);
        endTextView = findViewById(R.id.end_text);
        startTextView.setOnClickListener(this);
        endTextView.setOnClickListener(this);

        helpLv = findViewById(R.id.help_lv);

        helpLv.setOnClickListener(this);
        addPoint = findViewById(R.id.addPoint);

        addPoint.setOnClickListener(this);

        String[] mItems = {"北京", "上海", "广东", "广西"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        manualSetPointSwitch = findViewById(R.id.manualSetPointSwitch);
        automaticSwith = findViewById(R.id.automaticSwith);


        // Checking the switch only opens the confirmation dialog, which then chooses addMode.
        // Unchecking sends addMode 0 at once, and this also happens when that dialog's cancel
        // button unchecks the switch.
        manualSetPointSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    manualSetPoint();

                } else {
                    //普通直接报点
                    addMode = 0;
                    updateAddmode();
                }

            }
        });
        // Only changes circulate; nothing is sent until the next mode frame or habit save reads
        // it.
        automaticSwith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //往返移动开关
                    circulate = 1;

                } else {
                    circulate = 0;
                }
            }
        });
        automaticSwithLv = findViewById(R.id.automaticSwith_lv);
        addLikeLv = findViewById(R.id.addLikeLv);
        addLikeLv.setOnClickListener(this);
        selectLv = findViewById(R.id.select_ll);
        selectLv.setOnClickListener(this);
        speedSettingLv = findViewById(R.id.speed_setting_lv);
        speedSettingLv.setOnClickListener(this);
        loadLikeLv = findViewById(R.id.loadLikeLv);
        loadLikeLv.setOnClickListener(this);

        // The left stick jogs the X axis and the right stick the Y axis. In state-change mode the
        // listener reports changes of direction rather than every movement, and up and down do
        // nothing.
        rockerViewLeft.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        rockerViewLeft.setOnShakeListener(RockerView.DirectionMode.DIRECTION_2_HORIZONTAL, new RockerView.OnShakeListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void direction(RockerView.Direction direction) {

                // 方向 左 上 右 下
                switch (direction) {
                    // Direction code 2 for left and 1 for right, followed by the current X speed
                    // byte; the frame is sent once per direction change, not continuously.
                    case DIRECTION_LEFT:
                        //左移
                        InstructData.MoveX[InstructData.MoveX.length - 3] = 2;
                        InstructData.MoveX[InstructData.MoveX.length - 2] = (byte) xSpeedInt;
                        InstructData.MoveX[InstructData.MoveX.length - 1] = 0;
                        mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveX), mOnWriteCallback);
                        break;
                    case DIRECTION_RIGHT:
                        InstructData.MoveX[InstructData.MoveX.length - 3] = 1;
                        InstructData.MoveX[InstructData.MoveX.length - 2] = (byte) xSpeedInt;
                        InstructData.MoveX[InstructData.MoveX.length - 1] = 0;
                        mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveX), mOnWriteCallback);
                        break;
                    case DIRECTION_UP:
                        break;
                    case DIRECTION_DOWN:
                        break;
                }

            }

            // Releasing the stick sends direction code 0 with the same speed byte, stopping the X
            // axis.
            @Override
            public void onFinish() {
                InstructData.MoveX[InstructData.MoveX.length - 3] = 0;
                InstructData.MoveX[InstructData.MoveX.length - 2] = (byte) xSpeedInt;
                InstructData.MoveX[InstructData.MoveX.length - 1] = 0;
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveX), mOnWriteCallback);
            }
        });

        rockerViewRight.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
        rockerViewRight.setOnShakeListener(RockerView.DirectionMode.DIRECTION_2_HORIZONTAL, new RockerView.OnShakeListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void direction(RockerView.Direction direction) {

                // 方向 左 上 右 下
                switch (direction) {
                    // Same codes for the Y axis: 2 for left, 1 for right, with the Y speed byte.
                    case DIRECTION_LEFT:
                        //左移
                        InstructData.MoveY[InstructData.MoveY.length - 3] = 2;
                        InstructData.MoveY[InstructData.MoveY.length - 2] = (byte) ySpeedInt;
                        InstructData.MoveY[InstructData.MoveY.length - 1] = 0;
                        mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveY), mOnWriteCallback);
                        break;
                    case DIRECTION_RIGHT:
                        InstructData.MoveY[InstructData.MoveY.length - 3] = 1;
                        InstructData.MoveY[InstructData.MoveY.length - 2] = (byte) ySpeedInt;
                        InstructData.MoveY[InstructData.MoveY.length - 1] = 0;
                        mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveY), mOnWriteCallback);
                        break;
                    case DIRECTION_UP:
                        break;
                    case DIRECTION_DOWN:
                        break;
                }

            }

            @Override
            public void onFinish() {
                // Release sends direction 0 for the Y axis.
                InstructData.MoveY[InstructData.MoveY.length - 3] = 0;
                InstructData.MoveY[InstructData.MoveY.length - 2] = (byte) ySpeedInt;
                InstructData.MoveY[InstructData.MoveY.length - 1] = 0;
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveY), mOnWriteCallback);
            }
        });

        // Each setting row opens its own picker from onClick; while a picker is open its row is
        // drawn blue, and the dismiss listeners set up later restore white.
        mTimeLv = findViewById(R.id.time_lv);
        mTimeLv.setOnClickListener(this);
        timeLabel = findViewById(R.id.timeLabel);
        delayLv = findViewById(R.id.delay_lv);
        delayLv.setOnClickListener(this);
        intervalTimeLv = findViewById(R.id.interval_time_lv);
        intervalTimeLv.setOnClickListener(this);

        outPutTimeLv = findViewById(R.id.out_put_time_lv);
        outPutTimeLv.setOnClickListener(this);
        fpsLv = findViewById(R.id.fps_lv);
        fpsLv.setOnClickListener(this);
        numberShotsLv = findViewById(R.id.number_shots_lv);
        numberShotsLv.setOnClickListener(this);
        photoSizeLabel = findViewById(R.id.photoSize_label);
        photoSizeText = findViewById(R.id.photoSize_text);
        timeSetLv = findViewById(R.id.time_set_lv);
        delaySetLv = findViewById(R.id.delay_set_lv);
        intervalTimeSetLv = findViewById(R.id.interval_time_set_lv);
        outPutTimeSetLv = findViewById(R.id.out_put_time_set_lv);
        fpsSetLv = findViewById(R.id.fps_set_lv);
        numberShotsSetLv = findViewById(R.id.number_shots_set_lv);
        startBtn = findViewById(R.id.start);
        startBtn.setOnClickListener(this);
        delaytimeText = findViewById(R.id.delaytime);
        delaytimeLabel = findViewById(R.id.delaytimeLabel);
        xySeekBar = findViewById(R.id.xyseekbar);
        xyseekbarTwo = findViewById(R.id.xyseekbar_two);
        outPutTimeText = findViewById(R.id.out_put_time_text);
        fpsText = findViewById(R.id.fps_text);
        outPutTimeLabel = findViewById(R.id.out_put_time_label);
        fpsLabel = findViewById(R.id.fps_label);
        intervalTimeLabel = findViewById(R.id.interval_time_label);
        intervalTimeText = findViewById(R.id.interval_time_text);
        photoNUmberlv = findViewById(R.id.photoNUmberlv);
        timellv = findViewById(R.id.timelv);
        photoNumberText = findViewById(R.id.photoNumberText);
        timeText = findViewById(R.id.timeText);

        setting = findViewById(R.id.setting);
        setting.setOnClickListener(this);

        // Row that toggles recording; selectTab shows it only in VIDEO mode.
        resLv = findViewById(R.id.res_lv);
        resLv.setOnClickListener(this);
        resIcon = findViewById(R.id.res_icon);
    }

    /**
     * Loads the bundled help page once at startup; the help row in onClick opens a web page
     * activity instead.
     */
    private void initHelpDialog() {
        helpDialog = new Dialog(this, R.style.my_dialog);
        helpDialog.setContentView(R.layout.help_dialog_layout);
        WebView webView = helpDialog.findViewById(R.id.help);
        webView.loadUrl("file:///android_asset/help.html");
    }

    private void showHelpDialog() {
        helpDialog.show();
        helpDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 2, ScreenUtils.getScreenHeight(this) / 3 * 2);
    }

    /**
     * The labels and the seconds in dataint are parallel arrays: choosing position 2 shows "6s"
     * and sets delayTime to 6.
     */
    private void initDelayDialog() {
        delayDialog = new Dialog(this, R.style.my_dialog);
        delayDialog.setContentView(R.layout.delay_dialog_layout);
        ListView listView = delayDialog.findViewById(R.id.delay_list_view);
        List<String> list = new ArrayList<>();
        list.add("off");
        list.add("3s");
        list.add("6s");
        list.add("9s");
        list.add("12s");
        SelectAdapter adapter = new SelectAdapter(this);
        listView.setAdapter(adapter);
        adapter.setData(list);
        // Index-aligned with list above; an entry added to one needs a match in the other.
        Integer[] dataint = new Integer[]{0, 3, 6, 9, 12};
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Log.v("position", "" + position);
                delayTime = dataint[position];
                // countDownText comes from initCountDownDialog, which onCreate calls after this
                // method, but it exists well before any item can be tapped.
                countDownText.setText(delayTime + "");
                delaytimeText.setText(list.get(position));
                delayDialog.dismiss();
            }

        });
        // Every picker dialog follows this pattern: its show method draws the row blue with white
        // text, and its dismiss listener restores white and black however it was closed.
        delayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
                delayLv.setBackgroundResource(R.drawable.ll_bkg_white);
                delaytimeText.setTextColor(getResources().getColor(R.color.black));
                delaytimeLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });

    }

    private void showDelayDialog() {
        delayLv.setBackgroundResource(R.drawable.ll_bkg_blue);
        delaytimeText.setTextColor(getResources().getColor(R.color.white));
        delaytimeLabel.setTextColor(getResources().getColor(R.color.white));
        delayDialog.show();
        // Half the screen width (width / 4 * 2 in integer steps, so 1080 gives 540) and two thirds
        // of its height.
        delayDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 2, ScreenUtils.getScreenHeight(this) / 3 * 2);
    }

    /**
     * Appends to the shared data list, so it must run only once, as onCreate does.
     */
    private void initFpsSdialog() {
        fpsDialog = new Dialog(this, R.style.my_dialog);
        fpsDialog.setContentView(R.layout.fps_dialog_layout);
        ListView listView = fpsDialog.findViewById(R.id.fps_list_view);

        data.add("15");
        data.add("24");
        data.add("25");
        data.add("30");
        data.add("50");
        data.add("60");
        SelectAdapter adapter = new SelectAdapter(this);
        listView.setAdapter(adapter);
        adapter.setData(data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                Log.v("position", "" + position);
                // Choosing fps updates the shot count and the total time: 10 s at 24 fps gives 240
                // shots, and at a 1.2 s interval 240 × 1.2 = 288 s, shown as "00:04:48".
                fps = Integer.parseInt(data.get(position));
                fpsText.setText("" + fps);
                photoNumberText.setText("" + outPutTime * fps);
                timeText.setText("" + secToTime((int) (outPutTime * fps * intervalTime)));

                fpsDialog.dismiss();

            }
        });
        fpsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
                fpsLv.setBackgroundResource(R.drawable.ll_bkg_white);
                fpsText.setTextColor(getResources().getColor(R.color.black));
                fpsLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });
    }

    /**
     * Formats seconds as HH:MM:SS. For 125 it gives "00:02:05"; for 3725, 62 minutes become 1 hour
     * and 2 minutes, giving "01:02:05". Zero or less gives "00:00:00", and 100 hours or more gives
     * "99:59:59".
     */
    public String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00:00";
        else {
            // Under an hour the hour field is a literal "00" and only minutes and seconds are
            // computed.
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                // The remainder after whole hours and minutes, so 3725 − 3600 − 120 = 5.
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero; 10 and above, and negatives, are returned as plain decimal
     * text.
     */
    public String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    private void showFpsDialog() {

        fpsLv.setBackgroundResource(R.drawable.ll_bkg_blue);
        fpsText.setTextColor(getResources().getColor(R.color.white));
        fpsLabel.setTextColor(getResources().getColor(R.color.white));
        fpsDialog.show();
        fpsDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 2, ScreenUtils.getScreenHeight(this) / 3 * 2);
    }

    /**
     * The three wheels share one data list, and each selection rebuilds outPutTime from all three
     * stored digits, so the value updates with each wheel turn instead of on close.
     */
    private void initOutPutTimeDialog() {
        outPutTimeDialog = new Dialog(this, R.style.my_dialog);
        outPutTimeDialog.setContentView(R.layout.out_put_time_dialog_layout);
        mListView = outPutTimeDialog.findViewById(R.id.m_list_view);
        nListView = outPutTimeDialog.findViewById(R.id.n_list_view);
        sListView = outPutTimeDialog.findViewById(R.id.s_list_view);
        dataOutTime.add("9");
        dataOutTime.add("0");
        dataOutTime.add("1");
        dataOutTime.add("2");
        dataOutTime.add("3");
        dataOutTime.add("4");
        dataOutTime.add("5");
        dataOutTime.add("6");
        dataOutTime.add("7");
        dataOutTime.add("8");

        mListView.setData(dataOutTime);
        nListView.setData(dataOutTime);
        sListView.setData(dataOutTime);
        mListView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                outPutDigitM = text;
                setOutPutTime();

            }
        });

        nListView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                outPutDigitN = text;
                setOutPutTime();
            }
        });
        sListView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                outPutDigitS = text;
                setOutPutTime();
            }
        });

        outPutTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
                outPutTimeLv.setBackgroundResource(R.drawable.ll_bkg_white);
                outPutTimeText.setTextColor(getResources().getColor(R.color.black));
                outPutTimeLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });
    }

    /**
     * Joins the three wheel digits and parses them, so "0", "1", "0" give 10 seconds and all zeros
     * give 0. The shot count and total time are recomputed from fps and intervalTime.
     */
    private void setOutPutTime() {
        outPutTime = Integer.parseInt(outPutDigitM + outPutDigitN + outPutDigitS);
        outPutTimeText.setText(outPutTime + "s");
        photoNumberText.setText("" + outPutTime * fps);
        timeText.setText("" + secToTime((int) (outPutTime * fps * intervalTime)));
        // While paused the run counter keeps the progress the device reported; otherwise it
        // restarts at "0/" and the new shot count.
        if (statues != PAUSE) {
            photoSizeTextView.setText("0/" + outPutTime * fps);
        }
    }

    /**
     * Moves each wheel to the position of its stored digit in dataOutTime before showing, so
     * reopening shows the current value.
     */
    private void showOutPutTimeDialog() {
        mListView.setSelected(dataOutTime.indexOf(outPutDigitM));
        nListView.setSelected(dataOutTime.indexOf(outPutDigitN));
        sListView.setSelected(dataOutTime.indexOf(outPutDigitS));
        outPutTimeLv.setBackgroundResource(R.drawable.ll_bkg_blue);
        outPutTimeText.setTextColor(getResources().getColor(R.color.white));
        outPutTimeLabel.setTextColor(getResources().getColor(R.color.white));
        outPutTimeDialog.show();
        outPutTimeDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 5 * 2, ScreenUtils.getScreenHeight(this) / 3 * 2);
    }

    /**
     * Reuses the output-time layout but as a separate dialog, so its wheels and digits are
     * independent of the output-time ones.
     */
    private void initPhotoSizeDialog() {
        photoSizeDialog = new Dialog(this, R.style.my_dialog);
        photoSizeDialog.setContentView(R.layout.out_put_time_dialog_layout);
        mSizeListView = photoSizeDialog.findViewById(R.id.m_list_view);
        nSizeListView = photoSizeDialog.findViewById(R.id.n_list_view);
        sSizeListView = photoSizeDialog.findViewById(R.id.s_list_view);
        dataPhotoSize.add("9");
        dataPhotoSize.add("0");
        dataPhotoSize.add("1");
        dataPhotoSize.add("2");
        dataPhotoSize.add("3");
        dataPhotoSize.add("4");
        dataPhotoSize.add("5");
        dataPhotoSize.add("6");
        dataPhotoSize.add("7");
        dataPhotoSize.add("8");

        mSizeListView.setData(dataPhotoSize);
        nSizeListView.setData(dataPhotoSize);
        sSizeListView.setData(dataPhotoSize);
        mSizeListView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                photoSizeDigitA = text;
                setPhotoSize();
            }
        });

        nSizeListView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                photoSizeDigitB = text;
                setPhotoSize();
            }
        });
        sSizeListView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                photoSizeDigitC = text;
                setPhotoSize();
            }
        });

        photoSizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
                numberShotsLv.setBackgroundResource(R.drawable.ll_bkg_white);
                photoSizeText.setTextColor(getResources().getColor(R.color.black));
                photoSizeLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });

    }

    /**
     * Panorama shot count from the three wheel digits, 0 to 999; the total time is shots times the
     * interval, so 50 shots at 1.2 s give "00:01:00".
     */
    private void setPhotoSize() {
        photoSize = Integer.parseInt(photoSizeDigitA + photoSizeDigitB + photoSizeDigitC);
        Log.v("photoSize", photoSize + "");
        photoSizeText.setText(photoSize + "");
        photoNumberText.setText("" + photoSize);
        timeText.setText("" + secToTime((int) (photoSize * intervalTime)));
        if (statues != PAUSE) {
            photoSizeTextView.setText("0/" + photoSize);
        }
    }

    private void showPhotoSizeDialog() {
        mSizeListView.setSelected(dataPhotoSize.indexOf(photoSizeDigitA));
        nSizeListView.setSelected(dataPhotoSize.indexOf(photoSizeDigitB));
        sSizeListView.setSelected(dataPhotoSize.indexOf(photoSizeDigitC));
        numberShotsLv.setBackgroundResource(R.drawable.ll_bkg_blue);
        photoSizeText.setTextColor(getResources().getColor(R.color.white));
        photoSizeLabel.setTextColor(getResources().getColor(R.color.white));
        photoSizeDialog.show();
        photoSizeDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 5 * 2, ScreenUtils.getScreenHeight(this) / 3 * 2);
    }

    /**
     * Built once and made non-cancelable, so the back key does not close it; it closes through the
     * stop button or a status change in selectStatus.
     */
    private void initRunDialog() {

        runDialog = new Dialog(this, R.style.my_dialog);
        runDialog.setContentView(R.layout.run_dialog_layout);
        runDialog.setCancelable(false);
        stop = runDialog.findViewById(R.id.stop);
        pause = runDialog.findViewById(R.id.pause);
        recover = runDialog.findViewById(R.id.recover);

        // stopFlag is set before the stop command so the next status report from the device is
        // skipped by resloveMsg. The values sent by updateStatus are command codes: here 0 stops
        // the run.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //停止
                stopFlag = true;
                updateStatus(0);
                runDialog.dismiss();
            }
        });

        // Command 3 pauses the run; the local status becomes PAUSE (2) at once instead of waiting
        // for the device's report, so the run counter is not reset in the meantime.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus(3);
                statues = PAUSE;

            }
        });
        // Command 4 resumes; the dialog updates when the device reports RUNNING again.
        recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStatus(4);

            }
        });
        // time is declared further down among the fields; setMap writes the device's elapsed-time
        // report into it.
        photoSizeTextView = runDialog.findViewById(R.id.photoSize);
        time = runDialog.findViewById(R.id.time);
        status = runDialog.findViewById(R.id.status);
        runxySeekBar = runDialog.findViewById(R.id.xyseekbar);
        runxyseekbarTwo = runDialog.findViewById(R.id.xyseekbar_two);
        runstartTextView = runDialog.findViewById(R.id.start_text);
        runendTextView = runDialog.findViewById(R.id.end_text);

        // Frame-step buttons for stop motion, routed to onClick, which sends setStopMotionF with 1
        // or 2.
        previous = runDialog.findViewById(R.id.Previous);
        next = runDialog.findViewById(R.id.Next);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        photoSizeLv = runDialog.findViewById(R.id.photoSize_lv);
        timeLv = runDialog.findViewById(R.id.time_lv);


    }

    private void showRunDialog() {
        runDialog.show();
        runDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 2, ScreenUtils.getScreenHeight(this) / 3 * 2);

    }

    /**
     * Built once; showCountDownDialog starts a new timer each time it opens.
     */
    private void initCountDownDialog() {
        countDownDialog = new Dialog(this, R.style.my_dialog1);
        countDownDialog.setContentView(R.layout.count_down_dialog_layout);
        countDownText = countDownDialog.findViewById(R.id.count_down_text);

    }

    TextView time;

    private void showCountDownDialog() {
        countDownDialog.show();
        // One more than the delay: a 3 s delay starts the display at 4, and each tick lowers it by
        // one.
        dTime = delayTime + 1;
        countDownText.setText("" + dTime);
        countDownDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 2, ScreenUtils.getScreenHeight(this) / 3 * 2);
        // Counts down dTime seconds in 1 s steps. The timer object is not kept, so once started it
        // cannot be cancelled.
        CountDownTimer countDownTimer = new CountDownTimer(dTime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                dTime--;
                countDownText.setText("" + dTime);
            }

            @Override
            public void onFinish() {
                countDownText.setText("" + dTime);
                countDownDialog.dismiss();
                // Sends status command 2, the same command the start button sends when the device
                // is already RETURNED.
                updateStatus(2);

            }
        };
        countDownTimer.start();
    }

    /**
     * Both adapter callbacks index habitList by list position, so the adapter must show habitList
     * in that same order. Habits are fetched at once so the load button has data.
     */
    private void initHabitDialog() {

        mHabitAdapter = new HabitAdapter(this);
        mHabitAdapter.setOnDelListener(new HabitAdapter.onDelListener() {
            @Override
            public void delHabit(int position) {
                DelHabit(habitList.get(position).getId());
            }
        });
        mHabitAdapter.setOnSelectListener(new HabitAdapter.onSelectListener() {
            @Override
            public void selectHabit(int position) {
                setlectHabit(habitList.get(position));
                habitDialog.dismiss();
            }
        });
        habitDialog = new Dialog(this, R.style.my_dialog);

        habitDialog.setContentView(R.layout.habit_dialog_layout);

        habitListView = habitDialog.findViewById(R.id.habitListView);
        habitListView.setAdapter(mHabitAdapter);
        getHabit();
    }

    private void showHabitDialog() {

        // Opens only when at least one habit is loaded, otherwise shows the "add first" message.
        if (habitList != null && habitList.size() > 0) {
            habitDialog.show();
            mHabitAdapter.setHabitList(habitList);
            habitListView.requestFocus();
            habitDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 5 * 3, ScreenUtils.getScreenHeight(this) / 3 * 2);
        } else {
            MyToast.show(this, getResources().getString(R.string.addfirst));
        }

    }


    /**
     * Applies a saved habit to the UI. Null or empty fields are skipped, and parseInt or
     * parseDouble on a non-numeric stored value throws, which nothing here catches. Several locals
     * share names with fields, so the fields are written through this.
     */
    private void setlectHabit(Habit habit) {

        String mode = habit.getMode();
        habit.getRunSpeed();
        String runTime = habit.getRunTime();
        String spaceTime = habit.getSpaceTime();
        String delayTime = habit.getDelayTime();
        String outTime = habit.getOutTime();
        String fps = habit.getFps();
        String photoNumber = habit.getPhotoNumber();
        String loopFlag = habit.getLoopFlag();
        String exposureCount = habit.getExposureCount();
        String exposureTime = habit.getExposureTime();
        String bufferTime = habit.getBufferTime();
        if (mode != null && !"".equals(mode)) {
            this.mode = Integer.parseInt(mode);
            // selectTab runs before the mode's own fields are loaded, so the values it recomputes
            // from the older fields are then overwritten by the habit's values.
            selectTab();
        }
        if (delayTime != null && !"".equals(delayTime)) {
            this.delayTime = Integer.parseInt(delayTime);
        }
        // Only 1 turns the loop switch on; any other number turns it off.
        if (loopFlag != null && !"".equals(loopFlag)) {
            circulate = Integer.parseInt(loopFlag);
            if (circulate == 1) {
                automaticSwith.setChecked(true);

            } else {
                automaticSwith.setChecked(false);

            }
        }


        // The recording toggle is shown for VIDEO or mode 0 and hidden otherwise.
        if (this.mode == VIDEO || this.mode == 0) {
            resLv.setVisibility(View.VISIBLE);
        } else {
            resLv.setVisibility(View.GONE);
        }
        switch (this.mode) {
            case VIDEO:
                tabFlag = "2";

                if (runTime != null && !"".equals(runTime)) {
                    timeStr = runTime;
                    // runTime must have three colon-separated parts, "00:01:30" gives "00", "01"
                    // and "30"; fewer parts make the index lookup throw.
                    hourStr = runTime.split(":")[0];
                    minuteStr = timeStr.split(":")[1];
                    secondStr = timeStr.split(":")[2];
                    bytimeText.setText(timeStr);
                }
                if (delayTime != null && !"".equals(delayTime)) {
                    if ("0".equals(delayTime)) {
                        delaytimeText.setText("off");
                    } else {
                        delaytimeText.setText(delayTime + "s");
                    }
                }
                break;
            case TIMELAPSE:
            case STOPMOTION:

                // Stop motion hides the total-time row, which it does not use.
                if (this.mode == STOPMOTION) {
                    timellv.setVisibility(View.GONE);
                } else {
                    timellv.setVisibility(View.VISIBLE);
                }
                setHabitInterval(spaceTime, exposureCount, exposureTime, bufferTime);
                Log.v("delayTime", delayTime);
                if (delayTime != null && !"".equals(delayTime)) {
                    if ("0".equals(delayTime)) {
                        delaytimeText.setText("off");
                    } else {
                        delaytimeText.setText(delayTime + "s");
                    }
                }
                if (outTime != null && !"".equals(outTime)) {
                    // A stored "15" becomes outPutTime 15; the digits below are derived from it so
                    // the wheels show the same value when reopened.
                    outPutTime = Integer.parseInt(outTime);
                    outPutTimeText.setText(outTime + "s");
                    // the wheels' digits too, which setOutPutTime reads back
                    String digits = String.format(Locale.US, "%03d", outPutTime);
                    // Padding to three digits splits 15 into "0", "1" and "5"; values above 999
                    // would give four digits and the last wheel would get two.
                    outPutDigitM = digits.substring(0, 1);
                    outPutDigitN = digits.substring(1, 2);
                    outPutDigitS = digits.substring(2);
                }
                if (fps != null && !"".equals(fps)) {
                    this.fps = Integer.parseInt(fps);
                    fpsText.setText(fps);
                }

                // Uses this.fps because the local fps is the stored text.
                photoNumberText.setText("" + outPutTime * this.fps);
                timeText.setText("" + secToTime((int) (outPutTime * this.fps * intervalTime)));
                break;
            // Panorama ignores the output-time and fps fields and uses the saved shot count.
            case PANORAMA:
                if (delayTime != null && !"".equals(delayTime)) {
                    if ("0".equals(delayTime)) {
                        delaytimeText.setText("off");
                    } else {
                        delaytimeText.setText(delayTime + "s");
                    }
                }

                setHabitInterval(spaceTime, exposureCount, exposureTime, bufferTime);
                // "".endsWith(x) is true only when x is empty, so this passes for any non-empty
                // photoNumber, like the equals checks above.
                if (photoNumber != null && !"".endsWith(photoNumber)) {
                    photoSize = Integer.parseInt(photoNumber);
                    // the wheels' digits too, which setPhotoSize reads back
                    String digits = String.format(Locale.US, "%03d", photoSize);
                    photoSizeDigitA = digits.substring(0, 1);
                    photoSizeDigitB = digits.substring(1, 2);
                    photoSizeDigitC = digits.substring(2);
                    photoSizeText.setText("" + photoSize);
                    photoNumberText.setText("" + photoSize);
                    // Total time is shots times the interval, as in setPhotoSize.
                    timeText.setText("" + secToTime((int) (photoSize * intervalTime)));
                }
                break;
            default:
                break;
        }

    }

    /** The interval and its exposure settings of a saved time-lapse, stop-motion or panorama habit. */
    private void setHabitInterval(String spaceTime, String exposureCount, String exposureTime, String bufferTime) {
        // Exposure count is applied before exposure time because setting the count's text fires
        // its watcher, which recomputes exposure time as count times 0.2; the stored exposure time
        // then overwrites that.
        if (spaceTime != null && !"".equals(spaceTime)) {
            intervalTime = Float.parseFloat(spaceTime);
            // The value went through float, so "1.2" is 1.2000000476...; rounding half up to one
            // decimal brings it back to 1.2.
            BigDecimal bigDecimal = new BigDecimal(intervalTime);
            intervalTime = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue(); //保留一位小数
            intervalTimeText.setText(intervalTime + "s");
        }
        if (exposureCount != null && !"".equals(exposureCount)) {
            this.bgNumber = Double.parseDouble(exposureCount);
            bgNumberEdit.setText("" + bgNumber);
        }
        if (exposureTime != null && !"".equals(exposureTime)) {
            bgTime = Double.parseDouble(exposureTime);
            bgTimeEdit.setText("" + bgTime);
        }
        if (bufferTime != null && !"".equals(bufferTime)) {
            hcTime = Double.parseDouble(bufferTime);
            hcTimeEdit.setText("" + hcTime);
        }
    }

    /**
     * Set up once; items are deleted through the adapter's callback and chosen through the list's
     * click.
     */
    private void initPointDialog() {
        pointDialog = new Dialog(this, R.style.my_dialog);

        pointDialog.setContentView(R.layout.point_dialog_layout);

        mPointAdapter = new PointAdapter(this);
        // index is what goes into the delete frame, while position finds the point's name in
        // mPointBeanListNow so any start or end label showing it is reset to the placeholder. The
        // list itself is not changed here.
        mPointAdapter.setOnDelListener(new PointAdapter.onDelListener() {

            @Override
            public void delNote(int index, int position) {
                Log.v("position", index + "");
                if (startTextView.getText().toString().equals(mPointBeanListNow.get(position).getPointName())) {
                    startTextView.setText(getResources().getString(R.string.select));
                    startTextView.setBackground(getResources().getDrawable(R.drawable.select_no_bkg));
                }
                if (endTextView.getText().toString().equals(mPointBeanListNow.get(position).getPointName())) {
                    endTextView.setText(getResources().getString(R.string.select));
                    endTextView.setBackground(getResources().getDrawable(R.drawable.select_no_bkg));
                }
                InstructData.delNode[InstructData.delNode.length - 1] = 0;
                InstructData.delNode[InstructData.delNode.length - 2] = (byte) index;
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.delNode), mOnWriteCallback);
            }
        });


        MyListView pointListView = pointDialog.findViewById(R.id.pointListView);
        pointListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Fills the main label and the run dialog's label together so both show the same
                // point; the main label's background marks it as chosen.
                if ("start".equals(currentPoint)) {
                    startTextView.setText(mPointBeanListNow.get(position).getPointName());
                    runstartTextView.setText(mPointBeanListNow.get(position).getPointName());
                    startTextView.setBackground(getResources().getDrawable(R.drawable.select_bkg));
                }
                if ("end".equals(currentPoint)) {
                    endTextView.setText(mPointBeanListNow.get(position).getPointName());
                    runendTextView.setText(mPointBeanListNow.get(position).getPointName());
                    endTextView.setBackground(getResources().getDrawable(R.drawable.select_bkg));
                }
                pointDialog.dismiss();
                currentPoint = "";

            }
        });
        pointListView.setAdapter(mPointAdapter);

    }

    /**
     * Reloads the point list every time it opens, so the adapter refills while the dialog is
     * visible.
     */
    private void showPointDialog() {
        pointDialog.show();
        pointDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 2, ScreenUtils.getScreenHeight(this) / 3 * 2);
        SyncNodes();
    }

    /**
     * Builds a new dialog each time; addDialog keeps the latest one, which AddHabitAsyncTask
     * dismisses when the request finishes.
     */
    private void addLikeDialog() {
        addDialog = new Dialog(this, R.style.my_dialog);

        addDialog.setContentView(R.layout.add_like_dialog_layout);
        habitNameEdit = addDialog.findViewById(R.id.habitName);
        clear = addDialog.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                habitNameEdit.setText("");
            }
        });
        sure = addDialog.findViewById(R.id.sure);
        cancel = addDialog.findViewById(R.id.cancel);
        // Sure does not close the dialog itself; it stays open until the save request returns.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddHabit();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialog.dismiss();
            }
        });
        addDialog.show();
        addDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 5 * 2, ScreenUtils.getScreenHeight(this) / 4 * 2);

    }


    /**
     * A new dialog for each check. Cancel unchecks the switch, whose listener sends addMode 0 as
     * well, then sends 0 here; OK sends addMode 1.
     */
    private void manualSetPoint() {
        Dialog manualSetPointDialog = new Dialog(this, R.style.my_dialog);

        manualSetPointDialog.setContentView(R.layout.manual_set_point_dialog_layout);
        TextView cancel_button = manualSetPointDialog.findViewById(R.id.cancel_button);
        TextView ok_button = manualSetPointDialog.findViewById(R.id.ok_button);

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manualSetPointSwitch.setChecked(false);
                addMode = 0;
                updateAddmode();
                manualSetPointDialog.dismiss();
            }
        });
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMode = 1;
                updateAddmode();
                manualSetPointDialog.dismiss();
            }
        });

        manualSetPointDialog.show();
        manualSetPointDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this) * 3 / 5);
    }

    /**
     * Built once; the edit fields are read by the OK button and written by setHabitInterval when a
     * habit is loaded.
     */
    private void initIntervalTimeDialog() {
        intervalTimeDialog = new Dialog(this, R.style.my_dialog);
        intervalTimeDialog.setContentView(R.layout.interval_time_dialog);
        bgTimeEdit = intervalTimeDialog.findViewById(R.id.bgTime);
        hcTimeEdit = intervalTimeDialog.findViewById(R.id.hcTime);
        bgNumberEdit = intervalTimeDialog.findViewById(R.id.bgNumber);

        // Changing the count recomputes exposure time as count times 0.2, so a count of 5 gives
        // 1.0; empty text leaves both values as they were.
        bgNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (bgNumberEdit.getText().toString() != null && !"".equals(bgNumberEdit.getText().toString())) {
                    bgNumber = Double.parseDouble(bgNumberEdit.getText().toString());
                    bgTime = bgNumber * 0.2;
                    bgTimeEdit.setText("" + (bgTime));
                }
            }
        });

        TextView cancel = intervalTimeDialog.findViewById(R.id.cancel);
        TextView ok = intervalTimeDialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intervalTimeDialog.dismiss();

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is read only when non-empty; an empty field keeps its previous value.
                if (bgTimeEdit.getText().toString() != null && !"".equals(bgTimeEdit.getText().toString())) {
                    bgTime = Double.parseDouble(bgTimeEdit.getText().toString());
                }
                if (hcTimeEdit.getText().toString() != null && !"".equals(hcTimeEdit.getText().toString())) {
                    hcTime = Double.parseDouble(hcTimeEdit.getText().toString());
                }
                if (bgNumberEdit.getText().toString() != null && !"".equals(bgNumberEdit.getText().toString())) {
                    bgNumber = Double.parseDouble(bgNumberEdit.getText().toString());
                }
                // Interval is exposure plus buffer, so 0.4 + 1.0 gives 1.4 s, rounded to one
                // decimal.
                intervalTime = bgTime + hcTime;
                // Formatting with Locale.US keeps a dot as the decimal mark, which parseDouble
                // needs.
                intervalTime = Double.parseDouble(String.format(Locale.US, "%.1f", intervalTime));
                intervalTimeText.setText(String.format("%.1f", intervalTime) + "s");
                // Panorama's total time is shots times the interval; the other modes use output
                // seconds × fps × interval.
                timeText.setText("" + secToTime((int) (mode == PANORAMA ? photoSize * intervalTime : outPutTime * fps * intervalTime)));
                intervalTimeDialog.dismiss();
            }
        });
        intervalTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
                intervalTimeLv.setBackgroundResource(R.drawable.ll_bkg_white);
                intervalTimeText.setTextColor(getResources().getColor(R.color.black));
                intervalTimeLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });


    }

    private void showIntervalTimeDialog() {
        intervalTimeLv.setBackgroundResource(R.drawable.ll_bkg_blue);
        intervalTimeText.setTextColor(getResources().getColor(R.color.white));
        intervalTimeLabel.setTextColor(getResources().getColor(R.color.white));
        intervalTimeDialog.show();
        intervalTimeDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this) / 9 * 5);


    }


    /**
     * The hour list is 23, 00…22 (24 entries), and the minute and second lists are 59, 00…58 (60
     * entries). Entries are two-digit strings so hourStr, minuteStr and secondStr can be found with
     * indexOf.
     */
    private void initspeedSetPoint() {
        speedDialog = new Dialog(this, R.style.my_dialog);

        speedDialog.setContentView(R.layout.speed_set_dialog_layout);
        speedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
                mTimeLv.setBackgroundResource(R.drawable.ll_bkg_white);
                timeLabel.setTextColor(getResources().getColor(R.color.black));
                bytimeText.setTextColor(getResources().getColor(R.color.black));
            }
        });


        // The first wheel holds hours and the other two minutes and seconds; each change sends a
        // move-time frame at once through setRunTime.
        speedListViewM = speedDialog.findViewById(R.id.m_list_view);
        speedListViewN = speedDialog.findViewById(R.id.n_list_view);
        speedListViewS = speedDialog.findViewById(R.id.s_list_view);

        dataH.add("23");
        for (int i = 0; i < 23; i++) {
            if (i < 10)
                dataH.add("0" + i);
            else
                dataH.add(i + "");

        }
        datam.add("59");
        for (int i = 0; i < 59; i++) {
            if (i < 10)
                datam.add("0" + i);
            else
                datam.add(i + "");
        }
        speedListViewM.setData(dataH);
        speedListViewN.setData(datam);
        speedListViewS.setData(datam);

        speedListViewM.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hourStr = text;
                setRunTime();
            }
        });

        speedListViewN.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                minuteStr = text;
                setRunTime();
            }
        });
        speedListViewS.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {

                secondStr = text;
                setRunTime();
            }
        });

    }

    /**
     * Pads each part to two digits, so "5" becomes "05", keeping them findable in dataH and datam
     * by showSpeedDialog. It then updates the label and timeStr and sends the time frame on every
     * wheel change.
     */
    private void setRunTime() {
        if (hourStr.length() == 1) {
            hourStr = "0" + hourStr;
        }
        if (minuteStr.length() == 1) {
            minuteStr = "0" + minuteStr;
        }
        if (secondStr.length() == 1) {
            secondStr = "0" + secondStr;
        }
        bytimeText.setText(hourStr + ":" + minuteStr + ":" + secondStr);
        timeStr = hourStr + ":" + minuteStr + ":" + secondStr;
        updateMoveTime();
    }

    private void showSpeedDialog() {
        // indexOf needs the two-digit text that setRunTime and the defaults keep.
        speedListViewM.setSelected(dataH.indexOf(hourStr));
        speedListViewN.setSelected(datam.indexOf(minuteStr));
        speedListViewS.setSelected(datam.indexOf(secondStr));
        mTimeLv.setBackgroundResource(R.drawable.ll_bkg_blue);
        timeLabel.setTextColor(getResources().getColor(R.color.white));
        bytimeText.setTextColor(getResources().getColor(R.color.white));
        speedDialog.show();
        speedDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 5 * 2, ScreenUtils.getScreenHeight(this) / 9 * 6);

    }

    /**
     * Both speeds start from the stored values and are written back on every progress change, so a
     * value survives restarts.
     */
    private void initXySpeedSetPoint() {
        xySpeedDialog = new Dialog(this, R.style.my_dialog);
        xySpeedDialog.setContentView(R.layout.xy_speed_set_dialog_layout);
        xSpeedSeekBar = xySpeedDialog.findViewById(R.id.xspeedSeekBar);
        ySpeedSeekBar = xySpeedDialog.findViewById(R.id.yspeedSeekBar);
        xSpeedInt = DataUtil.getXspeed(this);
        ySpeedInt = DataUtil.getYspeed(this);
        xspeedTxt = xySpeedDialog.findViewById(R.id.xspeed);
        yspeedTxt = xySpeedDialog.findViewById(R.id.yspeed);

        xSpeedSeekBar.setProgress(xSpeedInt);
        ySpeedSeekBar.setProgress(ySpeedInt);
        xspeedTxt.setText(xSpeedInt + "%");
        yspeedTxt.setText(ySpeedInt + "%");

        xSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Stored while the thumb is still moving, not only when it is released.
                DataUtil.setXspeed(MainNewActivity.this, i);
                xSpeedInt = i;
                xspeedTxt.setText(xSpeedInt + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ySpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                DataUtil.setYspeed(MainNewActivity.this, i);
                ySpeedInt = i;
                yspeedTxt.setText(ySpeedInt + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        xySpeedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.v("onDismiss", "speedDialog dismiss");
            }
        });

    }

    private void showXySpeedDialog() {
        xySpeedDialog.show();
        xySpeedDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this) / 9 * 5);


    }

    /**
     * Each tab sets mode and calls selectTab, which redraws the tab colours and setting rows. The
     * popup restores the window's dimming when it closes, so every show must be paired with
     * lucencyBackground.
     */
    private PopupWindow makePopupWindow(Context c) {
        final PopupWindow window = new PopupWindow(c);
        final View view = LayoutInflater.from(MainNewActivity.this).inflate(R.layout.popwindow, null);
        window.setContentView(view);
        tab1Lv = view.findViewById(R.id.tab1_lv);
        tab2Lv = view.findViewById(R.id.tab2_lv);
        tab3Lv = view.findViewById(R.id.tab3_lv);
        tab4Lv = view.findViewById(R.id.tab4_lv);
        tab1ImageView = view.findViewById(R.id.tab1_image);
        tab2ImageView = view.findViewById(R.id.tab2_image);
        tab3ImageView = view.findViewById(R.id.tab3_image);
        tab4ImageView = view.findViewById(R.id.tab4_image);
        tab1Text = view.findViewById(R.id.tab1_text);
        tab2Text = view.findViewById(R.id.tab2_text);
        tab3Text = view.findViewById(R.id.tab3_text);
        tab4Text = view.findViewById(R.id.tab4_text);
        tab1Lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = VIDEO;
                selectTab();
                window.dismiss();
            }
        });
        tab2Lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = TIMELAPSE;
                selectTab();
                window.dismiss();
            }
        });
        tab3Lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = STOPMOTION;
                selectTab();
                window.dismiss();
            }
        });
        tab4Lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = PANORAMA;
                selectTab();
                window.dismiss();
            }
        });


        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        window.setFocusable(true);
        window.setTouchable(true);
        // Focusable and outside-touchable, so tapping outside or pressing back dismisses it and
        // the dismiss listener undoes the dimming.
        window.setOutsideTouchable(true);


        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cancelBackground(MainNewActivity.this);
            }
        });


        return window;
    }

    /**
     * Hides every setting row first, then shows the rows of the current mode: time and delay for
     * VIDEO; interval, delay, output time and fps for TIMELAPSE and STOPMOTION; interval, delay
     * and shot count for PANORAMA. A mode outside these four leaves them all hidden.
     */
    public void selectTab() {
        intervalTimeSetLv.setVisibility(View.GONE);
        outPutTimeSetLv.setVisibility(View.GONE);
        fpsSetLv.setVisibility(View.GONE);
        timeSetLv.setVisibility(View.GONE);
        delaySetLv.setVisibility(View.GONE);
        numberShotsSetLv.setVisibility(View.GONE);
        // The recording row shows only in VIDEO, and the loop switch is hidden for STOPMOTION and
        // PANORAMA.
        if (mode == VIDEO) {
            resLv.setVisibility(View.VISIBLE);
        } else {
            resLv.setVisibility(View.GONE);
        }
        if (mode == STOPMOTION || mode == PANORAMA) {
            automaticSwithLv.setVisibility(View.GONE);
        } else {
            automaticSwithLv.setVisibility(View.VISIBLE);
        }
        switch (mode) {
            case VIDEO:
                modeText.setText(getString(R.string.video_));
                tab1Lv.setBackgroundResource(R.drawable.ll_bkg_blue);
                tab2Lv.setBackgroundResource(R.drawable.ll_bkg_white);
                tab3Lv.setBackgroundResource(R.drawable.ll_bkg_white);
                tab4Lv.setBackgroundResource(R.drawable.ll_bkg_white);

                tab1ImageView.setImageResource(R.mipmap.videoshooting_white);
                tab2ImageView.setImageResource(R.mipmap.timelapseshooting);
                tab3ImageView.setImageResource(R.mipmap.animation);
                tab4ImageView.setImageResource(R.mipmap.panorama);

                tab1Text.setTextColor(getResources().getColor(R.color.white));
                tab2Text.setTextColor(getResources().getColor(R.color.text_color));
                tab3Text.setTextColor(getResources().getColor(R.color.text_color));
                tab4Text.setTextColor(getResources().getColor(R.color.text_color));

                // Video shows neither the shot count nor the total time, and hides the frame-step
                // buttons.
                timeSetLv.setVisibility(View.VISIBLE);
                delaySetLv.setVisibility(View.VISIBLE);
                photoNUmberlv.setVisibility(View.INVISIBLE);
                timellv.setVisibility(View.INVISIBLE);
                previous.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                break;
            case TIMELAPSE:
                modeText.setText(getString(R.string.delay_time));
                tab1Lv.setBackgroundResource(R.drawable.ll_bkg_white);
                tab2Lv.setBackgroundResource(R.drawable.ll_bkg_blue);
                tab3Lv.setBackgroundResource(R.drawable.ll_bkg_white);
                tab4Lv.setBackgroundResource(R.drawable.ll_bkg_white);

                tab1ImageView.setImageResource(R.mipmap.videoshooting);
                tab2ImageView.setImageResource(R.mipmap.timelapseshooting_white);
                tab3ImageView.setImageResource(R.mipmap.animation);
                tab4ImageView.setImageResource(R.mipmap.panorama);

                tab1Text.setTextColor(getResources().getColor(R.color.text_color));
                tab2Text.setTextColor(getResources().getColor(R.color.white));
                tab3Text.setTextColor(getResources().getColor(R.color.text_color));
                tab4Text.setTextColor(getResources().getColor(R.color.text_color));

                intervalTimeSetLv.setVisibility(View.VISIBLE);
                delaySetLv.setVisibility(View.VISIBLE);
                outPutTimeSetLv.setVisibility(View.VISIBLE);
                fpsSetLv.setVisibility(View.VISIBLE);
                timellv.setVisibility(View.VISIBLE);
                photoNUmberlv.setVisibility(View.VISIBLE);
                previous.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                photoSizeLv.setVisibility(View.VISIBLE);
                // Recomputes the shot count and run counter from the current output time and fps.
                setOutPutTime();
                break;
            case STOPMOTION:
                modeText.setText(getString(R.string.motion));
                tab1Lv.setBackgroundResource(R.drawable.ll_bkg_white);
                tab2Lv.setBackgroundResource(R.drawable.ll_bkg_white);
                tab3Lv.setBackgroundResource(R.drawable.ll_bkg_blue);
                tab4Lv.setBackgroundResource(R.drawable.ll_bkg_white);

                tab1ImageView.setImageResource(R.mipmap.videoshooting);
                tab2ImageView.setImageResource(R.mipmap.timelapseshooting);
                tab3ImageView.setImageResource(R.mipmap.animation_white);
                tab4ImageView.setImageResource(R.mipmap.panorama);

                tab1Text.setTextColor(getResources().getColor(R.color.text_color));
                tab2Text.setTextColor(getResources().getColor(R.color.text_color));
                tab3Text.setTextColor(getResources().getColor(R.color.white));
                tab4Text.setTextColor(getResources().getColor(R.color.text_color));

                intervalTimeSetLv.setVisibility(View.VISIBLE);
                delaySetLv.setVisibility(View.VISIBLE);
                outPutTimeSetLv.setVisibility(View.VISIBLE);
                fpsSetLv.setVisibility(View.VISIBLE);

                photoNUmberlv.setVisibility(View.VISIBLE);
                photoSizeLv.setVisibility(View.VISIBLE);
                if (mode == STOPMOTION) {
                    timeLv.setVisibility(View.GONE);
                    timellv.setVisibility(View.INVISIBLE);
                } else {
                    timeLv.setVisibility(View.VISIBLE);
                    timellv.setVisibility(View.VISIBLE);
                }
                // Stop motion keeps the run dialog's time row and total time hidden.
                setOutPutTime();
                break;
            case PANORAMA:

                modeText.setText(getString(R.string.camera_p));
                tab1Lv.setBackgroundResource(R.drawable.ll_bkg_white);
                tab2Lv.setBackgroundResource(R.drawable.ll_bkg_white);
                tab3Lv.setBackgroundResource(R.drawable.ll_bkg_white);
                tab4Lv.setBackgroundResource(R.drawable.ll_bkg_blue);

                tab1ImageView.setImageResource(R.mipmap.videoshooting);
                tab2ImageView.setImageResource(R.mipmap.timelapseshooting);
                tab3ImageView.setImageResource(R.mipmap.animation);
                tab4ImageView.setImageResource(R.mipmap.panorama_white);

                tab1Text.setTextColor(getResources().getColor(R.color.text_color));
                tab2Text.setTextColor(getResources().getColor(R.color.text_color));
                tab3Text.setTextColor(getResources().getColor(R.color.text_color));
                tab4Text.setTextColor(getResources().getColor(R.color.white));


                intervalTimeSetLv.setVisibility(View.VISIBLE);
                delaySetLv.setVisibility(View.VISIBLE);
                numberShotsSetLv.setVisibility(View.VISIBLE);
                photoNUmberlv.setVisibility(View.VISIBLE);
                timellv.setVisibility(View.VISIBLE);
                photoSizeLv.setVisibility(View.VISIBLE);
                previous.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                // Panorama recomputes from the shot count instead of the output time.
                setPhotoSize();
                break;

            default:
                break;
        }


    }

    /**
     * Builds a form-encoded body from the current settings and posts it in the background. An
     * empty name stops with a toast and nothing is sent.
     */
    public void AddHabit() {
        habitNameStr = habitNameEdit.getText().toString().trim();
        if ("".equals(habitNameStr)) {
            MyToast.show(this, getResources().getString(R.string.namenull));
            return;
        }
        // 名称由用户输入，需编码后再拼入请求参数
        String encodedName = habitNameStr;
        // If encoding fails, the raw name is used.
        try {
            encodedName = URLEncoder.encode(habitNameStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Shared fields for every mode; the switch below adds the mode's own ones, for example
        // "&spaceTime=1.2&outTime=10&fps=24" for time-lapse.
        String data = "mode=" + mode + "&userId=" + DEVICE_ID + "&name=" + encodedName + "&delayTime=" + delayTime + "&loopFlag=" + circulate + "";

        Log.v("data", data);
        switch (this.mode) {
            case VIDEO:
                data = data + "&runType=" + tabFlag;
                if ("1".equals(tabFlag)) {
                    data = data + "&runSpeed=" + speedInt;
                } else {
                    data = data + "&runTime=" + timeStr;
                }
                break;
            case TIMELAPSE:
            case STOPMOTION:

                // Time-lapse and stop motion save the same fields; setlectHabit reads them back
                // for both.
                data = data + "&spaceTime=" + intervalTime;
                data = data + "&outTime=" + outPutTime;
                data = data + "&fps=" + fps;
                data = data + "&exposureCount=" + bgNumber;
                data = data + "&exposureTime=" + bgTime;
                data = data + "&bufferTime=" + hcTime;

                break;
            case PANORAMA:
                data = data + "&spaceTime=" + intervalTime;
                data = data + "&photoNumber=" + photoSize;
                data = data + "&exposureCount=" + bgNumber;
                data = data + "&exposureTime=" + bgTime;
                data = data + "&bufferTime=" + hcTime;
                break;
            default:
                break;
        }
        // The loading dialog stays until the task's onPostExecute dismisses it together with the
        // add dialog.
        String h_httpurl = HttpUrl.addHabit;
        customDialog.show();
        new AddHabitAsyncTask(h_httpurl, data).execute();

    }


    /**
     * Posts the habit id for deletion; a success reply reloads the list through getHabit.
     */
    public void DelHabit(String id) {
        customDialog.show();

        String data = "id=" + id;
        String h_httpurl = HttpUrl.delHabit;
        new DelHabitAsyncTask(h_httpurl, data).execute();
    }

    /**
     * Posts this device's ID; the reply replaces habitList without showing the loading dialog.
     */
    public void getHabit() {
        String data = "userId=" + DEVICE_ID;
        String h_httpurl = HttpUrl.getHabit;
        new GetHabitAsyncTask(h_httpurl, data).execute();
    }

    /**
     * One handler for every registered click. The vibration at the end runs after each branch
     * except those that return early: a successful point add and a video start with an empty run
     * time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Opens the confirmation that leaves this screen and closes the connection.
            case R.id.search:
                mHintDialog.show();
                mHintDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this) / 2);
                break;
            case R.id.help_lv:

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.Instructions));
                // The page address depends on the UI language.
                if (DataUtil.isZh(this)) {
                    intent.putExtra("url", "https://docs.example/help/index.html");
                } else {
                    intent.putExtra("url", "https://docs.example/help/#/pages/index_en/index_en");
                }
                startActivity(intent);
                break;

            // The start and end pickers need at least one point, otherwise only a message is
            // shown.
            case R.id.start_text:
                currentPoint = "start";

                if (mPointBeanListNow != null && mPointBeanListNow.size() > 0) {
                    showPointDialog();
                } else {
                    MyToast.show(this, getString(R.string.npy));
                }

                break;

            case R.id.end_text:
                currentPoint = "end";

                if (mPointBeanListNow != null && mPointBeanListNow.size() > 0) {
                    showPointDialog();
                } else {
                    MyToast.show(this, getString(R.string.npy));
                }
                break;

            // Picks the first free letter. The loop compares each list entry with the letter of
            // the same index and sends the first gap: with A, B, D stored, index 2 finds C and
            // sends position 3. With no gap the next letter is used, so A, B gives C. Eight points
            // already give the max8 message.
            case R.id.addPoint:
                String[] strs = new String[]{"A", "B", "C", "D", "E", "F", "G", "H"};
                if (mPointBeanListNow.size() < 8) {
                    for (int i = 0; i < mPointBeanListNow.size(); i++) {
                        if (!mPointBeanListNow.get(i).getPointName().equals(strs[i])) {
                            currentPointName = strs[i];
                            // Positions are one-based: letter strs[i] is position i + 1, matching
                            // getPositonByName.
                            InstructData.addNode[InstructData.addNode.length - 2] = (byte) (i + 1);
                            InstructData.addNode[InstructData.addNode.length - 1] = 0;
                            mBleController.writeBuffer(InstructData.checkSumming(InstructData.addNode), mOnWriteCallback);
                            // Returns instead of breaking so the append step below does not also
                            // send a frame.
                            return;
                        }
                    }
                } else {
                    MyToast.show(this, getResources().getString(R.string.max8));
                    break;
                }
                if (mPointBeanListNow.size() < 8) {
                    currentPointName = strs[mPointBeanListNow.size()];
                    InstructData.addNode[InstructData.addNode.length - 2] = (byte) (mPointBeanListNow.size() + 1);
                    InstructData.addNode[InstructData.addNode.length - 1] = 0;
                    mBleController.writeBuffer(InstructData.checkSumming(InstructData.addNode), mOnWriteCallback);
                }

                break;
            case R.id.addLikeLv:
                addLikeDialog();
                break;
            // Dims the screen, then shows the mode popup under its row. The showAsDropDown
            // overload with a gravity needs API 19, hence the version check.
            case R.id.select_ll:
                lucencyBackground(this);
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    popupWindow.showAsDropDown(selectLv, 0, 0, Gravity.CENTER);
                }
                break;
            case R.id.loadLikeLv:
                //显示收藏列表
                showHabitDialog();
                break;
            case R.id.speed_setting_lv:
                //xy轴速度设置
                showXySpeedDialog();
                break;
            case R.id.time_lv:
                //加载时间选择弹窗
                showSpeedDialog();

                break;
            case R.id.delay_lv:

                //加载延迟启动选择弹窗
                showDelayDialog();
                break;
            case R.id.interval_time_lv:
                showIntervalTimeDialog();
                break;
            case R.id.out_put_time_lv:
                showOutPutTimeDialog();
                break;
            case R.id.fps_lv:
                //帧率
                showFpsDialog();
                break;
            case R.id.number_shots_lv:

                showPhotoSizeDialog();
                break;
            // In every mode the device already being RETURNED means status command 2 starts the
            // run directly; otherwise the mode's setup frame starts the acknowledgement chain in
            // resloveMsg.
            case R.id.start:
                Log.v("mode", mode + "");
                Log.v("mode", "视频拍摄");

                switch (mode) {
                    case VIDEO:
                        if (statues == RETURNED) {
                            updateStatus(2);
                        } else {

                            // Speed or time is sent first, and the video setup 100 ms later, so
                            // the device gets the movement setting before the mode frame.
                            if ("1".equals(tabFlag)) {
                                updateSpeed();
                            } else {
                                updateMoveTime();
                            }
                            // The time frame has already gone out when this check stops the start
                            // with all-zero time.
                            if ("00".equals(hourStr) && "00".equals(minuteStr) && "00".equals(secondStr)) {
                                MyToast.show(MainNewActivity.this, getString(R.string.move_time_no_empty));
                                return;
                            }
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setVideo();
                                }
                            }, 100);
                        }
                        break;
                    case TIMELAPSE:
                        if (statues == RETURNED) {
                            updateStatus(2);
                        } else {
                            setTimeLapse();
                        }
                        break;
                    case STOPMOTION:
                        if (statues == RETURNED) {
                            updateStatus(2);
                        } else {
                            setStopMotion();
                        }
                        break;
                    case PANORAMA:
                        if (statues == RETURNED) {
                            updateStatus(2);
                        } else {
                            setPanorama();
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Sends 1 to turn recording on and 0 to turn it off, and swaps the icon to match
            // resFlag.
            case R.id.res_lv:

                if (resFlag) {
                    setRes(0);
                    resFlag = false;
                    resIcon.setImageResource(R.mipmap.rec);
                } else {
                    setRes(1);
                    resFlag = true;
                    resIcon.setImageResource(R.mipmap.rec_on);

                }

                break;
            case R.id.setting:
                JumpActivityUtils.JumpToActivity(this, SettingActivity.class, false);
                break;
            // 1 steps back and 2 steps forward in stop motion.
            case R.id.Previous:
                setStopMotionF(1);
                break;
            case R.id.Next:
                setStopMotionF(2);
                break;
            default:
                break;

        }

        ClickUtils.vibrate(this);

    }

    /**
     * Recording switch frame; the value goes in the second-to-last byte.
     */
    public void setRes(int i) {
        InstructData.setRec[InstructData.setRec.length - 2] = (byte) i;
        InstructData.setRec[InstructData.setRec.length - 1] = 0;
        mBleController.writeBuffer(InstructData.checkSumming(InstructData.setRec), mOnWriteCallback);
    }


    /**
     * Both labels must hold a letter A to H; the placeholder text maps to -1 in getPositonByName
     * and stops the start with a message.
     */
    private boolean checkSelectPoint() {
        if (getPositonByName(startTextView.getText().toString()) < 0) {
            MyToast.show(this, getResources().getString(R.string.nq1));
            return false;
        }
        if (getPositonByName(endTextView.getText().toString()) < 0) {
            MyToast.show(this, getResources().getString(R.string.nq2));
            return false;
        }
        return true;
    }

    /**
     * Bytes 10 to 13 hold start position, end position, loop flag and delay seconds; the longest
     * delay, 12 s, fits one byte.
     */
    private void setVideo() {
        if (checkSelectPoint()) {
            InstructData.setVideo[10] = (byte) getPositonByName(startTextView.getText().toString());
            InstructData.setVideo[11] = (byte) getPositonByName(endTextView.getText().toString());
            InstructData.setVideo[12] = (byte) circulate;
            InstructData.setVideo[13] = (byte) delayTime;
            InstructData.setVideo[InstructData.setVideo.length - 1] = 0;
            mBleController.writeBuffer(InstructData.checkSumming(InstructData.setVideo), mOnWriteCallback);
        }
    }

    /**
     * Bytes 11 to 13 hold start, end and loop; the shot count outPutTime × fps goes in bytes 14 to
     * 16, low byte first. A zero output time shows a message and sends nothing.
     */
    private void setTimeLapse() {
        if (checkSelectPoint()) {
            InstructData.setTimeLapse[11] = (byte) getPositonByName(startTextView.getText().toString());
            InstructData.setTimeLapse[12] = (byte) getPositonByName(endTextView.getText().toString());
            InstructData.setTimeLapse[13] = (byte) circulate;
            if (outPutTime == 0) {
                MyToast.show(MainNewActivity.this, getResources().getString(R.string.ip02));
            } else {
                int a = outPutTime * fps;
                String b = InstructData.hex10To16(a);
                // Pads the hex text of the count to six digits, so 10 s at 60 fps = 600 gives
                // "000258".
                for (int i = b.length(); i < 6; i++) {
                    b = "0" + b;
                }
                byte[] bs = b.getBytes();
                for (int i = 0; i < bs.length; i++) {
                    Log.v("c", bs[i] + "");
                }
                Log.v("16", b + "");
                // Each byte is one two-digit pair read back as a number: "58", "02", "00" give 88,
                // 2 and 0 for bytes 14, 15 and 16.
                InstructData.setTimeLapse[14] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(b.substring(4, 6)) + "");
                InstructData.setTimeLapse[15] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(b.substring(2, 4)) + "");
                InstructData.setTimeLapse[16] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(b.substring(0, 2)) + "");
                InstructData.setTimeLapse[InstructData.setTimeLapse.length - 1] = 0;
                for (int i = 0; i < InstructData.setTimeLapse.length; i++) {
                    Log.v("16", InstructData.setTimeLapse[i] + "");
                }
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.setTimeLapse), mOnWriteCallback);
            }
        }
    }

    /**
     * Sent by the acknowledgement of the time-lapse mode frame. Buffer time and interval go as
     * tenths of a second in two bytes each, low byte first (11–12 and 13–14), the delay as tenths
     * in byte 15, and the exposure count in byte 16.
     */
    private void setTimeLapseTime() {
        // Tenths are truncated by the int cast; a 2.0 s interval gives 20, hex "14", padded to
        // "0014", so the low byte is 20 and the high byte 0.
        String bufTime16 = InstructData.hex10To16((int) (hcTime * 10));

        for (int i = bufTime16.length(); i < 4; i++) {
            bufTime16 = "0" + bufTime16;
        }
        InstructData.setTimeLapseTime[11] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(bufTime16.substring(2, 4)) + "");
        InstructData.setTimeLapseTime[12] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(bufTime16.substring(0, 2)) + "");
        String spaceTime16 = InstructData.hex10To16((int) (intervalTime * 10));
        for (int i = spaceTime16.length(); i < 4; i++) {
            spaceTime16 = "0" + spaceTime16;
        }
        InstructData.setTimeLapseTime[13] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(spaceTime16.substring(2, 4)) + "");
        InstructData.setTimeLapseTime[14] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(spaceTime16.substring(0, 2)) + "");

        // The longest delay, 12 s, gives 120 tenths and still fits one byte.
        String delayTimeHex = InstructData.hex10To16(delayTime * 10);
        for (int i = delayTimeHex.length(); i < 2; i++) {
            delayTimeHex = "0" + delayTimeHex;
        }
        InstructData.setTimeLapseTime[15] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(delayTimeHex) + "");
        // The exposure count is cut to a whole number before conversion, so 1.0 sends 1.
        InstructData.setTimeLapseTime[16] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16((int) bgNumber)) + "");
        InstructData.setTimeLapseTime[InstructData.setTimeLapseTime.length - 1] = 0;

        mBleController.writeBuffer(InstructData.checkSumming(InstructData.setTimeLapseTime), mOnWriteCallback);


    }

    /**
     * Same layout as setTimeLapse; the zero check comes before any byte is written. The run
     * counter is reset to "0/" and the shot count before sending.
     */
    private void setStopMotion() {
        if (checkSelectPoint()) {
            if (outPutTime == 0) {
                MyToast.show(MainNewActivity.this, getResources().getString(R.string.ip02));
            } else {
                InstructData.setStopMotion[11] = (byte) getPositonByName(startTextView.getText().toString());
                InstructData.setStopMotion[12] = (byte) getPositonByName(endTextView.getText().toString());
                InstructData.setStopMotion[13] = (byte) circulate;

                int needPhoneNumber = outPutTime * fps;
                // Shown before the device confirms, so the counter reads e.g. "0/240" for 10 s at
                // 24 fps.
                photoSizeTextView.setText("0/" + needPhoneNumber);
                String ab = InstructData.hex10To16(needPhoneNumber);
                for (int i = ab.length(); i < 6; i++) {
                    ab = "0" + ab;
                }
                int cd = Integer.parseInt(InstructData.hexadecimal16Conversion(ab.substring(4, 6)) + "");
                Log.v("16", cd + "");
                InstructData.setStopMotion[14] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(ab.substring(4, 6)) + "");
                InstructData.setStopMotion[15] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(ab.substring(2, 4)) + "");
                InstructData.setStopMotion[16] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(ab.substring(0, 2)) + "");
                InstructData.setStopMotion[InstructData.setStopMotion.length - 1] = 0;
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.setStopMotion), mOnWriteCallback);
            }
        }
    }


    /**
     * Same byte layout as setTimeLapseTime, in the stop-motion array; sent after the stop-motion
     * mode frame is acknowledged.
     */
    private void setStopMotionTime() {
        String bufTime16 = InstructData.hex10To16((int) (hcTime * 10));

        for (int i = bufTime16.length(); i < 4; i++) {
            bufTime16 = "0" + bufTime16;
        }
        InstructData.setStopMotionTime[11] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(bufTime16.substring(2, 4)) + "");
        InstructData.setStopMotionTime[12] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(bufTime16.substring(0, 2)) + "");
        String spaceTime16 = InstructData.hex10To16((int) (intervalTime * 10));
        for (int i = spaceTime16.length(); i < 4; i++) {
            spaceTime16 = "0" + spaceTime16;
        }
        InstructData.setStopMotionTime[13] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(spaceTime16.substring(2, 4)) + "");
        InstructData.setStopMotionTime[14] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(spaceTime16.substring(0, 2)) + "");
        String delayTimeHex = InstructData.hex10To16(delayTime * 10);
        for (int i = delayTimeHex.length(); i < 2; i++) {
            delayTimeHex = "0" + delayTimeHex;
        }
        InstructData.setStopMotionTime[15] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(delayTimeHex) + "");
        InstructData.setStopMotionTime[16] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16((int) bgNumber)) + "");
        InstructData.setStopMotionTime[InstructData.setStopMotionTime.length - 1] = 0;

        mBleController.writeBuffer(InstructData.checkSumming(InstructData.setStopMotionTime), mOnWriteCallback);


    }

    /**
     * Same layout as setTimeLapse, but the three count bytes carry photoSize directly; a count of
     * 0 shows the ip01 message and sends nothing.
     */
    private void setPanorama() {
        if (checkSelectPoint()) {
            InstructData.setPanorama[11] = (byte) getPositonByName(startTextView.getText().toString());
            InstructData.setPanorama[12] = (byte) getPositonByName(endTextView.getText().toString());
            InstructData.setPanorama[13] = (byte) circulate;
            if (photoSize == 0) {
                MyToast.show(MainNewActivity.this, getResources().getString(R.string.ip01));
            } else {
                int a = photoSize;
                String b = InstructData.hex10To16(a);
                for (int i = b.length(); i < 6; i++) {
                    b = "0" + b;
                }
                Log.v("16", b + "");
                InstructData.setPanorama[14] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(b.substring(4, 6)) + "");
                InstructData.setPanorama[15] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(b.substring(2, 4)) + "");
                InstructData.setPanorama[16] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(b.substring(0, 2)) + "");
                InstructData.setPanorama[InstructData.setPanorama.length - 1] = 0;
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.setPanorama), mOnWriteCallback);
            }
        }
    }

    /**
     * Same byte layout as setTimeLapseTime in the panorama array; sent after the panorama mode
     * frame is acknowledged.
     */
    private void setPanoramaTime() {
        String bufTime16 = InstructData.hex10To16((int) (hcTime * 10));

        for (int i = bufTime16.length(); i < 4; i++) {
            bufTime16 = "0" + bufTime16;
        }
        InstructData.setPanoramaTime[11] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(bufTime16.substring(2, 4)) + "");
        InstructData.setPanoramaTime[12] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(bufTime16.substring(0, 2)) + "");
        String spaceTime16 = InstructData.hex10To16((int) (intervalTime * 10));
        for (int i = spaceTime16.length(); i < 4; i++) {
            spaceTime16 = "0" + spaceTime16;
        }
        InstructData.setPanoramaTime[13] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(spaceTime16.substring(2, 4)) + "");
        InstructData.setPanoramaTime[14] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(spaceTime16.substring(0, 2)) + "");
        String delayTimeHex = InstructData.hex10To16(delayTime * 10);
        for (int i = delayTimeHex.length(); i < 2; i++) {
            delayTimeHex = "0" + delayTimeHex;
        }
        InstructData.setPanoramaTime[15] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(delayTimeHex) + "");

        InstructData.setPanoramaTime[16] = (byte) Integer.parseInt(InstructData.hexadecimal16Conversion(InstructData.hex10To16((int) bgNumber)) + "");
        InstructData.setPanoramaTime[InstructData.setPanoramaTime.length - 1] = 0;

        mBleController.writeBuffer(InstructData.checkSumming(InstructData.setPanoramaTime), mOnWriteCallback);

    }

    /**
     * Maps point letters A to H to device positions 1 to 8; anything else, such as the placeholder
     * label, gives -1.
     */
    private int getPositonByName(String name) {
        int position = -1;
        switch (name) {
            case "A":
                position = 1;
                break;
            case "B":
                position = 2;
                break;
            case "C":
                position = 3;
                break;
            case "D":
                position = 4;
                break;
            case "E":
                position = 5;
                break;
            case "F":
                position = 6;
                break;
            case "G":
                position = 7;
                break;
            case "H":
                position = 8;
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * Inverse of getPositonByName; a position outside 1 to 8 comes back as its decimal text, so 9
     * gives "9", which no stored point name matches.
     */
    private String getNameByPositon(int p) {
        String name = "";
        switch (p) {
            case 1:
                name = "A";
                break;
            case 2:
                name = "B";
                break;
            case 3:
                name = "C";
                break;
            case 4:
                name = "D";
                break;
            case 5:
                name = "E";
                break;
            case 6:
                name = "F";
                break;
            case 7:
                name = "G";
                break;
            case 8:
                name = "H";
                break;
            default:
                name = p + "";
                break;
        }

        return name;
    }


    //设置添加pop背景
    private void lucencyBackground(Activity context) {
        // Dims everything behind the popup to 30% alpha; cancelBackground undoes both the alpha
        // and the flag.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.3f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    //取消pop背景
    private void cancelBackground(Activity context) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

    }

    /**
     * Takes the posted list itself, so later appends in resloveMsg go into that same object. Start
     * or end labels naming a point that is no longer in it fall back to the placeholder text. Any
     * exception is logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<PointBean> pointBeanList) {
        try {
            mPointBeanListNow = pointBeanList;
            if (mPointAdapter != null) {
                mPointAdapter.setPointBeanList(mPointBeanListNow);
            }
            List<String> names = new ArrayList<>();
            for (int i = 0; i < pointBeanList.size(); i++) {
                names.add(pointBeanList.get(i).getPointName());
            }
            if (!startTextView.getText().toString().equals(getResources().getString(R.string.select)) && !names.contains(startTextView.getText().toString())
            ) {
                startTextView.setText(getResources().getString(R.string.select));
            }
            if (!endTextView.getText().toString().equals(getResources().getString(R.string.select)) && !names.contains(endTextView.getText().toString())
            ) {
                endTextView.setText(getResources().getString(R.string.select));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the live X position into percent along the path from the start point to the end point
     * and sets both run-dialog bars. The coordinates are decimal strings, possibly negative, as
     * getXYZ produces them.
     */
    public void setPoint(PointBean pointBean) {
        if (pointBean != null) {
            try {
                String startName = startTextView.getText().toString();
                String endName = endTextView.getText().toString();
                String startx = "0";
                String starty = "0";
                String endx = "0";
                String endy = "0";
                // If a name appears more than once, the last match wins; a label with no match
                // leaves "0", which skips the update below.
                for (int i = 0; i < mPointBeanListNow.size(); i++) {
                    if (mPointBeanListNow.get(i).getPointName().equals(startName)) {
                        startx = mPointBeanListNow.get(i).getX();
                        starty = mPointBeanListNow.get(i).getY();

                    }
                    if (mPointBeanListNow.get(i).getPointName().equals(endName)) {
                        endx = mPointBeanListNow.get(i).getX();
                        endy = mPointBeanListNow.get(i).getY();
                    }
                }
                Log.v("esx", endx);
                Log.v("esx", startx);
                Log.v("esx", starty);
                Log.v("esx", endy);
                // Integer percent, truncated: start 1000, end 3000 and current 1500 give 100 × 500
                // / 2000 = 25. Equal start and end make divide throw, which the catch below
                // swallows, leaving the bars unchanged; SeekBar clamps values outside its range.
                if (!"0".equals(endx) && !"0".equals(startx)) {
                    BigInteger endX = new BigInteger(endx);
                    BigInteger startX = new BigInteger(startx);
                    BigInteger currentX = new BigInteger(pointBean.getX());
                    BigInteger hundred = new BigInteger("100");

                    Log.v("Integer", hundred.multiply(currentX.subtract(startX)).divide(endX.subtract(startX)) + "");

                    runxySeekBar.setProgress(Integer.parseInt(hundred.multiply(currentX.subtract(startX)).divide(endX.subtract(startX)) + ""));
                    runxyseekbarTwo.setProgress(Integer.parseInt(hundred.multiply(currentX.subtract(startX)).divide(endX.subtract(startX)) + ""));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a parsed report to the UI in a fixed key order. Any exception is logged and the
     * remaining keys are skipped.
     */
    public void setMap(Map<String, Object> params) {
        try {
            Log.v("params", params + "");
            if (params.containsKey("mode")) {

                mode = Integer.parseInt(params.get("mode").toString());
                // The device may report 0, which is shown as VIDEO.
                if (mode == 0) {
                    mode = VIDEO;
                }
                selectTab();
            }
            if (params.containsKey("status")) {

                statues = Integer.parseInt(params.get("status").toString());
                selectStatus();
            }
            if (params.containsKey("startPoint")) {
                // "0" means no point; a point is only shown if its letter already exists in
                // mPointBeanListNow, so points must be loaded before the status report for the
                // labels to follow it.
                if (!"0".equals(params.get("startPoint").toString())) {
                    int startPoint = Integer.parseInt(params.get("startPoint").toString());
                    for (int i = 0; i < mPointBeanListNow.size(); i++) {
                        if (mPointBeanListNow.get(i).getPointName().equals(getNameByPositon(startPoint))) {
                            startTextView.setText(getNameByPositon(startPoint));
                            runstartTextView.setText(getNameByPositon(startPoint));

                            startTextView.setBackground(getResources().getDrawable(R.drawable.select_bkg));
                        }
                    }

                }
            }
            if (params.containsKey("endPoint")) {
                if (!"0".equals(params.get("endPoint").toString())) {
                    int endPoint = Integer.parseInt(params.get("endPoint").toString());
                    for (int i = 0; i < mPointBeanListNow.size(); i++) {
                        if (mPointBeanListNow.get(i).getPointName().equals(getNameByPositon(endPoint))) {
                            endTextView.setText(getNameByPositon(endPoint));
                            runendTextView.setText(getNameByPositon(endPoint));
                            endTextView.setBackground(getResources().getDrawable(R.drawable.select_bkg));
                        }
                    }

                }
            }
            // Shot progress as "current/total", written over the counter the setup methods reset.
            if (params.containsKey("total")) {
                photoSizeTextView.setText(params.get("total").toString());
            }

            // Elapsed time also makes the time row visible, even if selectTab had hidden it.
            if (params.containsKey("time")) {
                time.setText(params.get("time").toString());
                timeLv.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Redraws the run dialog for the current statues; the frames it sends come from RETURNED.
     */
    private void selectStatus() {

        Log.v("statues", statues + "");

        switch (statues) {
            // The dialog stays open with the end text; the stop button is what dismisses it.
            case STOP:  //停止
                status.setText(getResources().getString(R.string.end));
                pause.setVisibility(View.GONE);
                break;
            // Opens the dialog if needed. Stop motion gets frame-step buttons instead of pause,
            // and video hides the shot counter.
            case RUNNING: //运行

                if (!runDialog.isShowing()) {
                    showRunDialog();
                }
                if (mode == STOPMOTION) {
                    recover.setVisibility(View.GONE);
                    pause.setVisibility(View.GONE);
                    previous.setVisibility(View.VISIBLE);
                    next.setVisibility(View.VISIBLE);
                } else {
                    recover.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                    previous.setVisibility(View.GONE);
                    next.setVisibility(View.GONE);
                }


                if (mode == VIDEO) {
                    photoSizeLv.setVisibility(View.GONE);
                } else {
                    photoSizeLv.setVisibility(View.VISIBLE);
                }

                status.setText(getResources().getString(R.string.running));
                // Unchecking the manual switch fires its listener, which sends addMode 0 if it was
                // on.
                manualSetPointSwitch.setChecked(false);
                break;
            // Opens the dialog if needed, then offers resume instead of pause.
            case PAUSE: //暂停
                if (!runDialog.isShowing()) {
                    runDialog.show();
                }
                if (runDialog.isShowing()) {
                    recover.setVisibility(View.VISIBLE);
                    pause.setVisibility(View.GONE);
                    status.setText(getResources().getString(R.string.pause));
                }


                break;
            // The layout is only set when the dialog was closed; an open dialog keeps its current
            // rows.
            case RETURNNING:
                if (!runDialog.isShowing()) {
                    runDialog.show();

                    photoSizeLv.setVisibility(View.INVISIBLE);
                    timeLv.setVisibility(View.INVISIBLE);
                    status.setText(getResources().getString(R.string.returnning));
                    recover.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                    previous.setVisibility(View.GONE);
                    next.setVisibility(View.GONE);
                }
                manualSetPointSwitch.setChecked(false);
                break;

            // With a delay the run dialog closes and the countdown sends command 2 at its end;
            // without one, command 2 is sent at once.
            case RETURNED:
                if (delayTime != 0) {
                    if (runDialog.isShowing())
                        runDialog.dismiss();

                    showCountDownDialog();
                } else {

                    updateStatus(2);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Speed byte sits in the second-to-last position; only the video start sends it, when tabFlag
     * is "1".
     */
    private void updateSpeed() {
        InstructData.Moves[InstructData.Moves.length - 1] = 0;
        InstructData.Moves[InstructData.Moves.length - 2] = (byte) speedInt;
        mBleController.writeBuffer(InstructData.checkSumming(InstructData.Moves), mOnWriteCallback);
    }


    /**
     * Hours, minutes and seconds take one byte each in the three positions before the trailing
     * byte. parseInt needs hourStr, minuteStr and secondStr to be numeric strings.
     */
    private void updateMoveTime() {
        // Hours up to 23 and minutes and seconds up to 59 all fit one byte each.
        InstructData.MoveT[InstructData.MoveT.length - 1] = 0;
        InstructData.MoveT[InstructData.MoveT.length - 4] = (byte) Integer.parseInt(hourStr);
        InstructData.MoveT[InstructData.MoveT.length - 3] = (byte) Integer.parseInt(minuteStr);
        InstructData.MoveT[InstructData.MoveT.length - 2] = (byte) Integer.parseInt(secondStr);
        mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveT), mOnWriteCallback);
    }

    /**
     * Add mode 0 or 1 in the second-to-last byte.
     */
    private void updateAddmode() {
        InstructData.addMode[InstructData.addMode.length - 1] = 0;
        InstructData.addMode[InstructData.addMode.length - 2] = (byte) addMode;
        mBleController.writeBuffer(InstructData.checkSumming(InstructData.addMode), mOnWriteCallback);
    }

    /**
     * Sends a status command; the values this class uses are 0 stop, 1 run after setup, 2 start
     * after return or countdown, 3 pause and 4 resume, which differ from the reported status
     * codes.
     */
    private void updateStatus(int i) {
        InstructData.updateStatus[InstructData.updateStatus.length - 1] = 0;
        InstructData.updateStatus[InstructData.updateStatus.length - 2] = (byte) i;
        mBleController.writeBuffer(InstructData.checkSumming(InstructData.updateStatus), mOnWriteCallback);
    }

    /**
     * 1 goes one frame back and 2 one frame forward.
     */
    private void setStopMotionF(int f) {
        Log.v("807770", f + "");
        InstructData.setStopMotionF[InstructData.setStopMotionF.length - 1] = 0;
        InstructData.setStopMotionF[InstructData.setStopMotionF.length - 2] = (byte) f;
        mBleController.writeBuffer(InstructData.checkSumming(InstructData.setStopMotionF), mOnWriteCallback);
    }

    /**
     * Reacts to flagged messages. Flags 9 to 12 continue the mode-start chain in the same way as
     * the acknowledgement patterns in resloveMsg: the time-lapse, stop-motion and panorama timing
     * frames, and command 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgBean msgBean) {
        switch (msgBean.getFlag()) {

            case 6:
                MyToast.show(MainNewActivity.this, getResources().getString(R.string.vp02));
                break;

            case 7:
                MyToast.show(MainNewActivity.this, getResources().getString(R.string.vp0200));


                // Flag 7 empties the point list with a fresh object instead of clearing the old
                // one.
                mPointBeanListNow = new ArrayList<>();
                if (mPointAdapter != null) {
                    mPointAdapter.setPointBeanList(mPointBeanListNow);
                }
                break;
            case 8:
                MyToast.show(MainNewActivity.this, getResources().getString(R.string.successhint));

                break;
            case 9:
                Log.v("SET_TIMELAPSE_SUCCESS", "SET_TIMELAPSE_SUCCESS");
                setTimeLapseTime();
                break;
            case 10:
                Log.v("SET_TIMELAPSE_SUCCESS", "SET_TIMELAPSETIME_SUCCESS");
                updateStatus(1);
                break;

            case 11:
                setStopMotionTime();
                break;
            case 12:
                setPanoramaTime();
                break;
            default:
                break;
        }
    }

    /**
     * Reads four bytes at 9–12, low byte first, and joins their hex from the top byte down,
     * leaving out leading bytes that are 00. When a byte's hex text has eight digits (a negative byte),
     * only the last two are kept.
     */
    private String getXYZ(byte[] value) {
        //判断是否是正数
        List<String> cutList = new ArrayList<>();
        // Example for positive data: bytes 16, 39, 17, 18 give "10", "27", "11", "12", joined from
        // the top as "12112710", which is 303114000.
        String sstr = InstructData.hex10To16(value[9]);
        if (sstr.length() == 8) {
            cutList.add(sstr.substring(6, 8));
        } else {
            cutList.add(sstr);

        }
        sstr = InstructData.hex10To16(value[10]);
        if (sstr.length() == 8) {
            cutList.add(sstr.substring(6, 8));
        } else {
            cutList.add(sstr);

        }
        sstr = InstructData.hex10To16(value[11]);
        if (sstr.length() == 8) {
            cutList.add(sstr.substring(6, 8));
        } else {
            cutList.add(sstr);

        }

        sstr = InstructData.hex10To16(value[12]);
        if (sstr.length() == 8) {
            cutList.add(sstr.substring(6, 8));
        } else {
            cutList.add(sstr);

        }
        sstr = "";
        if (!cutList.get(3).equals("00")) {
            sstr = sstr + cutList.get(3);
        }

        if (!sstr.isEmpty() || !cutList.get(2).equals("00")) {
            sstr = sstr + cutList.get(2);
        }

        if (!sstr.isEmpty() || !cutList.get(1).equals("00")) {
            sstr = sstr + cutList.get(1);
        }

        if (!sstr.isEmpty() || !cutList.get(0).equals("00")) {
            sstr = sstr + cutList.get(0);
        }
        Log.v("xdata", "" + sstr);
        // If the top byte is FF, the result is negative: with n the value of the joined digits, it
        // is "-" followed by 4294967295 − (n − 1), that is 2^32 − n.
        if (cutList.get(3).equals("FF")) {
            //负数 处理 4294967295
            BigInteger uint32Max = new BigInteger("4294967295");

            // Example: all four bytes -1 join to "FFFFFFFF", 4294967295, so the result is "-" plus
            // 4294967295 − 4294967294, giving "-1".
            sstr = "-" + uint32Max.subtract((InstructData.hexadecimal16Conversion(sstr).subtract(BigInteger.ONE))) + "";
        } else {
            sstr = InstructData.hexadecimal16Conversion(sstr) + "";

        }
        if (sstr == null && "".equals(sstr)) {
            sstr = "0";
        }
        return sstr;
    }

    /**
     * Three bytes, low byte first, joined the same way as in getXYZ, leaving out leading 00 bytes. All
     * three zero gives "0".
     */
    private String getTC(byte[] value) {
        // Example: bytes 16, 18, 17 give "10", "12", "11", joined from the top as "111210", which
        // is 1118736.
        List<String> cutList = new ArrayList<>();
        String sstr = InstructData.hex10To16(value[0]);
        if (sstr.length() == 8) {
            cutList.add(sstr.substring(6, 8));
        } else {
            cutList.add(sstr);

        }
        sstr = InstructData.hex10To16(value[1]);
        if (sstr.length() == 8) {
            cutList.add(sstr.substring(6, 8));
        } else {
            cutList.add(sstr);

        }
        sstr = InstructData.hex10To16(value[2]);
        if (sstr.length() == 8) {
            cutList.add(sstr.substring(6, 8));
        } else {
            cutList.add(sstr);

        }

        sstr = "";

        if (!sstr.isEmpty() || !cutList.get(2).equals("00")) {
            sstr = sstr + cutList.get(2);
        }

        if (!sstr.isEmpty() || !cutList.get(1).equals("00")) {
            sstr = sstr + cutList.get(1);
        }

        if (!sstr.isEmpty() || !cutList.get(0).equals("00")) {
            sstr = sstr + cutList.get(0);
        }

        if (sstr == null || "".equals(sstr)) {
            return "0";
        }
        return InstructData.hexadecimal16Conversion(sstr) + "";
    }

    /**
     * Posts the delete in the background; the result is handled on the UI thread, where the
     * loading dialog closes and a "1" code reloads the list.
     */
    private class DelHabitAsyncTask extends AsyncTask<String, Integer, String> {

        String data = "";
        String url = "";

        public DelHabitAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {//主要是进行初始化操作
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");
        }

        @Override
        protected String doInBackground(String... params) {//后台实现耗时任务
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            // Runs off the UI thread; the returned string goes to onPostExecute.
            return HttpRequestUtils.LoginByPost(url, data);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        @Override
        protected void onPostExecute(String result) {//返回操作结果
            super.onPostExecute(result);
            Log.v("result", result);
            customDialog.dismiss();
            // An empty or null reply only closes the loading dialog; codes other than "1" and "-1"
            // show nothing.
            if (result != null && !"".equals(result)) {
                try {


                    JSONObject jsonObject = new JSONObject(result);
                    String code_result = jsonObject.getString("code");
                    switch (code_result) {
                        case "1":
                            MyToast.show(MainNewActivity.this, getResources().getString(R.string.successhint));
                            getHabit();
                            break;
                        case "-1":
                            MyToast.show(MainNewActivity.this, getResources().getString(R.string.failurehint));
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Same flow as the delete task, but it also closes the add dialog, whatever the result, before
     * the code is checked.
     */
    private class AddHabitAsyncTask extends AsyncTask<String, Integer, String> {

        String data = "";
        String url = "";

        public AddHabitAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {//主要是进行初始化操作
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");
        }

        @Override
        protected String doInBackground(String... params) {//后台实现耗时任务
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            return HttpRequestUtils.LoginByPost(url, data);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        @Override
        protected void onPostExecute(String result) {//返回操作结果
            super.onPostExecute(result);

            Log.v("result", result);
            addDialog.dismiss();
            customDialog.dismiss();
            if (result != null && !"".equals(result)) {
                try {


                    JSONObject jsonObject = new JSONObject(result);
                    String code_result = jsonObject.getString("code");
                    switch (code_result) {
                        case "1":
                            MyToast.show(MainNewActivity.this, getResources().getString(R.string.successhint));
                            // A saved habit appears only after this refetch replaces habitList.
                            getHabit();
                            break;
                        case "-1":
                            MyToast.show(MainNewActivity.this, getResources().getString(R.string.failurehint));
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Fetches the saved habits; no loading dialog, and a "-1" code leaves the current list
     * unchanged.
     */
    private class GetHabitAsyncTask extends AsyncTask<String, Integer, String> {

        String data = "";
        String url = "";

        public GetHabitAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {//主要是进行初始化操作
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");
        }

        @Override
        protected String doInBackground(String... params) {//后台实现耗时任务
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            return HttpRequestUtils.LoginByPost(url, data);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        @Override
        protected void onPostExecute(String result) {//返回操作结果
            super.onPostExecute(result);
            Log.v("result", result);
            if (result != null && !"".equals(result)) {
                try {


                    JSONObject jsonObject = new JSONObject(result);
                    String code_result = jsonObject.getString("code");
                    switch (code_result) {
                        case "1":
                            Gson gson = new Gson();
                            // Replaces habitList with a new list parsed by Gson from the "data"
                            // array, and hands it to the adapter so positions in its callbacks
                            // match this list.
                            habitList = gson.fromJson(jsonObject.getJSONArray("data") + "", new TypeToken<List<Habit>>() {
                            }.getType());
                            mHabitAdapter.setHabitList(habitList);

                            break;
                        case "-1":
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
