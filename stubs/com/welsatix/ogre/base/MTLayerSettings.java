// Stand-in for the app's native 3D (Ogre) engine wrapper (com.welsatix.ogre.base): per-layer
// settings (the defaults).
package com.welsatix.ogre.base;

public class MTLayerSettings {
    public boolean visible = true;
}
