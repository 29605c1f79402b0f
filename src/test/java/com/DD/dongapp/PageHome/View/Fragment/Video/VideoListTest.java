/*
 * Exercises the home's camera list and favourites through touches on the window. touch()
 * dispatches one event to the decor view and advances the main looper 10 ms. tap() presses and
 * releases at a view's centre, and pull() drags the list 300 pixels down from near its top.
 * settle() advances the looper while drawing frames so scrolls can finish. Several tests
 * synchronize on the platform so that what they do inside the block happens before any reply
 * lands, then wait for the reply after releasing it. Row checks read a node's online and total
 * camera counts.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.DD.dongapp.PageHome.View.HomePage;
import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.PagePlayBack.view.PlayBackActivity;
import com.DD.dongapp.OnPlatform;
import com.DD.dongapp.R;
import com.DD.dongapp.Session;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.View.xlistview.XExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest extends OnPlatform {

    /**
     * Set by logIn. Tests that build a new HomePage reassign it, and list is then looked up again.
     */
    private Activity home;
    private XExpandableListView list;

    @Before
    public void logIn() throws Exception {
        home = Session.login();
        list = (XExpandableListView) home.findViewById(R.id.video_list);
        // Settling first lets the initial scrolls finish, so rows are where taps expect them.
        settle();
    }

    @Test
    public void listShowsNodesRefreshesByPullAndOpensOnlyPlayableCameras() throws Exception {
        // The arguments are the node's name, its online camera count and its total camera count.
        // For example, 大门 shows 2 of 3 online.
        assertRow("大门", "2", "3");
        assertRow("仓库", "1", "1");
        assertRow("新节点", "0", "0");

        // The lists are changed while holding the platform's monitor, the same one the other tests
        // hold to keep it from answering.
        synchronized (platform) {
            Platform.Node node = new Platform.Node();
            node.id = "N5"; node.userId = "1001"; node.name = "车间"; node.mac = "00:0C:29:00:00:05";
            platform.nodes.add(node);
            Platform.Camera camera = new Platform.Camera();
            camera.id = "CAM0052345"; camera.nodeId = "N5"; camera.name = "机床"; camera.online = 1;
            camera.expired = "2024-06-30";
            platform.cameras.add(camera);
        }
        platform.renew("CAM0012345");
        pull();
        // The wait needs both the refresh to be over and the new node's row to exist.
        Session.until("the reload", () -> !list.ismPullRefreshing() && Session.text(list, "车间") != null);
        settle();
        // The new node's only camera has online set to 1, so its row reads 1 of 1.
        assertRow("车间", "1", "1");

        // Tapping a node row expands it, so its camera rows exist for the taps that follow.
        tap(row("大门"));
        tap(row("车库").findViewById(R.id.list_icon));
        // An offline camera, and next an expired one, must refuse with a dialog instead of opening
        // the player.
        assertDialog("设备不在线");
        tap(row("后门").findViewById(R.id.list_icon));
        assertDialog("摄像头已过期");

        tap(row("门口").findViewById(R.id.list_icon));
        assertOpened(PlayActivity.class, "CAM0012345");
        // Each assertOpened takes the next started intent, so this check sees the play-back
        // screen, not the player opened above.
        tap(row("门口").findViewById(R.id.list_play_back));
        assertOpened(PlayBackActivity.class, "CAM0012345");
    }

    @Test
    public void starAddsToFavouritesAndTakingItOffThereOrInTheListRemovesIt() {
        // The favourites rows live under collection_list's first child.
        View favourites = ((ViewGroup) home.findViewById(R.id.collection_list)).getChildAt(0);
        tap(row("大门"));
        tap(row("门口").findViewById(R.id.collection_btn));
        tap(row("后门").findViewById(R.id.collection_btn));
        tap(tab("收藏"));
        assertNotNull(Session.text(favourites, "门口"));
        assertNotNull(Session.text(favourites, "后门"));
        assertNull(Session.text(favourites, "车库"));

        tap(Session.row(favourites, "门口").findViewById(R.id.collection_btn));
        assertNull(Session.text(favourites, "门口"));
        assertNotNull(Session.text(favourites, "后门"));

        // Unstarring in the list must also remove the camera from favourites. Once they are empty,
        // the sc_im view must be shown.
        tap(tab("列表"));
        tap(row("大门"));
        tap(row("后门").findViewById(R.id.collection_btn));
        tap(tab("收藏"));
        assertNull(Session.text(favourites, "后门"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.sc_im).getVisibility());
    }

    @Test
    public void aFavouriteGoneFromTheListReloadedBehindItShowsNoOtherCamerasRow() throws Exception {
        View favourites = ((ViewGroup) home.findViewById(R.id.collection_list)).getChildAt(0);
        tap(row("大门"));
        tap(row("门口").findViewById(R.id.collection_btn));
        tap(row("后门").findViewById(R.id.collection_btn));
        tap(row("车库").findViewById(R.id.collection_btn));
        // While the platform is held it answers nothing: the favourites open before the reload lands.
        synchronized (platform) {
            platform.cameras.remove(platform.camera("CAM0012346"));
            pull();
            tap(tab("收藏"));
        }
        Session.until("the reload", () -> !list.ismPullRefreshing());
        tap(Session.row(favourites, "门口").findViewById(R.id.collection_btn));
        assertNull(Session.text(favourites, "门口"));
        assertNotNull(Session.text(favourites, "车库"));
    }

    @Test
    public void switchingTabsBeforeTheFirstListArrivesKeepsTheHome() throws Exception {
        // No list yet, as in a freshly started app.
        Config.getNodeListBean = null;
        Config.cameraListBeans = null;
        synchronized (platform) {
            // The home is built and the tabs switched while the platform can't answer, so the
            // switching happens before any list arrives.
            home = Robolectric.buildActivity(HomePage.class).setup().get();
            tap(tab("收藏"));
            tap(tab("列表"));
        }
        list = (XExpandableListView) home.findViewById(R.id.video_list);
        // The list must still arrive once the platform is released.
        Session.until("the camera list", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
    }

    @Test
    public void aListFailureAfterLeavingTheHomeStillShowsItsMessage() throws Exception {
        synchronized (platform) {
            // A home is built and destroyed, and the platform stopped, all before any reply. Its
            // list request must then fail after the activity is gone, and the failure's toast must
            // still appear.
            ActivityController<HomePage> left = Robolectric.buildActivity(HomePage.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            left.pause().stop().destroy();
            platform.stop();
        }
        Session.until("the failure's message", () -> "获取列表失败".equals(ShadowToast.getTextOfLatestToast()));
        // Restarted so stopPlatform in the base class has a running platform to stop.
        platform.start();
    }

    @Test
    public void aRecreatedHomeShowsOneVideoPageWaitingOnItsWindowWhoseFavouritesStillFollowTheStars() throws Exception {
        // The state Android keeps when it recreates the activity, e.g. on rotation.
        Bundle state = new Bundle();
        // Fills the bundle the way the system does before it recreates the activity.
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        synchronized (platform) {
            home = Robolectric.buildActivity(HomePage.class, home.getIntent()).setup(state).get();
            // The latest popup window is the recreated home's wait. Its layout parameters must
            // carry a window token, so it is tied to a window.
            View wait = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
            assertNotNull(((WindowManager.LayoutParams) wait.getLayoutParams()).token);
        }
        list = (XExpandableListView) home.findViewById(R.id.video_list);
        Session.until("the camera list", () -> list.getExpandableListAdapter() != null);
        settle();
        // Exactly one child of the content container may be visible, so a restored page and a new
        // one are never both shown.
        ViewGroup pages = (ViewGroup) home.findViewById(R.id.content_fragment);
        int shown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);

        // Stars set after recreation must still reach the favourites.
        tap(row("大门"));
        tap(row("门口").findViewById(R.id.collection_btn));
        tap(tab("收藏"));
        assertNotNull(Session.text(home.findViewById(R.id.collection_list), "门口"));
    }

    private void assertRow(String node, String online, String cameras) {
        View row = row(node);
        assertEquals(online, ((TextView) row.findViewById(R.id.node_online_num)).getText().toString());
        assertEquals(cameras, ((TextView) row.findViewById(R.id.node_num)).getText().toString());
    }

    private void assertOpened(Class<?> screen, String cameraId) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("localhost", intent.getStringExtra("IP"));
        assertEquals("9000", intent.getStringExtra("Port"));
        assertEquals(cameraId, intent.getStringExtra("ID"));
    }

    private static void assertDialog(String title) {
        assertNotNull(title, Session.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title));
        // Dismissed so it doesn't stay open into the next steps.
        ShadowDialog.getLatestDialog().dismiss();
    }

    private View tab(String title) {
        return Session.text(home.findViewById(R.id.tab_titles), title);
    }

    /** The list row that shows the text. */
    private View row(String text) {
        // Finds the list row that holds the text. The row must be laid out, so callers settle
        // first.
        return Session.row(list, text);
    }

    /** A finger pulling the list down from its first row. */
    private void pull() {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Starts 20 pixels into the list at its horizontal centre, in window coordinates to match
        // what the decor view receives. Thirty moves of 10 pixels reach 300.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 20;
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int dy = 10; dy <= 300; dy += 10) {
            touch(MotionEvent.ACTION_MOVE, x, y + dy);
        }
        touch(MotionEvent.ACTION_UP, x, y + 300);
        settle();
    }

    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is in window coordinates, since the event goes to the decor view.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal. The event is recycled after dispatch.
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        home.getWindow().getDecorView().dispatchTouchEvent(ev);
        ev.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** A second of frames; the window is drawn by hand since Robolectric doesn't, so scrolls such as the pager's finish. */
    private void settle() {
        View root = home.getWindow().getDecorView();
        // The root must already have a size, since createBitmap throws for a width or height of 0.
        // Fifty rounds of 20 ms make one second.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(new Canvas(screen));
        }
    }
}
