/*
 * Checks the manage tab's web page and its bridge to native code. After login, tapping manage and
 * idling the main looper shows the fragment, whose title and last loaded URL are checked. The test
 * then downloads that page itself and extracts the JSON that the page's script passes to the
 * getCameraInfos handler. It calls the registered bridge's callHandler through reflection, as that
 * script would. That JSON must start the player with the camera's relay host, port and id, while a
 * bare camera id must start nothing.
 */
package com.DD.dongapp.PageHome.View.Fragment.Manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.DD.dongapp.PageHome.View.HomePage;
import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.OnPlatform;
import com.DD.dongapp.R;
import com.DD.dongapp.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageFragmentTest extends OnPlatform {

    @Test
    public void theUsersPageLoadsAndItsCameraOpensThePlayer() throws Exception {
        Activity home = Session.login();
        home.findViewById(R.id.manage_btn).performClick();
        // Idling runs the fragment transaction that the tab tap queued, so findFragmentById finds
        // the manage fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment manage = ((HomePage) home).getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        assertEquals("设备管理", ((TextView) manage.getView().findViewById(R.id.title)).getText().toString());
        ShadowWebView web = shadowOf((android.webkit.WebView) manage.getView().findViewById(R.id.webview));
        String url = web.getLastLoadedUrl();
        assertEquals("http://app.example:8082/weishi/manage?userid=1001&type=2", url);

        String page;
        try (InputStream in = new URL(url).openStream()) {
            // With the \A delimiter the whole stream is one token, so next() returns the full
            // page. The try block closes the stream.
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // Captures the object literal inside JSON.stringify(...), up to the first closing
        // parenthesis. For example, callHandler("getCameraInfos", JSON.stringify({"id":"x"}))
        // yields {"id":"x"}.
        Matcher call = Pattern.compile("callHandler\\(\"getCameraInfos\", JSON.stringify\\((\\{[^)]*\\})\\)").matcher(page);
        // The page itself is the failure message, so a miss shows what was served.
        assertTrue(page, call.find());
        Object bridge = web.getJavascriptInterface("WebViewJavascriptBridge");
        Method callHandler = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        // The bridge's class need not be public, so the method is made accessible before it is
        // invoked.
        callHandler.setAccessible(true);

        callHandler.invoke(bridge, "getCameraInfos", call.group(1), "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("localhost", play.getStringExtra("IP"));
        assertEquals("9000", play.getStringExtra("Port"));
        assertEquals("CAM0012345", play.getStringExtra("ID"));

        // A plain id is not the JSON the handler expects, so no activity may be started.
        callHandler.invoke(bridge, "getCameraInfos", "CAM0012345", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
