// Stand-in for the app's native 3D (Ogre) engine wrapper (com.welsatix.ogre.base): the set-up of a
// gesture layer, passed to the engine as JSON.
package com.welsatix.ogre.base;

import com.welsatix.base.MTJSONUtils;

public class MTGestureLayerInfo {
    public MTDeviceInfo deviceInfo;
    public MTLayerSettings settings;

    public static String serialInfo(MTGestureLayerInfo info) {
        return info == null ? "" : MTJSONUtils.toJson(info);
    }
}
