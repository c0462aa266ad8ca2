/*
 * Carries a count, a URL and a list of related entries. The list goes through a Parcel as typed
 * RelationListBean elements, in the order int, string, list.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RelationBean implements Parcelable {
    /**
     * Set independently of paipai_list; nothing in this class keeps it equal to the list's size.
     */
    public int paipai_num;
    public List<RelationListBean> paipai_list;
    public String url;

    public RelationBean() {

    }

    public void readFromParcel(Parcel in) {
        paipai_num = in.readInt();
        url = in.readString();
        paipai_list = in.createTypedArrayList(RelationListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paipai_num);
        dest.writeString(url);
        // The list is rebuilt on reading through RelationListBean.CREATOR; a null list written
        // here comes back as null from createTypedArrayList.
        dest.writeTypedList(paipai_list);
    }

    public static final Parcelable.Creator<RelationBean> CREATOR = new Parcelable.Creator<RelationBean>() {
        public RelationBean createFromParcel(Parcel in) {
            return new RelationBean(in);
        }

        public RelationBean[] newArray(int size) {
            return new RelationBean[size];
        }
    };

    /**
     * Must read in the same order writeToParcel writes: int, string, then the typed list.
     */
    protected RelationBean(Parcel in) {
        paipai_num = in.readInt();
        url = in.readString();
        paipai_list = in.createTypedArrayList(RelationListBean.CREATOR);
    }
}
