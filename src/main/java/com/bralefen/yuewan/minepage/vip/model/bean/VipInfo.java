/*
 * Holds the data returned for the VIP pages: the privilege sections, a super-VIP popup flag, the
 * user's VIP summary, banners and gift bag sections, all as plain beans with getters and setters.
 * Privilege, GiftBagInfo and GiftBagList can also be flattened into an Android Parcel to pass
 * between components; each one reads fields back in exactly the order it writes them. BannerInfo,
 * PrivilegeInfo and VipUserInfo are not Parcelable, so they cannot travel that way on their own.
 */
package com.bralefen.yuewan.minepage.vip.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bralefen.main.home.bean.BaseJumpData;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class VipInfo extends BaseBean {
    /**
     * String codes kept as text, not ints, so they are compared as strings; no code in this class
     * reads them.
     */
    public static final String IDENTITY_NOTHING = "0";
    public static final String IDENTITY_TYPE_PRE = "1";//体验会员
    public static final String IDENTITY_TYPE_VIP = "2";//会员
    public static final String IDENTITY_TYPE_SVIP = "3";//超级会员
    public static final String POP = "1";
    public static final String NOT_POP = "0";

    /**
     * Field names such as svip_popup and vip_user_info keep underscores while their accessors are
     * camelCase, so renaming a field does not rename its getter or setter.
     */
    private List<Privilege> privilege;

    /**
     * Stored as a raw string; the class never interprets it.
     */
    private String svip_popup;
    private VipUserInfo vip_user_info;
    private List<BannerInfo> banners;

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
    }

    public List<Privilege> getPrivilege() {
        return privilege;
    }


    public void setPrivilege(List<Privilege> privilege) {
        this.privilege = privilege;
    }

    public String getSVipPopup() {
        return svip_popup;
    }

    public void setSVipPopup(String sVipPopup) {
        this.svip_popup = sVipPopup;
    }


    public VipUserInfo getVipUserInfo() {
        return vip_user_info;
    }

    public void setVipUserInfo(VipUserInfo vipUserInfo) {
        this.vip_user_info = vipUserInfo;
    }

    public static class BannerInfo {
        private String id;
        private String image;
        private String target;
        private String title;
        private BaseJumpData jump_data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public BaseJumpData getJumpData() {
            return jump_data;
        }

        public void setJumpData(BaseJumpData jump_data) {
            this.jump_data = jump_data;
        }
    }

    /**
     * Privilege's only constructor takes a Parcel, so code elsewhere has no public way to create
     * one with new.
     */
    public static class Privilege implements Parcelable, MultiItemEntity {
        private int type;
        private List<PrivilegeInfo> list;

        private String icon;
        private String title;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public List<PrivilegeInfo> getList() {
            return list;
        }

        public void setList(List<PrivilegeInfo> list) {
            this.list = list;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int getItemType() {
            // Every Privilege reports item type 3, whatever its own type field holds, so a
            // multi-type adapter shows all privileges with the same layout.
            return 3;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only type, icon and title are written, in that order, and the Parcel constructor
            // reads them in the same order; list is not part of the parcel, so a rebuilt Privilege
            // has a null list.
            dest.writeInt(this.type);
            dest.writeString(this.icon);
            dest.writeString(this.title);
        }

        /**
         * Reads must mirror writeToParcel: int first, then two strings. Swapping any two reads
         * would give the fields wrong values.
         */
        protected Privilege(Parcel in) {
            this.type = in.readInt();
            this.icon = in.readString();
            this.title = in.readString();
        }

        /**
         * Android unmarshals a Parcelable through a public static field named exactly CREATOR, so
         * it must not be renamed.
         */
        public static final Parcelable.Creator<Privilege> CREATOR = new Parcelable.Creator<Privilege>() {
            @Override
            public Privilege createFromParcel(Parcel source) {
                return new Privilege(source);
            }

            @Override
            public Privilege[] newArray(int size) {
                return new Privilege[size];
            }
        };



    }

    public static class PrivilegeInfo {
        private String icon;
        private String name;
        private String image;
        private String desc;
        private String id;
        private String id_type;

        private int type;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getId_type() {
            return id_type;
        }

        public void setId_type(String id_type) {
            this.id_type = id_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }


    public static class VipUserInfo {
        private String avatar;
        private String name;
        /**
         * Held as an int, so a fractional progress value has no place here.
         */
        private int percentage;
        private String vip_status;
        private String vip_icon;

        public String getVipIcon() {
            return vip_icon;
        }

        public void setVipIcon(String vip_icon) {
            this.vip_icon = vip_icon;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPercentage() {
            return percentage;
        }

        public void setPercentage(int percentage) {
            this.percentage = percentage;
        }


        public String getVipStatus() {
            return vip_status;
        }

        public void setVipStatus(String vip_status) {
            this.vip_status = vip_status;
        }
    }

    // 礼包信息
    public ArrayList<GiftBagInfo> gift_bag;

    /**
     * *gift bag info bean
     */
    public static class GiftBagInfo implements Parcelable {
        /**
         * Fields are public and read directly; no accessors exist for this class.
         */
        public int type;
        public String title;
        public String icon;
        public List<GiftBagList> list;

        /**
         * Refills an existing instance instead of building a new one, using the same order as the
         * Parcel constructor, so the two must change together.
         */
        public void readFromParcel(Parcel dest) {
            type = dest.readInt();
            title = dest.readString();
            icon = dest.readString();
            // GiftBagList.CREATOR builds each element; a null list written by writeTypedList comes
            // back as null, not as an empty list.
            list = dest.createTypedArrayList(GiftBagList.CREATOR);

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order type, title, icon, list must match both readFromParcel and the Parcel
            // constructor; adding a field means changing all three.
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeString(icon);
            // writeTypedList calls each element's writeToParcel, so GiftBagList's own order
            // decides how the nested data is laid out.
            dest.writeTypedList(list);
        }

        /**
         * Used both by Android and by the createTypedArrayList calls that rebuild nested lists.
         */
        public static final Creator<GiftBagInfo> CREATOR = new Creator<GiftBagInfo>() {
            @Override
            public GiftBagInfo createFromParcel(Parcel in) {
                return new GiftBagInfo(in);
            }

            @Override
            public GiftBagInfo[] newArray(int size) {
                return new GiftBagInfo[size];
            }
        };

        /**
         * Same field order as readFromParcel; the two copies of this logic must stay in step.
         */
        protected GiftBagInfo(Parcel in) {
            type = in.readInt();
            title = in.readString();
            icon = in.readString();
            list = in.createTypedArrayList(GiftBagList.CREATOR);
        }

        /**
         * Needed alongside the Parcel constructor so instances can be created without a Parcel,
         * with all fields at their defaults.
         */
        public GiftBagInfo() {
        }

        /**
         * One entry inside a gift bag section: a title, an int status, an icon and an award id.
         */
        public static class GiftBagList implements Parcelable {
            public String title;
            public int status;
            public String icon;
            public String award_id;

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Reads title, status, icon, award_id, mirroring writeToParcel; a mismatch would read
             * an int where a string is expected.
             */
            public void readFromParcel(Parcel dest) {
                title = dest.readString();
                status = dest.readInt();
                icon = dest.readString();
                award_id = dest.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The status int sits between two strings, so the read side must take it second,
                // not last.
                dest.writeString(title);
                dest.writeInt(status);
                dest.writeString(icon);
                dest.writeString(award_id);
            }

            public static final Creator<GiftBagList> CREATOR = new Creator<GiftBagList>() {
                @Override
                public GiftBagList createFromParcel(Parcel in) {
                    return new GiftBagList(in);
                }

                @Override
                public GiftBagList[] newArray(int size) {
                    return new GiftBagList[size];
                }
            };

            /**
             * Duplicates readFromParcel's order; change both together.
             */
            protected GiftBagList(Parcel in) {
                title = in.readString();
                status = in.readInt();
                icon = in.readString();
                award_id = in.readString();
            }

            /**
             * Lets a GiftBagList be built empty, with null strings and status 0, outside of Parcel
             * unmarshalling.
             */
            public GiftBagList() {

            }
        }

    }

    /**
     * Int codes, unlike the string identity codes above; GiftBagInfo.type is also an int, but this
     * class never compares the two.
     */
    public static final int GIFT_TYPE_BUILD_ASO = 1;//超级会员流程
    public static final int GIFT_TYPE_BAG = 2;//礼包列表流程
}
