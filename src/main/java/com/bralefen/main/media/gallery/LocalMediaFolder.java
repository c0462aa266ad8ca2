package com.bralefen.main.media.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of local media as MediaReader groups it: the images and videos found under a
 * directory name.
 */
public class LocalMediaFolder {
    public String name;
    public List<LocalMediaData> images = new ArrayList<>();
    public List<LocalMediaData> videos = new ArrayList<>();

    public int getMediaCount() {
        return images.size() + videos.size();
    }
}
