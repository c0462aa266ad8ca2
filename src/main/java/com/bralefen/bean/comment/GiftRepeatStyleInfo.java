package com.bralefen.bean.comment;

import java.util.List;

/**
 * Text style of the repeat count from start_number on.
 */
public class GiftRepeatStyleInfo {

    public int start_number;
    public float border_width;
    public float font_size;
    public String border_color;
    public List<String> color;
}
