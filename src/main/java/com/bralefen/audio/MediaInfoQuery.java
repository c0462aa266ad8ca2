/*
 * Reads a media file's stream layout from the native MediaMsg query, which returns either JSON
 * text or "NULL". parseMediaInfo takes the stream count and duration from the "format" object,
 * then walks objects named "streams0", "streams1" and so on. It counts audio and video streams and
 * keeps their durations, the video size and the rotation. The getters then read these fields.
 */
package com.bralefen.audio;

import com.nativecore.core.MediaMsg;
import com.nativecore.utils.LogDebug;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfoQuery {

    private static final String LOG_TAG = "mediainfoquery";
    
    private int    videoStreamCount=0;
    private int    audioStreamCount=0;
    private double  formatDuration=0;
    private double  videoDuration=0;
    private double  audioDuration=0;
    private int    width=0;
    private int    height=0;
    private int    rotation=0;

    public boolean hasRotation(){
        return rotation!=0;
    }
    
    /**
     * Uses the container duration times 1000, truncated; 12.3456 gives 12345. If that is 0 or
     * less, it falls back to the longer of the audio and video durations; 10.0 and 9.5 give 10000.
     */
    public int getDurationMs(){
        int ret=(int) (formatDuration*1000);
        if(ret<=0){
            ret=Math.max((int)(audioDuration*1000), (int)(videoDuration*1000));
        }
        return ret;
    }
    
    public boolean hasAudio(){
        return audioStreamCount>0;
    }
    
    public boolean hasVideo(){
        return videoStreamCount>0;
    }
    
    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }
    
    /**
     * Returns 0 on success, and -1 if the query gives "NULL" or the JSON can't be read. Fields are
     * only set or added to, never cleared, so a second parse on the same object adds to the first
     * one's stream counts.
     */
    public int parseMediaInfo(String fileString) {
        MediaMsg query=new MediaMsg();
        String ret=query.GetOnlyInfo(fileString);
        if (ret.equals("NULL")) {
            LogDebug.e(LOG_TAG, "not get mediainfo");
            return -1;
        }
        try {
            JSONObject rootObject = new JSONObject(ret); // 将返回的字符串解析为JSONObject
            int streamCount = 0;
            JSONObject formatobject = null;
            if (rootObject.has("format")) {
                formatobject = rootObject.getJSONObject("format");
                if (formatobject.has("nb_streams")) {
                    streamCount = formatobject.getInt("nb_streams");
                }
                if (formatobject.has("duration")) {
                    formatDuration = formatobject.getDouble("duration");
                }
            }

            // The loop stops at the first missing stream key, so a gap after "streams1" hides any
            // later streams even when nb_streams is larger.
            for (int i = 0; i < streamCount; i++) {
                String streamsName = "streams";
                streamsName += i;

                if (!rootObject.has(streamsName)) {
                    break;
                }
                JSONObject streamobject = rootObject.getJSONObject(streamsName);
                // A stream without codec_type throws JSONException and makes the call return -1,
                // though fields set from earlier streams remain set.
                String codecType = streamobject.getString("codec_type");
                    if (codecType.equals("audio")) {
                        audioStreamCount++;
                        if (streamobject.has("duration")) {
                            audioDuration = streamobject.getDouble("duration");
                        }
                    } else if (codecType.equals("subtitle")) {
                    } else if (codecType.equals("video")) {
                        // With several video streams, the last one read sets the duration, width,
                        // height and rotation.
                        videoStreamCount++;
                        if (streamobject.has("duration")) {
                            videoDuration = streamobject.getDouble("duration");
                        }
                        if (streamobject.has("width")) {
                            width = streamobject.getInt("width");
                        }
                        if (streamobject.has("height")) {
                            height = streamobject.getInt("height");
                        }
                        if (streamobject.has("tags")) {
                            JSONObject tagsObject = streamobject.getJSONObject("tags");
                            if (tagsObject.has("rotate")) {
                                rotation = tagsObject.getInt("rotate");
                            }
                        }
                    }
                }
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }
}
