package com.bralefen.imchat.face.facehelper;

/**
 * Result of EmojiHelper.parseEmoji: the text with emoji tags drawn as images, and counts
 * (counts[0] emoji found, counts[1] other characters).
 */
public class EmojiSpan {
    public CharSequence text;
    public final int[] counts = new int[2];
}
