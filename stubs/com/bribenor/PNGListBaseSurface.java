// Stand-in for the app's native video/effects engine (com.bribenor.PNGListBaseSurface): plays the
// PNG frames of a folder (in name order) as a PicturesBaseSurface.
package com.bribenor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PNGListBaseSurface extends PicturesBaseSurface {
    /** -1 when the folder holds no PNG frame. */
    public int init(String path, int loops, PicturesBaseSurfaceListener listener) {
        File[] files = path == null ? null : new File(path).listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));
        if (files == null || files.length == 0) {
            return -1;
        }
        Arrays.sort(files);
        List<File> list = new ArrayList<>(Arrays.asList(files));
        return startPictures(list, loops, DEFAULT_FRAME_RATE, listener);
    }
}
