/*
 * Models a live room parsed from a reply and passed between screens. fromJSON hands the top-level
 * object and its "feed" object to BaseFocusFeed.parseJSON, and parseSubJSON, which overrides
 * BaseFocusFeed's hook, reads the room fields from the feed object. Only some fields go into a
 * Parcel. writeToParcel and the Parcel constructor list them in the same order after
 * BaseFocusFeed's own, and every other field comes back at its Java default.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.text.TextUtils;

import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.Relay;

import org.json.JSONObject;

/**
 * A live room in a list or the room being watched. The "feed" object carries the room, the
 * top level the author (read by BaseFocusFeed).
 */
public class LiveFeed extends BaseFocusFeed {

    public String publicroom;
    public String publicroominfo;
    public String out_id;
    public String beautiful_number;
    public String sn;
    public Relay relay;
    public String live_status;
    public int pr_mode;
    public int layout_type;
    public int stream_source;
    public int link_num;
    /**
     * Derived rather than sent: set at the end of parseSubJSON from whether publicroom is
     * non-empty, and carried in the Parcel as a byte.
     */
    public boolean isPRoom;
    public boolean is_dynamic_layout;
    public boolean is_flow_card;
    public boolean is_followed;
    public int is_noble;
    public boolean is_show_notice;
    public boolean is_show_rank;
    public boolean show_gift_record;
    public boolean first_join_room;
    public int free_count;
    public int activtyGiftFirst;
    public String agora_appid;
    public int audio_profile;
    public int audio_scenario;
    public String anchor_name;
    public String sub_title;
    public String label_icon;
    public String seat_box;
    public String popup_type;
    public boolean today_sent;
    public String send_gift_icon;
    public long owner_bean_count;
    public long duration;
    public boolean vr;
    public NewNobleBean new_noble;
    public LiveSetting setting;
    // local: the feed's place in the list it was opened from
    public int positionInList;

    /**
     * A local flag changed only through setAutoLink. It is neither parsed nor parcelled, so it is
     * false on a copy rebuilt from a Parcel.
     */
    private boolean autoLink;

    public static class LiveSetting {
        public boolean switch_allow;
    }

    public LiveFeed() {
        type = TYPE_LIVE;
    }

    public static LiveFeed fromJSON(JSONObject json) {
        LiveFeed f = new LiveFeed();
        JSONObject feed = json.optJSONObject("feed");
        // A missing "feed" object is replaced with an empty one, so parseSubJSON never gets null
        // and every field takes its optXxx default: an empty string, 0 or false.
        f.parseJSON(json, feed != null ? feed : new JSONObject());
        return f;
    }

    @Override
    protected void parseSubJSON(JSONObject toplevel, JSONObject feed) {
        publicroom = feed.optString("publicroom");
        publicroominfo = feed.optString("publicroominfo");
        out_id = feed.optString("out_id");
        beautiful_number = feed.optString("beautiful_number");
        sn = feed.optString("sn");
        live_status = feed.optString("live_status");
        pr_mode = feed.optInt("pr_mode");
        layout_type = feed.optInt("layout_type");
        stream_source = feed.optInt("stream_source");
        link_num = feed.optInt("link_num");
        is_dynamic_layout = feed.optBoolean("is_dynamic_layout");
        is_flow_card = feed.optBoolean("is_flow_card");
        is_followed = feed.optBoolean("is_followed");
        is_noble = feed.optInt("is_noble");
        is_show_notice = feed.optBoolean("is_show_notice");
        is_show_rank = feed.optBoolean("is_show_rank");
        show_gift_record = feed.optBoolean("show_gift_record");
        first_join_room = feed.optBoolean("first_join_room");
        free_count = feed.optInt("free_count");
        activtyGiftFirst = feed.optInt("activtyGiftFirst");
        agora_appid = feed.optString("agora_appid");
        audio_profile = feed.optInt("audio_profile");
        audio_scenario = feed.optInt("audio_scenario");
        anchor_name = feed.optString("anchor_name");
        sub_title = feed.optString("sub_title");
        label_icon = feed.optString("label_icon");
        seat_box = feed.optString("seat_box");
        popup_type = feed.optString("popup_type");
        today_sent = feed.optBoolean("today_sent");
        send_gift_icon = feed.optString("send_gift_icon");
        owner_bean_count = feed.optLong("owner_bean_count");
        duration = feed.optLong("duration");
        vr = feed.optBoolean("vr");
        // Example: a missing or empty "publicroom" gives isPRoom false, while any non-empty room
        // name gives true.
        isPRoom = !TextUtils.isEmpty(publicroom);
        JSONObject relayJson = feed.optJSONObject("relay");
        // relay and setting stay null when their objects are absent from the reply, so readers
        // must check them for null.
        if (relayJson != null) {
            relay = new Relay();
            relay.channel = relayJson.optString("channel");
            relay.usign = relayJson.optString("usign");
        }
        JSONObject settingJson = feed.optJSONObject("setting");
        if (settingJson != null) {
            setting = new LiveSetting();
            setting.switch_allow = settingJson.optBoolean("switch_allow");
        }
    }

    public String getSn() {
        return sn;
    }

    /**
     * Only the text "not", in any letter case, counts as not live; a null or empty status is
     * treated as live.
     */
    public boolean isNotLive() {
        return "not".equalsIgnoreCase(live_status);
    }

    public boolean isVR() {
        return vr;
    }

    public boolean isAutoLink() {
        return autoLink;
    }

    public void setAutoLink(boolean autoLink) {
        this.autoLink = autoLink;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(publicroom);
        dest.writeString(out_id);
        dest.writeString(beautiful_number);
        dest.writeString(sn);
        // writeParcelable records a null relay or new_noble, and readParcelable on the other side
        // returns null for it.
        dest.writeParcelable(relay, flags);
        dest.writeString(live_status);
        dest.writeInt(pr_mode);
        dest.writeInt(layout_type);
        dest.writeByte(isPRoom ? (byte) 1 : (byte) 0);
        dest.writeByte(is_dynamic_layout ? (byte) 1 : (byte) 0);
        dest.writeByte(is_followed ? (byte) 1 : (byte) 0);
        dest.writeParcelable(new_noble, flags);
        // publicroominfo, the audio settings and most of the flags parsed above are not written
        // here, so they are lost when the feed crosses a Parcel.
        dest.writeInt(positionInList);
    }

    public LiveFeed(Parcel in, int type) {
        // The reads below must match writeToParcel one for one; a Parcel has no names, so one
        // missing or extra read shifts every later value.
        super(in, type);
        publicroom = in.readString();
        out_id = in.readString();
        beautiful_number = in.readString();
        sn = in.readString();
        relay = in.readParcelable(Relay.class.getClassLoader());
        live_status = in.readString();
        pr_mode = in.readInt();
        layout_type = in.readInt();
        isPRoom = in.readByte() != 0;
        is_dynamic_layout = in.readByte() != 0;
        is_followed = in.readByte() != 0;
        new_noble = in.readParcelable(NewNobleBean.class.getClassLoader());
        // positionInList is parcelled, so the receiving screen still has the list position it was
        // given.
        positionInList = in.readInt();
    }
}
