/*
 * Same fields as ConversationInfoEvent under a separate type, so a bus that dispatches by event
 * class keeps the two apart.
 */
package com.bralefen.imchat.newVersion.provider;

import com.bralefen.imchat.newVersion.conversation.Conversation;

import java.util.List;

public class NotifyConversationEvent {

    public Conversation updatedConversation;
    public Conversation deletedConversation;

    public Conversation updatedTopConversation;
    public List<Conversation> conversations;
    public List<Conversation> topConversations;
}
