/*
 * Carries a level-up notice. parse reads the header through the base class, then parseField reads
 * the level fields and the privilege list. parseField stands alone, so a stored JSON object can
 * fill only the level fields without touching the header. In a parcel the level fields follow the
 * base fields in a fixed order that the parcel constructor mirrors, with the boolean as one byte
 * and the list as a typed list of Privilege.
 */
package com.bralefen.push.bean;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The anchor reached a new charm level: the level texts, the stage icon and the privileges it
 * opens. Also kept as JSON text until the level-up dialog can be shown.
 */
public class PushAnchorLevelUpBean extends BasePushMessage {

    public int charmlevel;
    public boolean charm_linked;
    public String level;
    public String level_text;
    public String privilege_text;
    public String stages_icon;
    public List<Privilege> privilege;

    public PushAnchorLevelUpBean() {
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        parseField(data);
    }

    /**
     * Reads the level fields only, as stored for a dialog shown later.
     */
    public void parseField(JSONObject data) {
        if (data == null) {
            return;
        }
        charmlevel = data.optInt("charmlevel");
        charm_linked = data.optBoolean("charm_linked");
        level = data.optString("level");
        level_text = data.optString("level_text");
        privilege_text = data.optString("privilege_text");
        stages_icon = data.optString("stages_icon");
        JSONArray array = data.optJSONArray("privilege");
        // Without a privilege array the list keeps its earlier value, null on a new bean. Entries
        // that are not objects are skipped, so [{"name":"a"}, 3] gives one Privilege with an empty
        // icon.
        if (array != null) {
            privilege = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    Privilege p = new Privilege();
                    p.name = item.optString("name");
                    p.icon = item.optString("icon");
                    privilege.add(p);
                }
            }
        }
    }

    protected PushAnchorLevelUpBean(Parcel in) {
        super(in);
        charmlevel = in.readInt();
        charm_linked = in.readByte() != 0;
        level = in.readString();
        level_text = in.readString();
        privilege_text = in.readString();
        stages_icon = in.readString();
        // createTypedArrayList yields null when writeTypedList was given null, so a missing list
        // stays null after the round trip.
        privilege = in.createTypedArrayList(Privilege.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(charmlevel);
        dest.writeByte(charm_linked ? (byte) 1 : (byte) 0);
        dest.writeString(level);
        dest.writeString(level_text);
        dest.writeString(privilege_text);
        dest.writeString(stages_icon);
        dest.writeTypedList(privilege);
    }

    public static final Creator<PushAnchorLevelUpBean> CREATOR = new Creator<PushAnchorLevelUpBean>() {
        @Override
        public PushAnchorLevelUpBean createFromParcel(Parcel in) {
            return new PushAnchorLevelUpBean(in);
        }

        @Override
        public PushAnchorLevelUpBean[] newArray(int size) {
            return new PushAnchorLevelUpBean[size];
        }
    };
}
