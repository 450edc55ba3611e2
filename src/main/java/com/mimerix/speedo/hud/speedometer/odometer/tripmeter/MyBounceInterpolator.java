package com.mimerix.speedo.hud.speedometer.odometer.tripmeter;

import android.view.animation.Interpolator;

/**
 * A damped bounce: the value swings around 1 with the given frequency and settles there, the
 * swings shrinking faster for a smaller amplitude.
 */
public class MyBounceInterpolator implements Interpolator {

    private double amplitude;
    private double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
