/*
 * Robolectric tests of the account screens' refusals and settings. Each test starts a screen
 * through Host, types into fields, clicks, and compares the toast the click left with the expected
 * string resource or literal. Most tests then check that no next screen was started and that
 * DataUtil stored nothing. Accounts are made on the server from Host.newRun with AccountTest's
 * static helpers; tests configured with the zh qualifier type phone numbers and tick the agreement
 * box.
 */
package com.alvobex.three;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

import androidx.appcompat.widget.SwitchCompat;

import com.alvobex.three.Activity.LoginActivity;
import com.alvobex.three.Activity.LoginByCodeActivity;
import com.alvobex.three.Activity.RegisterActivity;
import com.alvobex.three.Activity.SetPwdActivity;
import com.alvobex.three.Activity.SettingActivity;
import com.alvobex.three.Activity.UpdatePwdOneActivity;
import com.alvobex.three.Activity.UserActivity;
import com.alvobex.three.Activity.WebViewActivity;
import com.alvobex.three.Util.ClickUtils;
import com.alvobex.three.Util.DataUtil;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;

import static com.alvobex.three.AccountTest.account;
import static com.alvobex.three.AccountTest.click;
import static com.alvobex.three.AccountTest.newId;
import static com.alvobex.three.AccountTest.settle;
import static com.alvobex.three.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the account jobs rest on: validation order, reply codes, stored values. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountServer server;

    /**
     * Runs before every test, so each test body posts to the server Host.newRun returned.
     */
    @Before
    public void host() throws Exception {
        server = Host.newRun();
    }

    @Test
    public void loginChecksEmailBeforeAskingAndNamesEachRefusal() throws Exception {
        // An account with no password set, used to reach the set-password-first refusal.
        String unset = account(server, "email", null);
        String mail = account(server, "email", "right");
        LoginActivity login = Host.start(LoginActivity.class);
        type(login, R.id.password, "right");
        // The password is already typed, so this shows the empty email is checked before anything
        // else.
        assertEquals(s(R.string.EmailNull), click(login, R.id.login));
        type(login, R.id.email, "not-an-address");
        assertEquals(s(R.string.MailFormatError), click(login, R.id.login));
        type(login, R.id.email, newId("email"));
        // A well-formed address the server has never seen is refused with failurehint.
        assertEquals(s(R.string.failurehint), click(login, R.id.login));
        type(login, R.id.email, unset);
        assertEquals(s(R.string.setpwdFirst), click(login, R.id.login));
        type(login, R.id.email, mail);
        type(login, R.id.password, "wrong");
        // A wrong password on a real account yields the PasswordNull string, as the screen uses
        // it.
        assertEquals(s(R.string.PasswordNull), click(login, R.id.login));
        assertNull(Host.follow());
        // After every refusal no screen was opened and no email was stored.
        assertNull(DataUtil.getEmail(app));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseScreensNeedTheTickedAgreementThenAPhone() throws Exception {
        String phone = account(server, "phone", "pw");
        LoginActivity login = Host.start(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, "pw");
        // Phone and password are both right, so only the unticked agreement can cause this
        // refusal.
        assertEquals(s(R.string.privateNull), click(login, R.id.login));
        login.findViewById(R.id.check).performClick();
        type(login, R.id.phone, "");
        // Ticking the agreement moves the check on to the empty phone field.
        assertEquals(s(R.string.PhoneNull), click(login, R.id.login));
        LoginByCodeActivity byCode = Host.start(LoginByCodeActivity.class);
        type(byCode, R.id.phone, phone);
        assertEquals(s(R.string.privateNull), click(byCode, R.id.sendVerificationCode));
        // On the code-login screen the agreement blocks both sending a code and logging in.
        assertEquals(s(R.string.privateNull), click(byCode, R.id.login));
        assertNull(Host.follow());
    }

    @Test
    public void registerRefusesBadEmailWrongCodeAndKnownAccount() throws Exception {
        String known = account(server, "email", null);
        RegisterActivity reg = Host.start(RegisterActivity.class);
        type(reg, R.id.email, "bad@");
        assertEquals(s(R.string.MailFormatError), click(reg, R.id.sendVerificationCode));
        type(reg, R.id.email, known);
        click(reg, R.id.sendVerificationCode);
        // Appending "0" makes the entry one character longer than the sent code, so it can never
        // match.
        type(reg, R.id.verificationCode, server.lastCode(known) + "0");
        assertEquals(s(R.string.Verificationcodeerror), click(reg, R.id.setPwd));
        type(reg, R.id.verificationCode, server.lastCode(known));
        // Even with the right code, an account that already exists is refused at the set-password
        // step.
        assertEquals(s(R.string.registered), click(reg, R.id.setPwd));
        assertNull(Host.follow());
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseRegisterByPhoneHandsThePhoneToSetPassword() throws Exception {
        String phone = newId("phone");
        RegisterActivity reg = Host.start(RegisterActivity.class);
        // No phone typed: refused before any code is requested.
        assertEquals(s(R.string.PhoneNull), click(reg, R.id.sendVerificationCode));
        type(reg, R.id.phone, phone);
        click(reg, R.id.sendVerificationCode);
        type(reg, R.id.verificationCode, server.lastCode(phone));
        click(reg, R.id.setPwd);
        assertEquals(phone, Host.follow().getIntent().getStringExtra("phone"));
        // Registering by phone both passes the phone to the next screen and stores it.
        assertEquals(phone, DataUtil.getPhone(app));
    }

    @Test
    public void codeLoginRefusesWrongCodeAndUnregisteredEmail() throws Exception {
        String mail = account(server, "email", null);
        LoginByCodeActivity login = Host.start(LoginByCodeActivity.class);
        type(login, R.id.email, mail);
        click(login, R.id.sendVerificationCode);
        type(login, R.id.verificationCode, server.lastCode(mail) + "0");
        assertEquals(s(R.string.Verificationcodeerror), click(login, R.id.login));
        String stranger = newId("email");
        type(login, R.id.email, stranger);
        click(login, R.id.sendVerificationCode);
        type(login, R.id.verificationCode, server.lastCode(stranger));
        // The code is right, so the refusal comes from the server not knowing the address.
        assertEquals(s(R.string.failurehint), click(login, R.id.login));
        assertNull(Host.follow());
    }

    @Test
    public void setPasswordRefusesEmptyAndMismatchedEntries() throws Exception {
        String mail = account(server, "email", null);
        SetPwdActivity set = Host.start(SetPwdActivity.class,
                new Intent(app, SetPwdActivity.class).putExtra("email", mail).putExtra("phone", ""));
        // This screen's messages are literal Chinese strings, compared as text rather than through
        // resources.
        assertEquals("请输入密码", click(set, R.id.setPwd));
        type(set, R.id.password1, "a");
        assertEquals("请输入确认密码", click(set, R.id.setPwd));
        type(set, R.id.password2, "b");
        assertEquals("二次密码输入不一致", click(set, R.id.setPwd));
        assertNull(Host.follow());
    }

    @Test
    public void forgotPasswordByEmailRefusesWrongCodeThenGoesOn() throws Exception {
        String mail = account(server, "email", "old");
        UpdatePwdOneActivity reset = Host.start(UpdatePwdOneActivity.class);
        type(reset, R.id.email, mail);
        click(reset, R.id.sendVerificationCode);
        type(reset, R.id.verificationCode, server.lastCode(mail) + "0");
        assertEquals(s(R.string.Verificationcodeerror), click(reset, R.id.next));
        // The wrong code leaves the user on the same screen, which the next step relies on.
        assertNull(Host.follow());
        type(reset, R.id.verificationCode, server.lastCode(mail));
        click(reset, R.id.next);
        // The reset screen hands the email to the next screen as the "email" extra.
        assertEquals(mail, Host.follow().getIntent().getStringExtra("email"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void userScreenShowsPhoneAndStoresOnlyAcceptedNicknames() throws Exception {
        DataUtil.setPhone(app, account(server, "phone", null));
        DataUtil.setUserName(app, "Old");
        // An emptied nickname is refused with a toast when the screen is left.
        assertEquals(s(R.string.userNamenull), leaveUserScreenWith(""));
        DataUtil.setPhone(app, newId("phone"));
        // This phone has no account on the server, so the new nickname must not be stored.
        leaveUserScreenWith("New");
        assertEquals("Old", DataUtil.getUserName(app));
    }

    /**
     * Opens the user screen, checks the stored phone is shown, types the name, and returns the
     * last toast produced while the screen is being left.
     */
    private String leaveUserScreenWith(String name) throws InterruptedException {
        ActivityController<UserActivity> user = Robolectric.buildActivity(UserActivity.class).setup();
        assertTrue(Host.texts(user.get()).contains(DataUtil.getPhone(app)));
        type(user.get(), R.id.username, name);
        // Reset after typing, so only toasts raised by leaving the screen are counted.
        ShadowToast.reset();
        // Leaving the screen is what triggers the save, and settle waits for its request and
        // toast.
        user.pause().stop().destroy();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void soundAndVibrationSwitchesDriveClickFeedback() throws Exception {
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
        SettingActivity set = Host.start(SettingActivity.class);
        SwitchCompat ring = set.findViewById(R.id.id_switch_ring);
        SwitchCompat vibrate = set.findViewById(R.id.id_switch_vibrate);
        // Defaults: key sound off, vibration on.
        assertFalse(ring.isChecked());
        assertTrue(vibrate.isChecked());
        ring.performClick();
        assertTrue(DataUtil.getKeySound(app));
        // Read by reflection with get(null), so the player is a static field of ClickUtils.
        Field sound = ClickUtils.class.getDeclaredField("mediaPlayer"); // the feedback's player
        sound.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) sound.get(null)).getState());
        // With vibration still on, the ring switch's own click also vibrates for 50 ms.
        assertEquals(50, vibrator.getMilliseconds());
        ShadowVibrator.reset();
        // Clicking the row, not the switch, must toggle vibration.
        set.findViewById(R.id.id_layout_vibrate).performClick();
        assertFalse(vibrate.isChecked());
        assertFalse(DataUtil.getKeyVibrate(app));
        // Zero after the reset means turning vibration off did not vibrate.
        assertEquals(0, vibrator.getMilliseconds());
    }

    @Test
    @Config(qualifiers = "zh")
    public void settingsShowAboutUpdateAndPolicyPages() throws Exception {
        SettingActivity set = Host.start(SettingActivity.class);
        assertEquals(s(R.string.new_version), click(set, R.id.id_update));
        set.findViewById(R.id.id_layout_us).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.tv_sure).performClick();
        assertFalse(about.isShowing());
        set.findViewById(R.id.id_pr1_layout).performClick();
        Activity page = Host.follow();
        assertEquals(WebViewActivity.class, page.getClass());
        assertTrue(Host.texts(page).contains(s(R.string.sw009)));
        // The policy row opens the web screen on a bundled asset page given as the "url" extra.
        assertEquals("file:///android_asset/private.html", page.getIntent().getStringExtra("url"));
    }

    /**
     * Resolves with the test's qualifiers, so zh tests get the Chinese text.
     */
    private String s(int id) {
        return app.getString(id);
    }
}
