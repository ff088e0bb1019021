/*
 * Robolectric tests that follow a user from SearchActivity scanning for sliders, through
 * connecting, to MainNewActivity's rockers, speed dialog and point list, and finally to leaving
 * that screen. They also test two protocol levels underneath: the older BLEService, which trades
 * bracketed text lines and reports them on EventBus, and the binary frames that BleController
 * sends and receives. The helpers chain together: connect starts a search, waits for the scan,
 * taps a device and follows to the opened screen, and control adds time for the link and checks
 * it. Host.pass is the only clock, so each wait is what lets a scan, link or reply finish.
 */
package com.alvobex.three;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvobex.three.Activity.MainNewActivity;
import com.alvobex.three.Activity.SearchActivity;
import com.alvobex.three.Activity.SettingActivity;
import com.alvobex.three.Activity.WebViewActivity;
import com.alvobex.three.Bean.MsgBean;
import com.alvobex.three.Bean.ReadMsgBean;
import com.alvobex.three.Service.BLEService;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.host.Host;
import com.alvobex.three.host.SliderStandIn;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.hansion.h_ble.BleController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device search, connecting, the joysticks, points and leaving the control screen. */
@RunWith(RobolectricTestRunner.class)
public class SliderLinkTest {
    /**
     * MAC1 and MAC2 keep the two slider kinds apart, and MAC3 is the second link in the BLEService
     * test.
     */
    private static final String WS = "WS-2D-80-01", MAC1 = "00:11:22:33:44:01", MAC2 = "00:11:22:33:44:02",
            MAC3 = "00:11:22:33:44:03";

    @Before
    public void host() throws Exception {
        // Only a new Host run is needed here; each test installs its own sliders.
        Host.newRun();
    }

    /**
     * Builds each adapter row with getView and reads its deviceName text, so the list keeps
     * adapter order and shows any duplicate rows.
     */
    private static List<String> listed(SearchActivity search) {
        ListView list = search.findViewById(R.id.deviceList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.deviceName);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** Searches, taps the device named name and returns the screen the app opens (null: none). */
    private static Activity connect(String name) throws Exception {
        SearchActivity search = Host.start(SearchActivity.class);
        // 5100 ms covers a whole scan, as the "No device found" toast in the first test shows; the
        // 6100 ms after the tap leave room for either a link or the "Connection failed" toast.
        Host.pass(5100);
        ListView list = search.findViewById(R.id.deviceList);
        list.performItemClick(null, listed(search).indexOf(name), 0);
        Host.pass(6100);
        // Host.follow returns the activity the tap started, or null when the link failed and
        // nothing opened.
        return Host.follow();
    }

    private static MainNewActivity control(SliderStandIn slider) throws Exception {
        MainNewActivity main = (MainNewActivity) connect(WS);
        // A further 2500 ms lets the new screen finish its exchange with the slider before the
        // link is checked.
        Host.pass(2500);
        assertTrue(slider.connected());
        return main;
    }

    @Test
    public void searchListsOnlySlidersOnceEach() throws Exception {
        SearchActivity search = Host.start(SearchActivity.class);
        Host.pass(5100);
        // The first scan runs with nothing advertising, so it ends with this toast.
        assertEquals("No device found", ShadowToast.getTextOfLatestToast());
        SliderStandIn.install(WS, MAC1);
        SliderStandIn.install("GVM-02", MAC2);
        SliderStandIn.install("JDY-08", "00:11:22:33:44:03");
        SliderStandIn.install("Headphones", "00:11:22:33:44:04");
        search.findViewById(R.id.search).performClick();
        Host.pass(1000);
        // The same address advertising again during the scan must not add a second row, so three
        // rows remain and Headphones is not among them.
        SliderStandIn.install(WS, MAC1); // advertises again while the scan runs
        Host.pass(4100);
        assertEquals(3, listed(search).size());
        assertTrue(listed(search).containsAll(Arrays.asList(WS, "GVM-02", "JDY-08")));
    }

    @Test
    public void eachKindOfSliderOpensTheControlScreenWithItsBatteries() throws Exception {
        for (String name : new String[]{WS, "GVM-02"}) {
            SliderStandIn slider = SliderStandIn.install(name, name.equals(WS) ? MAC1 : MAC2);
            // Battery levels set before connecting, 70 and 45, must appear as percentages in the
            // two power labels.
            slider.setBattery(70, 45);
            MainNewActivity main = (MainNewActivity) connect(name);
            Host.pass(2500);
            assertTrue(slider.connected());
            assertEquals("NODE", slider.lastCommand());
            assertEquals("70%", ((TextView) main.findViewById(R.id.id_power_num_A)).getText().toString());
            assertEquals("45%", ((TextView) main.findViewById(R.id.id_power_num_B)).getText().toString());
            // The screen is finished and given 100 ms before the next kind starts its own search.
            main.finish();
            Host.pass(100);
        }
    }

    @Test
    public void aSliderThatDoesNotAnswerGivesTheFailureMessage() throws Exception {
        SliderStandIn.install("GVM-02", MAC2);
        // in the list, but it takes no link
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC2)).setGattConnectionInterceptor(gatt -> { });
        // The interceptor does nothing, so no connection callback arrives, no screen opens and
        // connect returns null, leaving the failure toast.
        assertNull(connect("GVM-02"));
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
    }

    /** A finger on the rocker at fx of its width (0 left edge, 1 right edge), held for ms. */
    private static void touch(View rocker, int action, float fx, long ms) throws InterruptedException {
        // Down time and event time are both the current uptime, x is fx of the width and y is the
        // vertical middle; Host.pass then holds the finger there for ms.
        long t = SystemClock.uptimeMillis();
        rocker.dispatchTouchEvent(MotionEvent.obtain(t, t, action, rocker.getWidth() * fx, rocker.getHeight() / 2f, 0));
        Host.pass(ms);
    }

    @Test
    public void rockersMoveTheSliderAtTheSpeedsSet() throws Exception {
        SliderStandIn slider = SliderStandIn.install(WS, MAC1);
        MainNewActivity main = control(slider);
        main.findViewById(R.id.speed_setting_lv).performClick();
        Dialog speeds = ShadowDialog.getLatestDialog();
        ((SeekBar) speeds.findViewById(R.id.xspeedSeekBar)).setProgress(30);
        ((SeekBar) speeds.findViewById(R.id.yspeedSeekBar)).setProgress(60);
        speeds.dismiss();
        View left = main.findViewById(R.id.rockerView_left), right = main.findViewById(R.id.rockerView_right);
        // One second at 0.9 of the width moves x right by one step, which serves as the unit for
        // the rest of the test.
        touch(left, MotionEvent.ACTION_DOWN, 0.9f, 1000);
        long step = slider.x(); // one second to the right at X speed
        assertTrue(step > 0);
        // to the left for two seconds without letting go, then release
        touch(left, MotionEvent.ACTION_MOVE, 0.1f, 2000);
        // Two seconds at the left edge give +1 then -2 steps, and the 500 ms after release add
        // nothing, so lifting the finger stops the motion.
        touch(left, MotionEvent.ACTION_UP, 0.1f, 500);
        assertEquals(-step, slider.x());
        assertEquals("MOVEX", slider.lastCommand());
        // The same gesture on the right rocker drives y only, leaving x at -step.
        touch(right, MotionEvent.ACTION_DOWN, 0.9f, 1000);
        touch(right, MotionEvent.ACTION_MOVE, 0.1f, 2000);
        touch(right, MotionEvent.ACTION_UP, 0.1f, 500);
        assertEquals(-step, slider.x());
        assertEquals(-2 * step, slider.y()); // twice the speed: +2 then -4 steps
        main.finish();
        // After reconnecting, the dialog still shows the Y speed 60%, so speeds outlive the
        // screen.
        MainNewActivity again = control(slider);
        again.findViewById(R.id.speed_setting_lv).performClick();
        assertEquals("60%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.yspeed)).getText().toString());
    }

    /**
     * Reads positionName from whatever the dialog's adapter holds now, so the result reflects
     * deletions and additions made while the dialog stays open.
     */
    private static List<String> rows(Dialog points) {
        ListView list = points.findViewById(R.id.pointListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.positionName)).getText().toString());
        }
        return names;
    }

    /** Taps a start/end label and, when row >= 0, that row of the point list it opens. */
    private static Dialog pick(MainNewActivity main, int label, int row) throws Exception {
        main.findViewById(label).performClick();
        Host.pass(1000);
        Dialog points = ShadowDialog.getLatestDialog();
        // A negative row only opens the list and leaves it showing for later checks.
        if (row >= 0) {
            ((ListView) points.findViewById(R.id.pointListView)).performItemClick(null, row, row);
        }
        return points;
    }

    @Test
    public void pointsAreAddedListedDeletedAndPicked() throws Exception {
        SliderStandIn slider = SliderStandIn.install(WS, MAC1);
        MainNewActivity main = control(slider);
        // With no points yet, tapping the start label only shows a toast.
        main.findViewById(R.id.start_text).performClick();
        assertEquals("No points yet. Add a point first.", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.addPoint).performClick();
            Host.pass(1000);
        }
        assertEquals("Point C add success", ShadowToast.getTextOfLatestToast());
        // Picking a row sets the label and closes the list, so both labels read A and C
        // afterwards.
        pick(main, R.id.start_text, 0);
        Dialog points = pick(main, R.id.end_text, 2);
        assertEquals("A", ((TextView) main.findViewById(R.id.start_text)).getText().toString());
        assertEquals("C", ((TextView) main.findViewById(R.id.end_text)).getText().toString());
        assertFalse(points.isShowing());
        points = pick(main, R.id.start_text, -1);
        assertEquals(Arrays.asList("A", "B", "C"), rows(points));
        ListView list = points.findViewById(R.id.pointListView);
        // Deleting B, the middle row, leaves slider slots 1 and 3, so letters follow slot numbers:
        // A is 1 and C is 3.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete).performClick();
        Host.pass(1000);
        assertEquals("Point deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("A", "C"), rows(points));
        assertEquals("[1, 3]", slider.points().keySet().toString());
        main.findViewById(R.id.addPoint).performClick();
        Host.pass(1000);
        assertEquals("Point B add success", ShadowToast.getTextOfLatestToast()); // the gap first
        // Five more adds fill slots 1 to 8, named A to H, and the still-open dialog lists all
        // eight.
        for (int i = 0; i < 5; i++) {
            main.findViewById(R.id.addPoint).performClick();
            Host.pass(1000);
        }
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", slider.points().keySet().toString());
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H"), rows(points));
        // A ninth add is refused at once, so no wait is needed before the toast is read.
        main.findViewById(R.id.addPoint).performClick();
        assertEquals("At most 8 points can be added", ShadowToast.getTextOfLatestToast());
        points.dismiss();
        main.finish();
        MainNewActivity again = control(slider); // the new screen has synced the points
        // Row 7 of the new screen's list is H, the eighth point, which shows the points were read
        // back from the slider.
        pick(again, R.id.start_text, 7);
        assertEquals("H", ((TextView) again.findViewById(R.id.start_text)).getText().toString());
    }

    @Test
    public void helpSettingsAndChangeDevice() throws Exception {
        SliderStandIn slider = SliderStandIn.install(WS, MAC1);
        MainNewActivity main = control(slider);
        main.findViewById(R.id.help_lv).performClick();
        Activity help = Host.follow();
        assertEquals(WebViewActivity.class, help.getClass());
        assertTrue(Host.texts(help).contains("Instructions"));
        main.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class, Host.follow().getClass());
        // Changing device asks for confirmation first; its OK finishes the screen and drops the
        // link within 500 ms.
        main.findViewById(R.id.search).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_ok).performClick();
        Host.pass(500);
        assertTrue(main.isFinishing());
        assertFalse(slider.connected());
    }

    /**
     * Records what arrives on the default EventBus, in arrival order. ReadMsgBean is stored as its
     * Gson JSON so replies can be compared as strings, and SubscriberExceptionEvent keeps the
     * throwable so an exception in any subscriber appears in the list.
     */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(BleDevice device) {
            got.add(device);
        }

        @Subscribe
        public void on(ReadMsgBean msg) {
            got.add(new Gson().toJson(msg));
        }

        @Subscribe
        public void on(String event) {
            got.add(event);
        }

        @Subscribe
        public void on(SubscriberExceptionEvent failed) {
            got.add(failed.throwable);
        }
    }

    private static void reply(BluetoothGatt gatt, BluetoothGattCharacteristic serial, String text) {
        // Sets the text on the characteristic and calls the link's GATT callback directly, as a
        // notification from the peripheral would.
        serial.setValue(text);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, serial, text.getBytes());
    }

    @Test
    public void oldBleServiceScansConnectsAndTurnsTextRepliesIntoEvents() throws Exception {
        SliderStandIn.install("GVM-02", MAC2); // for its advertisement
        // Notify and write properties, a CCC descriptor and SERVICE_UUID match the UUIDs
        // BleController publishes, so the service can find this characteristic on the link.
        BluetoothGattCharacteristic serial = new BluetoothGattCharacteristic(BleController.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        serial.addDescriptor(new BluetoothGattDescriptor(BleController.CCC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService service = new BluetoothGattService(BleController.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(serial);
        // A one-element array lets the interceptor lambda hand back the BluetoothGatt it receives,
        // through which later writes are read and replies sent.
        BluetoothGatt[] link = new BluetoothGatt[1];
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC2);
        // a peripheral that speaks the old text protocol instead of the stand-in's frames
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            link[0] = gatt;
            shadowOf(gatt).addDiscoverableService(service);
        });
        Events events = new Events();
        EventBus.getDefault().register(events);
        ServiceController<BLEService> started = Robolectric.buildService(BLEService.class).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON)); // no link yet
        // Posting MsgBean(0) must be followed within 10100 ms by the found BleDevice as the first
        // event.
        EventBus.getDefault().post(new MsgBean(0));
        Host.pass(10100);
        assertEquals(MAC2, ((BleDevice) events.got.get(0)).getMac());
        // Posting the BluetoothDevice makes the service link to it, and its first write is
        // "[Connect]" ending in CRLF.
        EventBus.getDefault().post(device);
        assertEquals("[Connect]\r\n", new String(shadowOf(link[0]).getLatestWrittenBytes()));
        reply(link[0], serial, "[C15D]");
        assertEquals("[Manual]\r\n", new String(shadowOf(link[0]).getLatestWrittenBytes()));
        // A reply split over two notifications is joined before it is parsed; the three JSON
        // events follow the BleDevice at index 0, hence the subList from 1.
        reply(link[0], serial, "[V,0");
        reply(link[0], serial, "3]");
        assertEquals(Arrays.asList("{\"type\":\"connected\",\"value\":0,\"msg\":\"\"}",
                "{\"type\":\"devType\",\"value\":0,\"msg\":\"\"}",
                "{\"type\":\"power\",\"value\":60,\"msg\":\"\"}"), events.got.subList(1, events.got.size()));
        // a second slider, linked while the first link's disconnect is still to come
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC3);
        shadowOf(other).setGattConnectionInterceptor(gatt -> {
            link[0] = gatt;
            shadowOf(gatt).addDiscoverableService(service);
        });
        // The first link is kept so its disconnect can arrive after the second link has started;
        // only the old link may be closed.
        BluetoothGatt first = link[0];
        EventBus.getDefault().post(other);
        shadowOf(first).getGattCallback().onConnectionStateChange(first, 0, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(shadowOf(first).isClosed());
        assertFalse(shadowOf(link[0]).isClosed());
        DataUtil.setDelayBack(RuntimeEnvironment.getApplication(), MAC3, false); // the linked one's setting
        // controlFlag carries the same digits as the Complete reply, and that reply must then end
        // in a "complete" event.
        BLEService.controlFlag = "TimpLapse000003";
        reply(link[0], serial, "[Complete,000003,000003]");
        assertEquals("complete", events.got.get(events.got.size() - 1));
        // Destroying the service and unregistering leave nothing on the default EventBus for the
        // next test.
        started.destroy();
        EventBus.getDefault().unregister(events);
    }

    /** A frame as the protocol lays it out: header, group, name, values, then the low byte of the sum. */
    private static byte[] frame(char group, String cmd, int... values) {
        // For frame('S', "MOVEX=", 2, 30) the length is 8 + 6 + 2 = 16: byte 3 holds 16, byte 6
        // the payload length 8, bytes 7 to 12 the name, 13 and 14 the values, and 15 the checksum.
        byte[] b = new byte[8 + cmd.length() + values.length];
        byte[] head = {(byte) 0xA5, 0x5A, 1, (byte) b.length, 2, (byte) group, (byte) (b.length - 8)};
        System.arraycopy(head, 0, b, 0, 7);
        for (int i = 0; i < cmd.length(); i++) {
            b[7 + i] = (byte) cmd.charAt(i);
        }
        for (int i = 0; i < values.length; i++) {
            b[7 + cmd.length() + i] = (byte) values[i];
        }
        int sum = 0;
        for (int i = 0; i < b.length - 1; i++) {
            // Masking adds bytes as unsigned; 0xA5 would otherwise count as -91.
            sum += b[i] & 0xFF;
        }
        b[b.length - 1] = (byte) sum;
        return b;
    }

    /**
     * Each frame goes to the GATT callback with a null characteristic, so the bytes arrive only as
     * the value argument; 100 ms then let the screen update.
     */
    private static void receive(BluetoothGatt link, byte[]... frames) throws InterruptedException {
        for (byte[] f : frames) {
            shadowOf(link).getGattCallback().onCharacteristicChanged(link, null, f);
        }
        Host.pass(100);
    }

    /**
     * The first four values of X= and Y= are expected later as -256 and 65537, which is what they
     * give read as little-endian signed ints (FF FF FF 00 and 00 01 00 01 from high byte to low).
     */
    private static final byte[][] POINT_C = {frame('A', "NODE=", 1, 3),
            frame('A', "X=", 0x00, 0xFF, 0xFF, 0xFF, 3, 1, 0), frame('A', "Y=", 0x01, 0x00, 0x01, 0x00, 3, 1, 0)};

    @Test
    public void statusPointAndCounterFramesReachTheScreen() throws Exception {
        String mac = "00:11:22:33:44:09";
        // Links by address with no advertiser installed and a null callback; the test feeds the
        // last BluetoothGatt made for that device.
        BleController.getInstance().init(RuntimeEnvironment.getApplication()).connect(60000, mac, WS, null);
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        BluetoothGatt link = gatts.get(gatts.size() - 1);
        MainNewActivity main = Host.start(MainNewActivity.class);
        receive(link, POINT_C);
        receive(link, frame('A', "SAT=", 4, 1, 50, 3, 3));
        // After point C and the SAT frame, the screen shows the mode and C as its start, and opens
        // a run dialog with Next visible.
        assertEquals("Stop motion", ((TextView) main.findViewById(R.id.mode)).getText().toString());
        assertEquals("C", ((TextView) main.findViewById(R.id.start_text)).getText().toString());
        Dialog run = ShadowDialog.getLatestDialog();
        assertTrue(run.isShowing());
        assertEquals(View.VISIBLE, run.findViewById(R.id.Next).getVisibility());
        // The TC frame's counters must show in the open run dialog's photoSize.
        receive(link, frame('U', "TC=", 0, 1, 0, 1, 0, 1));
        assertEquals("256/65537", ((TextView) run.findViewById(R.id.photoSize)).getText().toString());
        run.dismiss();
        Dialog points = pick(main, R.id.end_text, -1);
        // Point C is sent again while the end-point list is open, and its first row must show X
        // and Y as decoded numbers.
        receive(link, POINT_C);
        ListView list = points.findViewById(R.id.pointListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("-256", ((TextView) row.findViewById(R.id.pointX)).getText().toString());
        assertEquals("65537", ((TextView) row.findViewById(R.id.pointY)).getText().toString());
    }

    @Test
    public void commandFramesCarryTheirValuesAndChecksum() throws Exception {
        SliderStandIn slider = SliderStandIn.install(WS, MAC1);
        MainNewActivity main = control(slider);
        main.findViewById(R.id.speed_setting_lv).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.xspeedSeekBar)).setProgress(30);
        // A touch at the left edge with no hold has to write exactly the MOVEX frame that frame()
        // builds, carrying 2 and the X speed 30 with its header and checksum.
        touch(main.findViewById(R.id.rockerView_left), MotionEvent.ACTION_DOWN, 0.1f, 0);
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC1)).getBluetoothGatts();
        byte[] sent = shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes();
        assertEquals(Arrays.toString(frame('S', "MOVEX=", 2, 30)), Arrays.toString(sent));
    }
}
