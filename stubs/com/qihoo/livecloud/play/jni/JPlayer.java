// Stand-in for the 360 LiveCloud player SDK's native helper (JPlayer): media probing and
// thumbnails, done here with the platform's MediaMetadataRetriever. Results: 0 or more is
// success, a negative value is failure.
package com.qihoo.livecloud.play.jni;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.qihoo.livecloud.play.MediaInfo;

import java.io.FileOutputStream;

public class JPlayer {
    private JPlayer() {
    }

    /** Writes a JPEG of the frame at timeMs (ms) of videoPath; width/height 0 keep the frame size. */
    public static int genthumb(String videoPath, String jpgPath, int width, int height, long timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return -1;
            }
            if (width > 0 && height > 0 && (frame.getWidth() != width || frame.getHeight() != height)) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            try (FileOutputStream out = new FileOutputStream(jpgPath)) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
            }
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getmediaInfo(String path, MediaInfo info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (d == null) {
                return -1;
            }
            info.setDuration(Long.parseLong(d));
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
