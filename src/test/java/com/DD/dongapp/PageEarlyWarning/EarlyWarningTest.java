/*
 * Checks that both ways into early warning only show a coming-soon notice. After login, the first
 * node is expanded and the first camera row's early-warning area is tapped, and a dialog with the
 * notice must appear. Then the first camera in the app's static list config is renewed on the
 * platform. A player is built for that camera's relay IP, port and id, and tapping its alert
 * button must show the same text as a toast.
 */
package com.DD.dongapp.PageEarlyWarning;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.OnPlatform;
import com.DD.dongapp.R;
import com.DD.dongapp.Session;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.Dao.CameraBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class EarlyWarningTest extends OnPlatform {

    @Test
    public void theRowsAndThePlayersEarlyWarningAreStillToCome() throws Exception {
        Activity home = Session.login();
        final ExpandableListView list = (ExpandableListView) home.findViewById(R.id.video_list);
        list.expandGroup(0);
        // Rows are created after the expansion runs, so the test polls until the early-warning
        // view exists.
        Session.until("the first camera's row", () -> home.findViewById(R.id.early_warning_ll) != null);
        home.findViewById(R.id.early_warning_ll).performClick();
        assertNotNull(Session.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "敬请期待"));

        CameraBean camera = (CameraBean) Config.cameraListBeans.get(0).getResult().get(0);
        platform.renew(camera.getCameraId());
        Intent intent = new Intent(home, PlayActivity.class)
                .putExtra("IP", camera.getTranspondIP()).putExtra("Port", camera.getTranspondPort()).putExtra("ID", camera.getCameraId());
        ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        player.get().findViewById(R.id.play_gv_alert).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // The player is taken through its teardown so it doesn't outlive the test.
        player.pause().stop().destroy();
    }
}
