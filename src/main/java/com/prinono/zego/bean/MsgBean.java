/*
 * Groups up to five optional room message parts and moves them through a Parcel, each as a nested
 * Parcelable written with writeParcelable. The Parcel constructor reads them back in the same
 * five-step order. It passes each field's own class loader so readParcelable can locate that
 * class's CREATOR. SyncPullBean holds a MsgBean as its msg field.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.ProomBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;

public class MsgBean implements Parcelable {

    public H5WanBean h5_wan;
    public LiveAnnouncement room_notice;
    public PRoomLinkBean link_mic;
    public ProomBean proom;
    public PartyAnchorRecommendBean recommend_anchor;

    /**
     * Lists h5_wan, room_notice, link_mic and proom, using each part's own toString;
     * recommend_anchor is not part of the text.
     */
    @Override
    public String toString() {
        return "MsgBean{" +
                ", h5_wan=" + h5_wan +
                ", room_notice=" + room_notice +
                ", link_mic=" + link_mic +
                ", proom=" + proom +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.h5_wan, flags);
        dest.writeParcelable(this.room_notice, flags);
        dest.writeParcelable(this.link_mic, flags);
        dest.writeParcelable(this.proom, flags);
        // Any of the five may be null. writeParcelable then stores a null marker, and
        // readParcelable in the constructor returns null for that slot.
        dest.writeParcelable(this.recommend_anchor, flags);
    }

    public MsgBean() {
    }

    protected MsgBean(Parcel in) {
        this.h5_wan = in.readParcelable(H5WanBean.class.getClassLoader());
        this.room_notice = in.readParcelable(LiveAnnouncement.class.getClassLoader());
        this.link_mic = in.readParcelable(PRoomLinkBean.class.getClassLoader());
        this.proom = in.readParcelable(ProomBean.class.getClassLoader());
        this.recommend_anchor = in.readParcelable(PartyAnchorRecommendBean.class.getClassLoader());
    }

    public static final Creator<MsgBean> CREATOR = new Creator<MsgBean>() {
        @Override
        public MsgBean createFromParcel(Parcel source) {
            return new MsgBean(source);
        }

        @Override
        public MsgBean[] newArray(int size) {
            return new MsgBean[size];
        }
    };
}
