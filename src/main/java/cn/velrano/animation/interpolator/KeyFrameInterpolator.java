package cn.velrano.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Runs a whole curve within each span between two keyframe fractions, so every keyframe is
 * reached at its own time and eased into and out of.
 */
public class KeyFrameInterpolator implements Interpolator {
    private final Interpolator interpolator;
    private final float[] fractions;

    /**
     * fractions should ascend within 0..1. The array is kept as given, not copied.
     */
    public KeyFrameInterpolator(Interpolator interpolator, float... fractions) {
        this.interpolator = interpolator;
        this.fractions = fractions;
    }

    public static Interpolator pathInterpolator(float x1, float y1, float x2, float y2, float... fractions) {
        return new KeyFrameInterpolator(PathInterpolatorCompat.create(x1, y1, x2, y2), fractions);
    }

    @Override
    public float getInterpolation(float input) {
        for (int i = 0; i < fractions.length - 1; i++) {
            float start = fractions[i];
            float end = fractions[i + 1];
            // The end > start check skips zero-length spans, which would otherwise divide by zero.
            // An input on a shared fraction takes the earlier span.
            if (input >= start && input <= end && end > start) {
                float span = end - start;
                // Example: for the span 0.2..0.6 and input 0.4, the local time is 0.5. An eased
                // value of 0.5 then gives 0.2 + 0.5 * 0.4 = 0.4.
                return start + interpolator.getInterpolation((input - start) / span) * span;
            }
        }
        // Outside the keyframes time runs linearly.
        return input;
    }
}
