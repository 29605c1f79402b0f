/*
 * A ring sprite that expands and fades over one second using three keyframes and a path
 * interpolator.
 */
package cn.velrano.style;

import android.animation.ValueAnimator;

import cn.velrano.animation.SpriteAnimatorBuilder;
import cn.velrano.animation.interpolator.KeyFrameInterpolator;
import cn.velrano.sprite.RingSprite;

public class PulseRing extends RingSprite {
    public PulseRing() {
        setScale(0);
    }

    @Override
    public ValueAnimator onCreateAnimation() {
        // Middle keyframe at 0.7: by 700 ms the ring reaches full scale and alpha 178, and the
        // last 300 ms only fade it from 178 to 0.
        float f = 0.7f;
        float fractions[] = new float[]{0, f, 1};

        return new SpriteAnimatorBuilder(this).
                scale(fractions, 0f, 1f, 1f).
                alpha(fractions, 255, 178, 0).
                duration(1000).
                interpolator(KeyFrameInterpolator.pathInterpolator(0.21f, 0.53f, 0.56f, 0.80f, fractions)).
                build();
    }
}
