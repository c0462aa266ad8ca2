/*
 * Holds a gift's play and send properties and answers yes-or-no questions about them, each flag
 * check comparing an int field to 1. toPropertyBean copies part of the model into the chat's
 * GiftPropertyBean. For a Parcel, the 25 int fields are packed into one int array and the 15
 * string fields into one string array. These are followed by a float, two longs, two parcelables,
 * four typed lists and repeatPag as JSON text. The Parcel constructor unpacks the arrays by fixed
 * index, so both sides must keep one order.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftRepeatPag;
import com.engine.utils.JSONUtils;

import java.util.List;

/**
 * The "property" of a gift in the gift list: how it plays (effect files and the flags that pick
 * the player), how it may be sent (cooling, buff, club, PK, welfare limits) and what the panel
 * shows about it. Flags are 1 for yes.
 */
public class GiftPropertyModel implements Parcelable {

    public int repeatGift;
    public int effectGift;
    public int effectGiftRepeat;
    public int smallGift;
    public String effectType;
    public int effectPngGift;
    public int effectWebmGift;
    public int effectH264Gift;
    public int effectPagGift;
    public int effect3DGift;
    public int graffitiGift;
    public int faceuGift;
    public int interactiveGift;
    public int privilege;
    public int title_gift;
    public int club_gift;
    public int lucky_bag;
    public int un_penalty;
    public int calc_welfare_number;
    public int welfare_anchor_level;
    public int noble_id;
    public int no_buff;
    public String buff_type;
    public int coolingTime;
    public String cooling_toast;
    public String click_toast;
    public String not_support_toast;
    public String activity_id;
    public String activity_skip_toast;
    public String tag;
    public String tagImage;
    public String astro;
    public String gPGiftId;
    /**
     * Defaults to 1.0 rather than 0, so an object created without this value keeps a rate of one.
     */
    public float club_score_rate = 1.0f;
    public int club_member_level;
    public long free_num;
    public int vote_freeze_seconds;
    public long vote_score;
    public String gift_desc;
    public String desc;
    public String descexp;
    public int repeat_gift_num;
    public String repeat_gift_name;
    public GiftPropertyDescription description;
    public GiftEffectModel buff_effect;
    public List<GiftEffectModel> effect;
    public List<GiftEffectModel> effectWebm;
    public List<GiftEffectModel> effectH264;
    public List<GiftEffectModel> repeatWebp;
    public List<GiftRepeatPag> repeatPag;

    public GiftPropertyModel() {
    }

    public boolean isPngGift() {
        // This check and the ones like it accept only exactly 1; 0, 2 or a negative value all read
        // as no.
        return effectPngGift == 1;
    }

    public boolean isWebmGift() {
        return effectWebmGift == 1;
    }

    /**
     * Gives the same answer as isWebmGift.
     */
    public boolean isWebm() {
        return isWebmGift();
    }

    public boolean isH264Gift() {
        return effectH264Gift == 1;
    }

    public boolean isPagGift() {
        return effectPagGift == 1;
    }

    public boolean isEffectGift() {
        return effectGift == 1;
    }

    public boolean is3DGift() {
        return effect3DGift == 1;
    }

    public boolean isTuyaGift() {
        return graffitiGift == 1;
    }

    public boolean isFaceU() {
        return faceuGift == 1;
    }

    public boolean isInteractive() {
        return interactiveGift == 1;
    }

    public boolean isPrivilegeGift() {
        return privilege == 1;
    }

    /**
     * Reads effectGiftRepeat, not repeatGift.
     */
    public boolean isHideRepeatGift() {
        return effectGiftRepeat == 1;
    }

    public boolean isTitleGift() {
        return title_gift == 1;
    }

    public boolean isClubGift() {
        return club_gift == 1;
    }

    public boolean isLuckyBagGift() {
        return lucky_bag == 1;
    }

    public boolean isUnPenaltyGift() {
        return un_penalty == 1;
    }

    public boolean isCalcWelfareNumber() {
        return calc_welfare_number == 1;
    }

    /** A gift of an activity carries the activity's id. */
    public boolean isActivityGift() {
        // A null or an empty id both count as no activity.
        return !TextUtils.isEmpty(activity_id);
    }

    /** No lower limit (0 or less) lets every anchor level receive the gift. */
    public boolean isWelfareAllowAuchorLevel(int level) {
        // Example: with a limit of 5, level 5 and above pass and level 4 fails; with a limit of 0,
        // every level passes.
        return welfare_anchor_level <= 0 || level >= welfare_anchor_level;
    }

    public String getActivityId() {
        return activity_id;
    }

    public String getActivitySkipToast() {
        return activity_skip_toast;
    }

    public String getCoolingToast() {
        return cooling_toast;
    }

    public String getTag() {
        return tag;
    }

    public String getNotSupportToast() {
        return not_support_toast;
    }

    public String getClickToast() {
        return click_toast;
    }

    /** The fields the chat gift bean shares with this model. */
    public GiftPropertyBean toPropertyBean() {
        // Only fourteen fields are copied. Flags such as effectPagGift, effect3DGift or club_gift,
        // and every effect list, are not set on the bean.
        GiftPropertyBean bean = new GiftPropertyBean();
        bean.repeatGift = repeatGift;
        bean.effectGift = effectGift;
        bean.smallGift = smallGift;
        bean.effectWebmGift = effectWebmGift;
        bean.effectH264Gift = effectH264Gift;
        bean.effectGiftRepeat = effectGiftRepeat;
        bean.effectPngGift = effectPngGift;
        bean.privilege = privilege;
        bean.descexp = descexp;
        bean.desc = desc;
        bean.buff_type = buff_type;
        // buff_effect is assigned by reference, so both objects share the same GiftEffectModel.
        bean.buff_effect = buff_effect;
        bean.repeat_gift_num = repeat_gift_num;
        bean.repeat_gift_name = repeat_gift_name;
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must mirror the Parcel constructor. repeatPag is not Parcelable and travels as JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field's position in this array is its index in the constructor. To add an int
        // field, append it at the end here and read ints[25] there; inserting it in the middle
        // shifts every later field.
        dest.writeIntArray(new int[]{repeatGift, effectGift, effectGiftRepeat, smallGift, effectPngGift,
                effectWebmGift, effectH264Gift, effectPagGift, effect3DGift, graffitiGift, faceuGift,
                interactiveGift, privilege, title_gift, club_gift, lucky_bag, un_penalty,
                calc_welfare_number, welfare_anchor_level, noble_id, no_buff, coolingTime,
                club_member_level, vote_freeze_seconds, repeat_gift_num});
        // writeStringArray keeps null elements, so a missing toast comes back as null, not as an
        // empty string.
        dest.writeStringArray(new String[]{effectType, buff_type, cooling_toast, click_toast,
                not_support_toast, activity_id, activity_skip_toast, tag, tagImage, astro, gPGiftId,
                gift_desc, desc, descexp, repeat_gift_name});
        dest.writeFloat(club_score_rate);
        dest.writeLong(free_num);
        dest.writeLong(vote_score);
        // description and buff_effect may be null; writeParcelable marks that case, and
        // readParcelable returns null for it.
        dest.writeParcelable(description, flags);
        dest.writeParcelable(buff_effect, flags);
        // A null list is written as a marker that createTypedArrayList turns back into null, so an
        // absent effect list stays null after the trip.
        dest.writeTypedList(effect);
        dest.writeTypedList(effectWebm);
        dest.writeTypedList(effectH264);
        dest.writeTypedList(repeatWebp);
        // A null repeatPag is written as a null string, which the read side checks so that it
        // restores null instead of parsing.
        dest.writeString(repeatPag == null ? null : JSONUtils.toJson(repeatPag));
    }

    protected GiftPropertyModel(Parcel in) {
        // ints holds the 25 values in the order of the array written first in writeToParcel.
        int[] ints = in.createIntArray();
        repeatGift = ints[0];
        effectGift = ints[1];
        effectGiftRepeat = ints[2];
        smallGift = ints[3];
        effectPngGift = ints[4];
        effectWebmGift = ints[5];
        effectH264Gift = ints[6];
        effectPagGift = ints[7];
        effect3DGift = ints[8];
        graffitiGift = ints[9];
        faceuGift = ints[10];
        interactiveGift = ints[11];
        privilege = ints[12];
        title_gift = ints[13];
        club_gift = ints[14];
        lucky_bag = ints[15];
        un_penalty = ints[16];
        calc_welfare_number = ints[17];
        welfare_anchor_level = ints[18];
        noble_id = ints[19];
        no_buff = ints[20];
        coolingTime = ints[21];
        club_member_level = ints[22];
        vote_freeze_seconds = ints[23];
        repeat_gift_num = ints[24];
        // strings holds the 15 values in the order of writeToParcel's string array.
        String[] strings = in.createStringArray();
        effectType = strings[0];
        buff_type = strings[1];
        cooling_toast = strings[2];
        click_toast = strings[3];
        not_support_toast = strings[4];
        activity_id = strings[5];
        activity_skip_toast = strings[6];
        tag = strings[7];
        tagImage = strings[8];
        astro = strings[9];
        gPGiftId = strings[10];
        gift_desc = strings[11];
        desc = strings[12];
        descexp = strings[13];
        repeat_gift_name = strings[14];
        // The values after the two arrays are read in the order they were written: the float, then
        // free_num, then vote_score.
        club_score_rate = in.readFloat();
        free_num = in.readLong();
        vote_score = in.readLong();
        description = in.readParcelable(GiftPropertyDescription.class.getClassLoader());
        buff_effect = in.readParcelable(GiftEffectModel.class.getClassLoader());
        // All four lists are rebuilt with GiftEffectModel.CREATOR, in the same order as the
        // writeTypedList calls.
        effect = in.createTypedArrayList(GiftEffectModel.CREATOR);
        effectWebm = in.createTypedArrayList(GiftEffectModel.CREATOR);
        effectH264 = in.createTypedArrayList(GiftEffectModel.CREATOR);
        repeatWebp = in.createTypedArrayList(GiftEffectModel.CREATOR);
        String pagJson = in.readString();
        // A null string restores null; otherwise the JSON text is parsed back using the
        // GiftRepeatPag array type.
        repeatPag = pagJson == null ? null : JSONUtils.fromJsonArray(GiftRepeatPag[].class, pagJson);
    }

    public static final Creator<GiftPropertyModel> CREATOR = new Creator<GiftPropertyModel>() {
        @Override
        public GiftPropertyModel createFromParcel(Parcel source) {
            return new GiftPropertyModel(source);
        }

        @Override
        public GiftPropertyModel[] newArray(int size) {
            return new GiftPropertyModel[size];
        }
    };
}
