package com.bralefen.yuewan.level;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a plain bitmap (a downloaded chat bubble) into a NinePatchDrawable by naming its
 * stretchable columns and rows, so the bubble stretches around text without a .9.png file.
 */
public class NinePatchBuilder {

    /** "No colour" hint for each patch of the chunk. */
    private static final int NO_COLOR = 0x00000001;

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
        return new NinePatchDrawable(resources, bitmap, buildChunk(), new Rect(), null);
    }

    /**
     * The serialized chunk the framework reads: counts, offsets (unused here), padding, then the
     * x and y divs and one colour per patch.
     */
    private byte[] buildChunk() {
        int numColors = (xRegions.size() + 1) * (yRegions.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + (xRegions.size() + yRegions.size() + numColors) * 4)
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xRegions.size());
        buffer.put((byte) yRegions.size());
        buffer.put((byte) numColors);
        // xDivs and yDivs offsets
        buffer.putInt(0);
        buffer.putInt(0);
        // padding left, right, top, bottom
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        // colors offset
        buffer.putInt(0);
        for (int x : xRegions) {
            buffer.putInt(x);
        }
        for (int y : yRegions) {
            buffer.putInt(y);
        }
        for (int i = 0; i < numColors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
