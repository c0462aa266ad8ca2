/*
 * Abstract JobWorker task built with either ImManagerData or a name; each constructor sets only
 * its own field, so the other getter returns null.
 */
package com.bralefen.im;

import com.bralefen.utils.JobWorker;

/**
 * Description: task carrying im manager data or a name
 */
public abstract class IMManagerRunnable extends JobWorker.Task<Object> {

    private ImManagerData data;

    private String name;


    public IMManagerRunnable(ImManagerData data) {
        this.data = data;
    }

    public ImManagerData getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public IMManagerRunnable(String name) {
        this.name = name;
    }
}
