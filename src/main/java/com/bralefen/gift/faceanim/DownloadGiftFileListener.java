package com.bralefen.gift.faceanim;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;

import java.io.File;

/**
 * Listener of a gift resource download that remembers where the file goes and which version it
 * is; subclasses handle the result.
 */
public class DownloadGiftFileListener implements HttpListener<File> {

    public String filePath;
    public String ver;

    public DownloadGiftFileListener(String filePath, String ver) {
        this.filePath = filePath;
        this.ver = ver;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void onResponse(File file) {
    }

    @Override
    public void onFailure(HttpError error) {
    }
}
