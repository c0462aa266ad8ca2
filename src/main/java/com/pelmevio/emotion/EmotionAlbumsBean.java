/*
 * Parcelable data models for the album list response: an outer bean holding a list of album items.
 * The outer bean writes its base fields through super and then the typed item list. It reads them
 * back in the same order, so the write and read sequences must stay matched when fields change.
 */
package com.pelmevio.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class EmotionAlbumsBean extends BaseBean {
    public List<EmotionAlbumItemBean> list;

    public EmotionAlbumsBean() {
    }

    public void readFromParcel(Parcel in) {
        // Unlike the Parcel constructor, this reads only the list, so it matches a parcel holding
        // just the list.
        list = in.createTypedArrayList(EmotionAlbumItemBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base class fields, matching the Parcel constructor, which calls
        // super(in) before reading the list.
        dest.writeTypedList(list);
    }

    protected EmotionAlbumsBean(Parcel in) {
        super(in);
        list = in.createTypedArrayList(EmotionAlbumItemBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The CREATOR field is required by Android to rebuild the outer bean from a parcel.
     */
    public static final Parcelable.Creator<EmotionAlbumsBean> CREATOR = new Parcelable.Creator<EmotionAlbumsBean>() {
        @Override
        public EmotionAlbumsBean createFromParcel(Parcel source) {
            return new EmotionAlbumsBean(source);
        }

        @Override
        public EmotionAlbumsBean[] newArray(int size) {
            return new EmotionAlbumsBean[size];
        }
    };

    public static class EmotionAlbumItemBean implements Parcelable {
        public String aid;
        public String title;
        public String coverpic;
        public String summary;

        /**
         * Only aid, title, coverpic and summary are written to the parcel. This flag is not, so a
         * copy rebuilt from a parcel starts with it false.
         */
        public boolean isSelected;

        public EmotionAlbumItemBean() {
        }

        public void readFromParcel(Parcel in) {
            aid = in.readString();
            title = in.readString();
            coverpic = in.readString();
            summary = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The four strings must be read back in exactly this order, as both readFromParcel and
            // the Parcel constructor do.
            dest.writeString(aid);
            dest.writeString(title);
            dest.writeString(coverpic);
            dest.writeString(summary);
        }

        protected EmotionAlbumItemBean(Parcel in) {
            aid = in.readString();
            title = in.readString();
            coverpic = in.readString();
            summary = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<EmotionAlbumItemBean> CREATOR = new Parcelable.Creator<EmotionAlbumItemBean>() {
            @Override
            public EmotionAlbumItemBean createFromParcel(Parcel source) {
                return new EmotionAlbumItemBean(source);
            }

            @Override
            public EmotionAlbumItemBean[] newArray(int size) {
                return new EmotionAlbumItemBean[size];
            }
        };
    }
}
