/*
 * Holds the text, image and link fields of one card, filled either from a JSON object by fromJson
 * or with fixed values by getTest, and passes between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the same ten string fields in the same order,
 * which lets CREATOR rebuild the card; jump_data takes part in neither path.
 */
package com.bralefen.main.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardInfo implements Parcelable {
    public String title;       // 文本内容
    public String image;       // 图片链接;
    public String target;      // 点击打开地址

    public String button_img;  // 按钮图片
    public String button_url;  // 按钮链接

    public String banner_text; // 文本内容;
    public String short_label; // 标签;
    public String button_text; // 按钮内容

    public String position;  // 该条卡片的位置ID
    public String ad_param;  // 该条卡片的adparam

    /**
     * Neither fromJson nor the parcel code sets this field, so it stays null unless a caller
     * assigns it.
     */
    public BaseJumpData jump_data;  // 点击连接

    public CardInfo() {

    }

    /**
     * Reads ten keys with optString, so a missing key gives an empty string instead of an
     * exception; any other keys in the object are ignored.
     */
    public static CardInfo fromJson(JSONObject object) {
        CardInfo info = new CardInfo();
        info.title = object.optString("title");
        info.image = object.optString("image");
        info.target = object.optString("target");
        info.button_img = object.optString("button_img");
        info.button_url = object.optString("button_url");
        info.banner_text = object.optString("banner_text");
        info.short_label = object.optString("short_label");
        info.button_text = object.optString("button_text");
        info.position = object.optString("position");
        info.ad_param = object.optString("ad_param");

        return info;
    }

    /**
     * Builds count cards that share one title, image and target, with every other field left null;
     * a count of zero or less gives an empty list.
     */
    public static final List<CardInfo> getTest(int count) {
        List<CardInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CardInfo info = new CardInfo();
            info.title = "title";
            info.image = "http://image.example/853c9f07220e80e8ac0420012e5bd63c.jpg";
            info.target = "http://activity.example/aj/index/pagenew/zhutidian/index";

            list.add(info);
        }

        return list;
    }

    @Override
    public String toString() {
        // Lists the ten string fields in declaration order; a null field prints as null.
        return "CardInfo{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", target='" + target + '\'' +
                ", button_img='" + button_img + '\'' +
                ", button_url='" + button_url + '\'' +
                ", banner_text='" + banner_text + '\'' +
                ", short_label='" + short_label + '\'' +
                ", button_text='" + button_text + '\'' +
                ", position='" + position + '\'' +
                ", ad_param='" + ad_param + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor, because a Parcel
        // holds values by position, not by name; a new field must go in at the same place in both.
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.target);
        dest.writeString(this.button_img);
        dest.writeString(this.button_url);
        dest.writeString(this.banner_text);
        dest.writeString(this.short_label);
        dest.writeString(this.button_text);
        dest.writeString(this.position);
        dest.writeString(this.ad_param);
    }

    protected CardInfo(Parcel in) {
        this.title = in.readString();
        this.image = in.readString();
        this.target = in.readString();
        this.button_img = in.readString();
        this.button_url = in.readString();
        this.banner_text = in.readString();
        this.short_label = in.readString();
        this.button_text = in.readString();
        this.position = in.readString();
        this.ad_param = in.readString();
    }

    /**
     * Android calls this to rebuild cards from a Parcel, and newArray to size arrays of them.
     */
    public static final Parcelable.Creator<CardInfo> CREATOR = new Parcelable.Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel source) {
            return new CardInfo(source);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
}
