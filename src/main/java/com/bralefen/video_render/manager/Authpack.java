package com.bralefen.video_render.manager;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Licence data for the face tracker. The app carries none of its own: a licence comes only from
 * a file the caller names, and getAuthData gives an empty pack, which the tracker refuses.
 */
public class Authpack {

    /**
     * @return the bytes of the licence file at path, or null when there is none or it can't be read
     */
    public static byte[] readAuthPack(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    return null;
                }
                offset += read;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @param key the licence name the room hands over
     * @return an empty pack: no licence is bundled for any key
     */
    public static byte[] getAuthData(String key) {
        return new byte[0];
    }
}
