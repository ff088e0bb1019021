/*
 * Robolectric tests that drive the control screen as a user would, then check what it shows, what
 * the slider reports and the byte ranges of the InstructData frames it sends. Each test begins
 * with connect(), which ends on MainNewActivity. The helpers click views, drag wheels and tap list
 * rows. Most of them act on ShadowDialog.getLatestDialog(), so each works on whatever dialog the
 * click before it opened, and the order of calls matters. Host.pass(ms) sits between steps that
 * wait on the slider or on timers. Texts are read from the screen or from a dialog's decor view.
 */
package com.alvobex.three;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvobex.three.Activity.MainNewActivity;
import com.alvobex.three.Activity.SearchActivity;
import com.alvobex.three.Bean.PointBean;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.GetTimeUtil;
import com.alvobex.three.host.Host;
import com.alvobex.three.host.SliderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The control screen's modes, settings, runs and presets, against the slider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SliderRunTest {
    private SliderStandIn slider;
    /**
     * Screen that every click, mode and text helper acts on; connect() sets it again for each
     * test.
     */
    private MainNewActivity main;

    /** Finds the slider, connects and lets the control screen sync. */
    @Before
    public void connect() throws Exception {
        Host.newRun();
        // The slider is installed before SearchActivity starts, so the scan during the 5500 ms
        // pass can list it. The test then taps row 0 (the only device installed) and takes the
        // activity that tap opened.
        slider = SliderStandIn.install("WS-2D-80-0001", "11:22:33:44:55:66");
        SearchActivity search = Host.start(SearchActivity.class);
        Host.pass(5500);
        ListView devices = search.findViewById(R.id.deviceList);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        Host.pass(1000);
        main = (MainNewActivity) Host.follow();
        Host.pass(2500);
    }

    @Test
    public void modesShowTheirRowsAndSettingsChangeTheFigures() throws Exception {
        // Move time is set in the video mode the screen opens in. Five steps forward give
        // 00:00:15, which fits a 10 s default; that default is also why -10 steps reach zero in
        // startRefusesMissingPointsAndZeroSettings. The change goes out at once as MOVET.
        click(R.id.time_lv);
        wheel(R.id.s_list_view, 5);
        assertEquals("00:00:15", text(R.id.bytimeText));
        assertEquals("MOVET", slider.lastCommand());
        ShadowDialog.getLatestDialog().dismiss();

        // Delay mode: the output wheels start at 001 s, and n +1, s -1 give 010. 10 s at the
        // default 24 fps is 240 shots, and 00:04:48 is 288 s, so 1.2 s per shot.
        mode(R.id.tab2_lv);
        assertEquals(main.getString(R.string.delay_time), text(R.id.mode));
        assertEquals(View.GONE, main.findViewById(R.id.time_set_lv).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fps_set_lv).getVisibility());
        click(R.id.out_put_time_lv);
        wheel(R.id.n_list_view, 1);
        wheel(R.id.s_list_view, -1);
        assertFigures("10s", "240", "00:04:48");
        // fps row 3 is 30, so 10 s × 30 = 300 shots and 300 × 1.2 s = 360 s. Then 5 exposures with
        // a 1.0 s buffer give a 2.0 s interval, and 300 × 2.0 s = 600 s = 00:10:00.
        click(R.id.fps_lv);
        row(R.id.fps_list_view, 3);
        assertEquals("30", text(R.id.fps_text));
        assertFigures("10s", "300", "00:06:00");
        interval("5", "1.0");
        assertEquals("2.0s", text(R.id.interval_time_text));
        assertEquals("00:10:00", text(R.id.timeText));

        // Panorama total is shots × interval, and the interval carries over from delay mode. One
        // step up from 1 shot gives 2 shots, and 2 × 2.0 s = 4 s. Then 10 exposures with 1.0 s
        // give 3.0 s, so 6 s.
        mode(R.id.tab4_lv);
        assertEquals(View.VISIBLE, main.findViewById(R.id.number_shots_set_lv).getVisibility());
        click(R.id.number_shots_lv);
        wheel(R.id.s_list_view, 1);
        assertEquals("2", text(R.id.photoSize_text));
        assertEquals("2", text(R.id.photoNumberText));
        assertEquals("00:00:04", text(R.id.timeText));
        interval("10", "1.0");
        assertEquals("00:00:06", text(R.id.timeText));

        // Stop motion shows delay mode's 300 shots as its count and hides the time row.
        mode(R.id.tab3_lv);
        assertEquals("300", text(R.id.photoNumberText));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.timelv).getVisibility());
    }

    @Test
    public void oldTimeEstimateGivesBackItsShotCount() {
        DataUtil.isDevType15D = false;
        PointBean start = new PointBean("A", "0", "0", "0");
        // Round trip: the total getAllTime gives for 2 shots, fed back to getPhoneNum with the
        // same other arguments, must give 2 again.
        float total = GetTimeUtil.getAllTime(2, 3f, false, 1, start, start);
        assertEquals(2, GetTimeUtil.getPhoneNum(total, 3f, false, 1, start, start));
    }

    @Test
    public void timeLapseRunFollowsTheDevice() throws Exception {
        pointsAtoB();
        mode(R.id.tab2_lv);
        // After start the slider first returns (RETURNING), and the run dialog's status text
        // follows it; after 3000 ms it is RUNNING.
        start();
        Dialog run = ShadowDialog.getLatestDialog();
        assertEquals(SliderStandIn.RETURNING, slider.status());
        assertEquals(main.getString(R.string.returnning), text(run, R.id.status));
        Host.pass(3000);
        assertEquals(SliderStandIn.RUNNING, slider.status());
        assertEquals(main.getString(R.string.running), text(run, R.id.status));

        run.findViewById(R.id.pause).performClick();
        Host.pass(500);
        assertEquals(SliderStandIn.PAUSE, slider.status());
        assertEquals(main.getString(R.string.pause), text(run, R.id.status));
        assertEquals(View.VISIBLE, run.findViewById(R.id.recover).getVisibility());
        assertTrue(slider.shots() > 0);
        // The /24 is this test's default delay settings: 1 s of output at 24 fps. Count, time and
        // progress bar must match what the slider reports while paused.
        assertEquals(slider.shots() + "/24", text(run, R.id.photoSize));
        assertEquals(String.format("00:00:%02d", slider.runSeconds()), text(run, R.id.time));
        assertTrue(((SeekBar) run.findViewById(R.id.xyseekbar)).getProgress() > 0);

        run.findViewById(R.id.recover).performClick();
        Host.pass(500);
        assertEquals(SliderStandIn.RUNNING, slider.status());
        assertEquals(main.getString(R.string.running), text(run, R.id.status));
        // Stop both stops the slider and closes the run dialog.
        run.findViewById(R.id.stop).performClick();
        Host.pass(500);
        assertEquals(SliderStandIn.STOP, slider.status());
        assertFalse(run.isShowing());
    }

    @Test
    public void videoRunsFromStartToEndPoint() throws Exception {
        pointsAtoB();
        start();
        // Bytes 10..13 of setVideo as sent; byte 12 is 0 here and becomes 1 with loop on (see
        // recordManualPointsAndLoopReachTheDevice).
        assertArrayEquals(new byte[]{1, 2, 0, 0}, bytes(InstructData.setVideo, 10, 4));
        // 12000 ms covers the return plus the default 10 s move. The run then ends stopped at the
        // x held in slider.points().get(2), the dialog shows 00:00:10, and video has no shot count
        // row.
        Host.pass(12000);
        Dialog run = ShadowDialog.getLatestDialog();
        assertEquals(SliderStandIn.VIDEO, slider.mode());
        assertEquals(SliderStandIn.STOP, slider.status());
        assertEquals(slider.points().get(2)[0], slider.x());
        assertEquals(main.getString(R.string.end), text(run, R.id.status));
        assertEquals("00:00:10", text(run, R.id.time));
        assertEquals(View.GONE, run.findViewById(R.id.photoSize_lv).getVisibility());
    }

    @Test
    public void stopMotionStepsFramesAndPanoramaShoots() throws Exception {
        pointsAtoB();
        mode(R.id.tab3_lv);
        start();
        Host.pass(2000);
        Dialog run = ShadowDialog.getLatestDialog();
        assertEquals(SliderStandIn.RUNNING, slider.status());
        // Stop motion has no pause. Each Next takes a frame and Previous takes one back, so two
        // Nexts show 2/24 and the Previous leaves 1 shot on the slider.
        assertEquals(View.GONE, run.findViewById(R.id.pause).getVisibility());
        run.findViewById(R.id.Next).performClick();
        run.findViewById(R.id.Next).performClick();
        Host.pass(300);
        assertEquals(2, slider.shots());
        assertEquals("2/24", text(run, R.id.photoSize));
        run.findViewById(R.id.Previous).performClick();
        Host.pass(300);
        assertEquals(1, slider.shots());
        run.findViewById(R.id.stop).performClick();
        Host.pass(300);

        mode(R.id.tab4_lv);
        start();
        Host.pass(2000);
        // Panorama's default is 1 shot, so within 2000 ms it takes that shot and stops.
        assertEquals(SliderStandIn.PANORAMA, slider.mode());
        assertEquals(1, slider.shots());
        assertEquals(SliderStandIn.STOP, slider.status());
    }

    @Test
    public void startRefusesMissingPointsAndZeroSettings() throws Exception {
        // Refusals come in order. No points gives nq1. One point picked only as start gives nq2.
        // With an end picked, a zero move time (10 s default, 10 steps back) gives
        // move_time_no_empty.
        start();
        assertToast(R.string.nq1);
        addPoint();
        pick(R.id.start_text, 0);
        start();
        assertToast(R.string.nq2);
        pick(R.id.end_text, 0);
        click(R.id.time_lv);
        wheel(R.id.s_list_view, -10);
        start();
        assertToast(R.string.move_time_no_empty);

        // Delay output 000 gives 0 shots and ip02. Stop motion shares that count, so it gives ip02
        // too. Panorama with 0 shots gives ip01. None of these starts reaches the slider: its mode
        // stays 0 and its status STOP.
        mode(R.id.tab2_lv);
        click(R.id.out_put_time_lv);
        wheel(R.id.s_list_view, -1);
        assertEquals("0", text(R.id.photoNumberText));
        start();
        assertToast(R.string.ip02);
        mode(R.id.tab3_lv);
        start();
        assertToast(R.string.ip02);
        mode(R.id.tab4_lv);
        click(R.id.number_shots_lv);
        wheel(R.id.s_list_view, -1);
        start();
        assertToast(R.string.ip01);
        Host.pass(500);
        assertEquals(0, slider.mode());
        assertEquals(SliderStandIn.STOP, slider.status());
    }

    @Test
    public void delayCountsDownBetweenReturnAndRun() throws Exception {
        pointsAtoB();
        mode(R.id.tab2_lv);
        click(R.id.delay_lv);
        // Delay row 1 is 3 s, and setTimeLapseTime byte 15 carries it in tenths as 30.
        row(R.id.delay_list_view, 1);
        assertEquals("3s", text(R.id.delaytime));
        start();
        Host.pass(2000);
        assertEquals(30, InstructData.setTimeLapseTime[15]);
        Dialog countDown = ShadowDialog.getLatestDialog();
        // After the 2000 ms return the slider waits in RETURNED while a countdown dialog shows at
        // most 3. Once 4000 ms more have passed, the dialog is gone and the run has begun.
        assertEquals(SliderStandIn.RETURNED, slider.status());
        assertTrue(countDown.isShowing());
        assertTrue(Integer.parseInt(text(countDown, R.id.count_down_text)) <= 3);
        Host.pass(4000);
        assertFalse(countDown.isShowing());
        assertEquals(SliderStandIn.RUNNING, slider.status());
    }

    @Test
    public void recordManualPointsAndLoopReachTheDevice() throws Exception {
        // Record toggles the second-last byte of setRec, 1 on the first click and 0 on the second.
        click(R.id.res_lv);
        assertEquals("REC", slider.lastCommand());
        assertEquals(1, InstructData.setRec[InstructData.setRec.length - 2]);
        click(R.id.res_lv);
        assertEquals(0, InstructData.setRec[InstructData.setRec.length - 2]);

        CompoundButton manual = main.findViewById(R.id.manualSetPointSwitch);
        manual.performClick();
        // Cancelling the confirm leaves the manual switch off and the last command ADDMODE with 0;
        // OK turns it on, closes the dialog and sets that byte to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertFalse(manual.isChecked());
        assertEquals("ADDMODE", slider.lastCommand());
        assertEquals(0, InstructData.addMode[InstructData.addMode.length - 2]);
        manual.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_button).performClick();
        assertTrue(manual.isChecked());
        assertFalse(confirm.isShowing());
        assertEquals(1, InstructData.addMode[InstructData.addMode.length - 2]);

        // Loop sets setVideo byte 12. So 12000 ms after start, past the 10 s move, the slider is
        // still RUNNING, and the manual switch reads off by then.
        main.findViewById(R.id.automaticSwith).performClick();
        pointsAtoB();
        start();
        assertEquals(1, InstructData.setVideo[12]);
        Host.pass(12000);
        assertEquals(SliderStandIn.RUNNING, slider.status());
        assertFalse(manual.isChecked());
    }

    @Test
    public void presetsSaveLoadAndDelete() throws Exception {
        click(R.id.addLikeLv);
        Dialog add = ShadowDialog.getLatestDialog();
        // Sure with no name gives namenull and keeps the dialog. The same dialog is filled in
        // later, after delay mode is set to 30 fps, a 3 s delay and 025 s output (n +2, s +4 from
        // 001).
        add.findViewById(R.id.sure).performClick();
        assertToast(R.string.namenull);
        assertTrue(add.isShowing());
        mode(R.id.tab2_lv);
        click(R.id.fps_lv);
        row(R.id.fps_list_view, 3);
        click(R.id.delay_lv);
        row(R.id.delay_list_view, 1);
        click(R.id.out_put_time_lv);
        wheel(R.id.n_list_view, 2);
        wheel(R.id.s_list_view, 4);
        save(add, "Dusk");
        // The edit to 21 s after saving is undone when Dusk is loaded further down.
        click(R.id.out_put_time_lv);
        wheel(R.id.s_list_view, -4);
        assertEquals("21s", text(R.id.out_put_time_text));

        mode(R.id.tab4_lv);
        click(R.id.number_shots_lv);
        wheel(R.id.n_list_view, 1);
        wheel(R.id.s_list_view, 7);
        // Wide holds 18 shots (n +1, s +7 from 001) and a 2.5 s interval. Changing these to 2.0 s
        // and 19 shots (38 s) first means 2.5 s, 18 and 45 s after loading can only come from the
        // preset.
        interval("10", "0.5");
        click(R.id.addLikeLv);
        save(ShadowDialog.getLatestDialog(), "Wide");
        interval("5", "1.0");
        click(R.id.number_shots_lv);
        wheel(R.id.s_list_view, 1);
        assertEquals("00:00:38", text(R.id.timeText));
        load(1, "Wide");
        mode(R.id.tab4_lv); // the mode's figures are read back from its wheels
        assertEquals("2.5s", text(R.id.interval_time_text));
        assertEquals("18", text(R.id.photoSize_text));
        assertEquals("00:00:45", text(R.id.timeText));

        // The delay is set back to row 0 in video mode, so the delay-mode label, 30 fps and 3 s
        // after loading Dusk come from the preset. Then 25 s × 30 = 750 shots, and 750 × 1.2 s =
        // 900 s = 00:15:00.
        mode(R.id.tab1_lv);
        click(R.id.delay_lv);
        row(R.id.delay_list_view, 0);
        load(0, "Dusk");
        assertEquals(main.getString(R.string.delay_time), text(R.id.mode));
        assertEquals("30", text(R.id.fps_text));
        assertEquals("3s", text(R.id.delaytime));
        mode(R.id.tab2_lv);
        assertFigures("25s", "750", "00:15:00");
        pointsAtoB();
        start();
        assertEquals(30, InstructData.setTimeLapseTime[15]);
        // 750 = 0x0002EE, sent low byte first as EE 02 00; byte 15 of the time frame is the 3 s
        // delay as 30.
        assertArrayEquals(new byte[]{(byte) 0xEE, 2, 0}, bytes(InstructData.setTimeLapse, 14, 3));

        // Row 0 is deleted twice, leaving 1 then 0 presets. With none left, the load button only
        // shows addfirst.
        for (int left = 1; left >= 0; left--) {
            click(R.id.loadLikeLv);
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.habitListView);
            list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
            Host.settle();
            assertToast(R.string.successhint);
            assertEquals(left, list.getAdapter().getCount());
        }
        click(R.id.loadLikeLv);
        assertToast(R.string.addfirst);
    }

    /**
     * The success toast and the closed dialog are checked only after Host.settle.
     */
    private void save(Dialog add, String name) throws Exception {
        ((TextView) add.findViewById(R.id.habitName)).setText(name);
        add.findViewById(R.id.sure).performClick();
        Host.settle();
        assertToast(R.string.successhint);
        assertFalse(add.isShowing());
    }

    /**
     * The row must show the expected name before its load button is pressed. Rows here follow save
     * order: Dusk 0, Wide 1.
     */
    private void load(int row, String name) {
        click(R.id.loadLikeLv);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.habitListView);
        View preset = list.getAdapter().getView(row, null, list);
        assertEquals(name, text(preset, R.id.name));
        preset.findViewById(R.id.load).performClick();
    }

    /** Large counts: the figures in hours, the counts in three bytes low first, the times in tenths. */
    @Test
    public void settingsFramesCarryTheSettingsAsSent() throws Exception {
        // The wheels wrap: from 001, m -1, n -1, s -2 give 999 s.
        pointsAtoB();
        mode(R.id.tab2_lv);
        click(R.id.out_put_time_lv);
        wheel(R.id.m_list_view, -1);
        wheel(R.id.n_list_view, -1);
        wheel(R.id.s_list_view, -2);
        click(R.id.fps_lv);
        // fps row 5 is 60, so 999 s × 60 = 59940 shots, and 59940 × 1.2 s = 71928 s = 19:58:48.
        row(R.id.fps_list_view, 5);
        assertFigures("999s", "59940", "19:58:48");
        interval("10", "1.0");
        click(R.id.delay_lv);
        row(R.id.delay_list_view, 2);
        start();
        // 59940 = 0x00EA24, so bytes 14..16 hold 36, 234, 0. In the time frame, byte 15 is 60 for
        // delay row 2.
        assertArrayEquals(new byte[]{1, 2, 0, 36, (byte) 234, 0}, bytes(InstructData.setTimeLapse, 11, 6));
        assertArrayEquals(new byte[]{10, 0, 30, 0, 60, 10}, bytes(InstructData.setTimeLapseTime, 11, 6));
        ShadowDialog.getLatestDialog().findViewById(R.id.stop).performClick();
        Host.pass(300);

        mode(R.id.tab4_lv);
        click(R.id.number_shots_lv);
        wheel(R.id.m_list_view, -1);
        wheel(R.id.n_list_view, -1);
        wheel(R.id.s_list_view, -2);
        // 999 shots at the 3.0 s interval set above is 2997 s = 00:49:57.
        assertEquals("00:49:57", text(R.id.timeText));
        start();
        // 999 = 0x0003E7, sent as E7 03 00. setPanoramaTime carries the same six time bytes as the
        // time-lapse frame.
        assertArrayEquals(new byte[]{(byte) 0xE7, 3, 0}, bytes(InstructData.setPanorama, 14, 3));
        assertArrayEquals(new byte[]{10, 0, 30, 0, 60, 10}, bytes(InstructData.setPanoramaTime, 11, 6));
    }

    // ---- what a user does ----

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private void start() throws Exception {
        click(R.id.start);
        Host.pass(300);
    }

    /**
     * The mode list opens as a PopupWindow, not a dialog, so the tab is found through the
     * application's latest popup.
     */
    private void mode(int tab) {
        click(R.id.select_ll);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(tab).performClick();
    }

    /** Turns a wheel of the dialog on top by steps items (negative: back), as a drag would. */
    private void wheel(int id, int steps) throws Exception {
        // The drag starts mid-wheel and moves up by steps × a fifth of the wheel's height, one
        // item per fifth. On a 500 px wheel, 3 steps move the finger from 250 to -50, and negative
        // steps move it down.
        Host.pass(50);
        View wheel = ShadowDialog.getLatestDialog().findViewById(id);
        float y = wheel.getHeight() / 2f, item = wheel.getHeight() / 5f;
        touch(wheel, MotionEvent.ACTION_DOWN, 1, y);
        touch(wheel, MotionEvent.ACTION_MOVE, 1, y - steps * item);
        touch(wheel, MotionEvent.ACTION_UP, 1, y - steps * item);
    }

    private void row(int listId, int row) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // The row view comes from the adapter and is clicked with that row as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /**
     * Fills the interval dialog's exposure count and buffer, then confirms. The asserted figures
     * fit exposures × 0.2 s + buffer: 5 and 1.0 give 2.0 s, 10 and 0.5 give 2.5 s.
     */
    private void interval(String exposures, String buffer) {
        click(R.id.interval_time_lv);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.bgNumber)).setText(exposures);
        ((TextView) d.findViewById(R.id.hcTime)).setText(buffer);
        d.findViewById(R.id.ok).performClick();
    }

    /**
     * Presses the left rocker at its right edge, halfway down, holds for ms, then lifts it and
     * waits 300 ms.
     */
    private void jog(long ms) throws Exception {
        View rocker = main.findViewById(R.id.rockerView_left);
        touch(rocker, MotionEvent.ACTION_DOWN, rocker.getWidth(), rocker.getHeight() / 2f);
        Host.pass(ms);
        touch(rocker, MotionEvent.ACTION_UP, rocker.getWidth(), rocker.getHeight() / 2f);
        Host.pass(300);
    }

    private void addPoint() throws Exception {
        click(R.id.addPoint);
        Host.pass(1000);
    }

    private void pick(int label, int row) throws Exception {
        click(label);
        Host.pass(500);
        row(R.id.pointListView, row);
    }

    /** Point A a little way along, B further, picked as start and end. */
    private void pointsAtoB() throws Exception {
        jog(500);
        addPoint();
        jog(1000);
        addPoint();
        pick(R.id.start_text, 0);
        pick(R.id.end_text, 1);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0; each call sends one event.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    // ---- what a user reads ----

    private String text(int id) {
        // Searching the decor view finds any view in the activity's window.
        return text(main.getWindow().getDecorView(), id);
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Output time, shot count and total time, in the order delay mode shows them.
     */
    private void assertFigures(String output, String photos, String total) {
        assertEquals(output, text(R.id.out_put_time_text));
        assertEquals(photos, text(R.id.photoNumberText));
        assertEquals(total, text(R.id.timeText));
    }

    private void assertToast(int message) {
        assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Copies n bytes starting at from, so part of a frame can be compared with assertArrayEquals;
     * it throws if from + n passes the frame's end.
     */
    private static byte[] bytes(byte[] frame, int from, int n) {
        byte[] out = new byte[n];
        System.arraycopy(frame, from, out, 0, n);
        return out;
    }
}
