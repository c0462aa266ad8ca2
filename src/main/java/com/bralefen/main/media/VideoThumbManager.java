/*
 * A process-wide map from a video path to the path of its thumbnail file. getThumb returns the
 * cached thumbnail only while that file still exists and returns an empty string otherwise.
 * putThumb empties the whole map once it holds more than 400 entries.
 */
package com.bralefen.main.media;

import com.bralefen.utils.FileUtilsLite;

import java.util.HashMap;

public class VideoThumbManager {

    private static VideoThumbManager instance;
    private HashMap<String,String> cache = new HashMap<>();
    private VideoThumbManager(){

    }
    public static VideoThumbManager getInstance(){
        if(instance == null){
            instance = new VideoThumbManager();
        }
        return instance;
    }

    public String getThumb(String path){
        String thumb = cache.get(path);
        if(FileUtilsLite.isFileExist(thumb)){
            return thumb;
        }
        return "";
    }

    public void putThumb(String path,String thumb){
        // The whole map is cleared rather than single entries. A put made at 401 entries leaves
        // the map holding just the new entry.
        if(cache.size()>400){
            cache.clear();
        }
        cache.put(path,thumb);
    }
}
