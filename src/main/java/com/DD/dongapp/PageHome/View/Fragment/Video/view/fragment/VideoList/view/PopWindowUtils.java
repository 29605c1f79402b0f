/*
 * Shows and removes one centred wait popup with an animated ball and a message, kept in static
 * fields so any caller can close it. waitWindow inflates the layout and builds the popup only when
 * none is cached, so a second call while one exists reuses the old view and keeps its first
 * message. dismiss stops the animation, closes the popup and clears the cached view, text and
 * window, so the next waitWindow builds them afresh.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.loadingviewlib.view.LVPlayBall;

import com.DD.dongapp.R;

public class PopWindowUtils {

    private static LVPlayBall lv_playball;

    private static PopupWindow popupWindow;

    private static View view;

    private static TextView text_popwindow;

    public static void waitWindow(Context mContext, View parentView, String msg, boolean showSoft) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.wait_popupwindow, null);
            text_popwindow = (TextView) view.findViewById(R.id.text_popwindow);
            text_popwindow.setText(msg);
            lv_playball = (LVPlayBall) view.findViewById(R.id.lv_playball);
            lv_playball.setViewColor(0xff11c5ff);
            lv_playball.setBallColor(0xff11c5ff);
            lv_playball.startAnim();
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }


    public static void dismiss() {
        if (popupWindow != null) {
            if (lv_playball != null) {
                // The animation is stopped only if the ball is still on screen, so before the
                // popup is closed.
                if (lv_playball.isShown()) {
                    lv_playball.stopAnim();
                }
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (view != null) {
                view = null;
            }
            if (text_popwindow != null) {
                text_popwindow.setText("");
                text_popwindow = null;
            }
            // Clearing the window last makes a second dismiss do nothing, because the outer null
            // check then fails.
            popupWindow = null;
        }
    }
}
