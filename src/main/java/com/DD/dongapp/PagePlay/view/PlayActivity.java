/*
 * Runs one live camera stream and the controls around it: the Intent supplies IP, Port and camera
 * ID, and play_vl is sized, started and polled from here. Startup runs in order: onCreate works
 * out list membership and the favourite state, then builds the views. onResume attaches listeners
 * and calls Play(), and the first window focus starts the loading animation. A shared Timer task
 * reads the stream's flow figure and quality value, and the Handler puts the flow totals on
 * screen. Orientation changes resize play_vl and swap the portrait and landscape control sets.
 * Recording, talkback, snapshots and the saved preview image are driven through callbacks that
 * play_vl and the popups invoke.
 */
package com.DD.dongapp.PagePlay.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.DD.dongapp.Bean.CameraList;
import com.DD.dongapp.DongApplication;
import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.view.PopWindowUtils;
import com.DD.dongapp.PagePlay.model.business.Play_back_Data;
import com.DD.dongapp.PagePlayBack.view.PlayBackActivity;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.Dao.GetCameraListBean;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.SPUtils;
import com.DD.dongapp.Tools.SnackbarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 取流界面
 * 包含播放模块
 */
@SuppressLint({"SimpleDateFormat", "InflateParams"})
public class PlayActivity extends Activity implements View.OnClickListener, VideoLogic.VideoPlayListener, DoDismiss,
        IsSave, IRecordVideo {
    private static final String TAG = "PlayActivity";
    private String IP, Port, ID;
    // Static, so the timer task, the popup helpers and other screens reach the same player
    // instance; it is reassigned from the layout in each initview().
    public static VideoLogic play_vl;//播放控件定义
    private Display dis;//定义屏幕分辨率相关
    private int nScreenWidth, nScreenHeight, nViewWidth, nViewHeight;//定义屏幕分辨率相关
    private int time = 0;//录像计时器
    // Set to 1 by Picture() and back to 0 on each resume, then passed to PopupWindosUtils.bottom
    // alongside the quality position.
    private int isnow = 0;
    private boolean index = true;//判断当前时全屏还是屏幕 true是屏幕状态 false是全屏状态
    // Filled once per stream by the timer task from the stream's quality value, and handed to the
    // quality popup as its starting selection.
    public static int pop_position = 0;//质量初始位置
    private Function function;
    // Tracks whether sound is on: true after audio_Restart, false after audio_stop, so each
    // audio() call flips it.
    private boolean audio = true;
    // True while the four landscape direction arrows are shown; full_holder() toggles it.
    private boolean isholder = false;
    // True while the function grid is shown and false while the pan/tilt panel is shown;
    // selector() reads it to pick the panel.
    private boolean isfunction = true;
    private String filesDir;
    public static boolean isCanTalkBack = false;//是否支持对讲
    public static boolean PTZ = true;//是否支持控制云台
    private AnimationDrawable background;

    private String format;
    // Guards onWindowFocusChanged so the loading animation and Play() run only on the first focus
    // gain.
    private boolean bInit = false;
    private int maxLen;
    // True when no recording is running; videotape() flips it, and the orientation handler uses it
    // to hide or show the recording timer.
    private boolean isvedio = true;//录像判断
    // Running sum of every flow() reading since the activity was created; nothing resets it.
    private float play_flow_num = 0;//视频流量 包括开始到现在
    private float play_flow_now = 0;//现在流量数
    // Stays 0 here, so the megabyte label shows only the converted running sum.
    private float parseFloat = 0;//临时存储流量 转化为M
    private DecimalFormat fnum = new DecimalFormat("##0.00");//创建一种格式数字用于保存小数点后两位小数
    private String totalFlow;
    // Result of the last network check in start_pre(); most buttons refuse to act and show a
    // dialog when it is false.
    private boolean isHasNet = true;

    private ImageView load_anim;//加载界面
    private RelativeLayout pop_load;
    private Timer timer;
    private TimerTask task;
    private TextView wait_text;
    // Runs on the main thread, so the timer thread sends message 0 here instead of touching the
    // TextViews itself.
    Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Example: readings of 10 and 15 leave play_flow_now at 15 and play_flow_num
                    // at 25; each is passed through Transition and formatted to two decimals.
                    flow_kb.setText(fnum.format(Transition.KB(play_flow_now)) + "k/s");
                    format = fnum.format(parseFloat + Transition.KbToMb(play_flow_num));
                    flow_mb.setText(format + "M");
                    break;
                case 1:
                    // Shows the counter and then increments it, so the first message shows 0; this
                    // file never sends message 1.
                    play_transcribe_time.setText(time + "");
                    time++;//模拟时间操作
                    break;
            }
        }
    };
    private ImageView play_ewa;
    // True while the control bars are slid down out of view; SetAnimation() flips it on each tap
    // on the video.
    private boolean IsChilk;
    private RelativeLayout play_gv;
    private LinearLayout gb_full_screen;
    private LinearLayout play_full_screen;
    private View function_view;
    private View holder_view;
    private ImageView full_bot;
    private ImageView full_left;
    private ImageView full_right;
    private ImageView full_top;
    private ImageView djing_img;
    private ImageView top_holder;
    private ImageView bottom_holder;
    private ImageView left_holder;
    private ImageView right_holder;
    private ImageView play_seek;
    private ImageView play_full_amplification;
    private LinearLayout play_vertical;
    private LinearLayout play_function;
    private LinearLayout play_gv_screenshot;
    private LinearLayout play_gv_video;
    private LinearLayout play_gv_voice;
    private LinearLayout play_gv_collect;
    private LinearLayout play_gv_talkback;
    private LinearLayout play_gv_quality;
    private LinearLayout play_gv_alert;
    private LinearLayout play_gv_playback;
    private LinearLayout play_gv_back;
    private ImageView no_vioce;
    Animation clickAnimation;
    private Animation upAnimation;
    // Set in onCreate only when this camera ID appears in one of the cached camera list results;
    // play_seek() refuses to change favourites otherwise.
    private boolean isOnList = false;
    private RelativeLayout flow_rl;
    private TextView flow_mb;
    private TextView flow_kb;
    private TextView flow_empty;
    private LinearLayout flow;
    private ImageView flow_back;
    private ImageView play_amplification;
    private TextView tackback_tx;
    private FrameLayout play_transcribe_fl;
    private Chronometer play_transcribe_time;
    private List<CameraList> select_flow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the stream plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play);
        Intent intent = getIntent();
        // PTZ is static and may have been cleared by the previous stream, so each new screen
        // starts by assuming pan/tilt support.
        PTZ = true;
        popupWindosUtils = PopupWindosUtils.getInstance(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        IP = intent.getStringExtra("IP");
        Port = intent.getStringExtra("Port");
        ID = intent.getStringExtra("ID");
        LogUtils.e(IP+"  "+Port+"  "+ID);
        // Scans every cached result list for a matching camera ID; the loop does not stop at the
        // first match, and ID must not be null here.
        for (int i = 0; i < Config.cameraListBeans.size(); i++) {
            GetCameraListBean getCameraListBean = Config.cameraListBeans.get(i);
            for (int j = 0; j < getCameraListBean.getResult().size(); j++) {
                if (ID.equals(getCameraListBean.getResult().get(j).getCameraId())) {
                    isOnList = true;
                }
            }
        }
        // isCollected must be known before initview(), which picks the favourite icons from it.
        collectionAll = SPUtils.getCollectionAll(PlayActivity.this);
        for (int i = 0; i < collectionAll.size(); i++) {
            if (ID.equals(collectionAll.get(i))) {
                isCollected = true;
            }
        }
        initview();
    }

    @Override
    protected void onRestart() {
        // Shows the loading overlay again and re-checks the network when returning from another
        // screen; onResume then restarts play.
        start_pre();
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        // Each resume builds a fresh Function bound to play_vl, and a new Timer when back() or
        // play_back() cancelled and nulled the old one; otherwise the old timer's task goes on.
        // isViedo is reset so the quality position is read again from the new stream.
        isnow = 0;
        isViedo = false;
        function = new Function(this, play_vl);
        if (timer == null) timer = new Timer();
        super.onResume();
        Play();
        Listener();
        IsVisibility();
    }

    @Override
    protected void onPause() {
        // Stops the stream whenever the screen leaves the foreground; the flow timer keeps its
        // task, and onResume restarts play.
        play_vl.stop();
        play_gv_talkback.clearAnimation();
        // Drops the quality popup helper's state; onCreate's getInstance gives this activity its
        // own instance.
        PopupWindosUtils.destory();
        super.onPause();
    }

    /**
     * 此处屏幕旋转监听
     * 调用播放及流量刷新函数且获取屏幕分辨率
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Read again here because the display size changes with the rotation.
        dis = getWindowManager().getDefaultDisplay();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  // 切换到横屏
            // Landscape goes fullscreen and calls onResume() directly, which rebuilds the Function,
            // keeps the running Timer and calls Play() again.
            PlayActivity.this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            onResume();
            if (isvedio) {
                play_transcribe_fl.setVisibility(View.GONE);
            } else {
                play_transcribe_fl.setVisibility(View.VISIBLE);
            }
            if (play_vl != null) {
                play_amplification.setVisibility(View.GONE);
                play_vl.initViewsize(nScreenWidth, nScreenHeight);
                play_vl.postInvalidate();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  // 切换到竖屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Clears the fullscreen bit directly in the window attributes, the reverse of the
            // setFlags call in the landscape branch.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            PlayActivity.this.getWindow().setAttributes(params);
            PlayActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            onResume();
            if (isvedio) {
                play_transcribe_fl.setVisibility(View.GONE);
            } else {
                play_transcribe_fl.setVisibility(View.VISIBLE);
            }
            if (play_vl != null) {
                full_bot.setVisibility(View.GONE);
                full_top.setVisibility(View.GONE);
                full_left.setVisibility(View.GONE);
                full_right.setVisibility(View.GONE);
                play_amplification.setVisibility(View.VISIBLE);
                // Portrait gives the player the full width and four tenths of the height; e.g. a
                // 1080x1920 display gives 1080x768, since 1920/10 = 192 and 192*4 = 768.
                play_vl.initViewsize(dis.getWidth(), dis.getHeight() / 10 * 4);
                play_vl.postInvalidate();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes this activity to the player on every focus change, including before the first
        // play starts.
        play_vl.Contexts(this);
        if (hasFocus == true && !bInit) {
            bInit = true;
            start_pre();
            Play();
        }
    }

    /**
     * 此处重写返回键的点击监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so the default back handling does not start here;
        // back() decides between rotating to portrait and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Routes every registered view. Arrows map to pan/tilt directions 1 top, 2 bottom, 3 left and
    // 4 right, and the grid and toolbar duplicates share the same actions. Actions that need the
    // stream first check isHasNet and show a dialog when there is no network.
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_vl:
                SetAnimation();
                break;
            case R.id.full_top:
                holder(1);
                break;
            case R.id.full_bot:
                holder(2);
                break;
            case R.id.full_left:
                holder(3);
                break;
            case R.id.full_right:
                holder(4);
                break;
            case R.id.play_full_amplification:
                // index=false asks Function for portrait, leaving fullscreen. play_amplification
                // below sets true to go fullscreen.
                index = false;
                function.SelectorScreen(index);
                break;
            case R.id.play_function:
                // Only switches when the pan/tilt panel is showing, so repeated taps do nothing.
                if (!isfunction) {
                    isfunction = true;
                    selector();
                }

                break;
            case R.id.play_holder:
                if (isHasNet) {
                    if (isfunction) {
                        // Without PTZ support the panel still opens after the warning; only the
                        // snackbar tells the user it will not work.
                        if (!PTZ) {
                            SnackbarUtil.Alert(play_holder, "不支持控制云台");
                        }
                        isfunction = false;
                        // Hides the flow panel too, so opening pan/tilt always returns to a clean
                        // state.
                        flow_rl.setVisibility(View.GONE);
                        selector();
                    }
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;
            case R.id.top_holder:
                holder(1);
                break;
            case R.id.bottom_holder:
                holder(2);
                break;
            case R.id.left_holder:
                holder(3);
                break;
            case R.id.right_holder:
                holder(4);
                break;
            case R.id.play_gv_screenshot:
                if (isHasNet) {
                    // The current orientation is passed so Function can handle the snapshot for
                    // the active layout.
                    function.screenshot(getResources().getConfiguration().orientation);
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;
            case R.id.play_gv_video:
                if (isHasNet) {
                    videotape();
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;
            case R.id.play_gv_voice:
                if (isHasNet) {
                    audio();
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;
            case R.id.play_gv_collect:
                play_seek();
                break;
            case R.id.play_gv_quality:
                if (isHasNet) {
                    Picture();
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;
            case R.id.play_gv_alert:
                SnackbarUtil.show(play_audio, "敬请期待");
                break;
            case R.id.play_gv_playback:
                if (isHasNet) {
                    play_back();
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;
            case R.id.play_gv_back:
                back();
                break;
            case R.id.play_seek:
                play_seek();
                break;
            case R.id.play_transcribe:
                if (isHasNet) {
                    videotape();
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;
            case R.id.play_capture://抓拍
                if (isHasNet) {
                    function.screenshot(getResources().getConfiguration().orientation);
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;
            case R.id.play_audio:
                if (isHasNet) {
                    audio();
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }
                break;
            case R.id.play_holder_iv:
                if (!PTZ) {
                    SnackbarUtil.Alert(play_holder, "不支持控制云台");
                }
                full_holder();
                break;
            case R.id.intent_play_back:
                if (isHasNet) {
                    play_back();
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;
            case R.id.play_activity_picture:
                if (isHasNet) {
                    Picture();
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;
            case R.id.play_ewa:
                SnackbarUtil.show(play_ewa, "敬请期待");
                break;
            case R.id.play_amplification:
                index = true;
                function.SelectorScreen(index);
                break;
            case R.id.flow:
                flow_monitoring();
                break;
            default:
                break;
        }
    }

    /**
     * 开始或停止录像
     */
    private void videotape() {
        // Starting a recording only asks the player and shows a wait popup. The timer UI appears
        // later, in onStartRecord. Stopping resets bIsRecord so the next start callback is
        // accepted again.
        if (isvedio) {//准备录像
            PopWindowUtils.waitWindow(this, play_gv_playback, "请稍等", false);
            isvedio = false;
            // insertKeypr runs before setRecord(true), so the call order must stay the same.
            play_vl.insertKeypr();
            play_vl.setRecord(true);
        } else {
            isvedio = true;
            play_vl.setRecord(false);
            bIsRecord = false;
            play_transcribe_fl.setVisibility(View.GONE);
            // Resets the chronometer to zero as it stops, so the next recording starts from 00:00.
            play_transcribe_time.setBase(SystemClock.elapsedRealtime());
            play_transcribe_time.stop();
        }
    }

    /**
     * 开始录像计时
     */
    private void storage() {
        // Because the base is set to now on the line above, the difference below is 0 ms, giving
        // minutes = 0 and the format "00:%s".
        play_transcribe_time.setBase(SystemClock.elapsedRealtime());//计时器清零
        int minutes = (int) ((SystemClock.elapsedRealtime() - play_transcribe_time.getBase()) / 1000 / 60);
        play_transcribe_time.setFormat("0" + String.valueOf(minutes) + ":%s");
        play_transcribe_time.start();
    }

    private void IsVisibility() {
        // Portrait shows the vertical toolbar and hides the favourite icon. Landscape shows the
        // fullscreen bar with the favourite icon.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏操作
            play_vertical.setVisibility(View.VISIBLE);
            play_full_screen.setVisibility(View.GONE);
            play_seek.setVisibility(View.GONE);
        } else {
            play_seek.setVisibility(View.VISIBLE);
            play_full_screen.setVisibility(View.VISIBLE);
            play_vertical.setVisibility(View.GONE);
        }
    }

    // Binds every view once per onCreate; play_vl is looked up here, so nothing may touch it
    // before this runs.
    private void initview() {
        wait_text = (TextView) findViewById(R.id.wait_text);
        load_anim = (ImageView) findViewById(R.id.load_anim);//加载界面
        pop_load = (RelativeLayout) findViewById(R.id.pop_load);//加载界面
        play_ewa = (ImageView) findViewById(R.id.play_ewa);
        full_top = (ImageView) findViewById(R.id.full_top);
        full_bot = (ImageView) findViewById(R.id.full_bot);
        full_left = (ImageView) findViewById(R.id.full_left);
        full_right = (ImageView) findViewById(R.id.full_right);
        play_holder_iv = (ImageView) findViewById(R.id.play_holder_iv);
        intent_play_back = (ImageView) findViewById(R.id.intent_play_back);
        play_activity_picture = (ImageView) findViewById(R.id.play_activity_picture);
        top_holder = (ImageView) findViewById(R.id.top_holder);
        bottom_holder = (ImageView) findViewById(R.id.bottom_holder);
        left_holder = (ImageView) findViewById(R.id.left_holder);
        right_holder = (ImageView) findViewById(R.id.right_holder);
        holder = (RelativeLayout) findViewById(R.id.holder);
        flow = (LinearLayout) findViewById(R.id.flow);

        play_transcribe_time = (Chronometer) findViewById(R.id.play_transcribe_time);
        play_transcribe_fl = (FrameLayout) findViewById(R.id.play_transcribe_fl);

        flow_rl = (RelativeLayout) findViewById(R.id.flow_rl);
        flow_mb = (TextView) findViewById(R.id.flow_mb);
        flow_kb = (TextView) findViewById(R.id.flow_kb);

        play_transcribe = (ImageView) findViewById(R.id.play_transcribe);
        play_capture = (ImageView) findViewById(R.id.play_capture);
        play_audio = (ImageView) findViewById(R.id.play_audio);
        play_seek = (ImageView) findViewById(R.id.play_seek);
        play_full_amplification = (ImageView) findViewById(R.id.play_full_amplification);
        play_vertical = (LinearLayout) findViewById(R.id.play_vertical);
        play_full_screen = (LinearLayout) findViewById(R.id.play_full_screen);
        gb_full_screen = (LinearLayout) findViewById(R.id.gb_full_screen);
        play_amplification = (ImageView) findViewById(R.id.play_amplification);
        function_view = findViewById(R.id.function_view);
        holder_view = findViewById(R.id.holder_view);
        play_holder = (LinearLayout) findViewById(R.id.play_holder);
        play_function = (LinearLayout) findViewById(R.id.play_function);
        play_vl = (VideoLogic) findViewById(R.id.play_vl);

        play_gv = (RelativeLayout) findViewById(R.id.play_gv);
        play_gv_screenshot = (LinearLayout) findViewById(R.id.play_gv_screenshot);
        play_gv_video = (LinearLayout) findViewById(R.id.play_gv_video);
        play_gv_voice = (LinearLayout) findViewById(R.id.play_gv_voice);
        play_gv_collect = (LinearLayout) findViewById(R.id.play_gv_collect);
        play_gv_talkback = (LinearLayout) findViewById(R.id.play_gv_talkback);
        play_gv_quality = (LinearLayout) findViewById(R.id.play_gv_quality);
        play_gv_alert = (LinearLayout) findViewById(R.id.play_gv_alert);
        play_gv_playback = (LinearLayout) findViewById(R.id.play_gv_playback);
        play_gv_back = (LinearLayout) findViewById(R.id.play_gv_back);
        no_vioce = (ImageView) findViewById(R.id.no_vioce);
        collect_btn = (ImageView) findViewById(R.id.collect_btn);
        // The icons come from isCollected, which onCreate worked out from the saved favourites
        // just before this call.
        if (isCollected) {
            play_seek.setImageResource(R.mipmap.icon_play_scang_h);
            collect_btn.setImageResource(R.mipmap.img_scang_h);
        } else {
            play_seek.setImageResource(R.mipmap.icon_play_scang_n);
            collect_btn.setImageResource(R.mipmap.img_scang_n);
        }

        tackback_tx = (TextView) findViewById(R.id.tackback_tx);
        djing_img = (ImageView) findViewById(R.id.djing_img);
    }

    // Maps talkback result codes to dialogs: -1 for failure and 2 for a device already in
    // talkback; any other code is ignored.
    public void dialog(int msg) {
        switch (msg) {
            case -1:
                LogUtils.e("--------------------------对讲失败");
                new SweetAlertDialog(this).setTitleText("对讲失败").show();
                break;
            case 2:
                LogUtils.e("--------------------------设备正在对讲");
                new SweetAlertDialog(this).setTitleText("设备正在对讲").show();
                break;
        }
    }

    // Called on every onResume, so listeners are attached again each time; setting a listener
    // replaces the old one, so taps are not handled twice. It also hides the recording timer.
    private void Listener() {
        play_ewa.setOnClickListener(this);

        full_right.setOnClickListener(this);
        full_left.setOnClickListener(this);
        full_top.setOnClickListener(this);
        full_bot.setOnClickListener(this);
        play_holder_iv.setOnClickListener(this);
        intent_play_back.setOnClickListener(this);
        play_activity_picture.setOnClickListener(this);
        top_holder.setOnClickListener(this);
        bottom_holder.setOnClickListener(this);
        left_holder.setOnClickListener(this);
        right_holder.setOnClickListener(this);
        play_seek.setOnClickListener(this);
        play_transcribe.setOnClickListener(this);
        play_capture.setOnClickListener(this);
        play_audio.setOnClickListener(this);
        play_full_amplification.setOnClickListener(this);
        play_vl.setOnClickListener(this);
        play_amplification.setOnClickListener(this);
        play_holder.setOnClickListener(this);
        play_function.setOnClickListener(this);
        flow.setOnClickListener(this);
        play_transcribe_fl.setVisibility(View.GONE);

        play_gv_screenshot.setOnClickListener(this);
        play_gv_video.setOnClickListener(this);
        play_gv_voice.setOnClickListener(this);
        play_gv_collect.setOnClickListener(this);
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.talkback_click);
        upAnimation = AnimationUtils.loadAnimation(this, R.anim.talkback_up);
        // The talkback button is press-and-hold: a touch listener that returns true takes the
        // whole gesture, so this view gets no click handling.
        play_gv_talkback.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.startAnimation(clickAnimation);
                        djing_img.setImageResource(R.mipmap.img_djiang_h);
                        tackback_tx.setVisibility(View.INVISIBLE);
                        // Other grid buttons are disabled while talkback is held so that no other
                        // action starts mid-press; they are enabled again only when the release
                        // animation ends.
                        play_gv_screenshot.setClickable(false);
                        play_gv_video.setClickable(false);
                        play_gv_voice.setClickable(false);
                        play_gv_collect.setClickable(false);
                        play_gv_quality.setClickable(false);
                        play_gv_alert.setClickable(false);
                        play_gv_playback.setClickable(false);
                        play_gv_back.setClickable(false);
                        // Recording for talkback starts only when the device reported support;
                        // otherwise a popup says it is not supported and the press animation still
                        // plays.
                        if (isCanTalkBack) {
                            play_vl.startRecod();
                        } else {
                            popupWindosUtils.showAsCenter("  不支持对讲  ");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.startAnimation(upAnimation);
                        // The listener is attached right after startAnimation. Its start callback
                        // stops talkback recording and its end callback restores the button state.
                        upAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Checked again on release so that stopRecod pairs with the
                                // startRecod issued on press.
                                if (isCanTalkBack)
                                    play_vl.stopRecod();
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                djing_img.setImageResource(R.mipmap.img_djiang_n);
                                tackback_tx.setVisibility(View.VISIBLE);
                                play_gv_screenshot.setClickable(true);
                                play_gv_video.setClickable(true);
                                play_gv_voice.setClickable(true);
                                play_gv_collect.setClickable(true);
                                play_gv_quality.setClickable(true);
                                play_gv_alert.setClickable(true);
                                play_gv_playback.setClickable(true);
                                play_gv_back.setClickable(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        break;
                }
                return true;
            }
        });

        play_gv_quality.setOnClickListener(this);
        play_gv_alert.setOnClickListener(this);
        play_gv_playback.setOnClickListener(this);
        play_gv_back.setOnClickListener(this);

    }

    // Sizes the player before starting it. Portrait uses play_vl's measured size, which is only
    // valid after layout, and that is why onWindowFocusChanged also calls this. Landscape uses the
    // whole display.
    @SuppressLint("ShowToast")
    private void Play() {
        dis = getWindowManager().getDefaultDisplay();
        nScreenWidth = dis.getWidth();
        nScreenHeight = dis.getHeight();
        nViewWidth = play_vl.getWidth();
        nViewHeight = play_vl.getHeight();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            play_vl.initViewsize(nViewWidth, nViewHeight);
        } else {
            play_vl.initViewsize(nScreenWidth, nScreenHeight);
        }
        // An empty port skips both the play call and the flow timer, so the screen stays on the
        // loading overlay. Port must parse as an int.
        if (!Port.equals("")) {
            play_vl.play(IP, Integer.parseInt(Port), ID, false, this);
            Time();
        }
    }

    // Static and reset on every resume; once true, the timer stops reading the quality value until
    // the next resume.
    public static boolean isViedo = false;

    /**
     * 监听流量
     */
    private void Time() {
        // A task is created only when none exists; back() and play_back() null it so a later
        // resume schedules a fresh one on the new Timer. It runs on the Timer thread after a 2000
        // ms delay, then every 1500 ms.
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    if (!isViedo) {
                        Play_back_Data data = play_vl.data();
                        // Each level of the returned data is checked for null because the stream
                        // may not have reported its parameters yet; the check repeats every tick
                        // until they appear.
                        if (data != null && data.getParams() != null && data.getParams().getViedoQP() != null) {
                            isViedo = true;
                            String viedoQP = data.getParams().getViedoQP();
                            pop_position = Integer.parseInt(viedoQP);
                        }
                    }
                    play_flow_now = play_vl.flow();
                    // Each tick adds the latest reading to the total; the Handler then formats
                    // both values on the main thread.
                    play_flow_num = play_flow_num + play_flow_now;
                    handler.sendEmptyMessage(0);
                }
            };
            // timer can be null if back() or play_back() cancelled it and no resume has run since;
            // then nothing is scheduled.
            if (task != null && timer != null)
                timer.scheduleAtFixedRate(task, 2000, 1500);
        }
    }

    // Toggles the four landscape direction arrows together, and isholder records which state is
    // showing.
    private void full_holder() {
        if (isholder) {
            isholder = false;
            full_bot.setVisibility(View.GONE);
            full_top.setVisibility(View.GONE);
            full_left.setVisibility(View.GONE);
            full_right.setVisibility(View.GONE);
        } else {
            isholder = true;
            full_bot.setVisibility(View.VISIBLE);
            full_top.setVisibility(View.VISIBLE);
            full_left.setVisibility(View.VISIBLE);
            full_right.setVisibility(View.VISIBLE);
        }
    }

    // Each call flips the sound, updating both the toolbar icon and the grid icon to match the new
    // state.
    private void audio() {
        if (audio) {
            play_vl.audio_stop();
            play_audio.setImageResource(R.mipmap.icon_novoice_n);
            no_vioce.setImageResource(R.mipmap.img_jyin_h);
            audio = false;
        } else {
            play_vl.audio_Restart();
            no_vioce.setImageResource(R.mipmap.img_syin_n);
            play_audio.setImageResource(R.mipmap.icon_voice_n);
            audio = true;
        }
    }

    public void holder(int direction) {
        // Direction codes come from onClick: 1 top, 2 bottom, 3 left, 4 right.
        play_vl.holder(direction);
    }

	private PopupWindosUtils popupWindosUtils;

    // Slides the landscape bar by 140 px or the portrait grid bar by 120 px over 1000 ms, moving
    // the flow badge with whichever bar is visible. Hidden bars are skipped, and each tap reverses
    // the last slide.
    private void SetAnimation() {
        if (IsChilk) {
            IsChilk = false;
            if (play_full_screen.getVisibility() != View.GONE) {
                ObjectAnimator.ofFloat(play_full_screen, "translationY", 140, 0).setDuration(1000).start();
                ObjectAnimator.ofFloat(flow, "translationY", 140, 0).setDuration(1000).start();
            }
            if (gb_full_screen.getVisibility() != View.GONE) {

                ObjectAnimator.ofFloat(gb_full_screen, "translationY", 120, 0).setDuration(1000).start();
                ObjectAnimator.ofFloat(flow, "translationY", 120, 0).setDuration(1000).start();
            }
        } else {
            IsChilk = true;
            if (play_full_screen.getVisibility() != View.GONE) {
                ObjectAnimator.ofFloat(play_full_screen, "translationY", 0, 140).setDuration(1000).start();
                ObjectAnimator.ofFloat(flow, "translationY", 0, 140).setDuration(1000).start();
            }
            if (gb_full_screen.getVisibility() != View.GONE) {
                ObjectAnimator.ofFloat(gb_full_screen, "translationY", 0, 120).setDuration(1000).start();
                ObjectAnimator.ofFloat(flow, "translationY", 0, 120).setDuration(1000).start();

            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static helpers are released here so they do not keep this activity after it is gone.
        pop_load.setVisibility(View.VISIBLE);
        PopWindowUtils.dismiss();
        Function.release();
        PopupWindosUtils.release();
        // The flow task would otherwise go on reading the next screen's static play_vl.
        if (task != null) {
            task.cancel();
            timer.cancel();
        }
        super.onDestroy();
    }

    // Portrait saves a preview and leaves; landscape only requests portrait, so the first back
    // press from fullscreen stays on this screen.
    private void back() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!fnum.format(Transition.KbToMb(play_flow_num)).equals("0.00")) {
            }
            // The last frame is passed through ZoomImage.small and then bmToby when the player has
            // one; a null frame skips both.
            Bitmap bitmap = play_vl.bitmap();
            if (bitmap != null) {
                bitmap = ZoomImage.small(bitmap);
                ZoomImage.bmToby(bitmap);
            }
            // Cancels and nulls both timer and task before stopping the player, so no tick reads
            // play_vl after stop().
            if (task != null) {
                task.cancel();
                timer.cancel();
                task = null;
                timer = null;
            }
            play_vl.stop();
            finish();
        } else {
            index = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // Shows exactly one of the two panels: the function grid when isfunction is true, otherwise
    // the pan/tilt panel; each panel's divider view follows it.
    public void selector() {
        if (isfunction) {
            play_gv.setVisibility(View.VISIBLE);
            function_view.setVisibility(View.VISIBLE);
            holder_view.setVisibility(View.GONE);
            holder.setVisibility(View.GONE);
        } else {
            play_gv.setVisibility(View.GONE);
            holder.setVisibility(View.VISIBLE);
            function_view.setVisibility(View.GONE);
            holder_view.setVisibility(View.VISIBLE);
        }
    }

    // Flips the favourite state in SPUtils, then updates both favourite icons to match; cameras
    // not found in the camera list get a dialog and no change.
    public void play_seek() {
        if (isOnList) {
            if (isCollected) {
                SPUtils.putCollection(this, ID, false);
                isCollected = false;
                play_seek.setImageResource(R.mipmap.icon_play_scang_n);
                collect_btn.setImageResource(R.mipmap.img_scang_n);
            } else {
                SPUtils.putCollection(this, ID, true);
                isCollected = true;
                collectStatus = "0";
                collect_btn.setImageResource(R.mipmap.img_scang_h);
                play_seek.setImageResource(R.mipmap.icon_play_scang_h);
            }
        }else {
            new SweetAlertDialog(this).setTitleText("无法收藏").show();
        }

    }

    // Replaces the function grid with the flow panel; opening the pan/tilt panel is what hides it
    // again.
    private void flow_monitoring() {
        flow_rl.setVisibility(View.VISIBLE);
        play_gv.setVisibility(View.GONE);
    }

    /**
     * 进入回放
     */
    private void play_back() {
        // Passes the same IP, Port and ID on to playback. The timer and task are dropped so that
        // onResume, on return, builds a new Timer and Time() schedules a new task.
        Intent intent = new Intent(PlayActivity.this, PlayBackActivity.class);
        intent.putExtra("IP", IP);
        intent.putExtra("Port", Port);
        intent.putExtra("ID", ID);
        if (task != null) {
            task.cancel();
            timer.cancel();
            task = null;
            timer = null;
        }
        play_vl.stop();
        startActivity(intent);
    }

    /**
     * 进入popupwindow界面
     */
    private void Picture() {
        // Popup mode 1 is used in portrait and 2 in landscape; the current quality position from
        // the timer task is passed as the initial choice.
        isnow = 1;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            PopupWindosUtils.bottom(play_vl, 1, play_vl.getWidth(), pop_position, isnow);
        } else {
            PopupWindosUtils.bottom(play_vl, 2, play_vl.getWidth(), pop_position, isnow);
        }
    }

    /**
     * 开始加载动画
     */
    private void start_pre() {
        // The AnimationDrawable is cached after the first call; later calls set the background
        // resource again and restart the animation.
        pop_load.setVisibility(View.VISIBLE);//加载
        load_anim.setBackgroundResource(R.drawable.loading);
        if (background == null)
            background = (AnimationDrawable) load_anim.getBackground();
        background.start();
        // With no network the overlay is hidden and isHasNet is set false, which blocks most
        // buttons in onClick until the next call here finds a connection.
        if (!DongApplication.getInstances().isNetworkConnected(this)) {
            pop_load.setVisibility(View.GONE);
            wait_text.setText("无网络链接");
            SnackbarUtil.Alert(play_holder_iv, "请检查网络");
            isHasNet = false;
        } else {
            isHasNet = true;
        }
    }

    private boolean isDisconnect = false;

    private ImageView collect_btn;
    private boolean isCollected;
    private String collectStatus;
    private List<String> collectionAll;

    private ImageView play_back;
    private LinearLayout play_holder;
    private ImageView intent_play_back;
    private ImageView play_holder_iv;
    private ImageView play_audio;
    private ImageView play_transcribe;
    private ImageView play_capture;
    private RelativeLayout holder;
    private ImageView play_activity_picture;

    @Override
    public void onSuccess(String sMalv) {
        LogUtils.e("---------->" + sMalv);
    }

    // Receives a frame from the player; a null frame does nothing. The overlay is hidden on the UI
    // thread and isDisconnect is cleared so the next disconnect alert shows. The frame is then
    // written on a background thread to ID + ".png" in the app's files directory, replacing any
    // existing file.
    @Override
    public void dismiss(final Bitmap bitmap) {
        if (bitmap != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pop_load.setVisibility(View.GONE);
                    isDisconnect = false;
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    filesDir = getFilesDir().getAbsolutePath();
                    File mBm = new File(filesDir + File.separator + ID + ".png");
                    if (mBm.exists()) {
                        mBm.delete();
                    }
                    FileOutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(mBm);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Without an open stream there is nothing to write or close, so the thread
                        // ends here.
                        return;
                    }
                    // A recycled bitmap cannot be compressed, so the file is left empty in that
                    // case but is still flushed and closed.
                    if (!bitmap.isRecycled()) {
                        try {
                            LogUtils.e("bitmap.compress");

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        fOut.flush();
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 显示加载界面
     */
    public void showWait() {
        // May be called from a non-UI thread, so the overlay change is posted to the main thread,
        // and it is shown only when hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pop_load.getVisibility()==View.GONE) {
                    pop_load.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 网络连接断开显示
     */
    public void alert(final String msg) {
        // isDisconnect lets one snackbar appear per disconnect; it is cleared only when dismiss()
        // receives a new frame.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDisconnect) {
                    SnackbarUtil.Alert(wait_text, msg);
                    isDisconnect = true;
                }
            }
        });

    }

    // Shows the save result popup; Function receives this activity as its IsSave listener, so
    // snapshot results can come back here.
    @Override
    public void isSave(boolean flag) {
        if (flag) {
            popupWindosUtils.showAsCenter("  保存成功  ");
        } else {
            popupWindosUtils.showAsCenter("  保存失败  ");

        }
    }

    private boolean bIsRecord = false;//是否已经进入录像状态

    // bIsRecord keeps repeated start callbacks from restarting the chronometer; the first one
    // dismisses the wait popup from videotape() and shows the timer.
    @Override
    public void onStartRecord() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!bIsRecord) {
                    storage();
                    PopWindowUtils.dismiss();
                    play_transcribe_fl.setVisibility(View.VISIBLE);
                    bIsRecord = true;
                }
            }
        });
    }

    // Posted to the UI thread because the Toast is created there; the try/catch keeps any
    // exception from showing it from crashing the callback.
    @Override
    public void onStopRecord() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(PlayActivity.this, "录像保存成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
