// Stand-in for the app's native 3D (Ogre) engine wrapper (com.welsatix.ogre.base): resources (id to
// file path) handed to a layer, passed to the engine as JSON.
package com.welsatix.ogre.base;

import com.welsatix.base.MTJSONUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MTResourceInfoHolder {
    public Map<String, String> resources = new LinkedHashMap<>();

    public void addResInfo(Object id, String path) {
        resources.put(String.valueOf(id), path);
    }

    public static String serialInfo(MTResourceInfoHolder holder) {
        return holder == null ? "" : MTJSONUtils.toJson(holder);
    }
}
