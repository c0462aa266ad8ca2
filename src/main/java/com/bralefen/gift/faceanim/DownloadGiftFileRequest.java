/*
 * A download request whose destination is fixed when it is built: the superclass takes the url and
 * listener, and this class supplies the target file and turns caching off.
 */
package com.bralefen.gift.faceanim;

import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;

import java.io.File;

/**
 * Downloads a gift resource to filePath, always from the network.
 */
public class DownloadGiftFileRequest extends DownloadFileRequest {

    private final String filePath;

    public DownloadGiftFileRequest(String filePath, String url, HttpListener<File> listener) {
        super(url, listener);
        this.filePath = filePath;
        setNoCache(true);
    }

    @Override
    public File getFile() {
        // A new File is made from the stored path on each call.
        return new File(filePath);
    }

    /**
     * Progress is ignored; callers hear only the listener's final result.
     */
    @Override
    public void onDownloadProgress(long current, long total, boolean done) {
    }
}
