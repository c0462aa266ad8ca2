/*
 * Builds a feed item of type 12 that carries a list of action icons, either by parsing a JSON
 * object's "icons" array or by reading it back from a Parcel. fromJSON always returns a fresh
 * instance with a non-null list. writeToParcel writes the base feed fields first and the icon list
 * after, and both Parcel constructors read them in that same order, so the two sides must change
 * together.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.feed.BaseFeed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionFeed extends BaseFeed {

    public ActionFeed() {
        this.type = 12;
    }

    public List<ActionIcon> icons;

    /**
     * Entries that are not JSON objects make the cast throw and are skipped, and missing name,
     * icon or url keys become empty strings. With no "icons" array the list is empty, and a
     * two-entry array holding one object and one number yields one icon.
     */
    public static ActionFeed fromJSON(JSONObject json) {
        JSONArray array = json.optJSONArray("icons");
        ActionFeed action = new ActionFeed();
        List<ActionIcon> icons = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; ++i) {
                try {
                    JSONObject item = (JSONObject) array.get(i);
                    ActionIcon icon = new ActionIcon();
                    icon.name = item.optString("name", "");
                    icon.icon = item.optString("icon", "");
                    icon.url = item.optString("url", "");
                    icons.add(icon);
                } catch (Exception e) {
                }
            }
        }
        action.icons = icons;
        return action;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(icons);
    }

    public ActionFeed(Parcel in,int type) {
        super(in);
        // The type comes from the caller and is assigned after the base fields are read, so it
        // replaces any type the base constructor set.
        this.type = type;
        icons = in.createTypedArrayList(ActionIcon.CREATOR);
    }



    protected ActionFeed(Parcel in) {
        super(in);
        icons = in.createTypedArrayList(ActionIcon.CREATOR);
    }

    public static final Parcelable.Creator<ActionFeed> CREATOR = new Parcelable.Creator<ActionFeed>() {
        @Override
        public ActionFeed createFromParcel(Parcel in) {
            return new ActionFeed(in);
        }

        @Override
        public ActionFeed[] newArray(int size) {
            return new ActionFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
