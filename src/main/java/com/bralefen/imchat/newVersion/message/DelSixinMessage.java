/*
 * Carries the seqid, sender and receiver of a message deletion through a Parcel; the text field is
 * neither written nor read there.
 */
package com.bralefen.imchat.newVersion.message;

import android.os.Parcel;
import android.os.Parcelable;

public class DelSixinMessage implements Parcelable {
    public String seqid;
    public String sender;
    public String receiver;
    public String text;

    public DelSixinMessage(){

    }

    /**
     * Repeats the constructor's read order so an existing instance can be refilled, which means it
     * must follow the order used by writeToParcel.
     */
    public void readFromParcel(Parcel in){
        seqid = in.readString();
        sender = in.readString();
        receiver = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(seqid);
        dest.writeString(sender);
        dest.writeString(receiver);
    }

    protected DelSixinMessage( Parcel in) {
        seqid = in.readString();
        sender = in.readString();
        receiver = in.readString();
    }

    public static final Parcelable.Creator<DelSixinMessage> CREATOR = new Parcelable.Creator<DelSixinMessage>(){
        public DelSixinMessage createFromParcel( Parcel source) {
            return new DelSixinMessage(source);
        }
        public DelSixinMessage[] newArray(int size) {
            return new DelSixinMessage[size];
        }
    };
}
