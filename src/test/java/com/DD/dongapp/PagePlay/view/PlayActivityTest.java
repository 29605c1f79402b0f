/*
 * Robolectric tests of the live-view screen and of the player's model classes, run against the
 * platform stub inherited from OnPlatform, whose relay records the commands it receives. Most
 * tests log in once through Session, open a camera from the first group of the home list and wait
 * until the static PlayActivity.play_vl holds its reply data. They then press buttons and check
 * the relay's commands, the drawn picture, saved PNG and MP4 files, the bytes written to the
 * AudioTrack shadow, and the popups and toasts shown. home and play are fields so that a second
 * open can reuse the login and tearDown can close a screen left open. The remaining tests drive
 * DataQueue, VideoDecode, AudioDecode, AudioEncoder and PlayControl directly, with Handed
 * collecting what they hand over. Many waits use real time because decoding and networking run on
 * their own threads.
 */
package com.DD.dongapp.PagePlay.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

import com.DD.dongapp.PagePic.view.MyIconBigActivity;
import com.DD.dongapp.PagePlay.model.business.AudioData;
import com.DD.dongapp.PagePlay.model.business.AudioDataQueue;
import com.DD.dongapp.PagePlay.model.business.AudioDecode;
import com.DD.dongapp.PagePlay.model.business.AudioEncoder;
import com.DD.dongapp.PagePlay.model.business.DataQueue;
import com.DD.dongapp.PagePlay.model.business.VideoData;
import com.DD.dongapp.PagePlay.model.business.VideoDecode;
import com.DD.dongapp.PagePlay.view.view.widget.WheelView;
import com.DD.dongapp.OnPlatform;
import com.DD.dongapp.R;
import com.DD.dongapp.Session;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.RecordMediaData;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.valvovio.PlayControl;
import com.valvovio.SdkHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import platform.Relay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest extends OnPlatform {

    /**
     * Set by the first open in a test; later opens in the same test reuse this login.
     */
    private Activity home;
    /**
     * The screen opened last. Tests destroy it before opening another, and tearDown destroys it if
     * it is still alive.
     */
    private ActivityController<PlayActivity> play;

    @Before
    public void setUp() throws Exception {
        // Both cameras are renewed so that neither is expired, and both folders are emptied so
        // that file counts start at zero; listFiles gives null when a folder is missing.
        platform.renew("CAM0012345");
        platform.renew("CAM0012346");
        for (String dir : new String[]{Config.SCREENSHOT_PATH, Config.VIDEO_PATH}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
    }

    @After
    public void tearDown() {
        // The isDestroyed check avoids a second destroy, since many tests end by destroying the
        // screen themselves.
        if (play != null && !play.get().isDestroyed()) play.pause().stop().destroy();
    }

    @Test
    public void liveDrawsTheClipAndCountsTraffic() throws Exception {
        PlayActivity a = open("门口");
        Session.until("the loading view to close", () -> a.findViewById(R.id.pop_load).getVisibility() == View.GONE);
        assertEquals(1, count(17));
        assertEquals(2, PlayActivity.pop_position);
        View video = a.findViewById(R.id.play_vl);
        // The whole window is drawn and written to target/live.png, but only the rectangle of the
        // video view, found through getLocationInWindow, is checked.
        Bitmap screen = Bitmap.createBitmap(video.getRootView().getWidth(), video.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        video.getRootView().draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/live.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] at = new int[2];
        video.getLocationInWindow(at);
        // More than 100 distinct colours among the sampled pixels tells a decoded picture apart
        // from a blank or single-colour view.
        assertTrue("the picture is drawn", colours(Bitmap.createBitmap(screen, at[0], at[1], video.getWidth(), video.getHeight())) > 100);

        a.findViewById(R.id.flow).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.flow_rl).getVisibility());
        TextView mb = a.findViewById(R.id.flow_mb);
        // megabytes parses the label without its "M"; the second wait needs a value larger than
        // the first, so the counter must keep rising.
        Session.until("traffic", () -> megabytes(mb) > 0);
        float first = megabytes(mb);
        Session.until("more traffic", () -> megabytes(mb) > first);
    }

    @Test
    public void bothScreenshotButtonsSaveTheFrameAndTheGalleryShowsAndDeletesThem() throws Exception {
        PlayActivity a = open("门口");
        File folder = new File(Config.SCREENSHOT_PATH);
        // A plain file where the folder should be makes the first capture fail with the 抓取失败
        // popup, and MyIconBigActivity must still set up on that path.
        folder.delete();
        assertTrue("a file where the folder should be", folder.createNewFile());
        a.findViewById(R.id.play_gv_screenshot).performClick();
        assertEquals("抓取失败", popupText());
        Robolectric.buildActivity(MyIconBigActivity.class, new Intent().putExtra("path", Config.SCREENSHOT_PATH)).setup();
        assertTrue(folder.delete());
        // Two captures follow: one from the portrait screenshot button, one from the landscape
        // capture button after full screen and rotation.
        a.findViewById(R.id.play_gv_screenshot).performClick();
        a.findViewById(R.id.play_amplification).performClick();
        rotate("+land");
        a.findViewById(R.id.play_capture).performClick();
        // The tip's static timer is read before the destroy; java.util.Timer throws
        // IllegalStateException on schedule once it has been cancelled.
        Timer tip = ReflectionHelpers.getStaticField(PopupWindosUtils.class, "timer");
        PopupWindosUtils.getInstance(a).delete_show("");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_delete_confirm) != null);
        play.pause().stop().destroy();
        assertThrows("the tip's timer is cancelled", IllegalStateException.class, () -> tip.schedule(new TimerTask() { public void run() { } }, 0));
        File[] shots = new File(Config.SCREENSHOT_PATH).listFiles();
        // Exactly one file per capture is expected; bytes 1 to 3 of a PNG signature read "PNG".
        assertEquals(2, shots.length);
        for (File shot : shots) {
            byte[] png = Files.readAllBytes(shot.toPath());
            assertTrue(shot.getName().endsWith(".png") && new String(png, 1, 3, "US-ASCII").equals("PNG"));
            Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(240, b.getWidth());
            assertTrue(colours(b) > 100);
        }

        // The .nomedia file must not be counted by the gallery, which still lists 2 pictures.
        File nomedia = new File(Config.SCREENSHOT_PATH, ".nomedia");
        assertTrue(nomedia.createNewFile());
        Activity gallery = myPage(R.id.pic_btn);
        AdapterView<?> grid = gallery.findViewById(R.id.my_video_item_gv);
        assertEquals(2, grid.getAdapter().getCount());
        ImageView cell = grid.getChildAt(0).findViewById(R.id.my_video_gv_item_iv);
        // The wait ends when the cell's drawable reaches the cell's width, so the comparison uses
        // the final picture.
        Session.until("the first cell's picture", () -> cell.getDrawable() != null && cell.getDrawable().getIntrinsicWidth() == cell.getWidth());
        Bitmap shown = drawn(cell);
        Bitmap file = BitmapFactory.decodeFile(Config.SCREENSHOT_PATH + File.separator + grid.getAdapter().getItem(0));
        // A mean difference under 16 out of 255 per channel leaves room for scaling and
        // compression loss.
        assertTrue("the cell shows the file's picture", difference(shown, file) < 16);
        grid.getChildAt(0).findViewById(R.id.my_video_gv_item_iv).performClick();
        Activity big = Session.follow(gallery);
        assertEquals(2, ((ViewPager) big.findViewById(R.id.viewpager_img)).getAdapter().getCount());
        // Deleting from the big view and confirming leaves one file once .nomedia is removed.
        big.findViewById(R.id.my_icon_big_delete).performClick();
        confirm(R.id.pop_delete_confirm);
        assertTrue(nomedia.delete());
        assertEquals(1, new File(Config.SCREENSHOT_PATH).list().length);

        gallery = myPage(R.id.pic_btn);
        // The first press of the delete button comes before select-all, and a second press opens
        // the confirm popup; once the folder is empty, kongbai_pic must be visible.
        gallery.findViewById(R.id.my_icon_delete).performClick();
        gallery.findViewById(R.id.my_video_selectall).performClick();
        gallery.findViewById(R.id.my_icon_delete).performClick();
        confirm(R.id.pop_delete_confirm);
        assertEquals(0, new File(Config.SCREENSHOT_PATH).list().length);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.kongbai_pic).getVisibility());
    }

    @Test
    public void recordingMakesAnMp4WithVideoAndAudioThatTheVideoPageListsAndPlays() throws Exception {
        PlayActivity a = open("门口");
        a.findViewById(R.id.play_gv_video).performClick();
        Session.until("the recording to start", () -> a.findViewById(R.id.play_transcribe_fl).getVisibility() == View.VISIBLE);
        // Starting a recording must have sent exactly one msgType 2 command.
        assertEquals(1, count(2));
        // Three seconds of real time give each track more than 10 samples.
        pause(3000);
        a.findViewById(R.id.play_gv_video).performClick();
        Session.until("录像保存成功", () -> "录像保存成功".equals(ShadowToast.getTextOfLatestToast()));

        File[] mp4 = new File(Config.VIDEO_PATH).listFiles((d, n) -> n.endsWith(".MP4"));
        assertEquals(1, mp4.length);
        Movie movie = MovieCreator.build(mp4[0].getPath());
        Set<String> tracks = new HashSet<>();
        for (Track t : movie.getTracks()) {
            // Each entry pairs a track's handler with its sample entry type; the exact set allows
            // one video track of avc1 and one sound track of mp4a and nothing else.
            tracks.add(t.getHandler() + " " + t.getSampleDescriptionBox().getSampleEntry().getType());
            assertTrue(t.getSamples().size() > 10);
        }
        assertEquals(new HashSet<>(Arrays.asList("vide avc1", "soun mp4a")), tracks);

        Activity videos = myPage(R.id.video_btn);
        AdapterView<?> grid = videos.findViewById(R.id.my_video_item_gv);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.my_video_gv_item_iv).performClick();
        // The video cell hands the file to an outside player through ACTION_VIEW with the MP4's
        // own path.
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(mp4[0].getPath(), player.getData().getPath());
    }

    @Test
    public void muteStopsTheSoundReachingTheAudioTrackAndADroppedConnectionBringsItBack() throws Exception {
        AtomicInteger bytes = new AtomicInteger();
        // The listener is static in the shadow, so it is removed in finally to keep it from
        // counting in later tests.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> bytes.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            PlayActivity a = open("门口");
            Session.until("sound", () -> bytes.get() > 0);
            a.findViewById(R.id.play_gv_voice).performClick();
            // The 500 ms lets audio queued before the mute reach the track; the next 1500 ms must
            // add no bytes at all.
            pause(500);
            int muted = bytes.get();
            pause(1500);
            assertEquals(muted, bytes.get());
            a.findViewById(R.id.play_gv_voice).performClick();
            Session.until("sound again", () -> bytes.get() > muted);

            // The relay goes away and comes back; the new connection's timestamps start again from 0.
            platform.relay.stop();
            pause(1000);
            // A new Relay on the same port replaces the stopped one; the screen must log in again
            // without help, and sound must resume.
            platform.relay = new Relay(platform, platform.relayPort);
            platform.relay.start();
            Session.until("a login on the new relay", () -> count(1) > 0);
            int before = bytes.get();
            Session.until("sound after the reconnect", () -> bytes.get() > before);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void talkBackSendsTheMicrophoneWhileHeldAndIsRefusedWithoutSpeak() throws Exception {
        // Each read takes 20 ms and writes a sine of amplitude 40 into the high byte of every
        // 16-bit sample, leaving the low bytes untouched.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(20);
                for (int i = 0; i < size; i += 2) data[offset + i + 1] = (byte) (40 * Math.sin(i / 8.0));
                return size;
            }
        });
        PlayActivity a = open("门口");
        View talk = a.findViewById(R.id.play_gv_talkback);
        // Holding the button must send more than 10 talk packets and exactly one msgType 19
        // command; releasing it must lead to one msgType 20.
        touch(talk, MotionEvent.ACTION_DOWN);
        Session.until("talk-back audio at the relay", () -> platform.relay.talkPackets() > 10);
        assertEquals(1, count(19));
        touch(talk, MotionEvent.ACTION_UP);
        Session.until("the talk channel to close", () -> count(20) == 1);
        // Pause and stop must close the connection; restart and resume must log in a second time,
        // and talk-back must work again afterwards.
        play.pause().stop();
        Session.until("the connection to close", () -> platform.relay.connections() == 0);
        play.restart().resume();
        Session.until("a new login", () -> count(1) == 2 && platform.relay.connections() == 1);
        int before = platform.relay.talkPackets();
        touch(talk, MotionEvent.ACTION_DOWN);
        Session.until("talk-back audio after coming back", () -> platform.relay.talkPackets() > before + 10);
        touch(talk, MotionEvent.ACTION_UP);
        Session.until("the talk channel to close again", () -> count(20) == 2);
        play.pause().stop().destroy();

        // sent is the number of relay commands recorded before 后门's screen opens, and it is passed
        // to count in the final check.
        int sent = platform.relay.commands().size();
        a = open("后门");
        touch(a.findViewById(R.id.play_gv_talkback), MotionEvent.ACTION_DOWN);
        assertEquals("不支持对讲", popupText());
        touch(a.findViewById(R.id.play_gv_talkback), MotionEvent.ACTION_UP);
        pause(500);
        assertEquals(0, count(19, sent));
    }

    @Test
    public void qualityWheelSendsTheChosenLevelAndThePictureAndTheWheelFollowIt() throws Exception {
        PlayActivity a = open("门口");
        a.findViewById(R.id.play_gv_quality).performClick();
        idle();
        WheelView wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_quality_select);
        // The wheel opens at item 1; dragging up by two fifths of its height lands on item 3, and
        // the picture is still 480 wide until the choice is confirmed.
        assertEquals(1, wheel.getCurrentItem());
        drag(wheel, -2 * wheel.getHeight() / 5);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals(480, picture().getWidth());
        confirm(R.id.quality_confirm);
        Session.until("msgType 16", () -> count(16) == 1);
        // last gives the params of the newest msgType 16, so wheel item 3 must be sent as ViedoQP
        // 4.
        assertEquals(4, ((Number) last(16).get("ViedoQP")).intValue());
        // The new level shows as a picture 176 wide and as "4" in the reply data, which raises the
        // 17 count to 2.
        Session.until("the new picture and the 17 reply it asks for", () -> picture() != null && picture().getWidth() == 176
                && "4".equals(PlayActivity.play_vl.data().getParams().getViedoQP()));
        assertEquals(2, count(17));

        a.findViewById(R.id.play_gv_quality).performClick();
        idle();
        wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_quality_select);
        // Reopening the wheel must show the level chosen before.
        assertEquals(3, wheel.getCurrentItem());
    }

    @Test
    public void arrowsSendPtzAndACameraWithoutPtzSaysSo() throws Exception {
        PlayActivity a = open("门口");
        a.findViewById(R.id.play_holder).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.holder).getVisibility());
        int[] arrows = {R.id.top_holder, R.id.bottom_holder, R.id.left_holder, R.id.right_holder};
        for (int arrow : arrows) a.findViewById(arrow).performClick();
        // The arrows are clicked top, bottom, left, right, so the msgType 9 commands must carry
        // PTZCommand 1 to 4 in that order.
        Session.until("four PTZ commands", () -> count(9) == 4);
        int direction = 1;
        for (Map<String, Object> c : platform.relay.commands()) {
            if (((Number) c.get("msgType")).intValue() == 9) {
                assertEquals(direction++, ((Number) ((Map<?, ?>) c.get("params")).get("PTZCommand")).intValue());
            }
        }
        play.pause().stop().destroy();

        a = open("后门");
        a.findViewById(R.id.play_holder).performClick();
        assertEquals("不支持控制云台", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenTurnsToTheLandscapeLayoutAndBackKeepingTheStream() throws Exception {
        PlayActivity a = open("门口");
        a.findViewById(R.id.play_amplification).performClick();
        // Requesting an orientation does not change the configuration under Robolectric, so rotate
        // applies the matching qualifiers itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        rotate("+land");
        assertEquals(View.VISIBLE, a.findViewById(R.id.play_full_screen).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.play_vertical).getVisibility());
        // lTime must advance after each rotation, while one login and one connection show that the
        // stream was not restarted.
        long frame = PlayActivity.play_vl.lTime();
        Session.until("frames in landscape", () -> PlayActivity.play_vl.lTime() > frame);

        a.findViewById(R.id.play_full_amplification).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        rotate("+port");
        assertEquals(View.VISIBLE, a.findViewById(R.id.play_vertical).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.play_full_screen).getVisibility());
        long later = PlayActivity.play_vl.lTime();
        Session.until("frames in portrait", () -> PlayActivity.play_vl.lTime() > later);
        assertEquals(1, count(1));
        assertEquals(1, platform.relay.connections());
    }

    @Test
    public void leavingClosesTheConnectionAndComingBackLogsInAgain() throws Exception {
        open("门口");
        assertEquals(1, platform.relay.connections());
        play.pause().stop();
        Session.until("the connection to close", () -> platform.relay.connections() == 0);
        play.restart().resume();
        Session.until("a new login", () -> count(1) == 2 && platform.relay.connections() == 1);
    }

    /** Logs in, taps the camera's row in the video list and shows the live screen once the 17 reply is in. */
    private PlayActivity open(String camera) throws Exception {
        // Session.login runs once per test; later opens reuse home.
        if (home == null) home = Session.login();
        ExpandableListView list = home.findViewById(R.id.video_list);
        // The group is expanded so that its camera rows exist, and the idle lays them out before
        // the row is looked up.
        list.expandGroup(0);
        idle();
        Session.row(list, camera).findViewById(R.id.list_icon).performClick();
        // A one-slot array lets the lambda store the intent it polls for.
        Intent[] next = new Intent[1];
        Session.until("the live screen", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // setup runs create, start and resume, and window focus is then given to the screen.
        play = Robolectric.buildActivity(PlayActivity.class, next[0]).setup();
        play.windowFocusChanged(true);
        Session.until("the 17 reply", () -> PlayActivity.play_vl.data() != null);
        return play.get();
    }

    private Activity myPage(int button) throws Exception {
        // The My tab is shown first so that the page's button can be clicked; Session.follow then
        // returns the activity that it starts.
        home.findViewById(R.id.My_btn).performClick();
        idle();
        home.findViewById(button).performClick();
        Activity page = Session.follow(home);
        idle();
        return page;
    }

    private void rotate(String qualifiers) {
        // A qualifier string starting with "+" is added to the current qualifiers, and
        // configurationChange hands the new configuration to the open screen.
        RuntimeEnvironment.setQualifiers(qualifiers);
        play.configurationChange();
        idle();
    }

    private static void confirm(int button) {
        // Clicks a button in the latest popup and lets the resulting work run.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        idle();
    }

    private static String popupText() {
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_util)).getText().toString().trim();
    }

    private Map<?, ?> last(int msgType) {
        // Scans every recorded command, keeping the params of the last one with this msgType, or
        // null if there is none.
        Map<?, ?> params = null;
        for (Map<String, Object> c : platform.relay.commands()) {
            if (((Number) c.get("msgType")).intValue() == msgType) params = (Map<?, ?>) c.get("params");
        }
        return params;
    }

    /** The picture that the view shows (a cross-fade's last layer), drawn at its own size. */
    private static Bitmap drawn(ImageView view) {
        Drawable d = view.getDrawable();
        // A cross-fade is a LayerDrawable whose last layer is the incoming picture.
        if (d instanceof LayerDrawable) d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }

    /** The mean difference of red, green and blue between a view's picture and the file that it shows scaled and cropped as centerCrop does. */
    private static long difference(Bitmap shown, Bitmap file) {
        // For a 200 by 200 cell and a 320 by 240 file, scale is max(0.625, 0.833) = 0.833, so the
        // scaled file is 267 by 200, left is 33 and top is 0.
        float scale = Math.max((float) shown.getWidth() / file.getWidth(), (float) shown.getHeight() / file.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(file, Math.round(file.getWidth() * scale), Math.round(file.getHeight() * scale), true);
        int left = (scaled.getWidth() - shown.getWidth()) / 2, top = (scaled.getHeight() - shown.getHeight()) / 2;
        long sum = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                int a = shown.getPixel(x, y), b = scaled.getPixel(x + left, y + top);
                // Shifts 0, 8 and 16 take blue, green and red; alpha is skipped.
                for (int shift = 0; shift < 24; shift += 8) sum += Math.abs((a >> shift & 0xff) - (b >> shift & 0xff));
            }
        }
        // Dividing by three times the pixel count gives the mean difference per channel.
        return sum / (3L * shown.getWidth() * shown.getHeight());
    }

    /** The bitmap that the live view draws the decoded frames into. */
    private static Bitmap picture() {
        // Reads the private videoBitmap field by reflection.
        return ReflectionHelpers.getField(PlayActivity.play_vl, "videoBitmap");
    }

    private static int colours(Bitmap b) {
        Set<Integer> seen = new HashSet<>();
        // Every second pixel in both directions is sampled, a quarter of the picture.
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) seen.add(b.getPixel(x, y));
        }
        return seen.size();
    }

    private static float megabytes(TextView mb) {
        return Float.parseFloat(mb.getText().toString().replace("M", ""));
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Touches at (10, 10) inside the view, then idles so the click's work runs.
        MotionEvent e = MotionEvent.obtain(now, now, action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /**
     * Ten moves 100 ms apart spread dy evenly, and the up comes 1300 ms after the down at the
     * final position.
     */
    private static void drag(View v, int dy) {
        long now = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /**
     * Waits real time by polling the wall clock through Session.until.
     */
    private static void pause(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Session.until(ms + " ms", () -> System.currentTimeMillis() > end);
    }

    private static void idle() {
        // Advances the main looper's clock by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aRecordingThatCannotBeMuxedLeavesTheNextOneWorking() throws Exception {
        PlayActivity a = open("门口");
        a.findViewById(R.id.play_gv_video).performClick();
        Session.until("the recording to start", () -> a.findViewById(R.id.play_transcribe_fl).getVisibility() == View.VISIBLE);
        // A new quality mid-recording puts a second picture size in the file, which the muxer refuses.
        a.findViewById(R.id.play_gv_quality).performClick();
        idle();
        WheelView wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_quality_select);
        drag(wheel, -2 * wheel.getHeight() / 5);
        confirm(R.id.quality_confirm);
        Session.until("the new picture", () -> picture() != null && picture().getWidth() == 176);
        pause(1000);
        a.findViewById(R.id.play_gv_video).performClick();
        pause(500);
        // Entering the block waits until no other thread holds the RecordMediaData class lock.
        synchronized (RecordMediaData.class) { } // the mux has ended
        idle();
        // A failed mux must show no success toast and leave no MP4, and the next recording must
        // still produce one.
        assertFalse("no success shown for a failed mux", ShadowToast.showedToast("录像保存成功"));
        assertEquals(0, new File(Config.VIDEO_PATH).listFiles((d, n) -> n.endsWith(".MP4")).length);

        a.findViewById(R.id.play_gv_video).performClick();
        Session.until("the recording to start again", () -> a.findViewById(R.id.play_transcribe_fl).getVisibility() == View.VISIBLE);
        pause(2000);
        a.findViewById(R.id.play_gv_video).performClick();
        Session.until("an MP4", () -> new File(Config.VIDEO_PATH).listFiles((d, n) -> n.endsWith(".MP4")).length == 1);
    }

    @Test
    public void playControlHandsTheDecodedPicturesToItsHandle() throws Exception {
        Handed handed = new Handed();
        // The handle is set before playVideo, and stopPlay in finally ends the stream even when
        // the wait fails.
        PlayControl control = new PlayControl();
        control.setSdkHandle(handed);
        try {
            control.playVideo(platform.relayHost, platform.relayPort, "CAM0012345");
            Session.until("a picture", () -> handed.pictures.size() > 0);
        } finally {
            control.stopPlay();
        }
    }

    @Test
    public void aFullVideoQueueStartsAgainAtAKeyFrame() {
        // With 2 passed to the constructor, the third insertion must leave the queue empty, with
        // no key frames counted.
        DataQueue queue = new DataQueue(2);
        for (boolean key : new boolean[]{true, false, false}) {
            VideoData frame = new VideoData();
            frame.setbKey(key);
            queue.insertDataPacket(frame, 0);
        }
        assertEquals(0, queue.getSize());
        assertEquals(0, queue.getKeyframeTotal());
    }

    /** A frame whose header gives no size, and a handle that keeps the decode thread 1.5 s over each picture. */
    @Test
    public void videoDecodeTellsTheSizeOfAFrameWithoutOneAndStopWaitsForItsBusyThread() throws Exception {
        byte[] clip = Files.readAllBytes(new File("stubs/server/platform/clip3.h264").toPath());
        VideoData frame = new VideoData();
        frame.setbKey(true);
        // The frame holds only the clip's first picture, cut by secondPicture.
        frame.setBufVideo(Arrays.copyOf(clip, secondPicture(clip)));
        DataQueue queue = new DataQueue();
        queue.insertDataPacket(frame, 0);
        Handed handed = new Handed();
        // The handle spins 1.5 s on each picture, so stopDecode must wait for a busy thread before
        // isAlive can be false; the picture must come out 320 by 240.
        handed.busy = 1500;
        VideoDecode decode = new VideoDecode(handed, queue);
        decode.startDecode();
        Session.until("a picture", () -> handed.pictures.size() > 0);
        decode.stopDecode();
        assertFalse(decode.isAlive());
        assertArrayEquals(new int[]{320, 240}, handed.pictures.get(0));
    }

    /** G.711 packets of changing length, each kept 1.5 s by the handle, so the decoder is stopped while busy with the last. */
    @Test
    public void g711SoundReachesTheHandleWholeAndStopWaitsForTheBusyThread() throws Exception {
        AudioDataQueue queue = new AudioDataQueue();
        // G.711 bytes decode to 16-bit samples, so 160, 80 and 320 input bytes are expected back
        // as exactly sized buffers of 320, 160 and 640 bytes, in insertion order.
        for (int length : new int[]{160, 80, 320}) {
            AudioData sound = new AudioData();
            sound.setFormat(3);
            sound.setnDataLen(length);
            sound.setBufAac(new byte[length]);
            queue.insertAacDataPacket(sound);
        }
        Handed handed = new Handed();
        handed.busy = 1500;
        AudioDecode decode = new AudioDecode(queue, handed);
        decode.startDecode();
        Session.until("three sounds", () -> handed.sounds.size() == 3);
        decode.stopDecode();
        assertFalse(decode.isAlive());
        assertEquals(Arrays.asList("320 of 320", "160 of 160", "640 of 640"), handed.sounds);
    }

    /** The codec tells its output format first, so the second call drains two frames. */
    @Test
    public void theAacEncoderReturnsEveryFrameItDrainsHeadedAsMono() {
        AudioEncoder encoder = new AudioEncoder();
        encoder.offerEncoder(new byte[320], 0);
        byte[] aac = encoder.offerEncoder(new byte[320], 0);
        encoder.close();
        // The expected length is two frames, each a 7-byte header plus 320 bytes.
        assertEquals(2 * (7 + 320), aac.length);
        // The ADTS channel configuration spans the low bit of byte 2 and the top two bits of byte
        // 3; 1 means mono.
        assertEquals(1, (aac[2] & 1) << 2 | (aac[3] & 0xff) >> 6);
    }

    /** Where the clip's second picture starts: the first one is SPS, PPS and a key frame. */
    private static int secondPicture(byte[] h264) {
        int slices = 0;
        // Looks for 00 00 01 start codes whose NAL unit type, the low five bits of the next byte,
        // is 1 or 5, both slice types; the offset of the second slice's start code is returned, or
        // the whole length when there is none.
        for (int i = 0; i + 3 < h264.length; i++) {
            int type = h264[i + 3] & 0x1f;
            if (h264[i] == 0 && h264[i + 1] == 0 && h264[i + 2] == 1 && (type == 1 || type == 5) && ++slices == 2) return i;
        }
        return h264.length;
    }

    /** Keeps each picture's width and height and each sound's length and bytes as the decoders hand them over. */
    private static class Handed implements SdkHandle {
        /**
         * Copy-on-write lists because the decoder threads add while the test thread reads.
         */
        final List<int[]> pictures = new CopyOnWriteArrayList<>();
        final List<String> sounds = new CopyOnWriteArrayList<>();
        /**
         * Milliseconds that each callback keeps its calling thread busy; zero returns at once.
         */
        long busy;

        @Override
        public void videoDataCallback(byte[] data, int length, long time, int width, int height, String rate, int frameRate,
                                      long year, long month, long day, long hour, long minute, long second) {
            pictures.add(new int[]{width, height});
            keepBusy();
        }

        @Override
        public void audioDataCallback(byte[] data, int length, int sampleRate, int channel, int bitSample, int format) {
            sounds.add(length + " of " + data.length);
            keepBusy();
        }

        private void keepBusy() {
            // Spinning does not respond to interrupts, so the thread stays busy for the whole
            // time.
            for (long end = System.currentTimeMillis() + busy; System.currentTimeMillis() < end; ) Thread.onSpinWait();
        }
    }
}
