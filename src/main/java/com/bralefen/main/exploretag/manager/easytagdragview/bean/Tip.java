package com.bralefen.main.exploretag.manager.easytagdragview.bean;

/**
 * One tag of the tag editor: an id and the text shown for it.
 */
public interface Tip {
    int getId();

    void setId(int mId);

    String getTip();
}
