// Stand-in for the app's native 3D (Ogre) engine wrapper (com.welsatix.ogre.base): what a 3D
// layer tells and asks the app.
package com.welsatix.ogre.base;

public interface MTOgreBaseListener {
    int onNotify(int id, int value, String desc);

    String onRequireMessage(String msg, int flags);
}
