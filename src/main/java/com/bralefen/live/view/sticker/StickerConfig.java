package com.bralefen.live.view.sticker;

import java.util.List;

/**
 * What a sticker is made of: the local paths of its background pictures (played in turn) and
 * where it sits on the live picture (real_x, real_y, as the renderer's wallpaper takes them).
 */
public class StickerConfig {
    public List<String> imageList;
    public float real_x;
    public float real_y;
}
