// Stand-in for the ByteDance effect SDK's constants: the intensity kinds a render graph can set.
package com.bytedance.labcv.effectsdk;

public class BytedEffectConstants {

    public enum IntensityType {
        Filter(12);

        private final int id;

        IntensityType(int id) {
            this.id = id;
        }

        /** The id the effect engine knows this intensity by. */
        public int getId() {
            return id;
        }
    }
}
