// Stand-in for the app's native 3D (Ogre) engine wrapper (com.welsatix.ogre.base): the display
// facts a gesture layer is set up with.
package com.welsatix.ogre.base;

public class MTDeviceInfo {
    public int width;
    public int height;
    public float density;
    public float xdpi;
    public float ydpi;
    public float scaleFactor;
    public float timeInterval;
}
