// Stand-in for the app's native media core (com.nativecore.core.MediaMsg): probes a media file and
// answers in the native core's JSON form ("format": nb_streams, duration in seconds; "streamsN":
// codec_type, duration, width, height, tags.rotate), read here with the platform's MediaExtractor.
// Failure is the string "NULL".
package com.nativecore.core;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.json.JSONObject;

public class MediaMsg {
    public String GetOnlyInfo(String path) {
        if (path == null) {
            return "NULL";
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int count = extractor.getTrackCount();
            if (count <= 0) {
                return "NULL";
            }
            JSONObject root = new JSONObject();
            long maxDurationUs = 0;
            for (int i = 0; i < count; i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                JSONObject s = new JSONObject();
                String type = mime == null ? "data" : mime.startsWith("audio/") ? "audio" : mime.startsWith("video/") ? "video" : mime.startsWith("text/") ? "subtitle" : "data";
                s.put("codec_type", type);
                if (f.containsKey(MediaFormat.KEY_DURATION)) {
                    long us = f.getLong(MediaFormat.KEY_DURATION);
                    maxDurationUs = Math.max(maxDurationUs, us);
                    s.put("duration", us / 1_000_000.0);
                }
                if ("video".equals(type)) {
                    if (f.containsKey(MediaFormat.KEY_WIDTH)) {
                        s.put("width", f.getInteger(MediaFormat.KEY_WIDTH));
                    }
                    if (f.containsKey(MediaFormat.KEY_HEIGHT)) {
                        s.put("height", f.getInteger(MediaFormat.KEY_HEIGHT));
                    }
                    if (f.containsKey(MediaFormat.KEY_ROTATION)) {
                        JSONObject tags = new JSONObject();
                        tags.put("rotate", f.getInteger(MediaFormat.KEY_ROTATION));
                        s.put("tags", tags);
                    }
                }
                root.put("streams" + i, s);
            }
            JSONObject format = new JSONObject();
            format.put("nb_streams", count);
            format.put("duration", maxDurationUs / 1_000_000.0);
            root.put("format", format);
            return root.toString();
        } catch (Exception e) {
            return "NULL";
        } finally {
            extractor.release();
        }
    }
}
