/*
 * Maps animation progress to an elastic curve, an exponentially decaying sine wave.
 * getInterpolation passes the stored amplitude and period to the curve picked by the type fixed at
 * construction. Each curve returns 0 for an input of exactly 0 and 1 for any input of 1 or more. A
 * period of 0 falls back to 0.3, or 0.45 for in-out. An amplitude below 1 becomes 1 with a
 * quarter-period phase shift, and otherwise the shift comes from asin(1/a).
 */
package com.bralefen.views.interpolator;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    private float amplitude;

    private float period;

    private EasingType.Type type;

    public ElasticInterpolator(EasingType.Type type, float amplitude, float period) {
        this.type = type;
        this.amplitude = amplitude;
        this.period = period;
    }


    private float in(float p, float a, float period) {
        if (p == 0.f)
            return 0.f;
        if (p >= 1.f)
            return 1.f;

        float s;
        if (period == 0.f)
            period = 0.3f;

        if (a == 0.f || a < 1.0f) {
            a = 1.0f;
            s = period / 4.0f;
        } else {
            // Example: a = 2 and period 0.3 give asin(0.5) = π/6, so s = 0.3 / 2π * π/6 = 0.025.
            s = (float) (period / (2.0f * Math.PI) * Math.asin(1.0f / a));
        }
        // Shifting p to p - 1 makes 2^(10p) tiny early and 1 at the end. Example with a = 1,
        // period 0.3, s = 0.075 and p = 0.5: p becomes -0.5, 2^-5 = 0.03125, the sine is sin(π/6)
        // = 0.5, so the result is -0.0156.
        p -= 1.0f;
        return (float) -(a * Math.pow(2.0f, 10.0f * p) * Math.sin((p - s) * (2.0 * Math.PI) / period));

    }

    private float inout(float p, float a, float period) {
        if (p == 0.f)
            return 0.f;
        if (p >= 1.f)
            return 1.f;

        float s;
        if (period == 0.f)
            period = 0.3f * 1.5f;

        if (a == 0.f || a < 1.0f) {
            a = 1.0f;
            s = period / 4.0f;
        } else {
            s = (float) (period / (2.0f * Math.PI) * Math.asin(1.0f / a));
        }

        // The doubled input runs half an in curve, scaled by -0.5, for the first half, then half
        // an out curve scaled by 0.5 and raised by 1. With a = 1 both halves give 0.5 at the
        // midpoint.
        if ((p *= 2.f) < 1.f) {
            p -= 1.0f;
            return (float) (a * Math.pow(2.f, 10.0f * p) * Math.sin((p - s) * (2.0 * Math.PI) / period) * -0.5);
        }

        p -= 1.0f;
        return (float) (a * Math.pow(2.0f, -10.0f * p) * Math.sin((p - s) * (2.0 * Math.PI) / period) * 0.5 + 1.0);
    }

    private float out(float p, float a, float period) {
        if (p == 0.f)
            return 0.f;
        if (p >= 1.f)
            return 1.f;

        float s;
        if (period == 0.f)
            period = 0.3f;

        if (a == 0.f || a < 1.0f) {
            a = 1.0f;
            s = period / 4.0f;
        } else {
            s = (float) (period / (2.0f * Math.PI) * Math.asin(1.0f / a));
        }

        // Near p = 0 with a = 1 the sine is sin(-π/2) = -1, so the curve starts near 0, then
        // overshoots and settles toward 1.
        return (float) (a * Math.pow(2.0f, -10.0f * p) * Math.sin((p - s) * (2.0 * Math.PI) / period) + 1.0);
    }

    @Override
    public float getInterpolation(float input) {
        // A null type matches no branch and gives 0 for every input.
        if (type == EasingType.Type.IN)
            return in(input, amplitude, period);
        else if (type == EasingType.Type.OUT)
            return out(input, amplitude, period);
        else if (type == EasingType.Type.INOUT)
            return inout(input, amplitude, period);
        else
            return 0.0f;
    }
}
