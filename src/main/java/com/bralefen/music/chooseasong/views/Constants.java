package com.bralefen.music.chooseasong.views;

/**
 * Letter sets the index strip of the song list can show.
 */
public class Constants {

    /**
     * A to Z, then "#" for titles that start with anything else.
     */
    public static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * "#" first, then A to Z, for lists that put the other titles at the top.
     */
    public static final String[] ALTERNATE_LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
}
