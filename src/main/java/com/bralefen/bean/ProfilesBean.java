/*
 * Holds the user's privacy and message settings: a timezone string, sixteen boolean switches and
 * one int, each returned unchanged by its getter. The settings travel through a Parcel, where
 * writeToParcel and the Parcel constructor keep one fixed order: timezone, twelve booleans, the
 * int, then four booleans. A bean made with the no-argument constructor reads false for every
 * switch, 0 for the int and null for the timezone.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's privacy and message switches.
 */
public class ProfilesBean implements Parcelable {

    public String timezone;
    public boolean option_notice;
    public boolean option_reply;
    public boolean option_follow;
    public boolean option_sixin;
    public boolean option_followed_sixin;
    public boolean option_official;
    public boolean option_dnd;
    public boolean option_mystery_man;
    public boolean option_hidden_nearby;
    public boolean option_hidden_nearby_feed;
    public boolean option_hidden_nearby_live;
    public boolean option_hidden_nearby_user;
    /**
     * The only int among the switches; it sits between two runs of booleans in the parcel, so its
     * position there is fixed too.
     */
    public int option_hidden_guard_rank;
    public boolean option_pengpeng_follow;
    public boolean reject_link_pk;
    public boolean switch_notice;
    public boolean check_device;

    /**
     * Each getter only returns its field; none of them changes or defaults a value.
     */
    public boolean getOptionNotice() {
        return option_notice;
    }

    public boolean getOptionReply() {
        return option_reply;
    }

    public boolean getOptionFollow() {
        return option_follow;
    }

    public boolean getOptionSiXin() {
        return option_sixin;
    }

    public boolean getOptionFollowedSiXin() {
        return option_followed_sixin;
    }

    public boolean getOptionOfficial() {
        return option_official;
    }

    public boolean getOptionDnd() {
        return option_dnd;
    }

    public boolean getOptionMysteryMan() {
        return option_mystery_man;
    }

    public boolean getOptionHiddenNearby() {
        return option_hidden_nearby;
    }

    public boolean getOptionHiddenNearbyFeed() {
        return option_hidden_nearby_feed;
    }

    public boolean getOptionHiddenNearbyLive() {
        return option_hidden_nearby_live;
    }

    public boolean getOptionHiddenNearbyUser() {
        return option_hidden_nearby_user;
    }

    public int getOptionHiddenGuardRank() {
        return option_hidden_guard_rank;
    }

    public boolean getOptionPengpengFollow() {
        return option_pengpeng_follow;
    }

    public boolean getRejectLinkPk() {
        return reject_link_pk;
    }

    public boolean getSwitchNotice() {
        return switch_notice;
    }

    public boolean getCheckDevice() {
        return check_device;
    }

    public ProfilesBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timezone);
        // Each boolean is written as one byte, 1 for true and 0 for false; the constructor turns
        // any nonzero byte back into true.
        dest.writeByte(option_notice ? (byte) 1 : (byte) 0);
        dest.writeByte(option_reply ? (byte) 1 : (byte) 0);
        dest.writeByte(option_follow ? (byte) 1 : (byte) 0);
        dest.writeByte(option_sixin ? (byte) 1 : (byte) 0);
        dest.writeByte(option_followed_sixin ? (byte) 1 : (byte) 0);
        dest.writeByte(option_official ? (byte) 1 : (byte) 0);
        dest.writeByte(option_dnd ? (byte) 1 : (byte) 0);
        dest.writeByte(option_mystery_man ? (byte) 1 : (byte) 0);
        dest.writeByte(option_hidden_nearby ? (byte) 1 : (byte) 0);
        dest.writeByte(option_hidden_nearby_feed ? (byte) 1 : (byte) 0);
        dest.writeByte(option_hidden_nearby_live ? (byte) 1 : (byte) 0);
        dest.writeByte(option_hidden_nearby_user ? (byte) 1 : (byte) 0);
        // Written as a full int at this point in the sequence; moving or retyping it on only one
        // side shifts every field read after it.
        dest.writeInt(option_hidden_guard_rank);
        dest.writeByte(option_pengpeng_follow ? (byte) 1 : (byte) 0);
        dest.writeByte(reject_link_pk ? (byte) 1 : (byte) 0);
        dest.writeByte(switch_notice ? (byte) 1 : (byte) 0);
        dest.writeByte(check_device ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order. Example: a bean with only option_dnd set is written as the
     * timezone, six 0 bytes, a 1, five 0 bytes, the int, then four 0 bytes, and the seventh byte
     * read here lands back in option_dnd.
     */
    protected ProfilesBean(Parcel in) {
        timezone = in.readString();
        option_notice = in.readByte() != 0;
        option_reply = in.readByte() != 0;
        option_follow = in.readByte() != 0;
        option_sixin = in.readByte() != 0;
        option_followed_sixin = in.readByte() != 0;
        option_official = in.readByte() != 0;
        option_dnd = in.readByte() != 0;
        option_mystery_man = in.readByte() != 0;
        option_hidden_nearby = in.readByte() != 0;
        option_hidden_nearby_feed = in.readByte() != 0;
        option_hidden_nearby_live = in.readByte() != 0;
        option_hidden_nearby_user = in.readByte() != 0;
        option_hidden_guard_rank = in.readInt();
        option_pengpeng_follow = in.readByte() != 0;
        reject_link_pk = in.readByte() != 0;
        switch_notice = in.readByte() != 0;
        check_device = in.readByte() != 0;
    }

    /**
     * 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a bean through the protected Parcel constructor; newArray returns an array of the
     * given size with every slot null.
     */
    public static final Creator<ProfilesBean> CREATOR = new Creator<ProfilesBean>() {
        @Override
        public ProfilesBean createFromParcel(Parcel in) {
            return new ProfilesBean(in);
        }

        @Override
        public ProfilesBean[] newArray(int size) {
            return new ProfilesBean[size];
        }
    };
}
