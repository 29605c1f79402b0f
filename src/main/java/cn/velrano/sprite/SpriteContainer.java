package cn.velrano.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A sprite made of child sprites: it draws them in order and starts and stops their animations;
 * subclasses place them by setDrawBounds in onBoundsChange.
 */
public abstract class SpriteContainer extends Sprite implements Drawable.Callback {
    private final Sprite[] sprites;

    public SpriteContainer() {
        // This runs from the superclass constructor, before a subclass's own fields are
        // initialised, so onCreateChild must not rely on them.
        sprites = onCreateChild();
        onChildCreated(sprites);
    }

    public abstract Sprite[] onCreateChild();

    // A child's redraw request becomes a redraw of this container.
    public void onChildCreated(Sprite... children) {
        for (Sprite child : children) {
            child.setCallback(this);
        }
    }

    public int getChildCount() {
        return sprites.length;
    }

    public Sprite getChildAt(int index) {
        return sprites[index];
    }

    // The largest square centred in rect.
    public Rect clipSquare(Rect rect) {
        // Example: a 200×100 rect centred at (100, 50) gives (50, 0, 150, 100). Odd sizes lose a
        // pixel to integer halving.
        int half = Math.min(rect.width(), rect.height()) / 2;
        return new Rect(rect.centerX() - half, rect.centerY() - half, rect.centerX() + half, rect.centerY() + half);
    }

    // The container has no animation of its own; its children carry them.
    @Override
    public ValueAnimator onCreateAnimation() {
        // start() and stop() are overridden here, so Sprite.start() never calls this for a
        // container.
        return null;
    }

    @Override
    protected void drawSelf(Canvas canvas, Rect bounds) {
        for (Sprite child : sprites) {
            // Each child draws into its own draw bounds, inside the container's scale applied by
            // draw().
            child.draw(canvas);
        }
    }

    @Override
    public void start() {
        for (Sprite child : sprites) {
            child.start();
        }
    }

    @Override
    public void stop() {
        for (Sprite child : sprites) {
            child.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (Sprite child : sprites) {
            if (child.isRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Timed runnables of children are scheduled through this container's own callback.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
