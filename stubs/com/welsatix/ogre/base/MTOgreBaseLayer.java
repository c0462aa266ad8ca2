// Stand-in for the app's native 3D (Ogre) engine wrapper (com.welsatix.ogre.base.MTOgreBaseLayer):
// a layer of the 3D scene drawn into an engine surface. Needs the tree's
// com/bribenor/SurfaceTextureBaseSurface.java in the build (through EngineSurfaceTextureBaseSurface).
package com.welsatix.ogre.base;

import com.bribenor.EngineSurfaceTextureBaseSurface;

public class MTOgreBaseLayer {
    private final String type;
    private final String config;
    private final MTOgreBaseListener listener;
    private EngineSurfaceTextureBaseSurface surface;

    public MTOgreBaseLayer(String type, String config, MTOgreBaseListener listener, EngineSurfaceTextureBaseSurface surface) {
        this.type = type;
        this.config = config;
        this.listener = listener;
        this.surface = surface;
    }

    public String getType() {
        return type;
    }

    public EngineSurfaceTextureBaseSurface getEngineSurfaceTextureBaseSurface() {
        return surface;
    }

    void detach() {
        surface = null;
    }
}
