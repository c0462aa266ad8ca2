/*
 * Carries one seated user with the seat's stream names, relay and switch bits, and passes between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, since the parcel stores no field names. The av_flags checks each
 * test a single bit, and the identity checks compare uid strings against the seat's user.
 */
package com.bralefen.proom.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.user.UserUtilsLite;

/**
 * A user on a seat of the party room, with the streams and switches of that seat.
 */
public class ProomUser implements Parcelable {

    public AuchorBean user;
    public String seat;
    public String role;
    public String link_id;
    public String sn;
    public String sn_flv;
    public Relay relay;
    public int av_flags;
    public boolean allow_video;
    public boolean allow_audio;
    public int is_online;

    public AuchorBean getUser() {
        return user;
    }

    public String getSeat() {
        return seat;
    }

    public String getRole() {
        return role;
    }

    public String getLink_id() {
        return link_id;
    }

    public String getSn() {
        return sn;
    }

    public String getSn_flv() {
        return sn_flv;
    }

    public Relay getRelay() {
        return relay;
    }

    public int getAv_flags() {
        return av_flags;
    }

    /**
     * av_flags holds the seat's switches as bits: mic 1, speaker 2, camera 4, screen 8.
     */
    public boolean isOpenAudio() {
        // Tests only the lowest bit: for av_flags 5 (mic and camera), 5 & 1 is 1, so the mic
        // counts as open.
        return (av_flags & 1) == 1;
    }

    public boolean isOpenVideo() {
        // For av_flags 5, 5 & 4 is 4, so the camera is open; for 3, 3 & 4 is 0.
        return (av_flags & 4) == 4;
    }

    public boolean isAllowVideo() {
        return allow_video;
    }

    public boolean isAllowAudio() {
        return allow_audio;
    }

    /**
     * 1 while the seat's user is online.
     */
    public int is_online() {
        return is_online;
    }

    /**
     * The host seat's role is "host".
     */
    public boolean isHostRole() {
        return TextUtils.equals("host", role);
    }

    public boolean isMe() {
        return sameUser(UserUtilsLite.getUid());
    }

    public boolean sameUser(String uid) {
        // False when the seat has no user or uid is null or empty, so an empty uid never matches a
        // user whose uid is also empty.
        return user != null && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, user.uid);
    }

    public ProomUser() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeString(seat);
        dest.writeString(role);
        dest.writeString(link_id);
        dest.writeString(sn);
        dest.writeString(sn_flv);
        dest.writeParcelable(relay, flags);
        dest.writeInt(av_flags);
        // Each boolean takes one byte, 1 for true; the constructor reads any non-zero byte back as
        // true.
        dest.writeByte(allow_video ? (byte) 1 : (byte) 0);
        dest.writeByte(allow_audio ? (byte) 1 : (byte) 0);
        dest.writeInt(is_online);
    }

    protected ProomUser(Parcel in) {
        // Nested Parcelables are read with their own class's loader, and the read order must match
        // writeToParcel exactly, or every later field gets another field's value.
        user = in.readParcelable(AuchorBean.class.getClassLoader());
        seat = in.readString();
        role = in.readString();
        link_id = in.readString();
        sn = in.readString();
        sn_flv = in.readString();
        relay = in.readParcelable(Relay.class.getClassLoader());
        av_flags = in.readInt();
        allow_video = in.readByte() != 0;
        allow_audio = in.readByte() != 0;
        is_online = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProomUser> CREATOR = new Creator<ProomUser>() {
        @Override
        public ProomUser createFromParcel(Parcel in) {
            return new ProomUser(in);
        }

        @Override
        public ProomUser[] newArray(int size) {
            return new ProomUser[size];
        }
    };
}
