// Stand-in for CameraInputControllerEx, an extension of libGDX's CameraInputController that is not
// part of libGDX (used by net.melraro.gdxImpl.GLTFContext). F0 is the angle in degrees the camera
// turns round its target for a drag across the whole screen; I() is the per-frame step, which
// applies F0 and lets the controller move the camera for the keys held down.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.Camera;

public class CameraInputControllerEx extends CameraInputController {
    public float F0;

    public CameraInputControllerEx(Camera camera) {
        super(camera);
        F0 = rotateAngle;
    }

    public void I() {
        rotateAngle = F0;
        update();
    }
}
