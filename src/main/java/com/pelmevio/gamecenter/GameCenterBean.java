/*
 * Holds a list of game entries, each with an image, a jump target, a name and a game id, and
 * carries it across a Parcel. The outer bean writes its base-class fields first and then the typed
 * list. Its Parcel constructor reads them back in that same order, rebuilding each entry through
 * the ListBean CREATOR.
 */
package com.pelmevio.gamecenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class GameCenterBean extends BaseBean {


    public List<ListBean> list;

    public GameCenterBean() {
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }


    public static class ListBean implements Parcelable {

        public String list_img;

        public String jump;

        public String name;

        public String game_id;


        /**
         * Reads the four strings in the order writeToParcel writes them; reordering either side
         * mixes up the fields.
         */
        public void readFromParcel(Parcel source) {
            this.list_img = source.readString();
            this.jump = source.readString();
            this.name = source.readString();
            this.game_id = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.list_img);
            dest.writeString(this.jump);
            dest.writeString(this.name);
            dest.writeString(this.game_id);
        }

        @Override
        public int describeContents() {
            // Zero, so no special contents such as file descriptors are flagged.
            return 0;
        }

        public ListBean() {
        }

        protected ListBean(Parcel in) {
            this.list_img = in.readString();
            this.jump = in.readString();
            this.name = in.readString();
            this.game_id = in.readString();
        }

        /**
         * Lets createTypedArrayList rebuild each entry from the parcel through the protected
         * constructor.
         */
        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }

    public void readFromParcel(Parcel source) {
        // Reads only the typed list, through ListBean.CREATOR.
        this.list = source.createTypedArrayList(ListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    protected GameCenterBean(Parcel in) {
        // The base class reads its part first, matching the super.writeToParcel call that comes
        // before writeTypedList.
        super(in);
        this.list = in.createTypedArrayList(ListBean.CREATOR);
    }

    public static final Parcelable.Creator<GameCenterBean> CREATOR = new Parcelable.Creator<GameCenterBean>() {
        @Override
        public GameCenterBean createFromParcel(Parcel source) {
            return new GameCenterBean(source);
        }

        @Override
        public GameCenterBean[] newArray(int size) {
            return new GameCenterBean[size];
        }
    };

}
