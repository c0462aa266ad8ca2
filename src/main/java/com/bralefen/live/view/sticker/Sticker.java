package com.bralefen.live.view.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

/**
 * A sticker placed on the live picture: its background (config), the area it covers (rect, in
 * pixels of the screen) and the text the user typed on it. capture draws that text, centred in the
 * area, for the renderer to put over the background.
 */
public class Sticker {
    private final StickerConfig config;
    private final RectF rect;
    private final String text;

    public Sticker(StickerConfig config, RectF rect, String text) {
        this.config = config;
        this.rect = rect;
        this.text = text;
    }

    public StickerConfig getConfig() {
        return config;
    }

    public RectF getRect() {
        return rect;
    }

    /**
     * A picture of the sticker's text at the size of its area; null while the area is empty.
     */
    public Bitmap capture() {
        if (rect == null || rect.width() < 1 || rect.height() < 1) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
        if (!TextUtils.isEmpty(text)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(rect.height() / 3);
            Paint.FontMetrics fm = paint.getFontMetrics();
            new Canvas(bitmap).drawText(text, rect.width() / 2, rect.height() / 2 - (fm.ascent + fm.descent) / 2, paint);
        }
        return bitmap;
    }
}
