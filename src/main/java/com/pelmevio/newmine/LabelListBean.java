/*
 * Carries two lists of tag labels, describe and interest, through Android Parcels. writeToParcel
 * writes BaseBean's part, then describe, then interest. The Parcel constructor reads the base part
 * and the two lists back in that same order, so reordering one side breaks the other.
 */
package com.pelmevio.newmine;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class LabelListBean extends BaseBean{
    public List<TagLabelBean> describe; //形象
    public List<TagLabelBean> interest; //兴趣

    public LabelListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads just the two lists in describe-then-interest order. It reads no BaseBean part first,
     * so it matches a parcel holding only the two lists.
     */
    public void readFromParcel(Parcel source) {
        this.describe = source.createTypedArrayList(TagLabelBean.CREATOR);
        this.interest = source.createTypedArrayList(TagLabelBean.CREATOR);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.describe);
        dest.writeTypedList(this.interest);
    }
    protected LabelListBean(Parcel in) {
        super(in);
        this.describe = in.createTypedArrayList(TagLabelBean.CREATOR);
        this.interest = in.createTypedArrayList(TagLabelBean.CREATOR);
    }
    /**
     * CREATOR rebuilds a bean through the protected Parcel constructor, which reads the base part
     * first.
     */
    public static final Parcelable.Creator<LabelListBean> CREATOR = new Parcelable.Creator<LabelListBean>() {
        @Override public LabelListBean createFromParcel(Parcel source) {return new LabelListBean(source); }
        @Override public LabelListBean[] newArray(int size) {return new LabelListBean[size]; }
    };

}
