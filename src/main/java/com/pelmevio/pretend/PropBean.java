/*
 * A Parcelable item for one prop in a list, also a MultiItemEntity whose itemType picks its row
 * kind. The PRETEND_* constants are category codes that callers compare with did in decimal string
 * form. writeToParcel, the Parcel constructor and readFromParcel must read and write the fields in
 * the same order and with the same types; adding a field means changing all three.
 */
package com.pelmevio.pretend;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PropBean implements MultiItemEntity, Parcelable {

    /**
     * Row types for multi-item lists. The default itemType of 1 matches none of them.
     */
    public static final int TYPE_TITLE = 100;

    public static final int TYPE_LIST = 200;

    public static final int TYPE_EMPTY = 300;

    @Override
    public int getItemType() {
        return itemType;
    }

    public int itemType = 1;

    public String tab_title;

    public String id;

    public String tid;

    /**
     * Category code as a decimal string, compared with the PRETEND_* constants, e.g. "3" for a
     * vehicle.
     */
    public String did;

    /**
     * Used by the player activity as the vehicle id.
     */
    public String pid;

    public int is_sell;

    public long price;

    public String expire_day;

    public String expiry_date;

    public String discount;

    public String title;

    /**
     * 道具列表展示图
     */
    public String list_icon;

    /**
     * 道具预览图
     */
    public String preview_icon;

    /**
     * 道具大图预览
     */
    public String preview_icon_big_range;

    /**
     * 0 selects one close-button drawable in the wear dialog; any other value selects the other.
     */
    public int status;

    public String desc;

    public String price_desc;

    public String discount_desc;

    public int is_head;

    public String discount_icon;

    public EffectBean effect_url;

    public String dress_name;

    public PropBean() {
    }

    /**
     * Category codes 1–9; only their decimal string forms are compared, against did.
     */
    public static final int PRETEND_SEAT_FRAME = 1;

    public static final int PRETEND_TITLE_PLATE = 2;

    public static final int PRETEND_CAR = 3;

    public static final int PRETEND_PUBLIC_CHAT_BUBBLE = 4;

    public static final int PRETEND_TAILLIGHT = 5;

    public static final int PRETEND_BREATHING_LIGHT = 6;

    public static final int PRETEND_ENTRY_EFFECTS = 7;

    public static final int PRETEND_PRIVATE_CHAT_BUBBLE = 8;

    public static final int PRETEND_FEATURED_MALL = 9;

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<PropBean> CREATOR = new Creator<PropBean>() {
        @Override
        public PropBean createFromParcel(Parcel in ) {
            return new PropBean(in );
        }

        @Override
        public PropBean[] newArray(int size) {
            return new PropBean[size];
        }
    };

    /**
     * Fills an existing instance in the same order as writeToParcel, duplicating the constructor's
     * reads.
     */
    public void readFromParcel(Parcel in) {
        itemType = in.readInt();

        tab_title = in.readString();
        id = in.readString();
        tid = in.readString();
        did = in.readString();
        pid = in.readString();
        is_sell = in.readInt();
        price = in.readLong();
        expire_day = in.readString();
        expiry_date = in.readString();
        discount = in.readString();
        title = in.readString();
        list_icon = in.readString();
        preview_icon = in.readString();
        preview_icon_big_range = in.readString();
        status = in.readInt();
        desc = in.readString();
        price_desc = in.readString();
        discount_desc = in.readString();
        is_head = in.readInt();
        discount_icon = in.readString();

        // PropBean's class loader is used to load the nested effect_url; a null written by
        // writeParcelable reads back as null.
        effect_url = in.readParcelable(PropBean.class.getClassLoader());
        dress_name = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because none of the flattened fields contain file descriptors.
        return 0;
    }

    /**
     * Field order here defines the wire layout read back by the constructor and readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(tab_title);
        dest.writeString(id);
        dest.writeString(tid);
        dest.writeString(did);
        dest.writeString(pid);
        dest.writeInt(is_sell);
        dest.writeLong(price);
        dest.writeString(expire_day);
        dest.writeString(expiry_date);
        dest.writeString(discount);
        dest.writeString(title);
        dest.writeString(list_icon);
        dest.writeString(preview_icon);
        dest.writeString(preview_icon_big_range);
        dest.writeInt(status);
        dest.writeString(desc);
        dest.writeString(price_desc);
        dest.writeString(discount_desc);
        dest.writeInt(is_head);
        dest.writeString(discount_icon);

        // flags are passed through to the nested parcelable.
        dest.writeParcelable(effect_url, flags);
        dest.writeString(dress_name);
    }

    /**
     * Protected; instances are rebuilt from a Parcel through CREATOR.
     */
    protected PropBean(Parcel in ) {
        this.itemType  = in.readInt();
        this.tab_title = in.readString();
        this.id = in.readString();
        this.tid = in.readString();
        this.did = in.readString();
        this.pid = in.readString();
        this.is_sell = in.readInt();
        this.price = in.readLong();
        this.expire_day = in.readString();
        this.expiry_date = in.readString();
        this.discount = in.readString();
        this.title = in.readString();
        this.list_icon = in.readString();
        this.preview_icon = in.readString();
        this.preview_icon_big_range = in.readString();
        this.status = in.readInt();
        this.desc = in.readString();
        this.price_desc = in.readString();
        this.discount_desc = in.readString();
        this.is_head = in.readInt();
        this.discount_icon = in.readString();

        this.effect_url = in.readParcelable(PropBean.class.getClassLoader());

        this.dress_name = in.readString();
    }

}
