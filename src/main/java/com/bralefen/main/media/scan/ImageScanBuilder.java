/*
 * Holds the options for one image viewer session: the media list, the start position, crop
 * rectangles, and flags for swipe, title, toolbar, check and submit. Each is set through a
 * chainable setter. The static pendingBuilder carries an instance from the launcher to the viewer
 * activity inside this package.
 */
package com.bralefen.main.media.scan;

import android.graphics.Rect;

import com.bralefen.main.media.gallery.LocalMediaData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageScanBuilder implements Serializable {
    public boolean enableCheck = true;
    public boolean enableSwipe = true;
    public boolean showTitle = true;
    public boolean showToolbar = true;
    /**
     * Defaults to false, so the submit bar stays hidden unless it is enabled.
     */
    boolean showSubmit;
    /**
     * Written by the activity's Builder before launch and read in the activity's onCreate.
     */
    static ImageScanBuilder pendingBuilder;

    public List<Rect> cropRects;

    public int initialPosition;
    public List<LocalMediaData> mediaList;

    /**
     * Wraps the single item in a new mutable list.
     */
    public ImageScanBuilder(LocalMediaData item) {
        mediaList = new ArrayList<>();
        mediaList.add(item);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * the viewer.
     */
    public ImageScanBuilder(List<LocalMediaData> mediaList) {
        this.mediaList = mediaList;
    }

    public ImageScanBuilder setCropRects(List<Rect> cropRects) {
        this.cropRects = cropRects;
        return this;
    }

    public ImageScanBuilder setEnableCheck(boolean enableCheck) {
        this.enableCheck = enableCheck;
        return this;
    }

    public ImageScanBuilder setInitialPosition(int selectPosition) {
        this.initialPosition = selectPosition;
        return this;
    }

    public ImageScanBuilder setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
        return this;
    }

    public ImageScanBuilder setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public ImageScanBuilder setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
        return this;
    }

    /**
     * Live entry tip of the page that opened the viewer.
     */
    public String jumpBean;

    public ImageScanBuilder setJumpBean(String jumpBean) {
        this.jumpBean = jumpBean;
        return this;
    }

    public ImageScanBuilder setShowSubmit(boolean showSubmit) {
        this.showSubmit = showSubmit;
        return this;
    }

}
