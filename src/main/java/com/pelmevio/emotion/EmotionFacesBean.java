/*
 * Holds the emoticon face list as returned by the server, on top of BaseBean, and its item type,
 * which can be written to and read from a Parcel.
 */
package com.pelmevio.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class EmotionFacesBean extends BaseBean {

    public List<EmotionFaceItemBean> emoticon_list;


    /**
     * One face: id and title, icon and image addresses, and the image width and height. Its Parcel
     * layout is id, title, icon, webp_url, width, height; writeToParcel, readFromParcel and the
     * Parcel constructor must all keep that exact order, or fields read back shifted.
     */
    public static class EmotionFaceItemBean implements Parcelable {

        public String id;
        public String title;
        public String icon;
        public String webp_url;

        public int width;
        public int height;

        /**
         * Creates an empty item whose public fields are filled afterwards.
         */
        public EmotionFaceItemBean() {
        }

        /**
         * Refills an existing instance with the same reads, in the same order, as the Parcel
         * constructor.
         */
        public void readFromParcel(Parcel source) {
            this.id = source.readString();
            this.title = source.readString();
            this.icon = source.readString();
            this.webp_url = source.readString();
            this.width = source.readInt();
            this.height = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.icon);
            dest.writeString(this.webp_url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        protected EmotionFaceItemBean(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.icon = in.readString();
            this.webp_url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        /**
         * Used by the platform to rebuild items, and arrays of items, from a Parcel.
         */
        public static final Creator<EmotionFaceItemBean> CREATOR = new Creator<EmotionFaceItemBean>() {
            @Override
            public EmotionFaceItemBean createFromParcel(Parcel source) {
                return new EmotionFaceItemBean(source);
            }

            @Override
            public EmotionFaceItemBean[] newArray(int size) {
                return new EmotionFaceItemBean[size];
            }
        };
    }
}
