/*
 * Robolectric tests of how the app starts. GuideActivity counts down, then routes to
 * LoginActivity, or to SearchActivity when a phone is stored, or waits on the permission screen;
 * SplashActivity asks for the agreement once. Each test begins with Host.newRun, opens the first
 * activity with Host.start, and reads the next one started with Host.follow, which gives null when
 * none was.
 */
package com.alvobex.three;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alvobex.three.Activity.GuideActivity;
import com.alvobex.three.Activity.LoginActivity;
import com.alvobex.three.Activity.SearchActivity;
import com.alvobex.three.Activity.SplashActivity;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.host.Host;
import com.mylhyl.acp.AcpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: launcher, its routing, and the old splash screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void host() throws Exception {
        Host.newRun();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newInstallShowsVersionThenLoginAfterCountdown() throws Exception {
        GuideActivity guide = Host.start(GuideActivity.class);
        TextView version = guide.findViewById(R.id.version);
        assertTrue(version.getText().toString().endsWith("：1.0.0"));
        // After 3000 ms the skip label reads Skip 2 and nothing has opened. Only after another
        // 3000 ms does login open and the guide finish.
        Host.pass(3000);
        assertEquals("Skip 2", ((TextView) guide.findViewById(R.id.skip_view)).getText().toString());
        assertNull(Host.follow());
        Host.pass(3000);
        Activity login = Host.follow();
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(guide.isFinishing());
        for (int id : new int[]{R.id.agreement, R.id.privat}) { // the links break between words only
            TextView link = login.findViewById(id);
            for (int i = 1; i < link.getLayout().getLineCount(); i++) {
                // Each line of the agreement and privacy links must start right after a space.
                assertEquals(' ', link.getText().charAt(link.getLayout().getLineStart(i) - 1));
            }
        }
    }

    @Test
    public void skipOpensLoginAtOnceAndOnlyOnce() throws Exception {
        GuideActivity guide = Host.start(GuideActivity.class);
        guide.findViewById(R.id.skip_view).performClick();
        assertEquals(LoginActivity.class, Host.follow().getClass());
        // After Skip opens login, the rest of the countdown starts nothing more within 6000 ms.
        Host.pass(6000);
        assertNull(Host.follow());
    }

    @Test
    public void storedAccountOpensSearch() throws Exception {
        // A stored phone makes the countdown end in SearchActivity instead of login.
        DataUtil.setPhone(RuntimeEnvironment.getApplication(), "13800000000");
        Host.start(GuideActivity.class);
        Host.pass(6000);
        assertEquals(SearchActivity.class, Host.follow().getClass());
    }

    @Test
    public void withoutPermissionsTheLauncherWaits() throws Exception {
        // With fine location denied, the launcher opens AcpActivity first, and no routing follows
        // while it waits.
        shadowOfApp().denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Host.start(GuideActivity.class);
        assertEquals(AcpActivity.class, Host.follow().getClass());
        Host.pass(6000);
        assertNull(Host.follow());
    }

    @Test
    public void splashAsksForTheAgreementOnceThenOpensSearch() throws Exception {
        Activity splash = Host.start(SplashActivity.class);
        // After 1500 ms nothing has started yet and the tip is shown. Confirming it opens search
        // and finishes the splash.
        Host.pass(1500);
        assertNull(Host.follow());
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_sure).performClick();
        assertEquals(SearchActivity.class, Host.follow().getClass());
        assertTrue(splash.isFinishing());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The second start within the same test shows no new dialog, so the agreement is kept
        // between starts.
        Host.start(SplashActivity.class);
        Host.pass(1500);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // agreed once: no second tip
        assertEquals(SearchActivity.class, Host.follow().getClass());
    }

    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }
}
