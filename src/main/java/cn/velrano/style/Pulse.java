/*
 * A circle sprite that pulses once per second, growing from scale 0 to 1 while its alpha fades
 * from 255 to 0, eased in and out.
 */
package cn.velrano.style;

import android.animation.ValueAnimator;

import cn.velrano.animation.SpriteAnimatorBuilder;
import cn.velrano.sprite.CircleSprite;

public class Pulse extends CircleSprite {
    public Pulse() {
        // Starts at scale 0, which matches the first keyframe, so the circle has no size before
        // the animation begins.
        setScale(0);
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        float fractions[] = new float[]{0f, 1f};
        return new SpriteAnimatorBuilder(this).
                scale(fractions, 0, 1).
                alpha(fractions, 255, 0).
                duration(1000).
                easeInOut(fractions).
                build();
    }
}
