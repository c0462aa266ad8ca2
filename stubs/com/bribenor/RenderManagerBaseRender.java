// Stand-in for the app's native video/effects engine (com.bribenor.RenderManagerBaseRender): the
// node that runs the native beauty/makeup pipeline. Only the type is given here; its members are
// not written yet (its users, CameraHardRender and the tree's SurfaceTextureGLRenderer, also need
// the missing com.zalnenix media-pipe classes).
package com.bribenor;

public class RenderManagerBaseRender extends BaseRender {
}
