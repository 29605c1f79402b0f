package cn.velrano.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A shape drawn into its draw bounds, scaled about their centre; its animator (onCreateAnimation)
 * sets scale and alpha on every frame once start() is called.
 */
public abstract class Sprite extends Drawable implements ValueAnimator.AnimatorUpdateListener, Animatable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 1 is full size; the animator sets this on every frame through setScale.
     */
    private float scale = 1;
    private int animationDelay;
    /**
     * Empty until bounds are set, so until then the shape is drawn with zero size.
     */
    private Rect drawBounds = new Rect();
    private ValueAnimator animator;

    public Sprite() {
        // The app's accent blue, as on its other loading views.
        paint.setColor(0xff11c5ff);
    }

    public abstract ValueAnimator onCreateAnimation();

    // Draws the shape at full scale into bounds.
    protected abstract void drawSelf(Canvas canvas, Rect bounds);

    public void setScale(float scale) {
        this.scale = scale;
    }

    // Delays the first cycle only, so sprites started together stay staggered.
    public void setAnimationDelay(int delay) {
        animationDelay = delay;
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        // The Rect is replaced rather than mutated.
        drawBounds = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // By default the Drawable bounds become the draw bounds. A container instead places its
        // children by calling setDrawBounds on them.
        setDrawBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Scaling about the centre keeps a shrinking shape centred. save/restore keeps the scale
        // out of later draws on the same canvas.
        canvas.scale(scale, scale, drawBounds.centerX(), drawBounds.centerY());
        drawSelf(canvas, drawBounds);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha animator calls this on every frame.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Alpha is animated, so the drawable is never reported opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The animator is made only once. Later starts rerun it, so a delay set after the first
        // start() has no effect.
        if (animator == null) {
            animator = onCreateAnimation();
            animator.setStartDelay(animationDelay);
            animator.addUpdateListener(this);
        }
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            // end() jumps to the final values instead of freezing mid-cycle.
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Without this redraw request, the new scale and alpha would not show.
        invalidateSelf();
    }
}
