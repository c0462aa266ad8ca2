/*
 * Carries chat list updates as one Parcelable object: a batch of messages in contents, a single
 * message to refresh, a message to delete, an id to remove and a headline_id. writeToParcel and
 * the Parcel constructor (reached through CREATOR) must write and read the five fields in the same
 * order, or every later field reads the wrong data. readFromParcel repeats the same read sequence
 * on an existing instance. The delete dialog builds one with only deleteEvent set and posts it on
 * the event bus.
 */
package com.bralefen.yuewan.message.chat.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.yuewan.message.chat.message.CommonMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatCommonEvent implements Parcelable {
    public List<CommonMessage> contents;
    public CommonMessage refreshEvent;
    public CommonMessage deleteEvent;
    public String removeId;

    public String headline_id;

    public ChatCommonEvent() {
    }

    public void readFromParcel(Parcel in) {
        contents = new ArrayList<>();
        // readList fills the new list, and it resolves each element with CommonMessage's class
        // loader.
        in.readList(contents, CommonMessage.class.getClassLoader());
        refreshEvent = (CommonMessage) in.readSerializable();
        deleteEvent = (CommonMessage) in.readSerializable();
        removeId = in.readString();
        headline_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(contents);
        // writeSerializable only takes Serializable values, so CommonMessage must implement
        // Serializable for these two fields to compile.
        dest.writeSerializable(refreshEvent);
        dest.writeSerializable(deleteEvent);
        dest.writeString(removeId);
        dest.writeString(headline_id);
    }

    public static final Creator<ChatCommonEvent> CREATOR = new Creator<ChatCommonEvent>() {
        @Override
        public ChatCommonEvent createFromParcel(Parcel in) {
            return new ChatCommonEvent(in);
        }

        @Override
        public ChatCommonEvent[] newArray(int size) {
            return new ChatCommonEvent[size];
        }
    };

    protected ChatCommonEvent(Parcel in) {
        contents = new ArrayList<>();
        in.readList(contents, CommonMessage.class.getClassLoader());
        refreshEvent = (CommonMessage) in.readSerializable();
        deleteEvent = (CommonMessage) in.readSerializable();
        removeId = in.readString();
        headline_id = in.readString();
    }
}
