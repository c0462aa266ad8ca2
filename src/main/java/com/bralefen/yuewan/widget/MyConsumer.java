package com.bralefen.yuewan.widget;

import io.reactivex.functions.Consumer;

/**
 * Consumer that carries one value from where the chain is built to where its result arrives,
 * e.g. the page index a query was made for.
 */
public abstract class MyConsumer<T> implements Consumer<T> {

    private final Object extra;

    public MyConsumer(Object extra) {
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }
}
