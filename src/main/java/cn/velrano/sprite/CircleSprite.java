package cn.velrano.sprite;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A filled circle, the largest that fits its bounds.
 */
public abstract class CircleSprite extends Sprite {
    @Override
    protected void drawSelf(Canvas canvas, Rect bounds) {
        // The radius is half the shorter side, so a 100×60 bounds gets radius 30.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(),
                Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }
}
