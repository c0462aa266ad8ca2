/*
 * Declares integer event type codes as public constants, each named after its own value. The set
 * is sparse: values such as 4, 6 and 7 have no constant.
 */
package com.bralefen.proom.event;

public class ProomEvent {
    public final static int EVENT_TYPE_1 = 1;
    public final static int EVENT_TYPE_2 = 2;
    public final static int EVENT_TYPE_3 = 3;
    public final static int EVENT_TYPE_5 = 5;
    public final static int EVENT_TYPE_8 = 8;
    /**
     * Declared between 8 and 13, out of numeric order; declaration order does not affect the
     * value.
     */
    public final static int EVENT_TYPE_33 = 33;
    public final static int EVENT_TYPE_13 = 13;
    public final static int EVENT_TYPE_14 = 14;
    public final static int EVENT_TYPE_15 = 15;
    public final static int EVENT_TYPE_21 = 21;
    public final static int EVENT_TYPE_22 = 22;
    public final static int EVENT_TYPE_23 = 23;
    public final static int EVENT_TYPE_24 = 24;
    public final static int EVENT_TYPE_31 = 31;
    public final static int EVENT_TYPE_32 = 32;
    public final static int EVENT_TYPE_41 = 41;
    public final static int EVENT_TYPE_42 = 42;
    public final static int EVENT_TYPE_43 = 43;
    public final static int EVENT_TYPE_44 = 44;
    public final static int EVENT_TYPE_45 = 45;
    public final static int EVENT_TYPE_46 = 46;
    public final static int EVENT_TYPE_47 = 47;
    public final static int EVENT_TYPE_50 = 50;
}
