package animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolator.EmphasizedEasingInterpolator;
import interpolator.SmoothEasingInterpolator;
import interpolator.StandardEasingInterpolator;

public class InterpolatorUtils {
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator standardEasingInterpolator = new StandardEasingInterpolator();
    public static final TimeInterpolator emphasizedEasingInterpolator = new EmphasizedEasingInterpolator();
    public static final TimeInterpolator smoothEasingInterpolator = new SmoothEasingInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Linearly interpolate between {@code startValue} and {@code endValue} by {@code fraction} and
     * then {@link Math#round(float)} to the nearest whole number.
     */
    public static int lerpInt(int startValue, int endValue, float fraction) {
        // Only the offset is rounded, and Math.round takes halves toward positive infinity. For
        // example, lerpInt(10, 20, 0.25f) is 10 + round(2.5) = 13, and lerpInt(20, 10, 0.25f) is
        // 20 + round(-2.5) = 18.
        return startValue + Math.round(fraction * (endValue - startValue));
    }

    /**
     * Fractions outside [0, 1] extrapolate past the end values.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }

    /**
     * Interpolates {@code x} along the line from ({@code xMin}, {@code yMin}) to ({@code xMax},
     * {@code yMax}), and clamps the result to the range [{@code yMin}, {@code yMax}].
     */
    public static float interpolateClamped(float yMin, float yMax, float xMin, float xMax,
                                           float x) {
        // Only an x outside [xMin, xMax] is clamped. When xMax equals xMin and x equals both, the
        // fraction is 0/0, which is NaN.
        if (x < xMin) {
            return yMin;
        } else if (x > xMax) {
            return yMax;
        } else {
            // For example, x = 15 on [10, 20] gives a fraction of 0.5, so the result on y [0, 100]
            // is 50.
            float fraction = (x - xMin) / (xMax - xMin);
            return lerp(yMin, yMax, fraction);
        }
    }
}
