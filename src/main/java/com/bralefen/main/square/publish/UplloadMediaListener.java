package com.bralefen.main.square.publish;

import com.bralefen.uploadS3.UploadS3Manager;

/**
 * An upload listener that carries the media item being uploaded, so the callbacks can write the
 * returned url back into it (getMediaData).
 */
public abstract class UplloadMediaListener<T> implements UploadS3Manager.UploadS3Listener {
    private T mediaData;

    public UplloadMediaListener(T mediaData) {
        this.mediaData = mediaData;
    }

    public T getMediaData() {
        return mediaData;
    }
}
