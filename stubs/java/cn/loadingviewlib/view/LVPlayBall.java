// Stand-in for the LoadingView library, which no reachable registry serves. A ball bouncing on a
// line, looping while started. Each frame asks for the next only while the view is being drawn,
// so the loop also ends once the view leaves the screen.
package cn.loadingviewlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class LVPlayBall extends View {

    private static final long BOUNCE_MS = 700;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public LVPlayBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Colour of the line the ball lands on. */
    public void setViewColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setBallColor(int color) {
        ballPaint.setColor(color);
        invalidate();
    }

    public void startAnim() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopAnim() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 8;
        float ground = h - linePaint.getStrokeWidth();
        float lift = 0;
        if (running) {
            // Parabolic height over one bounce: on the line at both ends, highest halfway.
            float t = (SystemClock.uptimeMillis() - startTime) % BOUNCE_MS / (float) BOUNCE_MS;
            lift = 4 * t * (1 - t) * (ground - 2 * radius);
            postInvalidateOnAnimation();
        }
        canvas.drawLine(w / 4, ground, w * 3 / 4, ground, linePaint);
        canvas.drawCircle(w / 2, ground - radius - lift, radius, ballPaint);
    }
}
