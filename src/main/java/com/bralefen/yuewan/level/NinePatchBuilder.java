package com.bralefen.yuewan.level;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.bralefen.lashou.ninepatch.NinePatchChunk;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a plain bitmap (a downloaded chat bubble) into a NinePatchDrawable by naming its
 * stretchable columns and rows, so the bubble stretches around text without a .9.png file.
 */
public class NinePatchBuilder {

    private final Resources resources;
    private final Bitmap bitmap;
    private final List<Integer> xRegions = new ArrayList<>();
    private final List<Integer> yRegions = new ArrayList<>();

    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
    }

    /**
     * Marks width pixels in the middle of the bitmap as stretchable horizontally.
     */
    public NinePatchBuilder addXCenteredRegion(int width) {
        int start = (bitmap.getWidth() - width) / 2;
        xRegions.add(start);
        xRegions.add(start + width);
        return this;
    }

    /**
     * Marks height pixels in the middle of the bitmap as stretchable vertically.
     */
    public NinePatchBuilder addYCenteredRegion(int height) {
        int start = (bitmap.getHeight() - height) / 2;
        yRegions.add(start);
        yRegions.add(start + height);
        return this;
    }

    public NinePatchDrawable build() {
        return new NinePatchDrawable(resources, bitmap, NinePatchChunk.serialize(xRegions, yRegions), new Rect(), null);
    }
}
