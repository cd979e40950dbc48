/*
 * Maps an input between 0 and 1 onto a curve by interpolating linearly between evenly spaced
 * sample values, and returns exactly 0 or 1 at or beyond the ends.
 */
package interpolator;

import android.view.animation.Interpolator;

import util.PaddingUtils;

public abstract class LookupInterpolator implements Interpolator {

    public final float[] values;
    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // Spacing of the samples along t; for example, 5 values give a step of 0.25.
        this.step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float t) {
        if (t >= 1f) {
            return 1f;
        }
        if (t <= 0f) {
            return 0f;
        }

        // Calculate where we are in the array of values.
        int position = Math.min((int) (t * (values.length - 1)), values.length - 2);

        final float quantized = position * step;
        final float weight = (t - quantized) / step;
        final float start = this.values[position];
        return PaddingUtils.lerp(this.values[position + 1], start, weight, start);
    }
}
