/*
 * Creates ChatGift messages for local display and testing, and turns gift messages into
 * SpannableStringBuilder lines for the chat list. The static factories fill a GiftBean and its
 * nested relativeInfo and property objects. createLocalTestGift steps through three effect
 * variants using the static sSkinIndex counter, which every call advances. buildGiftSpannable
 * writes a one-colour "sender, verb, receiver, gift" line. applyLeadingMargin can then be applied
 * to that builder to indent its first line by the width of the badges drawn in front of it.
 * buildGiftBroadcast composes a separate broadcast line through the shared
 * ChatSpannableHelper.giftTextColors array and ChatSpannableHelper.buildHighlightedText.
 */
package com.bralefen.push.chat.spannablehelper;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.NobleBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.gradual.CommentTextView;
import com.bralefen.yuewan.level.UserLevelManager;

public class TypeGiftHelper {

    /**
     * Shown in place of a name when the sender or receiver uid equals the current user's uid.
     */
    private static final String ME_LABEL = "我";
    // which of the three local test effects the next test gift uses
    private static int sSkinIndex = 1;

    /**
     * Builds a gift message with type 60, a fixed gift id "-10", a fixed icon and a name from
     * resources; the sender and receiver beans are stored as passed.
     */
    public static ChatGift createGiftMessage(AuchorBean sender, AuchorBean receiver) {
        ChatGift gift = new ChatGift();
        gift.type = 60;
        gift.mAuthorBean = sender;
        gift.mReceiver = receiver;

        gift.mGiftBean = new GiftBean();
        gift.mGiftBean.subtype = 2;
        gift.mGiftBean.giftname = StringUtilsLite.getStringRes(R.string.W2);
        gift.mGiftBean.giftid = "-10";
        gift.mGiftBean.icon = "http://image.cdn.example/0dc7cbfa595b6c865a4ea39398d21411.jpg";
        // relativeInfo is built only when the freshly created GiftBean already has a property;
        // otherwise it is explicitly set to null.
        if (gift.mGiftBean.property != null) {
            GiftRelativeInfo giftRelativeInfo = new GiftRelativeInfo();
            GiftPropertyBean property = new GiftPropertyBean();
            giftRelativeInfo.property = property;
            property.repeatGift = 1;
            property.effectGift = 0;
            property.effectPngGift = 0;
            // For a repeatable gift, repeatId is the current time in milliseconds as text, and
            // repeatNum starts at 1.
            if (gift.mGiftBean.isSupportRepeatSendGift()) {
                giftRelativeInfo.repeatId = "" + System.currentTimeMillis();
                giftRelativeInfo.repeatNum = 1;
            }
            gift.mGiftBean.relativeInfo = giftRelativeInfo;
        } else {
            gift.mGiftBean.relativeInfo = null;
        }
        return gift;
    }

    /**
     * 本地测试礼物，每次调用依次切换三种特效
     **/
    public static ChatGift createLocalTestGift() {
        // The sender is a fixed local bean; the receiver comes from
        // CreateAuthorBeanHelper.createFromUser(false).
        AuchorBean senderBean = new AuchorBean();
        senderBean.avatar = "http://image.cdn.example/78aaa4bdebd26b2c811bd9453e024585-100_100.jpg";
        senderBean.uid = "19542369";
        senderBean.nickname = "本地测试";
        senderBean.level = 10;

        ChatGift gift = new ChatGift();
        gift.mAuthorBean = senderBean;
        gift.mReceiver = CreateAuthorBeanHelper.createFromUser(false);
        gift.type = 60;
        gift.mGiftBean = new GiftBean();
        gift.mGiftBean.subtype = 2;
        gift.mGiftBean.giftid = "1811264640";
        gift.mGiftBean.icon = "http://static.cdn.example/gift/10379_258.png";
        gift.mGiftBean.pic = "http://static.cdn.example/gift/10379_512.png";
        {
            // The nested blocks only scope the builder locals; each branch below attaches the same
            // GiftRelativeInfo and then changes only the name and the effect version.
            GiftRelativeInfo giftRelativeInfo = new GiftRelativeInfo();
            {
                GiftPropertyBean giftPropertyBean = new GiftPropertyBean();
                {
                    GiftPropertyAndroid giftPropertyAndroid = new GiftPropertyAndroid();
                    giftPropertyAndroid.effect3DGift = 1;
                    giftPropertyAndroid.pic = "http://static.cdn.example/gift/10379_512.png";
                    {
                        GiftPropertyEffect giftPropertyEffect = new GiftPropertyEffect();
                        giftPropertyEffect.setVer("bearx");
                        giftPropertyEffect.setExt("zip");
                        giftPropertyEffect.setUrl("http://gift.cdn.example/pay/MTAzNzlfMy56aXA=");
                        giftPropertyAndroid.effect = giftPropertyEffect;
                    }
                    giftPropertyBean.property_android = giftPropertyAndroid;
                }
                giftRelativeInfo.property = giftPropertyBean;
            }
            // Example: the first call (index 1) gives the first variant and sets skin_index to 1,
            // the second call gives the second variant and the third call takes the else branch;
            // only the first variant sets skin_index.
            if (sSkinIndex == 1) {
                gift.mGiftBean.giftname = "小熊";
                gift.mGiftBean.relativeInfo = giftRelativeInfo;
                gift.mGiftBean.relativeInfo.property.skin_index = 1;
                gift.mGiftBean.relativeInfo.property.property_android.effect.setVer("bearx");
            } else if (sSkinIndex == 2) {
                gift.mGiftBean.giftname = "蛋糕";
                gift.mGiftBean.relativeInfo = giftRelativeInfo;
                gift.mGiftBean.relativeInfo.property.property_android.effect.setVer("dangao");
            } else {
                gift.mGiftBean.giftname = "结婚证";
                gift.mGiftBean.relativeInfo = giftRelativeInfo;
                gift.mGiftBean.relativeInfo.property.property_android.effect.setVer("jiehunzheng");
            }
        }
        // The counter is static, so it is shared by all callers; it is advanced after building so
        // the next call gets the next variant, wrapping from 3 back to 1.
        sSkinIndex++;
        if (sSkinIndex > 3) {
            sSkinIndex = 1;
        }
        return gift;
    }

    /**
     * data and tv must be non-null, and an author or receiver bean that is present must have a
     * non-null uid because equals is called on it.
     */
    public SpannableStringBuilder buildGiftSpannable(CommentTextView tv, ChatGift data) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (data.mAuthorBean != null && data.mAuthorBean.uid.equals(UserUtilsLite.getUid())) {
            builder.append(ME_LABEL);
        } else if (data.mAuthorBean != null && data.mAuthorBean.new_noble != null && data.mAuthorBean.new_noble.my_privilege != null && data.mAuthorBean.new_noble.my_privilege.get("12") != null) {
            builder.append(data.mAuthorBean.getVerifiedName());
        } else {
            builder.append(data.mAuthorBean != null ? data.mAuthorBean.getVerifiedName() : "");
        }
        builder.append(" ");
        builder.append(BaseApplication.getInstance().getResources().getString(R.string.U2));
        builder.append(" ");
        // When isFirstProomQuanmaiQiftMessage is set, a fixed label replaces the whole receiver
        // part.
        if (data.isFirstProomQuanmaiQiftMessage) {
            builder.append("全麦");
        } else {
            if (data.mReceiver != null && data.mReceiver.uid.equals(UserUtilsLite.getUid())) {
                builder.append(ME_LABEL);
            } else if (data.mReceiver != null && data.mReceiver.new_noble != null && data.mReceiver.new_noble.my_privilege != null && data.mReceiver.new_noble.my_privilege.get("12") != null) {
                builder.append(data.mReceiver.getVerifiedName());
            } else {
                builder.append(data.mReceiver != null ? data.mReceiver.getVerifiedName() : "");
            }
        }
        builder.append(" ");
        tv.getContext().getResources().getDimensionPixelSize(R.dimen.Q0);
        builder.append(" ");
        // A non-empty activityName is written before the gift name with a suffix and a trailing
        // space.
        if (data.mGiftBean != null && !TextUtils.isEmpty(data.mGiftBean.activityName)) {
            builder.append(data.mGiftBean.activityName + "礼物");
            builder.append(" ");
        }
        if (data.mGiftBean != null) {
            builder.append(data.mGiftBean.giftname);
        }
        // Example: customRepeat.number 5 appends "x5" right after the gift name; 0 or a negative
        // number appends nothing.
        if (data.mGiftBean != null && data.mGiftBean.relativeInfo != null && data.mGiftBean.relativeInfo.customRepeat != null && data.mGiftBean.relativeInfo.customRepeat.number > 0) {
            builder.append("x" + data.mGiftBean.relativeInfo.customRepeat.number);
        }
        // A single colour span covers the whole line, including ME_LABEL and the names, and its
        // inclusive end lets it grow over text appended later.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF3A8")), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    // 为等级、称号卡、贵族和VIP图标预留首行缩进
    public SpannableStringBuilder applyLeadingMargin(ChatGift data, SpannableStringBuilder builder) {
        // Badge widths are given in dp and converted to pixels one by one, so their sum is a pixel
        // total.
        int levelW = DensityUtil.dpToPx(42.0f);
        int hierarchyW = DensityUtil.dpToPx(68.0f);
        int nobelW = DensityUtil.dpToPx(25.0f);
        int msgVipW = DensityUtil.dpToPx(25.0f);
        int totalWidth = 0;
        // With no author or an empty builder, totalWidth stays 0 but the margin span is still set.
        if (data.mAuthorBean != null && builder.length() > 0) {
            if (UserLevelManager.getInstance().isLevelValid(data.mAuthorBean.level)) {
                totalWidth += levelW;
            }

            if (data.mAuthorBean.isDesignationCardValid()) {
                totalWidth += hierarchyW;
            }

            // Example: a valid level plus a noble privilege "1" with an icon, but no designation
            // card and no VIP icon, gives totalWidth = levelW + nobelW.
            if (data.mAuthorBean != null && data.mAuthorBean.new_noble != null && data.mAuthorBean.new_noble.my_privilege != null && data.mAuthorBean.new_noble.my_privilege.get("1") != null && !TextUtils.isEmpty(data.mAuthorBean.new_noble.my_privilege.get("1").icon)) {
                totalWidth += nobelW;
            }

            if (data.mAuthorBean != null && !TextUtils.isEmpty(data.mAuthorBean.vip_icon)) {
                totalWidth += msgVipW;
            }
        }
        // The span covers the whole builder with inclusive ends; the same builder is changed in
        // place and returned.
        builder.setSpan(new ChatSpannableHelper.ChatLeadingMargin(1, totalWidth), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Returns null unless the type is 60, an anchor uid can be found and the author, receiver and
     * gift bean are all present.
     */
    public SpannableStringBuilder buildGiftBroadcast(ChatGift data) {
        String authorSuffix = null;
        AuchorBean auchorBean = data.mAuthorBean;
        // The prefix from getAuthorPrefix is put in front of the author's verified name to form
        // the highlighted part.
        String level = ChatSpannableHelper.getAuthorPrefix(auchorBean);
        authorSuffix = level;
        NobleBean nobelBean = null;

        // giftTextColors is a shared static array; slots 0 and 1 are reset to colour f1 on every
        // call, so gold from an earlier sender does not carry over.
        int white = BaseApplication.getContext().getResources().getColor(R.color.f1);
        ChatSpannableHelper.giftTextColors[0] = white;
        ChatSpannableHelper.giftTextColors[1] = white;
        int gold = BaseApplication.getContext().getResources().getColor(R.color.d1);

        if (data.mAuthorBean != null) {
            nobelBean = data.mAuthorBean.noble;
            // Noble ids 2 and 3 turn slot 0 gold; Integer.parseInt throws NumberFormatException if
            // the id is null or not numeric.
            if (nobelBean != null && (Integer.parseInt(nobelBean.id) == 2 || Integer.parseInt(data.mAuthorBean.noble.id) == 3)) {
                ChatSpannableHelper.giftTextColors[0] = gold;
            } else {
                ChatSpannableHelper.giftTextColors[0] = white;
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.delete(0, sb.length());
        // The plain part of the line starts with a space, which separates it from the highlighted
        // name.
        sb.append(" ");
        String anchorUid = null;
        if (data.type == 60) {
            // The anchor uid is looked up from mRelateId; if none is found, no line is built.
            anchorUid = ChatJsonUtils.getLiveAuchorUid(data.mRelateId);
            if (TextUtils.isEmpty(anchorUid)) {
                return null;
            }
            if (data.mAuthorBean == null || data.mReceiver == null) {
                return null;
            }
            if (data.mGiftBean == null) {
                return null;
            }
            if (data.mGiftBean.relativeInfo != null && data.mGiftBean.relativeInfo.isKTV()) {
                sb.append(BaseApplication.getInstance().getResources().getString(R.string.M2));
            }
            // A receiver who is the anchor gets one fixed phrase; any other receiver gets the
            // verb, their verified name and a space.
            if (TextUtils.equals(anchorUid, data.mReceiver.getUid())) {
                sb.append(BaseApplication.getInstance().getResources().getString(R.string.V2));
            } else {
                sb.append(BaseApplication.getInstance().getResources().getString(R.string.U2));
                sb.append(data.mReceiver.getVerifiedName());
                sb.append(" ");
            }
            // Without relativeInfo or property, nothing about the gift itself is added, so the
            // line ends after the receiver part.
            if (data.mGiftBean.relativeInfo != null && data.mGiftBean.relativeInfo.property != null) {
                GiftPropertyAndroid property_android = data.mGiftBean.relativeInfo.property.property_android;
                boolean isPrivilegeGift = false;
                if (property_android == null) {
                    isPrivilegeGift = false;
                } else {
                    isPrivilegeGift = property_android.isPrivilegeGift();
                }

                if (isPrivilegeGift) {
                    sb.append(BaseApplication.getInstance().getResources().getString(R.string.R2));
                    sb.append(data.mGiftBean.giftname);
                } else {
                    boolean isCXPlay = false;
                    // Repeat sends need a non-empty repeatId and a repeatNum above 0. Example:
                    // repeatId "123", repeatNum 2 and customRepeat.number 10 give "10", the unit
                    // string and the gift name; with customRepeat null only the gift name is
                    // added.
                    if (TextUtils.isEmpty(data.mGiftBean.relativeInfo.repeatId) || data.mGiftBean.relativeInfo.repeatNum <= 0) {
                        isCXPlay = false;
                    } else {
                        isCXPlay = true;
                    }

                    if (!isCXPlay) {
                        sb.append(BaseApplication.getInstance().getResources().getString(R.string.Q2));
                        sb.append(data.mGiftBean.giftname);
                    } else {
                        GiftCustomRepeatBean repeatBean = data.mGiftBean.relativeInfo.customRepeat;
                        if (repeatBean != null) {
                            sb.append(repeatBean.number);
                            sb.append(StringUtils.getString(R.string.Y2));
                            sb.append(data.mGiftBean.giftname);
                        } else {
                            sb.append(data.mGiftBean.giftname);
                        }
                    }
                    // The sun-gift suffix is added only on the non-privilege path, after the gift
                    // name.
                    if (data.mGiftBean.isSunGift()) {
                        sb.append(BaseApplication.getInstance().getResources().getString(R.string.X2));
                    }
                }
            }
        } else {
            return null;
        }

        // mAuthorBean is non-null here because only the type 60 path reaches this line, and it
        // returns null for a missing author.
        String highlight = authorSuffix + data.mAuthorBean.getVerifiedName();
        SpannableStringBuilder ss = ChatSpannableHelper.buildHighlightedText(false, "",
                ChatSpannableHelper.giftTextColors, highlight, sb.toString());
        return ss;
    }
}
