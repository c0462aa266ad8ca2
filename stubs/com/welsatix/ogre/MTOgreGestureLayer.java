// Stand-in for the app's native 3D (Ogre) engine wrapper (com.welsatix.ogre.MTOgreGestureLayer): a
// layer that plays effects on hand gestures, given its resources as JSON.
package com.welsatix.ogre;

import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.welsatix.ogre.base.MTOgreBaseLayer;
import com.welsatix.ogre.base.MTOgreBaseListener;

public class MTOgreGestureLayer extends MTOgreBaseLayer {
    private String resInfo;

    public MTOgreGestureLayer(String config, MTOgreBaseListener listener, EngineSurfaceTextureBaseSurface surface) {
        super("LAYER_GESTURE", config, listener, surface);
    }

    public int addResInfo(String json) {
        resInfo = json;
        return 0;
    }
}
