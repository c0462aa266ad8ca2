/*
 * Wraps one int event type so it can pass between Android components as a Parcelable; the Event
 * constants name two values, but any int is stored and parceled as given.
 */
package com.bralefen.main.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TabEvent implements Parcelable {
    public static interface Event {
        public final static int TYPE_ZERO = 0;
        public final static int TYPE_ONE = 1;
    }

    /**
     * Both constructors overwrite this default.
     */
    public int eventType = Event.TYPE_ZERO;

    public TabEvent(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, so the Parcel constructor reads it first.
        dest.writeInt(this.eventType);
    }

    protected TabEvent(Parcel in) {
        this.eventType = in.readInt();
    }

    public static final Parcelable.Creator<TabEvent> CREATOR = new Parcelable.Creator<TabEvent>() {
        @Override
        public TabEvent createFromParcel(Parcel source) {
            return new TabEvent(source);
        }

        @Override
        public TabEvent[] newArray(int size) {
            return new TabEvent[size];
        }
    };
}
