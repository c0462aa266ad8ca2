package com.bralefen.imchat.face.model;

/**
 * One emoji of the face panel: text is the tag written into messages ("[smile]"), value the
 * image behind it (an asset path under the emoji folder).
 */
public class EmojiModel {
    public String text;
    public String value;

    public EmojiModel() {
    }

    public EmojiModel(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
