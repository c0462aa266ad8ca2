package com.bralefen.yuewan.message.conversation;

import com.bralefen.imchat.newVersion.conversation.Conversation;

/**
 * Adapter listener of the conversation list: a row asks for its conversation to be deleted.
 */
public interface ConversationItemListener {
    void onItemDelete(Conversation value);
}
