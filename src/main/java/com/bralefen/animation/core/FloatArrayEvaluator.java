package com.bralefen.animation.core;

import android.animation.TypeEvaluator;

/**
 * Interpolates float arrays element by element, e.g. {x, y, scale} points of a path. The result
 * is as long as the shorter of the two arrays.
 */
public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        int length = Math.min(startValue.length, endValue.length);
        float[] result = new float[length];
        for (int i = 0; i < length; i++) {
            result[i] = startValue[i] + fraction * (endValue[i] - startValue[i]);
        }
        return result;
    }
}
