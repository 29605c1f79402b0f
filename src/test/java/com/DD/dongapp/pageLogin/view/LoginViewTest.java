package com.DD.dongapp.pageLogin.view;

import android.app.Activity;
import android.os.Looper;

import com.DD.dongapp.R;
import com.DD.dongapp.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    @Test
    public void launcherOpensLoginThatRefusesAnEmptyUserName() throws Exception {
        Activity activity = Start.launch();
        assertTrue(activity instanceof LoginView);

        activity.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    }
}
