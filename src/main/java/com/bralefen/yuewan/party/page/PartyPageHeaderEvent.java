package com.bralefen.yuewan.party.page;

/**
 * Change payload for a party page header row: refresh only the chat room headline.
 */
public class PartyPageHeaderEvent {
    public boolean refreshChatRoomHead;
}
