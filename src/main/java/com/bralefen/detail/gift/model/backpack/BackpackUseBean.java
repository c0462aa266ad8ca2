/*
 * Holds the string and flag fields describing one use of a backpack item, with UseFrom constants
 * for useFrom. writeToParcel carries liveid, userid, positions, useFrom, verifyCode, publicRoomId
 * and platform in that order, and the Parcel constructor reads them back in the same order.
 * receiveChannel, isSendToAll, isShowConfirmDialog and shoutText are not written, so an
 * unparcelled copy holds their declared initial values or null.
 */
package com.bralefen.detail.gift.model.backpack;

import android.os.Parcel;
import android.os.Parcelable;

public class BackpackUseBean implements Parcelable {

    public String positions;
    /**
     * 使用场景
     */
    public String useFrom;
    /**
     * 直播间ID
     */
    public String liveid;

    public String verifyCode;

    public String userid;

    public int platform;

    public String publicRoomId;


    /**
     * Starts as an empty string rather than null.
     */
    public String receiveChannel = "";

    /**
     * 是否是向全员赠送礼物
     */
    public boolean isSendToAll = false;

    /**
     * 是否展示确认框
     */
    public String isShowConfirmDialog = "1";

    public String shoutText;

    /**
     * Lists only five fields; verifyCode, publicRoomId, receiveChannel, the flags and shoutText
     * are left out.
     */
    @Override
    public String toString() {
        return "BackpackUseBean{" +
                "liveid='" + liveid + '\'' +
                ", userid='" + userid + '\'' +
                ", positions='" + positions + '\'' +
                ", useFrom='" + useFrom + '\'' +
                ", platform=" + platform +
                '}';
    }

    public BackpackUseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor.
        dest.writeString(this.liveid);
        dest.writeString(this.userid);
        dest.writeString(this.positions);
        dest.writeString(this.useFrom);
        dest.writeString(this.verifyCode);
        dest.writeString(this.publicRoomId);
        dest.writeInt(this.platform);
    }

    protected BackpackUseBean(Parcel in) {
        this.liveid = in.readString();
        this.userid = in.readString();
        this.positions = in.readString();
        this.useFrom = in.readString();
        this.verifyCode = in.readString();
        this.publicRoomId = in.readString();
        this.platform = in.readInt();
    }

    public static final Parcelable.Creator<BackpackUseBean> CREATOR = new Parcelable.Creator<BackpackUseBean>() {
        @Override
        public BackpackUseBean createFromParcel(Parcel source) {
            return new BackpackUseBean(source);
        }

        @Override
        public BackpackUseBean[] newArray(int size) {
            return new BackpackUseBean[size];
        }
    };

    /**
     * Constant values for useFrom, in anchor and viewer pairs for two kinds of scene.
     */
    public interface UseFrom {
        /**主播*/
        String LIVE_ANCHOR = "live_zhubo";
        /**看播*/
        String LIVE_VIEWER = "live_kanbo";
        /**主播*/
        String STATION_ANCHOR = "huajiaotai_zhubo";
        /**看播*/
        String STATION_VIEWER = "huajiaotai_kanbo";
    }
}
