package com.bralefen.views.emoji;

/**
 * One emoji of the emoji keyboard: the text it puts into the input.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
