// Stand-in for the app's native effects engine (com.welsatix.utils.MTColor): an RGBA colour with
// components from 0 to 1.
package com.welsatix.utils;

public class MTColor {
    public float r;
    public float g;
    public float b;
    public float a;

    public float[] toFloatArray() {
        return new float[]{r, g, b, a};
    }
}
