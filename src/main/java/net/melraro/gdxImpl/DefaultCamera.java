/*
 * Builds one perspective camera with a 63° vertical field of view. It places the camera on the +Z
 * axis at the distance where the viewport height exactly fills that view, looking at the origin.
 * At z = 0, one world unit then spans one pixel vertically.
 */
package net.melraro.gdxImpl;

import com.badlogic.gdx.graphics.PerspectiveCamera;

public class DefaultCamera {

    private static final String TAG = "DefaultCamera";

    public final static float NEAR = 5;
    public final static float FAR = 10000;
    public final static float FIELD_OF_VIEW = 63;

    private PerspectiveCamera camera = null;
	
	public DefaultCamera(int width, int height) {
		super();
		camera = createCamera(width, height);
	}
	
	private PerspectiveCamera createCamera(int width, int height)
    {

       	PerspectiveCamera camera = new PerspectiveCamera(FIELD_OF_VIEW, width, height);

    	// For example, tan(31.5°) ≈ 0.6128, so a height of 1080 puts the camera at 540 / 0.6128 ≈
    	// 881.2. That depth stays inside FAR (10000) while the height is below about 12256.
    	float fTanHalfFOV =  (float)Math.tan((float)Math.toRadians(FIELD_OF_VIEW / 2f));
    	// distance at which the viewport height exactly fills the vertical field of view
    	float recilinearDepth = (float) height / 2f / fTanHalfFOV;

    	camera.position.set(0, 0, recilinearDepth);

    	camera.lookAt(0, 0, 0);
    	camera.near = NEAR;
    	camera.far = FAR;
    	// Recomputes the camera's matrices after the position, lookAt and clip planes change;
    	// without this call they would keep their earlier values.
    	camera.update();
    	return camera;
    }

    public PerspectiveCamera getCamera(){
        return camera;
    }
}
