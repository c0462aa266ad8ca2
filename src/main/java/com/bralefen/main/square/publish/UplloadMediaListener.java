package com.bralefen.main.square.publish;

import com.bralefen.uploadS3.UploadS3Manager;

/**
 * An upload listener that keeps the item (of type T) being uploaded.
 */
public abstract class UplloadMediaListener<T> implements UploadS3Manager.UploadS3Listener {

    protected T data;

    public UplloadMediaListener(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
