package com.bralefen.imchat.face.facehelper;

import com.bralefen.imchat.face.model.EmojiModel;

/**
 * Told by the face panel what the user picked: an emoji to insert, the delete key, or a gif to send.
 */
public interface EmojiOnSendListener {
    void addEmoji(EmojiModel emoji);

    void deleteEmoji(EmojiModel emoji);

    void sendGif(EmojiModel emoji);
}
