// Stand-in for the app's native 3D engine editor data (com.welsatix.ogre.edit.EDTransformInfo):
// an item's position, rotation quaternion and scale as read from a scene's config.json.
package com.welsatix.ogre.edit;

public class EDTransformInfo {
    public float px;
    public float py;
    public float pz;
    public float rx;
    public float ry;
    public float rz;
    public float rw = 1f;
    public float sx = 1f;
    public float sy = 1f;
    public float sz = 1f;
}
