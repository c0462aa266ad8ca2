/*
 * Models emoticon search results as a list of items, each with an original and a thumbnail image
 * description plus an md5 string and an id. Every level implements Parcelable so results can be
 * passed through Android Parcels, with the nested objects written as Parcelables inside the item.
 */
package com.pelmevio.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class EmotionSearchBean extends BaseBean {

    public List<EmotionSearchItemBean> list;

    /**
     * An item's Parcel layout is origin, thumb, md5, id; writeToParcel, readFromParcel and the
     * Parcel constructor must keep that order.
     */
    public static class EmotionSearchItemBean implements Parcelable {

        /**
         * Both image objects may be null; writeParcelable and readParcelable handle null values,
         * so a missing origin or thumb round-trips as null.
         */
        public OriginDTO origin;
        public ThumbDTO thumb;
        public String md5;
        public String id;

        /**
         * Thumbnail image: two strings and an integer width and height, parcelled in the order
         * gif, webp, w, h.
         */
        public static class ThumbDTO implements Parcelable {
            public String gif;
            public String webp;

            public int w;
            public int h;

            /**
             * Refills an existing instance with the same reads, in the same order, as the Parcel
             * constructor.
             */
            public void readFromParcel(Parcel source) {
                this.gif = source.readString();
                this.webp = source.readString();
                this.w = source.readInt();
                this.h = source.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.gif);
                dest.writeString(this.webp);
                dest.writeInt(this.w);
                dest.writeInt(this.h);
            }

            /**
             * Reads fields in the order writeToParcel wrote them.
             */
            protected ThumbDTO(Parcel in) {
                this.gif = in.readString();
                this.webp = in.readString();
                this.w = in.readInt();
                this.h = in.readInt();
            }

            /**
             * Lets the platform rebuild thumbnails and thumbnail arrays from a Parcel;
             * readParcelable on the item finds it through the ThumbDTO class.
             */
            public static final Creator<ThumbDTO> CREATOR = new Creator<ThumbDTO>() {
                @Override
                public ThumbDTO createFromParcel(Parcel source) {
                    return new ThumbDTO(source);
                }

                @Override
                public ThumbDTO[] newArray(int size) {
                    return new ThumbDTO[size];
                }
            };
        }

        /**
         * Original image, with the same fields and Parcel layout as ThumbDTO.
         */
        public static class OriginDTO implements Parcelable {
            public String gif;
            public String webp;

            public int w;
            public int h;


            public OriginDTO() {
            }

            public void readFromParcel(Parcel source) {
                this.gif = source.readString();
                this.webp = source.readString();
                this.w = source.readInt();
                this.h = source.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.gif);
                dest.writeString(this.webp);
                dest.writeInt(this.w);
                dest.writeInt(this.h);
            }

            protected OriginDTO(Parcel in) {
                this.gif = in.readString();
                this.webp = in.readString();
                this.w = in.readInt();
                this.h = in.readInt();
            }

            public static final Creator<OriginDTO> CREATOR = new Creator<OriginDTO>() {
                @Override
                public OriginDTO createFromParcel(Parcel source) {
                    return new OriginDTO(source);
                }

                @Override
                public OriginDTO[] newArray(int size) {
                    return new OriginDTO[size];
                }
            };
        }


        public EmotionSearchItemBean() {
        }

        public void readFromParcel(Parcel source) {
            // Each nested object is read with its own class's loader so readParcelable can find
            // its CREATOR.
            this.origin = source.readParcelable(OriginDTO.class.getClassLoader());
            this.thumb = source.readParcelable(ThumbDTO.class.getClassLoader());
            this.md5 = source.readString();
            this.id = source.readString();
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable also records the class name, which readParcelable uses to find the
            // matching CREATOR.
            dest.writeParcelable(this.origin, flags);
            dest.writeParcelable(this.thumb, flags);
            dest.writeString(this.md5);
            dest.writeString(this.id);
        }

        protected EmotionSearchItemBean(Parcel in) {
            this.origin = in.readParcelable(OriginDTO.class.getClassLoader());
            this.thumb = in.readParcelable(ThumbDTO.class.getClassLoader());
            this.md5 = in.readString();
            this.id = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds items, and item arrays, from a Parcel through the protected constructor.
         */
        public static final Creator<EmotionSearchItemBean> CREATOR = new Creator<EmotionSearchItemBean>() {
            @Override
            public EmotionSearchItemBean createFromParcel(Parcel source) {
                return new EmotionSearchItemBean(source);
            }

            @Override
            public EmotionSearchItemBean[] newArray(int size) {
                return new EmotionSearchItemBean[size];
            }
        };
    }
}
