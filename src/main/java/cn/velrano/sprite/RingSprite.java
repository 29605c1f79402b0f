package cn.velrano.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A ring, the largest that fits its bounds, its stroke a twelfth of that size.
 */
public abstract class RingSprite extends Sprite {
    public RingSprite() {
        // Stroke only, so the ring is hollow. The width is set in drawSelf because it follows the
        // bounds.
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void drawSelf(Canvas canvas, Rect bounds) {
        float size = Math.min(bounds.width(), bounds.height());
        // A 120 px bounds gives a 10 px stroke and a radius of 60 - 5 = 55.
        float stroke = size / 12;
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the radius, so half of it is taken off to stay inside.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), size / 2 - stroke / 2, paint);
    }
}
