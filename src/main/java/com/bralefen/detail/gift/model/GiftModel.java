/*
 * Gift catalogue model extending BaseBean: id, name, price, images, ordering and subtype, plus a
 * nullable GiftPropertyModel that carries most behaviour flags. Nearly every query delegates to
 * property and falls back to a fixed default when it is null (false, null, 0, an empty string,
 * 1.0f, or true for the welfare level check), so callers need no null check. The subtype field
 * sorts items into red packets, sun gifts, welfare items and normal gifts. Subtype 5 is a PK free
 * gift gated by a progress countdown. Identity is giftid plus amount. The model converts to
 * GiftBean and is parcelled after BaseBean's own fields.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.bralefen.bean.comment.GiftBean;
import com.lidroid.xutils.BaseBean;

import java.util.Objects;

/**
 * 礼物模型
 *
 */

public class GiftModel extends BaseBean {

    /**
     * Values compared against subtype. isGift treats any other value, such as 0 or 5, as a normal
     * gift.
     */
    public static final int TYPE_REDPACKET = 1;
    public static final int TYPE_GIFT = 2;
    public static final int TYPE_SUN = 3;
    public static final int TYPE_WELFARE = 4;

    /**
     * Countdown for PK free gifts. Sending is allowed only at 0 or below, and resetPKFreeProgress
     * sets it to the maximum plus one.
     */
    public int progress = 0;
    public int bgId = 0;
    public String giftid = "";
    public String giftname;
    public long amount;
    public int quanmaiSize = 1;
    @Expose
    public long tempPay;
    public String icon;
    public int gift_type;
    public String pic;
    public String content;
    public String platform;
    public int ordernum;
    public boolean is_show;
    public String addtime;
    public String modtime;
    public long discount;
    public String activityName;
    public String activityDesc;
    public int subtype;
    public GiftPropertyModel property;
    public boolean downloading = false;
    /**
     * This field is not written to the Parcel, so it comes back null after unparcelling.
     */
    private GiftFreeInfoBean giftFreeInfoBean;

    /**
     * Only the value 1 marks a free gift. Any other value, including 0, means not free.
     */
    public int isFree;
    public boolean isFreeGift() {
        return isFree == 1;
    }


    public long getPrice() {
        return amount;
    }

    /**
     * Remaining free count taken from property.free_num, or 0 when there is no property.
     */
    public long getSurplusNum() {
        if (property != null) {
            return property.free_num;
        }
        return 0L;
    }

    /**
     * && binds tighter than ||, so this is true when repeatGift is 1, or when effectGift and
     * effectGiftRepeat are both 1. For example, repeatGift 0, effectGift 1 and effectGiftRepeat 0
     * gives false.
     */
    public boolean isSupportRepeatSendGift() {
        return property != null && (property.repeatGift == 1 ||
                property.effectGift == 1 && property.effectGiftRepeat == 1);
    }

    public boolean isSupportWebpSendGift() {
        // Objects.equals is null-safe, so a null effectType gives false. The match is
        // case-sensitive.
        return property != null && Objects.equals(property.effectType, "webp");
    }

    public boolean isSupportGroups() {
        // True for small gifts, or for any gift whose effectGift is not 1. For example, effectGift
        // 1 with smallGift 0 gives false.
        return property != null && (property.smallGift == 1 || property.effectGift != 1);
    }

    public boolean isInteractive() {
        return property != null && property.isInteractive();
    }

    public void setGiftFreeInfoBean(GiftFreeInfoBean giftFreeInfoBean) {
        this.giftFreeInfoBean = giftFreeInfoBean;
    }

    public GiftFreeInfoBean getGiftFreeInfoBean() {
        return giftFreeInfoBean;
    }

    public float getClubScoreRate() {
        return property != null ? property.club_score_rate : 1.0f;
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check comes first, so an instance always equals itself even when giftid is
        // null.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes must match exactly, so a subclass instance never equals a plain GiftModel.
        if (getClass() != obj.getClass())
            return false;
        GiftModel other = (GiftModel) obj;
        // With a null giftid, this model equals no other object. Otherwise both giftid and amount
        // must match.
        if (giftid == null) {
            return false;
        } else if (!giftid.equals(other.giftid) || amount != other.amount)
            return false;
        return true;
    }

    public boolean isPng() {
        return property != null && property.isPngGift();
    }
    public boolean isWebm() {
        return property != null && property.isWebmGift();
    }
    public boolean isH264() {
        return property != null && property.isH264Gift();
    }

    public boolean isPag() {
        return property != null && property.isPagGift();
    }

    public boolean isEffectGift() {
        return property != null && property.isEffectGift();
    }

    public boolean is3DGift() {
        return property != null && property.is3DGift();
    }

    public boolean isTuyaGift() {
        return property != null && property.isTuyaGift();
    }

    public boolean isCalcWelfareNumber() {
        return property != null && property.isCalcWelfareNumber();
    }

    public boolean isTitleGift() {
        return property != null && property.isTitleGift();
    }

    public boolean isVoucherGift() {
        // A voucher gift is one whose property has a positive noble_id.
        return property != null && property.noble_id > 0;
    }

    public boolean isFaceU() {
        return property != null && property.isFaceU();
    }

    public boolean isActivityGift() {
        return property != null && property.isActivityGift();
    }

    public String getActivityId() {
        return property == null ? null : property.getActivityId();
    }

    public String getActivitySkipToast() {
        return property == null ? null : property.getActivitySkipToast();
    }

    public int getCoolingTime() {
        return property == null ? 0 : property.coolingTime;
    }

    public String getCoolingToast() {
        return property == null ? null : property.getCoolingToast();
    }

    public String getTag() {
        // Falls back to an empty string, not null, unlike the other text getters here.
        return property == null ? "" : property.getTag();
    }

    public String getNotSupportToast() {
        return property == null ? null : property.getNotSupportToast();
    }

    public String getClickToast() {
        return property == null ? null : property.getClickToast();
    }

    public boolean isNoBuffGift() {
        return property != null && property.no_buff == 1;
    }

    public boolean isBuffGift() {
        return property != null && !TextUtils.isEmpty(property.buff_type);
    }

    public String getAstro() {
        return property != null ? property.astro : null;
    }

    public boolean isActivity() {
        // Depends only on discount being positive and ignores property.
        return discount > 0;
    }

    public boolean isRedPacket() {
        return subtype == TYPE_REDPACKET;
    }

    public boolean isGift() {
        // True for every subtype except 1, 3 and 4. For example, 2, 5 and 0 all count as gifts.
        return subtype != TYPE_SUN && subtype != TYPE_REDPACKET && subtype != TYPE_WELFARE;
    }

    public boolean isSunGift() {
        return subtype == TYPE_SUN;
    }

    public boolean isWelfare() {
        return subtype == TYPE_WELFARE;
    }

    public boolean isPKFreeGift() {
        // Subtype 5 has no named constant. It also drives canSendPKFreeGift, getPKFreeMax and
        // getPriceScore.
        return subtype == 5;
    }

    public boolean isUnPenaltyGift() {
        return property != null && property.isUnPenaltyGift();
    }

    public boolean isPrivilegeGift() {
        return property != null && property.isPrivilegeGift();
    }

    /**
     * Copies the catalogue fields only. progress, quanmaiSize, tempPay, gift_type, downloading,
     * isFree and giftFreeInfoBean are not carried over. property is converted through
     * toPropertyBean, and a null property stays null.
     */
    public GiftBean toGiftBean() {
        GiftBean gift = new GiftBean();
        gift.giftid = this.giftid;
        gift.bgId = this.bgId;
        gift.giftname = this.giftname;
        gift.amount = this.amount;
        gift.icon = this.icon;
        gift.pic = this.pic;
        gift.content = this.content;
        gift.platform = this.platform;
        gift.ordernum = this.ordernum;
        gift.is_show = this.is_show;
        gift.addtime = this.addtime;
        gift.modtime = this.modtime;
        gift.discount = this.discount;
        gift.activityName = this.activityName;
        gift.activityDesc = this.activityDesc;
        gift.subtype = this.subtype;
        gift.property = this.property != null ? this.property.toPropertyBean() : null;
        return gift;
    }

    @Override
    public String toString() {
        return "GiftModel{" +
                "bgId=" + bgId +
                ", giftid='" + giftid + '\'' +
                ", giftname='" + giftname + '\'' +
                ", amount=" + amount +
                ", icon='" + icon + '\'' +
                ", pic='" + pic + '\'' +
                ", content='" + content + '\'' +
                ", platform='" + platform + '\'' +
                ", ordernum=" + ordernum +
                ", is_show=" + is_show +
                ", addtime='" + addtime + '\'' +
                ", modtime='" + modtime + '\'' +
                ", discount=" + discount +
                ", activityName=" + activityName +
                ", activityDesc=" + activityDesc +
                ", subtype=" + subtype +
                ", property=" + property +
                ", downloading=" + downloading +
                ", quanmaiSize=" + quanmaiSize +
                '}';
    }


    public String getGPGiftId() {
        return property != null ? property.gPGiftId : null;
    }

    public boolean isClubGift() {
        return property != null && property.isClubGift();
    }

    public int getMinClubMemberLevel() {
        return property != null ? property.club_member_level : 0;
    }

    public String getGiftDesc(){
        // An empty description is returned as null, which keeps this consistent with hasGiftDesc.
        if(property != null && !TextUtils.isEmpty(property.gift_desc)){
            return property.gift_desc;
        }
        return null;
    }

    public boolean hasGiftDesc(){
        return property != null && !TextUtils.isEmpty(property.gift_desc);
    }

    public boolean isLuckyBagGift() {
        return property != null && property.isLuckyBagGift();
    }

    public boolean isWelfareAllowAuchorLevel(int level) {
        if (property != null) {
            return property.isWelfareAllowAuchorLevel(level);
        }
        // Without property, every anchor level is allowed.
        return true;
    }

    public boolean canSendPKFreeGift() {
        // Gifts that are not PK free gifts can always be sent, whatever progress holds.
        return isPKFreeGift() ? progress <= 0 : true;
    }

    public void resetPKFreeProgress() {
        // For example, vote_freeze_seconds 10 sets progress to 11. For any other gift the maximum
        // is 0, giving progress 1, which does not block sending because canSendPKFreeGift ignores
        // progress there.
        progress = getPKFreeMax() + 1;
    }

    public int getPKFreeMax() {
        return isPKFreeGift() && property != null ? property.vote_freeze_seconds : 0;
    }

    public long getPriceScore() {
        // A PK free gift with a property is scored by vote_score. Every other case, including a PK
        // gift without property, uses amount.
        return isPKFreeGift() && property != null ? property.vote_score : amount;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares. The cast keeps only the low 32 bits of amount,
        // which can cause collisions but cannot break the equals/hashCode contract.
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) amount;
        result = prime * result + ((giftid == null) ? 0 : giftid.hashCode());
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's data goes first, matching the super(in) call in the Parcel constructor. After
        // that, each field here must be read in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.progress);
        dest.writeInt(this.bgId);
        dest.writeString(this.giftid);
        dest.writeString(this.giftname);
        dest.writeLong(this.amount);
        dest.writeInt(this.quanmaiSize);
        dest.writeLong(this.tempPay);
        dest.writeString(this.icon);
        dest.writeInt(this.gift_type);
        dest.writeString(this.pic);
        dest.writeString(this.content);
        dest.writeString(this.platform);
        dest.writeInt(this.ordernum);
        // Booleans are written as one byte and read back as nonzero means true.
        dest.writeByte(this.is_show ? (byte) 1 : (byte) 0);
        dest.writeString(this.addtime);
        dest.writeString(this.modtime);
        dest.writeLong(this.discount);
        dest.writeString(this.activityName);
        dest.writeString(this.activityDesc);
        dest.writeInt(this.subtype);
        // A null property is allowed and comes back as null.
        dest.writeParcelable(this.property, flags);
        dest.writeByte(this.downloading ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isFree);
    }

    public GiftModel() {
    }

    protected GiftModel(Parcel in) {
        super(in);
        this.progress = in.readInt();
        this.bgId = in.readInt();
        this.giftid = in.readString();
        this.giftname = in.readString();
        this.amount = in.readLong();
        this.quanmaiSize = in.readInt();
        this.tempPay = in.readLong();
        this.icon = in.readString();
        this.gift_type = in.readInt();
        this.pic = in.readString();
        this.content = in.readString();
        this.platform = in.readString();
        this.ordernum = in.readInt();
        this.is_show = in.readByte() != 0;
        this.addtime = in.readString();
        this.modtime = in.readString();
        this.discount = in.readLong();
        this.activityName = in.readString();
        this.activityDesc = in.readString();
        this.subtype = in.readInt();
        this.property = in.readParcelable(GiftPropertyModel.class.getClassLoader());
        this.downloading = in.readByte() != 0;
        this.isFree = in.readInt();
    }

    public static final Parcelable.Creator<GiftModel> CREATOR = new Parcelable.Creator<GiftModel>() {
        @Override
        public GiftModel createFromParcel(Parcel source) {
            return new GiftModel(source);
        }

        @Override
        public GiftModel[] newArray(int size) {
            return new GiftModel[size];
        }
    };
}
