package com.DD.dongapp.PagePlayBack.view.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal 24-hour scale under a fixed centre mark. A tick every 6 minutes, a label every hour,
 * the day's recorded ranges drawn as a band. Dragging moves the scale; on release the handler is
 * told the minute under the mark.
 */
public class Ruler extends View {

    /**
     * This is 1440. The scale runs to 24:00, so the final hour label sits at minute 1440.
     */
    private static final int DAY_MINUTES = 24 * 60;

    private RulerHandler rulerHandler;
    private List<Float> starts = new ArrayList<>();
    private List<Float> ends = new ArrayList<>();
    /** Minute of the day under the centre mark; also written by the caller's timer thread. */
    private volatile float minute = 0;
    private volatile boolean dragging = false;
    /** Set once the finger has moved the scale, so a plain tap does not seek. */
    private boolean moved;
    private float lastX;
    /** Width of one 6-minute tick. */
    private float tickWidth;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each 6-minute tick is 10 dp wide, so one hour spans 100 dp and the whole day 2400 dp.
        tickWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRulerHandler(RulerHandler rulerHandler) {
        this.rulerHandler = rulerHandler;
    }

    /** One day's recorded ranges, as minute-of-day strings, index-aligned. */
    public void data(List<String> starts, List<String> ends) {
        this.starts = new ArrayList<>();
        this.ends = new ArrayList<>();
        // ends needs at least as many entries as starts. Each entry must parse as a float minute
        // of the day, e.g. "90" is 01:30.
        for (int i = 0; i < starts.size(); i++) {
            this.starts.add(Float.parseFloat(starts.get(i)));
            this.ends.add(Float.parseFloat(ends.get(i)));
        }
        invalidate();
    }

    /**
     * Puts "H:m" under the mark without calling the handler. May run on any thread. Ignored while
     * the user is dragging, so the playback timer does not pull the scale out of the finger.
     */
    public void scrollToTime(String time) {
        if (dragging) {
            return;
        }
        String[] hm = time.split(":");
        // For example, "13:45" gives 825. Anything after a second colon is ignored, and a string
        // without ':' fails on hm[1].
        minute = Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
        // postInvalidate is used because this can run off the UI thread.
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                moved = false;
                lastX = event.getX();
                // This stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right shows earlier times.
                minute = Math.max(0, Math.min(DAY_MINUTES, minute - (event.getX() - lastX) / tickWidth * 6));
                moved |= event.getX() != lastX;
                lastX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Settles on a whole minute, then splits it into hour, tick and fraction of a tick.
                int m = Math.round(minute);
                minute = m;
                invalidate();
                // rulerHandler must be set before a drag ends. At the far right, m is 1440 and the
                // handler gets hour 24, tick 0.
                if (moved) {
                    int inHour = m % 60;
                    rulerHandler.markScrollto(m / 60, inHour / 6, (inHour % 6) / 6f);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float cx = w / 2f;
        float perMinute = tickWidth / 6;
        // minute is read once so the ranges and ticks share one value even if the timer thread
        // writes it during drawing.
        float now = minute;
        canvas.drawColor(Color.rgb(245, 245, 245));

        // Recorded ranges.
        paint.setColor(Color.rgb(120, 190, 240));
        for (int i = 0; i < starts.size(); i++) {
            // Ranges are placed relative to the mark, and whatever falls off screen is clipped by
            // the canvas.
            canvas.drawRect(cx + (starts.get(i) - now) * perMinute, h * 0.5f,
                    cx + (ends.get(i) - now) * perMinute, h, paint);
        }

        // Ticks from the bottom edge; every tenth one is an hour with its label.
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2);
        // Only ticks within half the view width on either side of the mark are drawn, clamped to
        // ticks 0..240.
        int first = Math.max(0, (int) ((now - cx / perMinute) / 6));
        int last = Math.min(DAY_MINUTES / 6, (int) ((now + cx / perMinute) / 6) + 1);
        for (int t = first; t <= last; t++) {
            float x = cx + (t * 6 - now) * perMinute;
            // There are ten ticks per hour, so t / 10 is the hour, reaching 24 at the last tick.
            if (t % 10 == 0) {
                canvas.drawLine(x, h, x, h * 0.55f, paint);
                canvas.drawText(String.format("%02d:00", t / 10), x, h * 0.4f, paint);
            } else {
                canvas.drawLine(x, h, x, h * 0.78f, paint);
            }
        }

        // Centre mark.
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4);
        canvas.drawLine(cx, 0, cx, h, paint);
    }
}
