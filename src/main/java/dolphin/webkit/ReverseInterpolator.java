/*
 * Mirrors another interpolator in time by returning delegate(1 - x). With no delegate it returns 1
 * - x, a linear ramp down.
 */
package dolphin.webkit;

import android.view.animation.Interpolator;

final class ReverseInterpolator implements Interpolator {

    private Interpolator delegate;

    public ReverseInterpolator(Interpolator delegate) {
        this.delegate = delegate;
    }

    @Override
    public final float getInterpolation(float x) {
        x = 1.0f - x;
        if (delegate != null)
            return delegate.getInterpolation(x);
        return x;
    }
}
