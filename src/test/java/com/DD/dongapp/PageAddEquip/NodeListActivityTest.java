/*
 * Drives device discovery and adding under Robolectric, for real. The class runs stubs/lan.sh once
 * to bring the LAN devices up and once to take them down. Before each test it points the app's
 * static camera address list at those devices, and after each test it puts the app's own list
 * back. Tests open the node list from the home's My tab. They wait for a search by polling until
 * the refresh button is clickable again, then read the found addresses off the laid-out rows.
 * Between searches the helpers wait until the two UDP ports the search binds can be bound again,
 * so a new search never starts while the last one still holds them.
 */
package com.DD.dongapp.PageAddEquip;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DD.dongapp.PageAddEquip.model.UDP.UdpConfig;
import com.DD.dongapp.OnPlatform;
import com.DD.dongapp.R;
import com.DD.dongapp.Session;
import com.DD.dongapp.Tools.View.xlistview.XExpandableListView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.karics.library.zxing.android.CaptureActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import platform.Platform;

import static com.DD.dongapp.PageMap.MapActivityTest.locate;
import static com.DD.dongapp.PageMap.MapActivityTest.step;
import static com.DD.dongapp.PageMap.MapActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discovery against the stand-in LAN devices (stubs/lan.sh, stubs/server/lan), and adding one. */
@RunWith(RobolectricTestRunner.class)
public class NodeListActivityTest extends OnPlatform {

    /**
     * The addresses the search is expected to find. The first test compares its sorted rows with
     * exactly this list.
     */
    private static final String[] DEVICES = {"10.77.0.11", "10.77.0.12", "10.77.0.13"};
    /**
     * Read when the instance is built, before setUp replaces the static, so tearDown can restore
     * the app's own list.
     */
    private final String[] addresses = UdpConfig.getCameraIp;

    /**
     * Runs once for the class. The script must exit with 0, or every test in the class fails here.
     */
    @BeforeClass
    public static void devicesUp() throws Exception {
        lan("up");
    }

    @AfterClass
    public static void devicesDown() throws Exception {
        lan("down");
    }

    /**
     * Starts the script with this process's output streams and blocks until it exits. A non-zero
     * exit code fails, and the message names the command.
     */
    private static void lan(String what) throws Exception {
        assertEquals("stubs/lan.sh " + what, 0, new ProcessBuilder("sh", "stubs/lan.sh", what).inheritIO().start().waitFor());
    }

    @Before
    public void setUp() throws Exception {
        // Set to a copy, so nothing a test does to the array can change DEVICES for later tests.
        UdpConfig.getCameraIp = DEVICES.clone();
    }

    @After
    public void tearDown() throws Exception {
        UdpConfig.getCameraIp = addresses;
        // Waiting here means the next test's first search can bind its ports.
        socketsClosed();
    }

    @Test
    public void onWifiTheDevicesAreFoundOnceEachAndAgainOnRefresh() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity nodes = openNodeList(Session.login());
        ListView list = (ListView) nodes.findViewById(R.id.list_node);
        waitForSearch(nodes);
        // The rows are sorted before comparing because the devices may answer in any order.
        // Equality with all three shows that each device appears once.
        assertEquals(Arrays.asList(DEVICES), sorted(ips(list)));

        // A second search on the same screen must replace the rows, not append to them, or the
        // list would hold six entries.
        search(nodes);
        assertEquals(Arrays.asList(DEVICES), sorted(ips(list)));

        // Nothing answers on these addresses, so the search must end with no rows and with the
        // not-found toast.
        UdpConfig.getCameraIp = new String[]{"10.77.0.21", "10.77.0.22", "10.77.0.23"};
        search(nodes);
        assertEquals(0, list.getCount());
        assertEquals("未找到设备，请重试", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_MOBILE);
        // This clicks the button directly rather than calling search(). On a mobile network no
        // search starts, so there is nothing to wait for, only the toast asking for Wi-Fi.
        nodes.findViewById(R.id.nodelist_refresh).performClick();
        assertEquals("请连接Wi-Fi网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrButtonOpensTheScanner() throws Exception {
        Activity nodes = openNodeList(Session.login());
        nodes.findViewById(R.id.qr_code_btn).performClick();
        assertTrue(Session.follow(nodes) instanceof CaptureActivity);
    }

    @Test
    public void aFoundDeviceIsRegisteredWhereTheMapSays() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The fields later show the fix with its trailing zero dropped, so 30.2770 appears as
        // "30.277".
        locate(30.2770, 120.1575, 1000);
        Activity home = Session.login();
        Activity nodes = openNodeList(home);
        ListView list = (ListView) nodes.findViewById(R.id.list_node);
        waitForSearch(nodes);
        // The row is kept so the same device can be opened again for the already-registered case.
        int row = ips(list).indexOf("10.77.0.12");

        list.getChildAt(row).performClick();
        Activity add = Session.follow(nodes);
        TextView latitude = (TextView) add.findViewById(R.id.camera_latitude);
        TextView longitude = (TextView) add.findViewById(R.id.camera_longitude);
        assertEquals("30.277", latitude.getText().toString());
        assertEquals("120.1575", longitude.getText().toString());

        // The marker stands at the first fix, which the app centres the map on.
        MapView mapView = (MapView) add.findViewById(R.id.mapView);
        // The drag starts two pixels above the centre, where the marker stands. It ends a quarter
        // of the width to the right and a quarter of the height down.
        int cx = mapView.getWidth() / 2, cy = mapView.getHeight() / 2, dx = mapView.getWidth() / 4, dy = mapView.getHeight() / 4;
        touch(mapView, MotionEvent.ACTION_DOWN, cx, cy - 2);
        touch(mapView, MotionEvent.ACTION_MOVE, cx + dx, cy + dy);
        touch(mapView, MotionEvent.ACTION_UP, cx + dx, cy + dy);
        LatLng dragged = shown(latitude, longitude);
        // Screen y grows downward, so a drag down lowers the latitude, and a drag right raises the
        // longitude.
        assertTrue("dragged down and right, south-east", dragged.latitude < 30.2770 && dragged.longitude > 120.1575);

        // The tap lands at the centre minus (dx, dy), mirroring the drag's end point about the
        // centre. If the map maps pixels linearly around its centre, the two points average to the
        // fix, and the asserts check this to within 1e-9.
        touch(mapView, MotionEvent.ACTION_DOWN, cx - dx, cy - dy);
        touch(mapView, MotionEvent.ACTION_UP, cx - dx, cy - dy);
        LatLng tapped = shown(latitude, longitude);
        assertEquals("a tap as far up and left lies opposite", 30.2770, (dragged.latitude + tapped.latitude) / 2, 1e-9);
        assertEquals(120.1575, (dragged.longitude + tapped.longitude) / 2, 1e-9);

        add.findViewById(R.id.bt_add_equi).performClick();
        // An add with no name must only prompt for one and register nothing.
        assertNotNull(Session.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入节点名"));
        ((EditText) add.findViewById(R.id.node_name)).setText("后院");
        add.findViewById(R.id.bt_add_equi).performClick();
        // Registration goes over the network, so the success toast is polled for rather than
        // expected at once.
        Session.until("添加成功", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new node is expected last in the platform's list. It must carry the chosen device's
        // MAC and the typed name, and the new camera's latitude must equal the field's text, so
        // the moved marker is what gets stored.
        Platform.Node node = platform.nodes.get(platform.nodes.size() - 1);
        assertEquals("00:1A:2B:00:00:12", node.mac);
        assertEquals("后院", node.name);
        assertEquals(latitude.getText().toString(), platform.cameras.get(platform.cameras.size() - 1).latitude);
        // A second of main-looper time lets the add screen finish itself after the success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(add.isFinishing());

        home.findViewById(R.id.Video_btn).performClick();
        XExpandableListView cameras = (XExpandableListView) home.findViewById(R.id.video_list);
        // A 200-pixel drag in one-pixel steps from near the top pulls the camera list down for a
        // refresh. The wait then steps the loop until the new node's name appears.
        touch(cameras, MotionEvent.ACTION_DOWN, 50, 20);
        for (int y = 21; y <= 220; y++) {
            touch(cameras, MotionEvent.ACTION_MOVE, 50, y);
        }
        touch(cameras, MotionEvent.ACTION_UP, 50, 220);
        Session.until("the new node in the camera list", () -> {
            step();
            return Session.text(cameras, "后院") != null;
        });

        // Opening the same device again gives a fresh add screen. The platform must reject the
        // device with the already-registered toast.
        list.getChildAt(row).performClick();
        Activity again = Session.follow(nodes);
        ((EditText) again.findViewById(R.id.node_name)).setText("后院");
        again.findViewById(R.id.bt_add_equi).performClick();
        Session.until("设备已注册", () -> "设备已注册".equals(ShadowToast.getTextOfLatestToast()));

        // With the platform gone the add fails, and the button can be tapped again.
        platform.stop();
        again.findViewById(R.id.bt_add_equi).performClick();
        Session.until("添加失败", () -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button must be clickable again, so the user can retry.
        assertTrue(again.findViewById(R.id.bt_add_equi).isClickable());
        // A new platform replaces the stopped one, so stopPlatform in the base class has a running
        // platform to stop.
        platform = Session.platform();
    }

    /**
     * Makes the active network a connected one of the given ConnectivityManager type, which is
     * what the refresh checks before it searches.
     */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Taps the My tab and steps the main loop once, then taps the add button and returns the
     * screen that was started.
     */
    private static Activity openNodeList(Activity home) throws Exception {
        home.findViewById(R.id.My_btn).performClick();
        step();
        home.findViewById(R.id.add_equi_btn1).performClick();
        return Session.follow(home);
    }

    /** Refreshes once the last search's sockets are closed, and waits for the search. */
    private static void search(Activity nodes) throws Exception {
        socketsClosed();
        nodes.findViewById(R.id.nodelist_refresh).performClick();
        waitForSearch(nodes);
    }

    /**
     * The refresh button is expected to stay unclickable while a search runs, so it becoming
     * clickable marks the search's end.
     */
    private static void waitForSearch(Activity nodes) throws Exception {
        Session.until("the search", () -> nodes.findViewById(R.id.nodelist_refresh).isClickable());
    }

    /**
     * Polls until both ports the search binds can be bound by this process.
     */
    private static void socketsClosed() throws Exception {
        Session.until("the last search's sockets to close", () -> free(34569) && free(48000));
    }

    /**
     * Binding and at once closing a socket is the whole check. Any exception, such as the port
     * being in use, counts as not free.
     */
    private static boolean free(int port) {
        try {
            new DatagramSocket(port).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The addresses that the list's rows show. */
    private static List<String> ips(ListView list) {
        // Steps once so the rows are laid out. Only the list's child views are read, meaning the
        // rows on screen, not every entry in the adapter.
        step();
        List<String> ips = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ips.add(((TextView) list.getChildAt(i).findViewById(R.id.text_addequi)).getText().toString());
        }
        return ips;
    }

    /**
     * Sorts in place and returns the same list, so the caller's list is changed too.
     */
    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    /** The point that the coordinate fields show. */
    private static LatLng shown(TextView latitude, TextView longitude) {
        // Throws NumberFormatException if either field doesn't hold a number.
        return new LatLng(Double.parseDouble(latitude.getText().toString()), Double.parseDouble(longitude.getText().toString()));
    }
}
