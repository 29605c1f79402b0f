/*
 * Shows the play screen's popups: short text tips that close themselves, a wheel for choosing
 * video quality, a confirmation for skipping to a time, and a delete popup. All views and windows
 * sit in static fields that getInstance fills by inflating layouts with the given context, so it
 * must run before any show method. A tip is shown at the bottom or the centre, and then dis starts
 * a Timer whose message to handler dismisses it about 1200 ms later. Confirmations call back into
 * VideoLogic: the quality wheel through alter and the skip popup through Skip.
 */
package com.DD.dongapp.PagePlay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.DD.dongapp.PagePlay.view.view.widget.ArrayWheelAdapter;
import com.DD.dongapp.PagePlay.view.view.widget.WheelView;
import com.DD.dongapp.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("InflateParams")
public class PopupWindosUtils {

    protected static final String TAG = PopupWindosUtils.class.getSimpleName();
    /**
     * The instance is created once and kept; release() does not clear it.
     */
    private static PopupWindosUtils utils = null;
    /**
     * These fields are static and shared by every caller, and each getInstance call overwrites
     * them.
     */
    private static Context context;
    private static PopupWindow window;
    private static PopupWindow windows, skip_window;
    private static Button quality_cancel, quality_confirm, skip_cancel, skip_confirm;
    private static WheelView pop_quality_select;
    /**
     * view holds the tip layout, and views holds the quality picker layout, which also serves as
     * the anchor for isSkip.
     */
    private static View view, views;
    private static TextView tv, skip_time;
    /**
     * These belong to the tip currently showing. dis replaces them, and the show methods, handler
     * and release cancel them.
     */
    private static Timer timer;
    private static TimerTask task;

    /**
     * These instance fields are used only by delete_show.
     */
    private PopupWindow pop;
    private View v;

    /**
     * The order gives wheel positions 0 to 4, which bottom maps to quality values 1 to 5.
     */
    static String[] qualities = new String[]{"极清", "高清", "清晰", "流畅", "极速"};

    @SuppressLint("InflateParams")
    public static PopupWindosUtils getInstance(Context con) {

        if (utils == null) {
            utils = new PopupWindosUtils();
        }
        // Views are inflated again with the new context on every call, so those from an earlier
        // context are dropped.
        context = con;
        views = LayoutInflater.from(con).inflate(R.layout.play_activity_quality, null);
        quality_cancel = (Button) views.findViewById(R.id.quality_cancel);
        quality_confirm = (Button) views.findViewById(R.id.quality_confirm);
        pop_quality_select = (WheelView) views.findViewById(R.id.pop_quality_select);

        view = LayoutInflater.from(con).inflate(R.layout.popup_utlis, null);
        tv = (TextView) view.findViewById(R.id.popup_util);
        windows = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The tip window is made not focusable, so it does not take input focus from the screen
        // beneath it.
        windows.setFocusable(false);
        windows.setAnimationStyle(R.style.mystyle);
        return utils;
    }

    //销毁
    public static void destory() {
        // Only the window is closed; a pending timer still fires later and finds the window
        // closed.
        if (windows != null && windows.isShowing()) {
            windows.dismiss();
        }
    }

    public static void showAsDropDown(String tip) {
        // task and timer are set at this point, because every show runs dis while the window is
        // showing.
        if (windows.isShowing()) {
            task.cancel();
            timer.cancel();
            windows.dismiss();
        }
        //两边加空格
        tv.setText("   " + tip + "   ");
        // The tip is placed 150 pixels from the bottom edge.
        windows.showAtLocation(view, Gravity.BOTTOM, 0, 150);
        dis();
    }

    public void showAsCenter(String tip) {
        if (windows.isShowing()) {
            task.cancel();
            timer.cancel();
            windows.dismiss();
        }
        tv.setText("   " + tip + "   ");
        windows.showAtLocation(view, Gravity.CENTER, 0, 0);
        dis();
    }

    /**
     * 底部Pop
     *
     * @param logic
     * @param model
     */
    public static void bottom(final Object logic, int model, int width, int value, int index) {
        pop_quality_select.setVisibleItems(5);
        //设置滚轮选值内容
        pop_quality_select.setAdapter(new ArrayWheelAdapter<String>(qualities));
        // model 1 gives a full-width white sheet at the bottom. Any other model gives a centred
        // window one third of width wide, so a width of 1080 gives 360.
        if (model == 1) {
            window = new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(Color.WHITE);
            window.setBackgroundDrawable(dw);
            window.showAtLocation(views, Gravity.BOTTOM, 0, 0);
        } else {
            window = new PopupWindow(views, width / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setOutsideTouchable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x80000000);
            window.setBackgroundDrawable(dw);
            window.showAtLocation(views, Gravity.CENTER, 0, 0);
        }
        // With index 1, the one-based value picks the matching wheel item, so value 3 selects item
        // 2. Otherwise the reused wheel keeps its last position.
        if (index == 1) {
            pop_quality_select.setCurrentItem(value - 1);
        }

        // The listeners are replaced on every call, so only the latest logic is used.
        quality_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        quality_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VideoLogic onlogic = (VideoLogic) logic;
                // PlayActivity.isViedo is cleared before logic switches quality.
                PlayActivity.isViedo = false;
                // The zero-based wheel item is converted back to a quality value from 1 to 5.
                onlogic.alter(pop_quality_select.getCurrentItem() + 1);
                window.dismiss();
            }
        });
    }

    /**
     * A popup half as wide as the video shows contant. Confirming calls onLogic.Skip(contant), and
     * either button closes the popup.
     */
    public static boolean isSkip(Context context, final String contant, Object logic) {
        final VideoLogic onLogic = (VideoLogic) logic;
        View vv = LayoutInflater.from(context).inflate(R.layout.skip_layout, null);
        skip_window = new PopupWindow(vv, onLogic.getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        skip_window.setOutsideTouchable(true);
        // The popup is anchored on views, so getInstance must have run first.
        skip_window.showAtLocation(views, Gravity.CENTER, 0, 0);
        skip_time = (TextView) vv.findViewById(R.id.skip_time);
        skip_time.setText(contant);
        skip_cancel = (Button) vv.findViewById(R.id.skip_cancel);
        skip_confirm = (Button) vv.findViewById(R.id.skip_confirm);
        skip_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // skip_window is cleared after dismissal, so a repeated tap finds null and does
                // nothing.
                if (skip_window != null) {
                    skip_window.dismiss();
                    skip_window = null;
                }
            }
        });
        skip_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (skip_window != null) {
                    skip_window.dismiss();
                    skip_window = null;
                    onLogic.Skip(contant);
                }
            }
        });
        // The result is always false; the user's choice arrives later through the Skip callback.
        return false;
    }

    /**
     * Inflates with the context given to the last getInstance call.
     */
    public void delete_show(String tip) {
        // A new popup is built on every call, replacing pop and v, and it is centred on the tip
        // view.
        v = LayoutInflater.from(context).inflate(R.layout.delete_show, null);
        pop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.mystyle);
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public static void dis() {
        // A timer is scheduled only while a tip is on screen.
        if (windows.isShowing()) {
            timer = new Timer();
            task = new TimerTask() {

                @Override
                public void run() {
                    // This runs on the Timer thread, so the dismissal is handed to handler
                    // instead.
                    handler.sendEmptyMessage(0);
                }
            };
            // The first run comes after 1200 ms. handler cancels the timer on that first message,
            // so the 1500 ms repeat normally never fires.
            timer.scheduleAtFixedRate(task, 1200, 1500);
        }
    }

    /**
     * The Handler is created without a Looper, so it delivers on the thread that initialised this
     * class.
     */
    static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The catch covers task or timer being null when release() ran before this message
            // arrived.
            try {
                task.cancel();
                timer.cancel();
                if (windows != null) {
                    if (windows.isShowing()) {
                        windows.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void release() {
        // The timer is cancelled so that no later message tries to dismiss cleared windows.
        if (timer != null) {
            timer.cancel();
        }
        window = null;
        windows = null;
        skip_window = null;
        quality_cancel = null;
        quality_confirm = null;
        pop_quality_select = null;
        skip_cancel = null;
        skip_confirm = null;
        view = null;
        views = null;
        tv = null;
        skip_time = null;
        timer = null;
        task = null;
        // Windows are not dismissed here, and the kept utils requires getInstance to run again
        // before any show method.
        context = null;
    }

}
