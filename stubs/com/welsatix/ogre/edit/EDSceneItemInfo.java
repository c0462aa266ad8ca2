// Stand-in for the app's native 3D engine editor data (com.welsatix.ogre.edit.EDSceneItemInfo):
// one entry of a scene's item list, the folder root and the item ids under it.
package com.welsatix.ogre.edit;

import java.util.ArrayList;
import java.util.List;

public class EDSceneItemInfo {
    public String root;
    public List<String> IdArray = new ArrayList<>();
}
