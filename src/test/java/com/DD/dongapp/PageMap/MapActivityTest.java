package com.DD.dongapp.PageMap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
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
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        locate(30.2770, 120.1575, 1000);
        Activity home = Session.login();
        home.findViewById(R.id.map_video).performClick();
        Activity map = Session.follow(home);
        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        BaiduMap baiduMap = mapView.getMap();
        Session.until("the first fix", () -> baiduMap.getMapStatus().target.latitude == 30.2770);

        tap(mapView, new LatLng(30.2800, 120.1600));
        assertEquals(" 仓库", ((TextView) map.findViewById(R.id.map_node_location)).getText().toString());
        tap(mapView, new LatLng(30.2741, 120.1551));
        assertEquals(" 大门", ((TextView) map.findViewById(R.id.map_node_location)).getText().toString());
        ListView rows = (ListView) map.findViewById(R.id.map_listview);
        step();
        assertEquals(3, rows.getChildCount());
        assertEquals("门口", name(rows, 0));
        assertEquals("车库", name(rows, 2));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(PlayActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertNotNull(Session.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设备不在线"));
        rows.getChildAt(0).findViewById(R.id.sc_play_back).performClick();
        assertEquals(PlayBackActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

        rows.getChildAt(0).findViewById(R.id.collection_icon).performClick();
        step();
        assertTrue(SPUtils.getCollection(map, "CAM0012345", false));
        rows.getChildAt(0).findViewById(R.id.collection_icon).performClick();
        step();
        assertFalse(SPUtils.getCollection(map, "CAM0012345", false));

        locate(30.2790, 120.1590, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(30.2770, baiduMap.getMapStatus().target.latitude, 0);
        map.findViewById(R.id.map_location).performClick();
        assertEquals(30.2790, baiduMap.getMapStatus().target.latitude, 0);
        assertEquals(120.1590, baiduMap.getMapStatus().target.longitude, 0);
    }

    /** Sets the position that the host's LocationManager reports, as a device's GPS would. */
    public static void locate(double latitude, double longitude, long time) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        shadowOf(manager).simulateLocation(location);
    }

    /** Taps the map just above the point, where a marker standing on it is drawn. */
    public static void tap(MapView mapView, LatLng point) {
        Point p = mapView.getMap().getProjection().toScreenLocation(point);
        touch(mapView, MotionEvent.ACTION_DOWN, p.x, p.y - 2);
        touch(mapView, MotionEvent.ACTION_UP, p.x, p.y - 2);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets posted work and a layout pass run. */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String name(ListView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.camera_name)).getText().toString();
    }
}
