/*
 * Returns an ease-in-out Interpolator built by PathInterpolatorCompat from control points (0.42,
 * 0) and (0.58, 1).
 */
package cn.velrano.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Ease
 */
public class Ease {
    public static Interpolator inOut(){

        return PathInterpolatorCompat.create(0.42f, 0, 0.58f, 1);
    }
}
