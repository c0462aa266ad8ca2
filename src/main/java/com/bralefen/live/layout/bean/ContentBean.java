/*
 * Holds one guest slot of a linked session (the guest user, guest_sn and guest_sn_flv, link id,
 * relay and fps info) and passes it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must list the same fields in the same order, since Parcel data carries no
 * field names.
 */
package com.bralefen.live.layout.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;

public class ContentBean implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor; Android looks this field up by
     * the exact name CREATOR.
     */
    public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
        public ContentBean createFromParcel(Parcel s) {
            return new ContentBean(s);
        }

        public ContentBean[] newArray(int size) {
            return new ContentBean[size];
        }
    };
    private long count;
    private FpsInfo fps_info;
    private AuchorBean guest_user;
    private String guest_sn;
    private String guest_sn_flv;
    private boolean is_hidden_count;
    private String link_id;
    private Relay relay;

    public ContentBean() {
    }

    public AuchorBean getAuthor() {
        return this.guest_user;
    }

    public long getCount() {
        return this.count;
    }

    public void setAuthor(AuchorBean authorBean) {
        this.guest_user = authorBean;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isIs_hidden_count() {
        return this.is_hidden_count;
    }

    public void setIs_hidden_count(boolean is_hidden_count) {
        this.is_hidden_count = is_hidden_count;
    }

    public String getLinkId() {
        return this.link_id;
    }

    public void setLinkId(String linkId) {
        this.link_id = linkId;
    }

    public String toString() {
        // Leaves out count and is_hidden_count, so logs do not show them.
        return "ContentBean{guest_user=" + this.guest_user + ", guest_sn='" + this.guest_sn + '\'' + ", guest_sn_flv='" + this.guest_sn_flv + '\'' + ", link_id='" + this.link_id + '\'' + ", relay=" + this.relay + ", fps_info=" + this.fps_info + '}';
    }

    public int describeContents() {
        return 0;
    }

    public String getChannel() {
        // Falls back to an empty string when no relay is set, as does getUsign; getUserId instead
        // returns null without a guest user.
        return this.relay != null ? this.relay.channel : "";
    }

    public String getUsign() {
        return this.relay != null ? this.relay.getUsign() : "";
    }

    public String getSn() {
        return this.guest_sn;
    }

    public void setSn(String guest_sn) {
        this.guest_sn = guest_sn;
    }

    public String getSn_flv() {
        return this.guest_sn_flv;
    }

    public FpsInfo getFps_info() {
        return this.fps_info;
    }

    public Relay getRelay() {
        return this.relay;
    }

    public void setRelay(Relay relay) {
        this.relay = relay;
    }

    public boolean hasLinkUser() {
        // A slot counts as linked only with both a non-empty link id and a guest user object.
        return !TextUtils.isEmpty(this.link_id) && this.guest_user != null;
    }

    public String getUserId() {
        if (this.guest_user != null) {
            return this.guest_user.getUid();
        }
        return null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.count);
        // Booleans go through a byte: 1 for true, 0 for false; on read any nonzero byte counts as
        // true.
        dest.writeByte((byte) (this.is_hidden_count ? 1 : 0));
        dest.writeParcelable(this.guest_user, flags);
        dest.writeString(this.guest_sn);
        dest.writeString(this.guest_sn_flv);
        dest.writeString(this.link_id);
        dest.writeParcelable(this.relay, flags);
        dest.writeParcelable(this.fps_info, flags);
    }

    /**
     * Reads in the exact write order: count, hidden flag, guest user, guest_sn, guest_sn_flv,
     * link_id, relay, fps_info; each Parcelable is loaded with its own class loader.
     */
    protected ContentBean(Parcel in) {
        this.count = in.readLong();
        this.is_hidden_count = in.readByte() != (byte) 0;
        this.guest_user = (AuchorBean) in.readParcelable(AuchorBean.class.getClassLoader());
        this.guest_sn = in.readString();
        this.guest_sn_flv = in.readString();
        this.link_id = in.readString();
        this.relay = (Relay) in.readParcelable(Relay.class.getClassLoader());
        this.fps_info = (FpsInfo) in.readParcelable(FpsInfo.class.getClassLoader());
    }
}
