package com.bralefen.h5Dialog;

/**
 * A Runnable that carries the bean it was posted for.
 */
public abstract class H5DIalogRunnable implements Runnable {

    private final PRoomH5Bean bean;

    public H5DIalogRunnable(PRoomH5Bean bean) {
        this.bean = bean;
    }

    public PRoomH5Bean getBean() {
        return bean;
    }
}
