package com.bralefen.lashou.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a stretchable drawable from a nine-patch image read at run time (a downloaded mount
 * background). Such a file is not compiled, so its stretch areas are still drawn as the black
 * pixels of its 1 px border: they are read here into a nine-patch chunk and the border is cut
 * off. A bitmap that already carries a chunk keeps it; one without black border marks stays a
 * plain bitmap.
 */
public class NinePatchChunk {

    private static final int NO_COLOR = 0x00000001;

    public static Drawable createDrawable(Context context, Bitmap bitmap, String srcName) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), srcName);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < 3 || h < 3) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        List<Integer> xDivs = readDivs(bitmap, true);
        List<Integer> yDivs = readDivs(bitmap, false);
        if (xDivs.isEmpty() && yDivs.isEmpty()) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
        content.setDensity(bitmap.getDensity());
        return new NinePatchDrawable(context.getResources(), content, serialize(xDivs, yDivs), new Rect(), srcName);
    }

    /** Start and end (exclusive) of each black run of the top row (x) or left column (y). */
    private static List<Integer> readDivs(Bitmap bitmap, boolean horizontal) {
        List<Integer> divs = new ArrayList<>();
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        boolean inside = false;
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? bitmap.getPixel(i + 1, 0) : bitmap.getPixel(0, i + 1);
            boolean black = pixel == 0xFF000000;
            if (black != inside) {
                divs.add(i);
                inside = black;
            }
        }
        if (inside) {
            divs.add(length);
        }
        return divs;
    }

    /** The chunk layout NinePatch reads: a 32 byte header, the divs, then one colour per region. */
    public static byte[] serialize(List<Integer> xDivs, List<Integer> yDivs) {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + (xDivs.size() + yDivs.size() + colors) * 4)
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
