/*
 * Handles the play screen's actions: it rotates the screen, restarts or stops playback audio,
 * saves screenshots and raw image bytes under Config.SCREENSHOT_PATH, opens EarlyWarningActivity,
 * checks a playback date range before asking VideoLogic for it, and formats timestamps. Every
 * method works through static fields that the constructor fills: the Activity context, the
 * VideoLogic and a PopupWindosUtils. A Function must therefore be constructed before any static
 * method is used, and release() clears those fields again. Results reach the user as
 * PopupWindosUtils tips.
 */
package com.DD.dongapp.PagePlay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.DD.dongapp.PageEarlyWarning.view.EarlyWarningActivity;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.SPUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Function {

    private static final String TAG = "Function";
    /**
     * This is read once when the class loads, and saveBitmap writes its PNG files here.
     */
    private static String bitmapPath = Config.SCREENSHOT_PATH;
    private static Context context;
    private static VideoLogic logic;
    /**
     * These fields are used only by dvrive and keep their values between calls until release()
     * clears them.
     */
    private static File file;
    private static FileOutputStream out;
    private static BufferedOutputStream bufferedOutputStream;
    private static PopupWindosUtils utils;

    /**
     * Both arguments go into static fields, so the latest instance serves every static method.
     * logic must be a VideoLogic or the cast throws ClassCastException, and getInstance rebuilds
     * the popup views with this context.
     */
    public Function(Context context, Object logic) {
        Function.context = context;
        Function.logic = (VideoLogic) logic;
        utils = PopupWindosUtils.getInstance(context);
    }

    /**
     * 切换屏幕
     *
     * @param landscape
     */
    public static void SelectorScreen(boolean landscape) {
        // The cast requires context to be an Activity.
        if (landscape) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 播放回放音频
     *
     * @param audio true 重新播放, false 停止
     */
    public static void back_audio(boolean audio) {
        if (audio) {
            logic.audio_Restart();
        } else {
            logic.audio_stop();
        }
    }

    /**
     * 收藏视频
     *
     * @param collectStatus
     * @param ID            视频ID
     */
    public static void play_seek(String collectStatus, String ID) {
        // Only a tip is shown: "1" means collected and any other value means uncollected. A null
        // collectStatus throws NullPointerException.
        if (collectStatus.equals("1")) {
            PopupWindosUtils.showAsDropDown("收藏成功");
        } else {
            PopupWindosUtils.showAsDropDown("取消收藏");
        }
    }

    /**
     * 视频的截图
     *
     * @param mode 1 底部提示, 其他 居中提示
     */
    public static void screenshot(int mode) {
        // The success tip is shown before the file is written; if opening the file fails,
        // saveBitmap replaces the tip with the failure tip.
        if (logic.bitmap() != null) {
            if (mode == 1) {
                PopupWindosUtils.showAsDropDown("图片已保存");
            } else {
                utils.showAsCenter("图片已保存");
            }
            Bitmap bitmap = ZoomImage.small(logic.bitmap());
            saveBitmap(bitmap);
            // The bitmap returned by ZoomImage.small is recycled once it has been saved.
            bitmap.recycle();
        } else {
            PopupWindosUtils.showAsDropDown("抓取失败");
        }
    }

    /**
     * 保存截图
     */
    public static void saveBitmap(Bitmap videoBitmap) {
        File mBf = new File(bitmapPath);
        if (!mBf.exists()) {
            // The mkdirs result is not checked; a missing directory surfaces as the
            // FileNotFoundException below.
            mBf.mkdirs();
        }
        // The file is named by the current time in milliseconds, followed by ".png".
        File mBm = new File(mBf + File.separator + System.currentTimeMillis() + ".png");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mBm);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Replaces the saved tip that screenshot() has just shown.
            PopupWindosUtils.showAsDropDown("抓取失败");
            return;
        }
        // PNG is lossless, so the quality argument of 100 does not change the output.
        videoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        // Close errors are only logged, and the caller gets no result either way.
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 智能预警
     *
     * @param ID ID
     */
    public static void EWA(String ID) {
        // The stored user id is sent with the camera ID as the extras "userid" and "carmeraid".
        String userid = (String) SPUtils.get(context, "userid", "");
        Intent ewa_intent = new Intent(context, EarlyWarningActivity.class);
        ewa_intent.putExtra("carmeraid", ID);
        ewa_intent.putExtra("userid", userid);
        context.startActivity(ewa_intent);
    }

    /**
     * Months are zero-based, since the code adds 1 to them, while days are one-based. A valid
     * range of at most seven calendar days is passed to logic.video_back with type.
     */
    public static void time_select(int eyear, int emonth, int eday, int syear, int smonth, int sday, int type) {
        /**
         * 将Time的时和分设为0时和0分
         */
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        try {
            //mouth小于10的数据 01 02
            String smonth_str;
            // Each value is padded to two digits so the string fits yyyyMMdd. For example, smonth
            // 8 becomes "09" and smonth 11 becomes "12".
            if (smonth + 1 < 10) {
                smonth_str = "0" + (smonth + 1);
            } else {
                smonth_str = "" + (smonth + 1);
            }
            String sday_str;
            if (sday < 10) {
                sday_str = "0" + sday;
            } else {
                sday_str = "" + sday;
            }

            String emonth_str;
            if (emonth + 1 < 10) {
                emonth_str = "0" + (emonth + 1);
            } else {
                emonth_str = "" + (emonth + 1);
            }

            String eday_str;
            if (eday < 10) {
                eday_str = "0" + eday;
            } else {
                eday_str = "" + eday;
            }


            String ed = eyear + emonth_str + eday_str;
            String sd = syear + smonth_str + sday_str;
            // c is the number of milliseconds between the two midnights, parsed in the default
            // time zone, and d is that span in whole days. For example, days 1 to 7 of the same
            // month give d 6, which is accepted, while days 1 to 8 give d 7, which is rejected.
            Long c = sf.parse(ed).getTime() - sf.parse(sd).getTime();
            long d = c / 1000 / 60 / 60 / 24;
            if (c < 0) {
                PopupWindosUtils.showAsDropDown("开始时间不能大于结束时间");
            } else if (d > 7) {
                PopupWindosUtils.showAsDropDown("相差不能大于7天");
            } else if (d == 7) {
                PopupWindosUtils.showAsDropDown("相差不能大于7天");
            } else {
                // The query covers full days, from 00:00:00 of the start day to 23:59:59 of the
                // end day.
                String stop = eyear + "-" + emonth_str + "-" + eday_str + " " + "23:59:59";
                String start = syear + "-" + smonth_str + "-" + sday_str + " " + "00:00:00";
                // logic is null after release(), and then no request is made.
                if (logic != null) {
                    logic.video_back(start, stop, type);
                }
            }
        } catch (ParseException e) {
            // Parse failures are only logged, and no tip is shown.
            e.printStackTrace();
        }
    }

    /**
     * 检测记录仪数据
     *
     * @param data
     * @return
     */
    public static boolean dvrive(byte[] data) {
        boolean saveState = false;
        // Nothing is written unless external storage is mounted; otherwise the result is false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // No directory is created here. If the directory is missing, opening the file throws
            // and the method returns false.
            file = new File(Config.SCREENSHOT_PATH,
                    System.currentTimeMillis() + ".jpg");
            try {
                out = new FileOutputStream(file);
                bufferedOutputStream = new BufferedOutputStream(out);
                bufferedOutputStream.write(data);
                // The buffered stream is flushed before out closes, so the later
                // bufferedOutputStream.close() has nothing left to write.
                bufferedOutputStream.flush();
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // out may already be closed above, and closing a FileOutputStream a second time
                // has no effect.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // saveState only turns true when the buffered stream closes without an error; a
                // failed open or write has already returned false above.
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                        saveState = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return saveState;
    }

    /**
     * 时间戳转时分
     *
     * @param times
     */
    @SuppressLint("SimpleDateFormat")
    public static String time_strip(long times, Object ptb) {
        // ptb must be a TextView, or the cast throws ClassCastException.
        TextView play_back_to_time = (TextView) ptb;
        // times is in seconds and is converted to milliseconds for Date. For example, 90 becomes
        // 90000. The text uses the default time zone.
        Date date = new Date(times * 1000);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = sDateFormat.format(date);
        play_back_to_time.setText(s);
        // The full date-time is split at the space, then the time part at the colons, so "…
        // 08:05:30" returns "08:05".
        String[] ct = s.split(" ");
        String[] ctime = ct[1].split(":");
        return ctime[0] + ":" + ctime[1];
    }

    /**
     * After this call, methods that use context or logic throw NullPointerException until a new
     * Function is built; only time_select checks logic for null.
     */
    public static void release() {
        context = null;
        logic = null;
        file = null;
        out = null;
        bufferedOutputStream = null;
        utils = null;
    }

}
