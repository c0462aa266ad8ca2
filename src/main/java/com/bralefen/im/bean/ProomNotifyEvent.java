package com.bralefen.im.bean;

/**
 * State of the party room's IM group for roomId, posted on the secondary bus: joined, failed to
 * join, or the user must leave the room.
 */
public class ProomNotifyEvent {
    public String roomId;
    public boolean joinSuccess;
    public boolean joinFailed;
    public boolean exitRoom;
}
