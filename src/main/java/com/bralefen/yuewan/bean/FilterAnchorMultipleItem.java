/*
 * Wraps a filter row's content with a view type for a multi-type list adapter and an optional grid
 * span size. The type comes either as an int or as a type string mapped to the three constants.
 */
package com.bralefen.yuewan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FilterAnchorMultipleItem<T> implements MultiItemEntity {

    public static final int RADIO = 1;
    public static final int NUMBER_INPUT = 2;
    public static final int CHECK_BOX = 3;

    private int itemType;
    private T content;
    private int spanSize;

    public FilterAnchorMultipleItem(int itemType, T content) {
        this.itemType = itemType;
        this.content = content;
    }
    /**
     * Any unrecognised string falls back to RADIO, while a null type throws NullPointerException
     * in the string switch.
     */
    public FilterAnchorMultipleItem(String type, T content){
        switch (type){
            case "radio":
                itemType = RADIO;
                break;
            case "num_input":
                itemType = NUMBER_INPUT;
                break;
            case "checkbox":
                itemType = CHECK_BOX;
                break;
            default:
                itemType = RADIO;
                break;
        }
        this.content = content;
    }
    /**
     * Content stays null here; the other two constructors leave spanSize at 0.
     */
    public FilterAnchorMultipleItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public T getContent() {
        return content;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
