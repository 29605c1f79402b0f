/*
 * Drives the login screen under Robolectric against the platform that OnPlatform provides. One
 * test checks that a good login opens the home page showing VideoFragment and stores the name and
 * password in SPUtils, and that a fresh launch then reaches the home page by itself. The other
 * checks the toast for a refused password, for each empty field and for a stopped server.
 */
package com.DD.dongapp.pageLogin.view;

import android.app.Activity;

import com.DD.dongapp.PageHome.View.Fragment.Video.view.VideoFragment;
import com.DD.dongapp.PageHome.View.HomePage;
import com.DD.dongapp.OnPlatform;
import com.DD.dongapp.R;
import com.DD.dongapp.Session;
import com.DD.dongapp.Start;
import com.DD.dongapp.Tools.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginViewTest extends OnPlatform {

    @Test
    public void goodLoginOpensHomeAndTheNextStartLogsInFromWhatWasSaved() throws Exception {
        Activity home = Session.login();
        assertTrue(((HomePage) home).getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof VideoFragment);
        assertEquals("admin", SPUtils.get(home, "userName", ""));
        assertEquals("123456", SPUtils.get(home, "passworld", ""));

        Activity login = Start.launch();
        assertTrue(Session.follow(login) instanceof HomePage);
    }

    @Test
    public void refusalsShowTheirMessages() throws Exception {
        Session.typeLogin("admin", "wrong");
        // The refusal comes back from the server, so the test polls for its toast instead of
        // asserting at once.
        Session.until("the server's message", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Empty fields get their toast without a server round trip, so the latest toast is read
        // straight away.
        Session.typeLogin("", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        Session.typeLogin("admin", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        platform.stop();
        Session.typeLogin("admin", "123456");
        Session.until("连接服务器失败", () -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        platform.start();
    }
}
