// Stand-in for the app's native 3D (Ogre) engine wrapper (com.welsatix.ogre.MTOgreCartoonLayer): a
// 3D avatar layer driven by commands. Without the native engine there is no scene: thumbnails are
// not written and commands are only remembered.
package com.welsatix.ogre;

import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.welsatix.ogre.base.MTOgreBaseLayer;
import com.welsatix.ogre.base.MTOgreBaseListener;

import java.util.ArrayList;
import java.util.List;

public class MTOgreCartoonLayer extends MTOgreBaseLayer {
    private String lastCommand;

    public MTOgreCartoonLayer(String config, MTOgreBaseListener listener, EngineSurfaceTextureBaseSurface surface) {
        super("LAYER_CARTOON", config, listener, surface);
    }

    /** -1: no scene to snap. */
    public int thumbnail(String path) {
        return -1;
    }

    public int command(String id, int value, String param) {
        lastCommand = id;
        return 0;
    }

    public int commandSet(String type, int id, List<String> params) {
        lastCommand = type;
        return 0;
    }
}
