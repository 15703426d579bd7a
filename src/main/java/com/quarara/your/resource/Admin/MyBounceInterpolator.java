package com.quarara.your.resource.Admin;

import android.view.animation.Interpolator;

/**
 * A damped bounce for R.anim.bounce: it overshoots and settles at 1. A smaller amplitude damps
 * faster; a higher frequency bounces more often.
 */
public class MyBounceInterpolator implements Interpolator {

    double amplitude;
    double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // f(t) = 1 - e^(-t/a)·cos(w·t), so f(0) = 0. With a = 0.2, w = 20 and t = 0.2: 1 +
        // 0.368·0.654 ≈ 1.24, an overshoot.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
