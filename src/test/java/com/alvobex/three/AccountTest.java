/*
 * End-to-end Robolectric tests of the account flows: login by password or code, registration,
 * password set and reset, nickname editing, logout, and the launcher's ad. Each test drives real
 * screens through Host, follows each started screen with Host.follow, and checks the screen
 * reached and what DataUtil stored. The static helpers, shared with AccountRulesTest, create
 * accounts by posting with the app's own HTTP utility, make unseen ids, type, tap or click, and
 * settle background work so toasts and next screens exist before the asserts.
 */
package com.alvobex.three;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvobex.three.Activity.GuideActivity;
import com.alvobex.three.Activity.LoginActivity;
import com.alvobex.three.Activity.LoginByCodeActivity;
import com.alvobex.three.Activity.RegisterActivity;
import com.alvobex.three.Activity.SearchActivity;
import com.alvobex.three.Activity.SetPwdActivity;
import com.alvobex.three.Activity.SettingActivity;
import com.alvobex.three.Activity.UpdatePwdOneActivity;
import com.alvobex.three.Activity.UserActivity;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.HttpRequestUtils;
import com.alvobex.three.host.AccountServer;
import com.alvobex.three.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs end to end through the app's screens against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Static, so ids stay distinct across the tests in one run even if two nanoTime readings
     * match.
     */
    private static int serial;
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountServer server;

    @Before
    public void host() throws Exception {
        server = Host.newRun();
    }

    @Test
    public void launcherShowsSavedAdAndOpensItsLink() throws Exception {
        GuideActivity guide = Host.start(GuideActivity.class);
        // The launcher loads its image in the background; settle waits for that.
        settle();
        ImageView img = guide.findViewById(R.id.id_img);
        assertNotNull(img.getDrawable());
        // Besides showing the image, the launcher saves it to external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "GVM/welcome.png").exists());
        img.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.baseUrl() + "ad.html", web.getDataString());
    }

    @Test
    public void passwordLoginStoresAccountAndOpensSearch() throws Exception {
        String mail = account("email", "secret1");
        LoginActivity login = Host.start(LoginActivity.class);
        type(login, R.id.email, mail);
        type(login, R.id.password, "secret1");
        EditText pwd = login.findViewById(R.id.password);
        login.findViewById(R.id.setPwdShow).performClick();
        // One tap on the eye button shows the password as plain text; a second tap hides it again.
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.setPwdShow).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.login);
        assertEquals(SearchActivity.class, Host.follow().getClass());
        assertEquals(mail, DataUtil.getEmail(app));
        // After a password login the username defaults to the email.
        assertEquals(mail, DataUtil.getUserName(app));
        assertNotNull(DataUtil.getUserId(app));
    }

    @Test
    public void registerWithSentCodeOpensSetPassword() throws Exception {
        String mail = newId("email");
        RegisterActivity reg = Host.start(RegisterActivity.class);
        type(reg, R.id.email, mail);
        TextView send = reg.findViewById(R.id.sendVerificationCode);
        // tap rather than performClick, so the later tap during the countdown is really refused.
        tap(send);
        settle();
        String code = server.lastCode(mail);
        // While counting down the button shows digits followed by "s".
        assertTrue(send.getText().toString().matches("\\d+s"));
        tap(send);
        settle();
        // Same code afterwards: the second tap during the countdown sent nothing.
        assertEquals(code, server.lastCode(mail));
        type(reg, R.id.verificationCode, code);
        click(reg, R.id.setPwd);
        Activity setPwd = Host.follow();
        assertEquals(SetPwdActivity.class, setPwd.getClass());
        assertEquals(mail, setPwd.getIntent().getStringExtra("email"));
        // Settling runs due tasks without moving the clock, so the 89 plus 1 second split pins
        // re-enabling to the 90th second.
        ShadowLooper.idleMainLooper(89, TimeUnit.SECONDS);
        assertFalse(send.isClickable());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(send.isClickable());
    }

    @Test
    @Config(qualifiers = "zh")
    public void codeLoginWithTickedAgreementOpensSearch() throws Exception {
        String phone = account("phone", null);
        LoginByCodeActivity login = Host.start(LoginByCodeActivity.class);
        // The agreement is ticked before anything else, as zh screens require.
        login.findViewById(R.id.check).performClick();
        type(login, R.id.phone, phone);
        click(login, R.id.sendVerificationCode);
        type(login, R.id.verificationCode, server.lastCode(phone));
        click(login, R.id.login);
        assertEquals(SearchActivity.class, Host.follow().getClass());
        assertEquals(phone, DataUtil.getPhone(app));
    }

    @Test
    public void setPasswordReturnsToLoginWhereItLogsIn() throws Exception {
        String mail = account("email", null);
        // An empty "phone" extra makes the screen work on the email.
        Intent intent = new Intent(app, SetPwdActivity.class).putExtra("email", mail).putExtra("phone", "");
        SetPwdActivity set = Host.start(SetPwdActivity.class, intent);
        type(set, R.id.password1, "pw2");
        type(set, R.id.password2, "pw2");
        click(set, R.id.setPwd);
        LoginActivity login = (LoginActivity) Host.follow();
        type(login, R.id.email, mail);
        type(login, R.id.password, "pw2");
        click(login, R.id.login);
        assertEquals(SearchActivity.class, Host.follow().getClass());
    }

    @Test
    @Config(qualifiers = "zh")
    public void forgotPasswordChecksCodeThenSetsPassword() throws Exception {
        String phone = account("phone", "old");
        LoginActivity login = Host.start(LoginActivity.class);
        login.findViewById(R.id.updatePwd).performClick();
        UpdatePwdOneActivity reset = (UpdatePwdOneActivity) Host.follow();
        type(reset, R.id.phone, phone);
        click(reset, R.id.sendVerificationCode);
        type(reset, R.id.verificationCode, server.lastCode(phone));
        click(reset, R.id.next);
        SetPwdActivity set = (SetPwdActivity) Host.follow();
        type(set, R.id.password1, "new");
        type(set, R.id.password2, "new");
        click(set, R.id.setPwd);
        login = (LoginActivity) Host.follow();
        // The new login screen has its own unticked agreement, so it is ticked again.
        login.findViewById(R.id.check).performClick();
        type(login, R.id.phone, phone);
        type(login, R.id.password, "new");
        click(login, R.id.login);
        assertEquals(SearchActivity.class, Host.follow().getClass());
    }

    @Test
    public void leavingUserScreenStoresEditedNickname() throws Exception {
        String mail = account("email", null);
        DataUtil.setEmail(app, mail);
        DataUtil.setUserName(app, mail);
        ActivityController<UserActivity> user = Robolectric.buildActivity(UserActivity.class).setup();
        assertTrue(Host.texts(user.get()).contains(mail));
        type(user.get(), R.id.username, "Ann");
        user.get().findViewById(R.id.back).performClick();
        // The back button finishes the screen; the save happens only as it is torn down below.
        assertTrue(user.get().isFinishing());
        user.pause().stop().destroy();
        settle();
        assertEquals("Ann", DataUtil.getUserName(app));
    }

    @Test
    public void logoutFromSettingsOpensLoginWithSearchClosed() throws Exception {
        DataUtil.setEmail(app, account("email", null));
        SearchActivity search = Host.start(SearchActivity.class);
        search.findViewById(R.id.setting).performClick();
        SettingActivity settings = (SettingActivity) Host.follow();
        // The settings screen shows the app's version name.
        assertTrue(Host.texts(settings).contains("1.0.0"));
        settings.findViewById(R.id.id_exit_layout).performClick();
        // Logout asks for confirmation in a dialog; only its OK button continues.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_ok).performClick();
        assertEquals(LoginActivity.class, Host.follow().getClass());
        assertTrue(search.isFinishing());
        // Logging out clears the stored email and finishes the search screen behind it.
        assertEquals(null, DataUtil.getEmail(app));
    }

    /** A new account on the server (e-mail or phone by key), with a password unless null. */
    static String account(AccountServer server, String key, String password) {
        String id = newId(key);
        post(server, "sendVerifyCode.do", key + "=" + id);
        post(server, "register.do", key + "=" + id + "&verifyCode=" + server.lastCode(id));
        if (password != null) {
            post(server, "updatePassword.do", key + "=" + id + "&password=" + password);
        }
        return id;
    }

    /** An e-mail address or phone number the server has not seen. */
    static String newId(String key) {
        // For example, with serial becoming 2 and nanoTime 1000: 2*7919+1000 = 16838, padded to
        // "000016838", giving the 11-character "13000016838"; an email joins the serial and
        // nanoTime in front of a fixed domain.
        return key.equals("email") ? "u" + (++serial) + System.nanoTime() + "@example.com"
                : "13" + String.format("%09d", (++serial * 7919 + System.nanoTime()) % 1000000000L);
    }

    private String account(String key, String password) {
        return account(server, key, password);
    }

    static String post(AccountServer server, String name, String body) {
        // Goes through the app's own HTTP helper and returns its reply.
        return HttpRequestUtils.LoginByPost(server.baseUrl() + name, body);
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    static void tap(View v) {
        // Down at time 0 and up 10 ms later at the same point make one tap; a view that is not
        // clickable ignores both.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Sets the text directly, with no key events; the field's text watchers still run.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Lets background requests finish however long they take, then runs what they posted. */
    static void settle() throws InterruptedException {
        // AsyncTask's shared executor is a ThreadPoolExecutor, so its running and queued tasks can
        // be counted.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            Host.settle();
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
        // Then runs the results the tasks posted to the main thread, such as toasts and started
        // screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and returns the toast the click left (after background work). */
    static String click(Activity a, int id) throws InterruptedException {
        // Reset first, so a toast left by an earlier step is never returned.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }
}
