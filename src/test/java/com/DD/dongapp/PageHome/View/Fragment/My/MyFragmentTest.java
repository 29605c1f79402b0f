/*
 * Covers the home's My tab. Before each test, openMyTab logs in, taps the tab and idles the main
 * looper so the tab's buttons are in place. Pictures and videos open their screens, and the
 * version entry shows the manifest's name and code. Confirmed logout must reach a login screen
 * with empty fields and empty stored credentials, and the back key must ask before finishing the
 * home. The confirm helper finds the latest dialog, checks its title, clicks its confirm button
 * and idles so the choice takes effect.
 */
package com.DD.dongapp.PageHome.View.Fragment.My;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.DD.dongapp.PagePic.view.MyIconActivity;
import com.DD.dongapp.PageVideo.view.MyVideoActivity;
import com.DD.dongapp.OnPlatform;
import com.DD.dongapp.R;
import com.DD.dongapp.Session;
import com.DD.dongapp.Tools.SPUtils;
import com.DD.dongapp.pageLogin.view.LoginView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends OnPlatform {

    /**
     * Replaced for each test by openMyTab.
     */
    private Activity home;

    @Before
    public void openMyTab() throws Exception {
        home = Session.login();
        home.findViewById(R.id.My_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picturesAndVideosOpenTheirScreens() throws Exception {
        home.findViewById(R.id.pic_btn).performClick();
        assertTrue(Session.follow(home) instanceof MyIconActivity);
        home.findViewById(R.id.video_btn).performClick();
        assertTrue(Session.follow(home) instanceof MyVideoActivity);
    }

    @Test
    public void versionScreenShowsTheManifestsVersion() throws Exception {
        home.findViewById(R.id.versions_msg).performClick();
        Activity version = Session.follow(home);
        // The text pairs versionName "1.0" with versionCode 1.
        assertEquals("版本：1.0\n版本号：1", ((TextView) version.findViewById(R.id.version_text)).getText().toString());
    }

    @Test
    public void confirmedLogoutReturnsToAnEmptyLogin() throws Exception {
        home.findViewById(R.id.logout_btn).performClick();
        confirm("确定注销？");
        Activity login = Session.follow(home);
        assertTrue(login instanceof LoginView);
        assertTrue(home.isFinishing());
        assertEquals("", ((EditText) login.findViewById(R.id.user_nick_name_input)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password_input)).getText().toString());
        // The default "x" makes a missing key fail. Only a key stored as an empty string passes.
        assertEquals("", SPUtils.get(login, "userName", "x"));
        assertEquals("", SPUtils.get(login, "passworld", "x"));
    }

    @Test
    public void backAsksAndConfirmClosesTheApp() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("确定退出？");
        assertTrue(home.isFinishing());
    }

    /**
     * The title must be in the latest dialog before the confirm button is clicked, so a different
     * dialog can't be confirmed by mistake.
     */
    private static void confirm(String title) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(title, Session.text(dialog, title) != null);
        Session.text(dialog, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
