/*
 * Interpolator that turns animation time into a damped cosine, so an animated scale overshoots and
 * then settles; the constructor fixes amplitude and frequency.
 */
package overridclass;

import android.view.animation.Interpolator;

/**
 * Bounce for a scale animation: -1 * e^(-t / amplitude) * cos(frequency * t) + 1, so the value
 * overshoots 1 and settles on it. A smaller amplitude damps faster, a larger frequency bounces
 * more often.
 */
public class BounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 both the exponential and the cosine are 1, so the result is 0; as time grows
        // the exponential shrinks and the result closes in on 1.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
