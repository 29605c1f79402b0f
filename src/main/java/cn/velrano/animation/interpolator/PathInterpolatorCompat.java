package cn.velrano.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Cubic Bézier curve from (0,0) to (1,1) through two control points, usable on every API level.
 */
public class PathInterpolatorCompat implements Interpolator {
    private final float x1, y1, x2, y2;

    private PathInterpolatorCompat(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * x1 and x2 must lie in [0, 1], or the bisection in getInterpolation no longer finds a unique
     * t.
     */
    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return new PathInterpolatorCompat(x1, y1, x2, y2);
    }

    // One coordinate of the curve at parameter t, a and b being that coordinate of the control points.
    private static float bezier(float t, float a, float b) {
        float u = 1 - t;
        // Example: t = 0.5, a = 0, b = 1 gives 0 + 0.375 + 0.125 = 0.5.
        return 3 * u * u * t * a + 3 * u * t * t * b + t * t * t;
    }

    @Override
    public float getInterpolation(float input) {
        // x grows with t while the control x values lie in [0, 1], so bisection finds the t whose
        // x is the input; 20 steps give about 1e-6.
        float lo = 0, hi = 1, t = input;
        // t's starting value is never used, because every step overwrites it.
        for (int i = 0; i < 20; i++) {
            t = (lo + hi) / 2;
            if (bezier(t, x1, x2) < input) {
                lo = t;
            } else {
                hi = t;
            }
        }
        // The output is the curve's y at that t. It can leave [0, 1] when y1 or y2 does.
        return bezier(t, y1, y2);
    }
}
