// Stand-in for the app's native video/effects engine (com.bribenor.EngineSurfaceTextureBaseSurface):
// the surface the native 3D (Ogre) engine renders into, holding its 3D layers. The 3D engine is
// absent, so no layer can be created (createOgreBaseLayer gives null). Needs the tree's
// com/bribenor/SurfaceTextureBaseSurface.java in the build.
package com.bribenor;

import com.welsatix.ogre.base.MTOgreBaseLayer;
import com.welsatix.ogre.base.MTOgreBaseListener;

public class EngineSurfaceTextureBaseSurface extends SurfaceTextureBaseSurface {
    private final BaseEngineRenderer renderer;

    public EngineSurfaceTextureBaseSurface(int width, int height, BaseEngineRenderer renderer) {
        this.renderer = renderer;
        setSurfaceSize(width, height);
    }

    /** A layer of the given type ("LAYER_GESTURE", "LAYER_GIFT_SKELETAL_ANIME", "LAYER_CARTOON"); null here. */
    public MTOgreBaseLayer createOgreBaseLayer(String type, String config, MTOgreBaseListener listener) {
        return null;
    }

    /** How many 3D layers the surface holds: none, as none can be made here. */
    public int getLayersSize() {
        return 0;
    }

    public int destroyOgreBaseLayer(MTOgreBaseLayer layer) {
        return layer == null ? -1 : 0;
    }
}
