// Stand-in for the app's native beauty/effects renderer (com.alberen.utils.EffectParams): beauty
// parameter values by index (smooth 1, whiten 2, overall deform 5, eye deform 8, sharpen 10, ...).
package com.alberen.utils;

public class EffectParams {
    public static final int PARAM_COUNT = 32;

    private final float[] values = new float[PARAM_COUNT];

    /** -1 for an index out of range. */
    public int set_effect_param(int index, float value) {
        if (index < 0 || index >= PARAM_COUNT) {
            return -1;
        }
        values[index] = value;
        return 0;
    }

    private int makeupMode;

    /** Which makeup backend the values are meant for (1: the app's own beauty). */
    public void set_makeup_mode(int mode) {
        makeupMode = mode;
    }

    /** 0 for an index out of range. */
    public float get_effect_param(int index) {
        return index < 0 || index >= PARAM_COUNT ? 0f : values[index];
    }
}
