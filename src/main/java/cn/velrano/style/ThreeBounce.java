/*
 * Three circle sprites each grow from scale 0 to 1 and shrink back within a 1.4 s cycle.
 * onChildCreated staggers their start times so the bounce travels from dot to dot. onBoundsChange
 * lays the dots out in a row across the middle of a square clipped from the bounds.
 */
package cn.velrano.style;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import cn.velrano.animation.SpriteAnimatorBuilder;
import cn.velrano.sprite.CircleSprite;
import cn.velrano.sprite.Sprite;
import cn.velrano.sprite.SpriteContainer;

public class ThreeBounce extends SpriteContainer {
    @Override
    public Sprite[] onCreateChild() {
        return new Sprite[]{
                new Bounce(),
                new Bounce(),
                new Bounce()
        };
    }

    @Override
    public void onChildCreated(Sprite... children) {
        super.onChildCreated(children);
        // Delays of 0, 160 and 320 ms give each dot its offset; the first child keeps no delay.
        children[1].setAnimationDelay(160);
        children[2].setAnimationDelay(160 * 2);
    }

    private class Bounce extends CircleSprite {
        Bounce() {
            setScale(0);
        }

        @Override
        public ValueAnimator onCreateAnimation() {
            // Over 1400 ms the scale is 0 at 0 ms, 1 at 560 ms and 0 again at 1120 ms, then stays
            // at 0 until the cycle ends.
            float[] fractions = {0f, 0.4f, 0.8f, 1f};
            return new SpriteAnimatorBuilder(this).
                    scale(fractions, 0, 1, 0, 0).
                    duration(1400).
                    easeInOut(fractions).
                    build();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        final Rect clipBounds = clipSquare(bounds);
        // The dot radius is one eighth of the square's width; a width of 240 gives r = 30, so each
        // dot is 60 pixels wide.
        int r = clipBounds.width() / 8;
        int top = clipBounds.centerY() - r;
        int bottom = clipBounds.centerY() + r;

        for (int i = 0; i < getChildCount(); i++) {
            // Each dot starts at i thirds of the width: with width 240 and left 0, the lefts are
            // 0, 80 and 160, so the last dot ends at 220.
            int left = clipBounds.left + clipBounds.width() * i / 3;
            getChildAt(i).setDrawBounds(left, top, left + r * 2, bottom);
        }
    }
}
