// Stand-in for the app's native 3D (Ogre) engine wrapper (com.welsatix.ogre.MTOgreGiftSkeletalAnimeLayer):
// a skeletal-animation 3D gift layer.
package com.welsatix.ogre;

import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.welsatix.ogre.base.MTOgreBaseLayer;
import com.welsatix.ogre.base.MTOgreBaseListener;

public class MTOgreGiftSkeletalAnimeLayer extends MTOgreBaseLayer {
    private int style;
    private int track;

    public MTOgreGiftSkeletalAnimeLayer(String config, MTOgreBaseListener listener, EngineSurfaceTextureBaseSurface surface) {
        super("LAYER_GIFT_SKELETAL_ANIME", config, listener, surface);
    }

    public int selectTrack(int style, int index) {
        this.style = style;
        this.track = index;
        return 0;
    }
}
