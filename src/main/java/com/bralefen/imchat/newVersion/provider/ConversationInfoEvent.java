/*
 * Event payload for conversation changes: a single updated or deleted conversation, an updated top
 * conversation, or full ordinary and top lists; unset fields stay null.
 */
package com.bralefen.imchat.newVersion.provider;

import com.bralefen.imchat.newVersion.conversation.Conversation;

import java.util.List;

public class ConversationInfoEvent {

    public Conversation updatedConversation;
    public Conversation deletedConversation;

    public Conversation updatedTopConversation;
    public List<Conversation> conversations;
    public List<Conversation> topConversations;
}
