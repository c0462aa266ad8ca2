/*
 * Carries one share's data between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must read and write every field in the same order and with the same types.
 * copyShareInfo uses that pair to make an independent copy. The channel enum travels by its
 * constant name, each boolean as an int, and the optional VideoParam as a nested parcelable.
 */
package com.bralefen.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallavel.lib.asocial.share.ShareManager;

/**
 * What one share carries: the page link, title, text and image, the channel it goes to, where it
 * comes from (from, page, resourceType) and what it is about (releateId, author, roomId ...).
 * ShareFunctionActivity receives it as the "share_info_extra" parcel.
 */
public class ShareInfo implements Parcelable {

    public String releateId;
    public String url;
    public String title;
    public String desc;
    public String imageUrl;
    public String content;
    public String serverContent;
    public int from;
    public String page;
    public String resourceType;
    /**
     * Set by the share entry point just before the share starts. channel2Towhere turns it into the
     * server value.
     */
    public ShareManager.ShareChannel channel;
    public String wxUname;
    public String wxPath;
    public int wxType;
    public boolean onlyImage;
    public String author;
    public String nickName;
    public boolean isMe;
    public String proomId;
    public String roomId;
    public String origin_author;
    public String ts_id;
    public boolean world_ts;
    /**
     * May be null; writeParcelable and readParcelable carry null through unchanged.
     */
    public VideoParam mVideoParam;

    /**
     * A video to share: its remote mp4, the local copy once downloaded, and whether a watermark is
     * still to be added (0: the local file is ready as it is).
     */
    public static class VideoParam implements Parcelable {
        public String mp4;
        public String localVideoPath;
        public int mWatermarkState;

        public VideoParam() {
        }

        /**
         * Reads mp4, localVideoPath and mWatermarkState in the order writeToParcel writes them.
         */
        protected VideoParam(Parcel in) {
            mp4 = in.readString();
            localVideoPath = in.readString();
            mWatermarkState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mp4);
            dest.writeString(localVideoPath);
            dest.writeInt(mWatermarkState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VideoParam> CREATOR = new Creator<VideoParam>() {
            @Override
            public VideoParam createFromParcel(Parcel in) {
                return new VideoParam(in);
            }

            @Override
            public VideoParam[] newArray(int size) {
                return new VideoParam[size];
            }
        };
    }

    public ShareInfo() {
    }

    /**
     * The channel as the server's "towhere" value (the channel's own name: weixin, circle, qq ...).
     */
    public String channel2Towhere() {
        // Returns "" when no channel has been chosen yet, otherwise the channel's getValue().
        return channel == null ? "" : channel.getValue();
    }

    public String from2Str() {
        // For example, a from of 3 gives "3".
        return String.valueOf(from);
    }

    public static ShareInfo copyShareInfo(ShareInfo info) {
        if (info == null) {
            return null;
        }
        // Writes the ShareInfo into a fresh parcel, rewinds it, and reads a new instance back, so
        // the copy, including its VideoParam, shares no mutable objects with info.
        Parcel parcel = Parcel.obtain();
        try {
            info.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data. Without this rewind, the
            // constructor would read past the written data instead of the fields.
            parcel.setDataPosition(0);
            return new ShareInfo(parcel);
        } finally {
            // Runs even when reading throws, so the obtained parcel always goes back to the pool.
            parcel.recycle();
        }
    }

    protected ShareInfo(Parcel in) {
        releateId = in.readString();
        url = in.readString();
        title = in.readString();
        desc = in.readString();
        imageUrl = in.readString();
        content = in.readString();
        serverContent = in.readString();
        from = in.readInt();
        page = in.readString();
        resourceType = in.readString();
        String channelName = in.readString();
        // Restored with valueOf from the name() that writeToParcel stored. A name that is not one
        // of the enum's constants throws IllegalArgumentException.
        channel = channelName == null ? null : ShareManager.ShareChannel.valueOf(channelName);
        wxUname = in.readString();
        wxPath = in.readString();
        wxType = in.readInt();
        // Booleans travel as ints: 1 for true, 0 for false, and any nonzero value reads back as
        // true.
        onlyImage = in.readInt() != 0;
        author = in.readString();
        nickName = in.readString();
        isMe = in.readInt() != 0;
        proomId = in.readString();
        roomId = in.readString();
        origin_author = in.readString();
        ts_id = in.readString();
        world_ts = in.readInt() != 0;
        // VideoParam's class loader lets readParcelable find VideoParam.CREATOR.
        mVideoParam = in.readParcelable(VideoParam.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(releateId);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(imageUrl);
        dest.writeString(content);
        dest.writeString(serverContent);
        dest.writeInt(from);
        dest.writeString(page);
        dest.writeString(resourceType);
        // Writes name() rather than getValue() because the constructor restores the channel with
        // valueOf, which matches constant names.
        dest.writeString(channel == null ? null : channel.name());
        dest.writeString(wxUname);
        dest.writeString(wxPath);
        dest.writeInt(wxType);
        dest.writeInt(onlyImage ? 1 : 0);
        dest.writeString(author);
        dest.writeString(nickName);
        dest.writeInt(isMe ? 1 : 0);
        dest.writeString(proomId);
        dest.writeString(roomId);
        dest.writeString(origin_author);
        dest.writeString(ts_id);
        dest.writeInt(world_ts ? 1 : 0);
        dest.writeParcelable(mVideoParam, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    @Override
    public String toString() {
        // Lists only the fields that identify the share; the remaining fields are left out.
        return "ShareInfo{releateId=" + releateId + ", from=" + from + ", page=" + page
                + ", channel=" + channel + ", url=" + url + "}";
    }
}
