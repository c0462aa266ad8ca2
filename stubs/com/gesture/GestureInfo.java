// Stand-in for the native hand-gesture detector (com.gesture.GestureInfo): one detected gesture,
// its type and its position (0..1) in the frame and in the mirrored frame.
package com.gesture;

public class GestureInfo {
    public int type;
    public float x;
    public float y;
    public float flippedX;
    public float flippedY;
}
