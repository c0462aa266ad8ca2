/*
 * Parcelable pair of strings for a relay: channel is read as a public field, and usign also
 * through getUsign.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Relay stream of a room: its channel and the signature to join it.
 */
public class Relay implements Parcelable {

    public String channel;
    public String usign;

    public String getUsign() {
        return usign;
    }

    public Relay() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as a null marker, so an unset field stays null after the copy.
        dest.writeString(channel);
        dest.writeString(usign);
    }

    /**
     * Must read channel before usign, the order writeToParcel writes them; either may come back
     * null.
     */
    protected Relay(Parcel in) {
        channel = in.readString();
        usign = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Relay> CREATOR = new Creator<Relay>() {
        @Override
        public Relay createFromParcel(Parcel in) {
            return new Relay(in);
        }

        @Override
        public Relay[] newArray(int size) {
            return new Relay[size];
        }
    };
}
