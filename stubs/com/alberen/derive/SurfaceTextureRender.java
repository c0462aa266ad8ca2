// Stand-in for the app's native beauty/effects renderer (com.alberen.derive.SurfaceTextureRender):
// only the hook type by which a caller that owns the GL context hands its texture to the graph.
package com.alberen.derive;

public class SurfaceTextureRender {
    public interface TextureInterface {
    }
}
