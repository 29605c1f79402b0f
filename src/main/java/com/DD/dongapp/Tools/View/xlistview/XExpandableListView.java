package com.DD.dongapp.Tools.View.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ExpandableListView with pull to refresh: pulling the list down while it is at the top opens a
 * header; releasing it past the header's full height starts a refresh (onRefresh) and keeps the
 * header open until stopRefresh.
 */
public class XExpandableListView extends ExpandableListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Finger movement is damped by this factor while pulling. */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private boolean mPullRefreshing = false;
    /**
     * -1 means no gesture is being tracked. The first event seen then starts one.
     */
    private float lastY = -1;
    /** Damped movement below one pixel, kept for the next move. */
    private float pullRest;
    private float downY;
    /** The current gesture moved the header past the touch slop: it is a pull, not a tap. */
    private boolean pulled;
    private final int touchSlop;
    /** Box whose height is the visible part of the header; pulling past this height refreshes. */
    private LinearLayout headerBox;
    /**
     * This is 60 dp. A release has to be above this height to start a refresh.
     */
    private int headerFull;
    private TextView hintView, timeView;
    private ValueAnimator animator;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerFull = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        headerBox = new LinearLayout(context);
        headerBox.setOrientation(LinearLayout.VERTICAL);
        headerBox.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setTextColor(Color.DKGRAY);
        timeView = new TextView(context);
        timeView.setTextColor(Color.GRAY);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerBox.addView(hintView);
        headerBox.addView(timeView);
        // The list measures a header by its content, so the box sits in a wrapper and gets its
        // height from its own layout params.
        LinearLayout wrapper = new LinearLayout(context);
        // The height starts at 0, so the header starts closed.
        wrapper.addView(headerBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // The header is not selectable, so taps on it are not treated as row clicks.
        addHeaderView(wrapper, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public boolean ismPullRefreshing() {
        return mPullRefreshing;
    }

    public void stopRefresh() {
        // This is cleared before closing so the animation frames set the hint text again.
        mPullRefreshing = false;
        animateHeader(0);
    }

    public void setRefreshTime(long time) {
        timeView.setText("上次更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
    }

    private int headerHeight() {
        return headerBox.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // The height is clamped at 0 so a push upward never stores a negative height, which layout
        // params read as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        headerBox.getLayoutParams().height = Math.max(0, height);
        if (!mPullRefreshing) {
            // The unclamped height is tested with the same rule as the release, so the hint says
            // what letting go will do.
            hintView.setText(height > headerFull ? "松开刷新" : "下拉刷新");
        }
        headerBox.requestLayout();
    }

    private void animateHeader(int to) {
        // A new animation cancels the running one, so two never drive the height at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(headerHeight(), to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The list may take over a gesture after a row got the down event, so the first move
        // also starts tracking.
        if (lastY == -1 || ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used, and downY marks where the whole gesture began.
            lastY = downY = ev.getRawY();
            pullRest = 0;
            pulled = false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Position 0 is the header wrapper. While the header is open, an upward move
                // shrinks it before the list scrolls.
                if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
                    // A pull stops a running open or close animation so the finger controls the
                    // height.
                    if (animator != null) {
                        animator.cancel();
                    }
                    // Movement is divided by PULL_RATIO and the fraction is carried over. For
                    // example, 1 px moves add 0.56 each, so the header grows 1 px on the second
                    // move and keeps 0.11.
                    pullRest += dy / PULL_RATIO;
                    setHeaderHeight(headerHeight() + (int) pullRest);
                    pullRest -= (int) pullRest;
                    // Distance is measured from the down point, so small jitter within the slop
                    // still leaves a tap.
                    pulled |= Math.abs(lastY - downY) > touchSlop;
                    // This keeps the list scrolled to the header while it grows.
                    setSelection(0);
                    // The move is consumed here so the list does not scroll with it as well.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Tracking is reset so the next gesture starts fresh.
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && headerHeight() > 0) {
                    // A release during a refresh does not start another one. The header just
                    // returns to full height.
                    if (!mPullRefreshing && headerHeight() > headerFull) {
                        mPullRefreshing = true;
                        hintView.setText("正在刷新…");
                        // listener must be set before the first pull. The header stays open until
                        // the caller calls stopRefresh.
                        listener.onRefresh();
                    }
                    // While refreshing, the header settles at headerFull. Otherwise it closes.
                    animateHeader(mPullRefreshing ? headerFull : 0);
                }
                if (pulled) {
                    // The list still takes the gesture for a tap on the row under the finger.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The list is sent a cancel in place of the up event, so no row click fires.
                    super.onTouchEvent(cancel);
                    // obtain made a copy of the event, and recycle returns that copy to the pool.
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
