/*
 * Keeps the wheel's whole state in one float, pos, measured in items, and every input only changes
 * pos and redraws. A drag moves pos directly through the gesture detector. A fling and the final
 * snap run on the Scroller in pixels, and computeScroll converts them back into pos on each frame.
 * When a scroll ends, or a finger lifts with nothing scrolling, settle() snaps to the nearest
 * whole index. onDraw then paints the rows around pos against the fixed middle band.
 */
package com.DD.dongapp.PagePlay.view.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Vertical picker: the adapter's items are stacked, the one in the middle band is the current
 * item. Dragging or flinging moves the list; on release it settles on the nearest item.
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private int visibleItems = 5;
    /** Position of the middle band in items; fractional while moving. */
    private float pos = 0;
    /**
     * Pixel height of one row, used to convert between pos and the scroller's pixel positions.
     */
    private int itemHeight;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    private Scroller scroller;
    private GestureDetector detector;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
        // The row height is 2.2 text sizes; e.g. 18sp at density 2 gives 36 px text and rows of 79
        // px.
        itemHeight = (int) (textPaint.getTextSize() * 2.2f);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling or snap, so the finger takes over where the list is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises pos and brings
                // later items into the middle. clamp stops the list at the first and last item.
                pos = clamp(pos + distanceY / itemHeight);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Works in pixels: the scroll starts at pos times itemHeight, and the velocity is
                // negated so an upward fling raises pos. It is bounded to the last item's offset,
                // and computeScroll reads each frame.
                scroller.fling(0, Math.round(pos * itemHeight), 0, (int) -velocityY,
                        0, 0, 0, (adapter.getItemsCount() - 1) * itemHeight);
                invalidate();
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The height depends on the count, so the view is measured again.
        requestLayout();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter list may leave pos past its end, and clamp pulls it back to the last item.
        pos = clamp(pos);
        requestLayout();
        invalidate();
    }

    /** Indexes outside the adapter (e.g. -1 before the camera reported its quality) are ignored. */
    public void setCurrentItem(int index) {
        if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
            // Stops a running fling or snap so it cannot overwrite the new position.
            scroller.forceFinished(true);
            pos = index;
            invalidate();
        }
    }

    public int getCurrentItem() {
        // Rounds a position caught mid-move; e.g. 2.6 reads as item 3.
        return Math.round(pos);
    }

    private float clamp(float p) {
        // For an empty adapter max is -1, so min gives -1 and Math.max returns 0.
        int max = adapter == null ? 0 : adapter.getItemsCount() - 1;
        return Math.max(0, Math.min(max, p));
    }

    /** Scrolls to the nearest whole item. */
    private void settle() {
        // Compares in whole pixels; e.g. pos 2.3 with rows of 80 px gives y 184 and target 160, so
        // a 200 ms scroll of -24 px starts.
        int y = Math.round(pos * itemHeight);
        int target = Math.round(pos) * itemHeight;
        if (y != target) {
            scroller.startScroll(0, y, 0, target - y, 200);
        } else {
            // y equals target only when pos is within half a pixel of a row, so pos is set exactly
            // and drawing matches getCurrentItem.
            pos = Math.round(pos);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw while the scroller is active. It returns false once the scroller has
        // finished and been read, which ends the loop.
        if (scroller.computeScrollOffset()) {
            pos = clamp(scroller.getCurrY() / (float) itemHeight);
            if (scroller.isFinished()) {
                // A finished fling stops on an arbitrary pixel, so settle snaps it. After a snap,
                // settle finds y == target and only rounds pos.
                settle();
            } else {
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snaps on release only when nothing is scrolling. After a fling the scroller is still
        // running, and computeScroll settles when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        // Claiming every event keeps the rest of the gesture coming to this view and its detector.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        if (adapter != null) {
            // Allows the width of one wide glyph per character of the longest item, plus two; e.g.
            // a longest item of 3 characters gives 5 glyph widths.
            width += (int) (textPaint.measureText("宽") * (adapter.getMaximumLength() + 2));
        }
        // The height fits exactly visibleItems rows, and resolveSize lets the parent's spec cap or
        // override both sizes.
        int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The two lines mark the middle band, one row high, and are drawn even without an adapter.
        canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        // Moves the baseline so each text is centred vertically on its row's middle.
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        // One extra row on each side draws rows that are partly scrolled into view; e.g. 5 visible
        // items give half = 3.
        int half = visibleItems / 2 + 1;
        for (int i = (int) pos - half; i <= (int) pos + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            // Distance in rows from the band; e.g. with half 3, an item 2 rows away gets
            // 255*(1-2/3.5) = 109, and the floor of 40 keeps far rows faintly visible.
            float distance = Math.abs(i - pos);
            // The middle item is black, the others fade out towards the edges.
            int alpha = Math.max(40, (int) (255 * (1 - distance / (half + 0.5f))));
            textPaint.setColor(distance < 0.5f ? Color.BLACK : Color.argb(alpha, 110, 110, 110));
            // Row i is drawn (i - pos) rows from the centre, so changing pos slides every row
            // smoothly.
            canvas.drawText(adapter.getItem(i), cx, cy + (i - pos) * itemHeight + textOffset, textPaint);
        }
    }
}
