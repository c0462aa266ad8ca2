/*
 * Carries one widget entry, made of an id, a title, an icon, an animated image and a BaseJumpData
 * jump target, and moves between Android components through a Parcel. writeToParcel writes four
 * strings and then the jump data, and the Parcel constructor reads them back in the same order.
 * The two must change together whenever a field is added or moved, or the values land in the wrong
 * fields.
 */
package com.bralefen.yuewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.main.home.bean.BaseJumpData;

public class WidgetViewBean implements Parcelable {
    private String id;
    private String title;
    private String icon;
    private String dynamic_img;
    private BaseJumpData jump_data;

    protected WidgetViewBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        icon = in.readString();
        dynamic_img = in.readString();
        // Passing BaseJumpData's class loader lets the nested Parcelable be found when reading. A
        // null jump_data that was written out comes back as null.
        this.jump_data = in.readParcelable(BaseJumpData.class.getClassLoader());
    }

    public String getDynamic_img() {
        return dynamic_img;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public BaseJumpData getJump_data() {
        return jump_data;
    }

    public String getTitle() {
        return title;
    }

    public void setDynamic_img(String dynamic_img) {
        this.dynamic_img = dynamic_img;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJump_data(BaseJumpData jump_data) {
        this.jump_data = jump_data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(dynamic_img);
        // Forwards flags so the nested jump data is written under the same conditions as this
        // widget.
        dest.writeParcelable(this.jump_data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field named CREATOR to rebuild widgets and typed arrays of them
     * from a Parcel.
     */
    public static final Creator<WidgetViewBean> CREATOR = new Creator<WidgetViewBean>() {
        @Override
        public WidgetViewBean createFromParcel(Parcel in) {
            return new WidgetViewBean(in);
        }

        @Override
        public WidgetViewBean[] newArray(int size) {
            return new WidgetViewBean[size];
        }
    };
}
