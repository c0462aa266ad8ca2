/*
 * Builds styled chat lines for a member joining a room. buildJoinMessage takes a ChatJoinQuit,
 * puts the author's verified name in front of either the message text or a mount description, and
 * passes that string, the author and the author's level to
 * ChatSpannableHelper.ChatTextSpannableCompat.buildSpannable. The mount description comes from
 * LaShouBaseManager, looked up by the mount id in the author's equipment, with a string resource
 * as fallback. buildTouristLabel separately colors a nickname and fan-level label using the two
 * entries of ChatSpannableHelper.labelColors.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TypeMemberJoinHelper {

    /**
     * Returns null when the message or its author is missing; otherwise it returns whatever
     * buildSpannable produced.
     */
    public SpannableStringBuilder buildJoinMessage(ChatJoinQuit msg) {
        SpannableStringBuilder spannableStringBuilder = buildJoinText(msg);
        if (spannableStringBuilder == null) {
            return null;
        }
        return spannableStringBuilder;
    }

    private SpannableStringBuilder buildJoinText(ChatJoinQuit msg) {
        if (msg != null && msg.mAuthorBean != null) {
            AuchorBean authorBean = msg.mAuthorBean;
            String userName = authorBean.getVerifiedName();
            // With mounts off the text is name, space, msg.text. With mounts on it is name, space,
            // then getMountText, which adds its own leading space, so author Ann with mount
            // description X gives "Ann  X" with two spaces.
            String content = !msg.mAuthorBean.isEquipmentMountEnable() ? userName + " " + msg.text : userName + " " + getMountText(authorBean);
            int weaLevel = authorBean.level;
            if (content == null) return null;
            return ChatSpannableHelper.ChatTextSpannableCompat.buildSpannable(msg, authorBean, content, weaLevel);
        } else {
            return null;
        }
    }

    /**
     * Gives a description with a leading space when mounts are enabled and a mount id exists,
     * otherwise the R.string.Xn resource.
     */
    private String getMountText(AuchorBean authorBean) {
        String name = "";
        if (authorBean.isEquipmentMountEnable()) {
            String mountId = getMountId(authorBean);
            if (!TextUtils.isEmpty(mountId)) {
                name = " " + LaShouBaseManager.getInstance().getMountDesc(mountId);
            }
        }
        // Once a mount id exists the leading space keeps name non-empty whatever getMountDesc
        // returns, so the fallback applies only to a missing id or disabled mounts.
        if (TextUtils.isEmpty(name)) {
            name = StringUtils.getStringRes(R.string.Xn);
        }
        return name;
    }

    /**
     * Walks equipments, then activity, then mounts, and returns null at the first missing link
     * instead of throwing.
     */
    private String getMountId(AuchorBean authorBean) {
        EquipmentsBean equipmentsBean = authorBean.equipments;
        if (equipmentsBean != null && equipmentsBean.activity != null && equipmentsBean.activity.mounts != null) {
            return equipmentsBean.activity.mounts.id;
        }
        return null;
    }

    /**
     * Returns null for a null label, an empty nickname or an empty chosen fan-level label.
     */
    private SpannableStringBuilder buildTouristLabel(ChatJoinQuit.TouristUserLabel touristUserLabel) {
        SpannableStringBuilder spannableStringBuilder = null;
        if (touristUserLabel == null) return null;
        String nickName = touristUserLabel.nickname;
        if (TextUtils.isEmpty(nickName)) {
            return null;
        }
        String label = ChatSpannableHelper.nicknamePrefix;
        String fanLevelLabel = "";
        // The author label is used when ChatJsonUtils.isLiveAuchor is true for the label's user id
        // against the current uid; otherwise the user label is used.
        if (ChatJsonUtils.isLiveAuchor(touristUserLabel.userid, UserUtilsLite.getUid())) {
            fanLevelLabel = touristUserLabel.authorLabel;
        } else {
            fanLevelLabel = touristUserLabel.userLabel;
        }

        if (TextUtils.isEmpty(fanLevelLabel)) {
            return null;
        }
        // String.replace with an empty target inserts the replacement at every position, so "ab"
        // becomes " a b ".
        fanLevelLabel = fanLevelLabel.replace("", " ");
        List<String> strings = new ArrayList<>();
        strings.add(StringUtils.concat("", label, nickName, ""));
        strings.add(fanLevelLabel);
        StringBuilder msg = new StringBuilder();
        int size = strings.size();
        for (int i = 0; i < size; i++) {
            msg.append(strings.get(i));
        }
        spannableStringBuilder = new SpannableStringBuilder(msg.toString());
        int[] wealthColor = ChatSpannableHelper.labelColors;
        // indexOf takes the first match, so with a prefix that lacks the nickname, start equals
        // the prefix length.
        int start = msg.indexOf(nickName);
        int end = start + nickName.length();
        // The base color covers the whole string, and EXCLUSIVE_INCLUSIVE lets text appended at
        // the end take the same color.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                BaseApplication.getContext().getResources().getColor(wealthColor[0])), 0,
                msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // This span is set after the base span, so the nickname range shows labelColors[1] on top
        // of labelColors[0].
        spannableStringBuilder
                .setSpan(new ForegroundColorSpan(BaseApplication.getContext()
                        .getResources().getColor(wealthColor[1])), start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }
}
