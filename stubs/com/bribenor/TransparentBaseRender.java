// Stand-in for the app's native video/effects engine (com.bribenor.TransparentBaseRender): draws
// its source with alpha blending.
package com.bribenor;

public class TransparentBaseRender extends BaseRender {
}
