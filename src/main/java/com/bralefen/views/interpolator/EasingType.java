/*
 * Names the three easing directions that ElasticInterpolator chooses between.
 */
package com.bralefen.views.interpolator;

public class EasingType {
    public enum Type {
        IN, OUT, INOUT
    }
}
