/*
 * Drives the playback screen end to end under Robolectric against the platform relay. Each test
 * logs in, opens the screen from the home list's camera row and confirms the date dialog. It then
 * checks the commands the relay recorded, the views, the decoder and the audio track. A fake AVC
 * decoder and an audio listener, installed before each test, copy what the screen feeds them into
 * shared fields that the test thread polls through Session.until. Every controller opened is kept
 * so that teardown can destroy the screens a test left running.
 */
package com.DD.dongapp.PagePlayBack.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.DD.dongapp.PagePlay.model.business.DataQueue;
import com.DD.dongapp.PagePlay.model.business.VideoData;
import com.DD.dongapp.PagePlayBack.model.PlayBackVideoDecode;
import com.DD.dongapp.PagePlayBack.view.ruler.Ruler;
import com.DD.dongapp.OnPlatform;
import com.DD.dongapp.R;
import com.DD.dongapp.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest extends OnPlatform {

    /**
     * Home page returned by Session.login; rowIntent reads its camera list to start the playback
     * screen.
     */
    private Activity home;
    /**
     * Every controller built by open, in order; close walks it at teardown, and tests reach the
     * first one by index.
     */
    private final List<ActivityController<PlayBackActivity>> screens = new ArrayList<>();
    /**
     * The most recently opened screen, from which the helpers read their views.
     */
    private PlayBackActivity screen;
    /**
     * Each input buffer the fake decoder receives, copied. The list is synchronized because the
     * codec callback runs off the test thread while tests poll its size and read its elements.
     */
    private final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * Format and surface the screen configured the decoder with; volatile because they are written
     * on the codec side and read on the test thread.
     */
    private volatile MediaFormat format;
    private volatile Surface surface;
    /**
     * Running total of bytes written to any audio track, plus the sample rate of the latest write;
     * the sound test compares snapshots of the total.
     */
    private final AtomicInteger pcm = new AtomicInteger();
    private volatile int pcmRate;
    /**
     * The listener registry is reached through static methods, so logIn adds this listener and
     * close removes it.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener track = (t, data, f) -> {
        pcm.addAndGet(data.length);
        pcmRate = f.getSampleRate();
    };

    @Before
    public void logIn() throws Exception {
        // Registers a shadow decoder for video/avc with 512000-byte input and output buffers; it
        // writes no output and only records input and configuration.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(512000, 512000,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // Copies just the remaining bytes, so each recorded frame holds exactly
                        // what the screen queued into that buffer.
                        byte[] b = new byte[in.remaining()];
                        in.get(b);
                        frames.add(b);
                    }

                    @Override
                    public void onConfigured(MediaFormat f, Surface s, MediaCrypto crypto, int flags) {
                        format = f;
                        surface = s;
                    }
                }));
        ShadowAudioTrack.addAudioDataListener(track);
        platform.renew("CAM0012345");
        // Session.login returns only once the camera list has groups, so rowIntent can search it
        // straight away.
        home = Session.login();
    }

    @After
    public void close() {
        // Skips controllers the test already destroyed itself, as in the codec test and the
        // unknown-camera test, so no screen is driven through its lifecycle twice.
        for (ActivityController<PlayBackActivity> c : screens) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        ShadowAudioTrack.removeAudioDataListener(track);
    }

    @Test
    public void loginOpensTheDatesWhoseRangeFillsRulerAndGrid() throws Exception {
        open(rowIntent());
        assertEquals("CAM0012345", sent(21, 1).get("cameraId"));
        assertTrue(screen.findViewById(R.id.pau_and_con).isClickable());
        assertTrue(screen.findViewById(R.id.play_back_speed).isClickable());
        assertEquals(View.GONE, screen.findViewById(R.id.pop_load).getVisibility());

        // DatePicker months count from 0, so choose(1, 4) picks 2026-12-01 to 2026-12-04. The
        // request spans whole days, from 00:00:00 of the first day to 23:59:59 of the last.
        choose(1, 4);
        Map<String, Object> asked = sent(4, 1);
        assertEquals("2026-12-01 00:00:00", asked.get("startTime"));
        assertEquals("2026-12-04 23:59:59", asked.get("stopTime"));
        assertEquals("0", asked.get("type"));
        Session.until("the date grid", () -> ((GridView) screen.findViewById(R.id.play_back_gv)).getAdapter() != null);
        idle(0);
        // 12-03 lies inside the range but gets no cell; the relay's data decides which days
        // appear.
        assertEquals("12-01 12-02 12-04", cells());
        // Ruler values are minutes of the day: 480 is 8:00 and 780 is 13:00, so the mark starts at
        // the first recording start.
        assertEquals(480f, rulerMinute(), 0);
        assertEquals(Arrays.asList(480f, 780f), ReflectionHelpers.getField(ruler(), "starts"));

        screen.findViewById(R.id.pop_isshow).performClick();
        // A reversed range and a span of more than seven days are both refused locally with a
        // popup tip. The next range command, sent(4, 2), is therefore the 12-05 one.
        choose(4, 1);
        assertEquals("开始时间不能大于结束时间", tip());
        screen.findViewById(R.id.pop_isshow).performClick();
        choose(1, 8);
        assertEquals("相差不能大于7天", tip());
        assertEquals(1, count(4));
        screen.findViewById(R.id.pop_isshow).performClick();
        choose(5, 6);
        assertEquals("2026-12-05 00:00:00", sent(4, 2).get("startTime"));
        // The 12-05 range has no recording, so an error dialog appears. Its title must not be
        // clipped: the text's laid-out height must fit inside the view's height minus its padding.
        Session.waitDialog("获取失败，该时间可能没有录像");
        TextView title = Session.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "获取失败，该时间可能没有录像");
        assertTrue("the title's lines fit its height", title.getLayout().getHeight() <= title.getHeight() - title.getCompoundPaddingTop() - title.getCompoundPaddingBottom());
    }

    @Test
    public void framesReachTheCodecAndMoveLabelAndRuler() throws Exception {
        open(rowIntent());
        choose(1, 4);
        Session.until("20 frames in the codec", () -> frames.size() >= 20);
        byte[] first = frames.get(0);
        // The first frame holds a four-byte start code followed by 0x67. The decoder must be
        // configured at 480 by 360 with the SurfaceView's own surface, so frames render on that
        // view.
        assertEquals(0x67, first[4] & 0xff);
        assertEquals(480, format.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(360, format.getInteger(MediaFormat.KEY_HEIGHT));
        assertSame(((SurfaceView) screen.findViewById(R.id.surface_view)).getHolder().getSurface(), surface);
        assertNotNull(surface);
        Session.until("the label at 8:00:02", () -> label().equals("12月1日 8:00:02"));

        // Dragging toward 1200 minutes leaves the mark at 1080. Incoming frames then pull it back
        // to 8:00, and count(7) is asserted to stay at 0.
        drag(20 * 60);
        assertEquals(1080f, rulerMinute(), 0);
        Session.until("the ruler back at the frames' 8:00", () -> rulerMinute() == 480f);
        assertEquals(0, count(7));

        // The codec is taken from the screen's decoder before destroy, so its release can still be
        // checked afterwards.
        MediaCodec codec = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "videoDecoder"), "mMediaCodec");
        screens.get(0).pause().stop().destroy();
        // Destroying the screen must stop its decoder, which frees the codec's cached input
        // buffers.
        Session.until("the codec released", () -> freed(codec));
    }

    @Test
    public void playBackVideoDecodeReleasesItsCodecWhenStopped() throws Exception {
        // Builds one 5-byte key frame by hand and queues it, testing the decoder without the
        // screen or the relay.
        VideoData frame = new VideoData();
        frame.setbKey(true);
        frame.setnWide(176);
        frame.setnHigh(144);
        frame.setBufVideo(new byte[]{0, 0, 0, 1, 0x67});
        frame.setnDataLen(5);
        DataQueue queue = new DataQueue();
        queue.insertDataPacket(frame, 0);
        PlayBackVideoDecode decode = new PlayBackVideoDecode(null, queue, null);
        decode.startDecode();
        Session.until("the frame in the codec", () -> frames.size() == 1);
        MediaCodec codec = ReflectionHelpers.getField(decode, "mMediaCodec");
        // stopDecode must free the codec before it returns, so freed is asserted at once rather
        // than polled.
        decode.stopDecode();
        assertTrue(freed(codec));
    }

    @Test
    public void rulerDragAndDateCellSeek() throws Exception {
        open(rowIntent());
        choose(1, 4);
        Session.until("the ruler at 8:00", () -> rulerMinute() == 480f);
        // Dragging from 480 to 600 minutes sends msgType 7 with 10:00:00 on the first chosen day,
        // and the label follows it.
        drag(10 * 60);
        assertEquals("2026-12-01 10:00:00", sent(7, 1).get("posTime"));
        Session.until("the label at 10:00", () -> label().startsWith("12月1日 10:00:"));

        GridView grid = (GridView) screen.findViewById(R.id.play_back_gv);
        // Clicking the second cell, 12-02, sends midnight of that day; unlike the drag's value,
        // this posTime carries no seconds.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("2026-12-02 00:00", sent(7, 2).get("posTime"));
        Session.until("the label at 12-02 0:00", () -> label().startsWith("12月2日 0:00:"));
    }

    @Test
    public void pauseButtonAndLeavingTheScreenPauseAndResume() throws Exception {
        ActivityController<PlayBackActivity> c = open(rowIntent());
        choose(1, 4);
        // The pause button alternates msgType 8 commands of type 0 and 1. Pausing and stopping the
        // screen then sends 0, and restarting and resuming it sends 1, with the numbering
        // continuing from the button's commands.
        screen.findViewById(R.id.pau_and_con).performClick();
        assertEquals("0", sent(8, 1).get("type"));
        screen.findViewById(R.id.pau_and_con).performClick();
        assertEquals("1", sent(8, 2).get("type"));
        c.pause().stop();
        assertEquals("0", sent(8, 3).get("type"));
        c.restart().resume();
        assertEquals("1", sent(8, 4).get("type"));
    }

    @Test
    public void speedButtonsShowTheRelaysSpeed() throws Exception {
        open(rowIntent());
        choose(1, 4);
        TextView speed = (TextView) screen.findViewById(R.id.play_back_speed_num);
        // The speed button sends msgType 5 and the slow button msgType 6. The label changes only
        // after the relay answers, so it is polled: 1.0x doubles to 2.0x, halves back to 1.0x,
        // then halves to 0.5x.
        screen.findViewById(R.id.play_back_speed).performClick();
        sent(5, 1);
        Session.until("2.0x", () -> speed.getText().toString().equals("2.0x"));
        screen.findViewById(R.id.play_back_slow).performClick();
        sent(6, 1);
        Session.until("1.0x", () -> speed.getText().toString().equals("1.0x"));
        screen.findViewById(R.id.play_back_slow).performClick();
        Session.until("0.5x", () -> speed.getText().toString().equals("0.5x"));
    }

    @Test
    public void soundReachesTheTrackOnlyWhileOn() throws Exception {
        open(rowIntent());
        choose(1, 4);
        ImageView sound = (ImageView) screen.findViewById(R.id.play_back_audio);
        // The icon is compared through drawable state. Sound starts on and reaches the track at
        // 16000 Hz.
        assertTrue(shows(sound, R.mipmap.icon_voice_n));
        Session.until("sound in the track", () -> pcm.get() > 0);
        assertEquals(16000, pcmRate);

        sound.performClick();
        assertTrue(shows(sound, R.mipmap.icon_novoice_n));
        // The 300 ms wait lets writes already under way finish before the snapshot; a further
        // second of muted play must add nothing.
        idle(300);
        int muted = pcm.get();
        idle(1000);
        assertEquals(muted, pcm.get());

        sound.performClick();
        assertTrue(shows(sound, R.mipmap.icon_voice_n));
        Session.until("sound again", () -> pcm.get() > muted);
    }

    @Test
    public void unknownCameraAndSilentRelayAreRefused() throws Exception {
        Intent row = rowIntent();
        // With an unknown camera id no date dialog is awaited, and the not-found dialog appears
        // instead; that screen is destroyed here.
        ActivityController<PlayBackActivity> unknown = open(new Intent(row).putExtra("ID", "CAM0099999"), false);
        Session.waitDialog("摄像头不存在");
        unknown.pause().stop().destroy();

        // Port 0 binds a free port, and this socket never accepts or answers. The screen that
        // connects there shows the no-playback dialog, and its 确定 button finishes the screen.
        // try-with-resources closes the socket afterwards.
        try (ServerSocket silent = new ServerSocket(0)) {
            open(new Intent(row).putExtra("Port", String.valueOf(silent.getLocalPort())), false);
            Session.waitDialog("设备不支持回放");
            button(ShadowDialog.getLatestDialog(), "确定").performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void secondSourceIsAskedForWithType1() throws Exception {
        // Cancel the date dialog, pick the facility entry in the selector popup and reopen the
        // dialog. The next range command then carries type 1, where the default is 0.
        open(rowIntent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.findViewById(R.id.play_back_selector).performClick();
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.findViewById(R.id.play_back_facility).performClick();
        screen.findViewById(R.id.pop_isshow).performClick();
        choose(1, 2);
        assertEquals("1", sent(4, 1).get("type"));
    }

    @Test
    public void backClosesTheConnection() throws Exception {
        open(rowIntent());
        // The back key must finish the screen and close its relay connection, and the thread whose
        // class is named ConnectThread must end too.
        Session.until("one connection", () -> platform.relay.connections() == 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        Session.until("no connection", () -> platform.relay.connections() == 0);
        Session.until("the connect loop to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("ConnectThread")));
    }

    /** Taps the camera 门口's playback button in the home page's list and returns what it starts. */
    private Intent rowIntent() throws Exception {
        // Clicking the group 大门 expands it so that its child 门口 gets a row; idle(0) lets the list
        // lay that row out before it is searched.
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.video_list);
        Session.until("the node 大门", () -> Session.text(list, "大门") != null);
        View node = Session.row(list, "大门");
        list.performItemClick(node, list.getPositionForView(node), 0);
        idle(0);
        Session.row(list, "门口").findViewById(R.id.list_play_back).performClick();
        // The click only records the intent on the shadow; the caller builds the screen from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ActivityController<PlayBackActivity> open(Intent intent) throws Exception {
        return open(intent, true);
    }

    /** Creates and shows the screen; with loggedIn, waits for the date dialog that a good 21 reply opens. */
    private ActivityController<PlayBackActivity> open(Intent intent, boolean loggedIn) throws Exception {
        // setup() drives create, start, resume and visible, so the screen's views are laid out
        // when this returns.
        ActivityController<PlayBackActivity> c = Robolectric.buildActivity(PlayBackActivity.class, intent).setup();
        screens.add(c);
        screen = c.get();
        if (loggedIn) Session.until("the date dialog", () -> ShadowDialog.getLatestDialog() instanceof DoubleDatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return c;
    }

    /** Sets the shown date dialog to 2026-12-from .. 2026-12-to and confirms it. */
    private void choose(int from, int to) throws Exception {
        // The dialog's two DatePickers are found in view order, start picker first; month 11 is
        // December because DatePicker months count from 0.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<DatePicker> pickers = views(dialog.getWindow().getDecorView(), DatePicker.class);
        pickers.get(0).updateDate(2026, 11, from);
        pickers.get(1).updateDate(2026, 11, to);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Waits for the n-th command of this msgType that the relay received and returns its params. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> sent(int msgType, int n) throws Exception {
        // The list is rebuilt on every poll because commands keep arriving. n counts from 1, so
        // sent(8, 3) returns the third msgType 8 command.
        List<Map<String, Object>> found = new ArrayList<>();
        Session.until("command " + msgType + " #" + n, () -> {
            found.clear();
            // msgType is compared with equals against a boxed Integer, so only a stored Integer
            // value matches.
            for (Map<String, Object> c : platform.relay.commands()) if (c.get("msgType").equals(msgType)) found.add(c);
            return found.size() >= n;
        });
        return (Map<String, Object>) found.get(n - 1).get("params");
    }

    private String tip() {
        // The tip is the text of the latest popup window, with surrounding whitespace trimmed.
        View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((TextView) tip.findViewById(R.id.popup_util)).getText().toString().trim();
    }

    private String label() {
        return ((TextView) screen.findViewById(R.id.play_back_to_time)).getText().toString();
    }

    private String cells() {
        StringBuilder s = new StringBuilder();
        // Joins the grid's TextViews in view order with single spaces, for example 12-01 12-02
        // 12-04.
        for (TextView t : views(screen.findViewById(R.id.play_back_gv), TextView.class)) s.append(s.length() > 0 ? " " : "").append(t.getText());
        return s.toString();
    }

    private Ruler ruler() {
        return (Ruler) screen.findViewById(R.id.ruler);
    }

    private float rulerMinute() {
        return (Float) ReflectionHelpers.getField(ruler(), "minute");
    }

    /** A finger dragging the ruler until the minute under its mark is `to`. */
    private void drag(int to) {
        Ruler ruler = ruler();
        // The scale is 10 dp per 6 minutes, and a leftward drag moves the mark later. From 480 to
        // 600 this gives dx = -120 / 6 * 10 = -200 dp, times density. The move is split into ten
        // steps, and every event shares one timestamp.
        float dx = -(to - rulerMinute()) / 6 * 10 * ruler.getResources().getDisplayMetrics().density;
        float x = ruler.getWidth() / 2f, y = ruler.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** A stopped or released codec has let go of its buffers. */
    private static boolean freed(MediaCodec codec) {
        return ReflectionHelpers.getField(codec, "mCachedInputBuffers") == null;
    }

    private static boolean shows(ImageView view, int drawable) {
        Drawable d = view.getResources().getDrawable(drawable, null);
        // Drawables loaded from the same resource share a ConstantState, so equal states mean the
        // view shows that resource.
        return d.getConstantState() == view.getDrawable().getConstantState();
    }

    private static View button(Dialog dialog, String text) {
        return Session.text(dialog.getWindow().getDecorView(), text);
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with the root before its children, so the result follows view order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static void idle(long ms) throws InterruptedException {
        // The sleep gives background threads real time to run; idling the main looper then runs
        // what they posted, advancing its clock by one second.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
