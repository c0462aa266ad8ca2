/*
 * Holds one icon entry of three strings (name, icon image, url) and moves it through a Parcel by
 * writing and reading those strings in a fixed order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ActionIcon implements Parcelable {

    public ActionIcon() {

    }

    public String name;
    public String icon;
    public String url;

    /**
     * Returns count identical entries with fixed placeholder values; a count of zero or less gives
     * an empty list.
     */
    public static List<ActionIcon> getTest(int count) {
        List<ActionIcon> icons = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            ActionIcon icon = new ActionIcon();
            icon.name = "name";
            icon.icon = "http://image.app.example/853c9f07220e80e8ac0420012e5bd63c.jpg";
            icon.url = "demoapp://app.example/goto/pengpeng";
            icons.add(icon);
        }
        return icons;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.url);
    }

    /**
     * Reads name, icon and url in the order writeToParcel wrote them; changing one side without
     * the other would shift every field.
     */
    protected ActionIcon(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
        this.url = in.readString();
    }

    public static final Creator<ActionIcon> CREATOR = new Creator<ActionIcon>() {
        @Override
        public ActionIcon createFromParcel(Parcel source) {
            return new ActionIcon(source);
        }

        @Override
        public ActionIcon[] newArray(int size) {
            return new ActionIcon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
