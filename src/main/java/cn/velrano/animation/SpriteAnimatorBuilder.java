/*
 * Collects keyframed tracks for one sprite and turns them into one ObjectAnimator. Each scale() or
 * alpha() call adds one track. The duration and interpolator are only stored, and build() applies
 * them. The setters can therefore come in any order, but a change made after build() does not
 * reach the animator it already returned.
 */
package cn.velrano.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import cn.velrano.animation.interpolator.Ease;
import cn.velrano.animation.interpolator.KeyFrameInterpolator;
import cn.velrano.sprite.Sprite;

/**
 * Builds a looping animator of a sprite's scale and alpha from keyframes: values[i] is reached at
 * fractions[i] of one cycle.
 */
public class SpriteAnimatorBuilder {
    /**
     * ObjectAnimator sets the animated values on this object through setters found by property
     * name.
     */
    private final Sprite sprite;
    private final List<PropertyValuesHolder> holders = new ArrayList<PropertyValuesHolder>();
    private long duration;
    private Interpolator interpolator;

    public SpriteAnimatorBuilder(Sprite sprite) {
        this.sprite = sprite;
    }

    // Drives Sprite.setScale(float).
    public SpriteAnimatorBuilder scale(float[] fractions, float... values) {
        // fractions must have at least as many entries as values, and extra fractions are ignored;
        // e.g. fractions {0, 0.5f, 1} with values 1, 0, 1 shrink the sprite to nothing halfway and
        // grow it back.
        Keyframe[] frames = new Keyframe[values.length];
        for (int i = 0; i < values.length; i++) {
            frames[i] = Keyframe.ofFloat(fractions[i], values[i]);
        }
        // The property name "scale" resolves to setScale(float).
        holders.add(PropertyValuesHolder.ofKeyframe("scale", frames));
        return this;
    }

    // Drives Sprite.setAlpha(int), 0..255.
    public SpriteAnimatorBuilder alpha(float[] fractions, int... values) {
        Keyframe[] frames = new Keyframe[values.length];
        for (int i = 0; i < values.length; i++) {
            // ofInt makes the animator call setAlpha(int), which matches the Drawable signature.
            frames[i] = Keyframe.ofInt(fractions[i], values[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe("alpha", frames));
        return this;
    }

    public SpriteAnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    // Eases in and out of every keyframe.
    public SpriteAnimatorBuilder easeInOut(float... fractions) {
        // These fractions are normally the same array given to scale() or alpha(), so each span
        // between keyframes gets its own ease.
        return interpolator(new KeyFrameInterpolator(Ease.inOut(), fractions));
    }

    public SpriteAnimatorBuilder interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ValueAnimator build() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(sprite,
                holders.toArray(new PropertyValuesHolder[holders.size()]));
        // This stays 0 unless duration() was called.
        animator.setDuration(duration);
        // Loading indicators repeat until stopped.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // A null value here leaves linear timing between the keyframes.
        animator.setInterpolator(interpolator);
        return animator;
    }
}
