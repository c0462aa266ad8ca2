/*
 * Reads screen-recording settings from a JSON string kept in preferences under
 * "watch_record_screen_video_config". loadConfig parses it once into a static JSONObject that all
 * getters share. While the string is absent or fails to parse, the getters fall back to defaults
 * (recording on, width 480, not black-listed) and retry the parse on their next call.
 */
package com.bralefen.cloudcontrol.config;

import android.os.Build;
import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录屏配置信息
 */
public class RecordScreenConfig {
    private static JSONObject config;
    private static List<String> blackList;

    /**
     * 判断是否已加载配置，没有加载则进行加载
     */
    private static boolean loadConfig(){
        if(config!=null){
            return true;
        }
        String h5Config=PreferenceManagerLite.getString("watch_record_screen_video_config");
        if(TextUtils.isEmpty(h5Config)){
            // config is still null here, so the next call tries to load again.
            return false;
        }
        try {
            config=new JSONObject(h5Config);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * 录屏开关
     */
    public static boolean isOpen(){
        if(!loadConfig()){
            return true;
        }
        // "open" defaults to 1, so a config without that key leaves recording on.
        return (config.optInt("open",1)==1);
    }

    /**
     * 录制的分辨率宽度，奇数时减一
     */
    public static int getRecordWidth(){
        if(loadConfig()){
            int width=config.optInt("record_width",480);
            int odd;
            // For example, 481 gives 480 and 480 stays 480.
            if(width%2==0){
                odd=width;
            }else{
                odd=width-1;
            }
            return odd;
        }
        return 480;
    }

    /**
     * 是否是在黑名单中
     */
    public static boolean isModelBlackListed(){
        if(loadConfig()){
            // Built once from "black_list", split on ';', trimmed, with blanks dropped. For
            // example, "SM-G; MI 8" gives SM-G and MI 8, and a missing key gives an empty list.
            if(blackList==null){
                blackList=new ArrayList<>();
                String[] split=config.optString("black_list").split(";");
                if(split.length>0){
                    for (String model : split) {
                        if(!TextUtils.isEmpty(model.trim())){
                            blackList.add(model.trim());
                        }
                    }
                }
            }
            for (String blackModel : blackList) {
                // Case-sensitive substring test, so the entry SM-G matches model SM-G9600.
                if(Build.MODEL.contains(blackModel)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
