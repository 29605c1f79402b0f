/*
 * Robolectric tests of the map screen, driven through a simulated GPS position, taps on the map
 * view and the camera list under it. Each test calls mapAt, which reports a position, logs in
 * through Session, opens the map from the home screen and waits until a tap at the centre picks
 * the named node. The first test checks that a later position leaves the map in place until the
 * my-location button is pressed, then checks the camera rows, an offline dialog and the favourite
 * toggle kept by SPUtils. The second drags a marker aside and opens the live and play-back screens
 * from a row, both before and after the platform renews the camera. locate, tapCentre, touch and
 * step are public static helpers.
 */
package com.DD.dongapp.PageMap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.PagePlayBack.view.PlayBackActivity;
import com.DD.dongapp.OnPlatform;
import com.DD.dongapp.R;
import com.DD.dongapp.Session;
import com.DD.dongapp.Tools.SPUtils;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends OnPlatform {

    @Test
    public void markersShowTheirNodesCamerasAndMyLocationCentresTheMap() throws Exception {
        // mapAt returns only once the first reported position has put 仓库's marker in the centre.
        Activity map = mapAt(30.2800, 120.1600, "仓库");
        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        TextView node = (TextView) map.findViewById(R.id.map_node_location);

        // This report's time of 2000 is later than the 1000 that mapAt used, and the two-second
        // idle lets the main looper deliver it.
        locate(30.2741, 120.1551, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapCentre(mapView);
        // A centre tap that still picks 仓库 shows that the map did not follow the newer position;
        // the label keeps a leading space, as mapAt's check also expects.
        assertEquals("a later fix leaves the map where it is", " 仓库", node.getText().toString());
        // The my-location button recentres on the latest position, where 大门's marker stands.
        map.findViewById(R.id.map_location).performClick();
        tapCentre(mapView);
        assertEquals(" 大门", node.getText().toString());
        ListView rows = (ListView) map.findViewById(R.id.map_listview);
        // getChildCount counts only the rows that are laid out, so posted work and a layout pass
        // must run first.
        step();
        assertEquals(3, rows.getChildCount());
        assertEquals("门口", name(rows, 0));
        assertEquals("车库", name(rows, 2));

        // The row at index 2 holds a camera that is offline, so the click must raise a dialog
        // carrying that text.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertNotNull(Session.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设备不在线"));

        // The icon toggles the favourite. Each click is followed by step so that posted work is
        // done before SPUtils is read, with false as the default.
        rows.getChildAt(0).findViewById(R.id.collection_icon).performClick();
        step();
        assertTrue(SPUtils.getCollection(map, "CAM0012345", false));
        rows.getChildAt(0).findViewById(R.id.collection_icon).performClick();
        step();
        assertFalse(SPUtils.getCollection(map, "CAM0012345", false));
    }

    @Test
    public void anExpiredCameraFromTheMapPlaysOnlyAfterRenew() throws Exception {
        Activity map = mapAt(30.2741, 120.1551, "大门");
        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        ListView rows = (ListView) map.findViewById(R.id.map_listview);
        step();
        // 大门's marker, in the centre, dragged aside.
        float x = mapView.getWidth() / 2, y = mapView.getHeight() / 2;
        // Moving 150 px between down and up drags the marker instead of tapping it.
        touch(mapView, MotionEvent.ACTION_DOWN, x, y);
        touch(mapView, MotionEvent.ACTION_MOVE, x + 150, y);
        touch(mapView, MotionEvent.ACTION_UP, x + 150, y);

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Robolectric only records the started intent, so the map's pause and its later resume are
        // driven by hand around the screen opened from that intent.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
        ActivityController<?> live = open(shadowOf(map).getNextStartedActivity(), PlayActivity.class);
        // After the login, 1.5 s of real time lets the player's threads run; an expired camera
        // must still have no msgType 17 reply.
        Session.until("the live login", () -> count(1) > 0);
        Thread.sleep(1500);
        step();
        assertEquals("no frame, so no 17", 0, count(17));
        live.pause().stop().destroy();
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(map);
        // The play-back button in the same row must open PlayBackActivity, which shows the expired
        // dialog.
        rows.getChildAt(0).findViewById(R.id.sc_play_back).performClick();
        ActivityController<?> back = open(shadowOf(map).getNextStartedActivity(), PlayBackActivity.class);
        Session.waitDialog("摄像头已过期");
        back.pause().stop().destroy();

        // After the renewal, the same row must start a live screen for CAM0012345 that does get a
        // 17 reply.
        platform.renew("CAM0012345");
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals("the open list's camera after coming back", "CAM0012345", intent.getStringExtra("ID"));
        live = open(intent, PlayActivity.class);
        Session.until("a frame and its 17", () -> count(17) > 0);
        live.pause().stop().destroy();

        // The tap lands where the dragged marker was dropped, 2 px above the centre line as
        // tapCentre taps.
        touch(mapView, MotionEvent.ACTION_DOWN, x + 150, y - 2);
        touch(mapView, MotionEvent.ACTION_UP, x + 150, y - 2);
        assertEquals("no marker is left where 大门's was dragged", View.GONE, map.findViewById(R.id.map_list).getVisibility());
    }

    /** Logs in where a node's marker stands and opens the map; its first fix centres the map there, and a tap picks the node. */
    private static Activity mapAt(double latitude, double longitude, String node) throws Exception {
        // Time 1000 is earlier than the 2000 that the first test reports afterwards.
        locate(latitude, longitude, 1000);
        Activity home = Session.login();
        home.findViewById(R.id.map_video).performClick();
        Activity map = Session.follow(home);
        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        TextView picked = (TextView) map.findViewById(R.id.map_node_location);
        // The tap is retried until the label reads the node's name with its leading space, because
        // the map may not yet be centred when it first opens.
        Session.until("the first fix, at " + node + "'s marker, in the map's centre", () -> {
            tapCentre(mapView);
            return (" " + node).equals(picked.getText().toString());
        });
        return map;
    }

    private static ActivityController<?> open(Intent intent, Class<? extends Activity> screen) {
        // The intent's target class is checked before setup runs create, start and resume on a new
        // instance.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Sets the position that the host's LocationManager reports, as a device's GPS would. */
    public static void locate(double latitude, double longitude, long time) {
        // The permission is granted and the GPS provider enabled before the position is simulated.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        shadowOf(manager).simulateLocation(location);
    }

    /** Taps just above the map's centre, where a marker standing there is drawn. */
    public static void tapCentre(MapView mapView) {
        // Taps 2 px above the centre, on the marker drawn over its anchor point.
        touch(mapView, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2, mapView.getHeight() / 2 - 2);
        touch(mapView, MotionEvent.ACTION_UP, mapView.getWidth() / 2, mapView.getHeight() / 2 - 2);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the event is recycled once
        // dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets posted work and a layout pass run. */
    public static void step() {
        // Advances the main looper's clock by 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String name(ListView rows, int i) {
        // Reads the camera_name label of a laid-out row.
        return ((TextView) rows.getChildAt(i).findViewById(R.id.camera_name)).getText().toString();
    }
}
