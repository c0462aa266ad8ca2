/*
 * Helpers the chat rows call while binding. bindLevelAndDesignCard shows the author's designation
 * card and level badge; decorateChatText indents the first line so the text starts after those
 * badges; and bindClickableText puts click spans on the author's name and on an appended welcome
 * word. Both badge helpers read the author's noble privileges through getPrivilege, so a missing
 * new_noble or my_privilege counts as no privilege. The indent is computed from the author alone
 * and not from the views, so it matches the shown badges only when both calls get the same item.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.UserLevelManager;
import com.bralefen.yuewan.level.UserLevelViewNew;

/**
 * What the chat rows share: the level badge and designation card of the author, the first-line
 * indent that leaves room for the badges, and the clickable name and welcome of a join line.
 */
public class ChatPanelHolderUtils {

    /**
     * Same as bindUserBadges: both only forward to bindLevelAndDesignCard.
     */
    public static void setLevelAndDesignCard(UserLevelViewNew levelView, SimpleDraweeView designCard, BaseChatText item) {
        bindLevelAndDesignCard(levelView, designCard, item);
    }

    public static void bindUserBadges(UserLevelViewNew levelView, SimpleDraweeView designCard, BaseChatText item) {
        bindLevelAndDesignCard(levelView, designCard, item);
    }

    /**
     * Shows the author's designation card when it has one, and the level; an author whose
     * privileges hold key "12" shows level 999.
     */
    public static void bindLevelAndDesignCard(UserLevelViewNew levelView, SimpleDraweeView designCard, BaseChatText item) {
        // Returns without touching the views, so a reused row keeps whatever it showed before.
        if (item == null || item.mAuthorBean == null) {
            return;
        }
        AuchorBean author = item.mAuthorBean;
        // A null view is skipped, so a row without a designation card view still gets its level
        // set.
        if (designCard != null) {
            if (author.isDesignationCardValid()) {
                ViewUtils.show(designCard);
                AppResLocalMgr.getInstance().displayDesignationView(designCard, author.designation_card,
                        author.designation_card_hash);
            } else {
                ViewUtils.hide(designCard);
            }
        }
        if (levelView != null) {
            if (getPrivilege(author, "12") != null) {
                levelView.setLevel(999);
            } else {
                levelView.setLevel(author.level);
            }
        }
    }

    private static NewNobleBean.PrivilegeBean getPrivilege(AuchorBean author, String key) {
        if (author.new_noble == null || author.new_noble.my_privilege == null) {
            return null;
        }
        return author.new_noble.my_privilege.get(key);
    }

    // 为等级、称号卡、贵族和VIP图标预留首行缩进
    public static SpannableStringBuilder decorateChatText(BaseChatText item, SpannableStringBuilder builder) {
        if (builder == null) {
            return null;
        }
        // Widths add up per badge. A valid level, a designation card and a noble icon with no VIP
        // icon give 42 + 68 + 25 = 135 dp, converted to px. With no author or an empty builder the
        // width stays 0, yet the span is still set.
        int totalWidth = 0;
        if (item != null && item.mAuthorBean != null && builder.length() > 0) {
            AuchorBean author = item.mAuthorBean;
            if (UserLevelManager.getInstance().isLevelValid(author.level)) {
                totalWidth += DensityUtil.dpToPx(42.0f);
            }
            if (author.isDesignationCardValid()) {
                totalWidth += DensityUtil.dpToPx(68.0f);
            }
            // The privilege under key "1" adds 25 dp only when it has an icon, as does a non-empty
            // vip_icon.
            NewNobleBean.PrivilegeBean noble = getPrivilege(author, "1");
            if (noble != null && !TextUtils.isEmpty(noble.icon)) {
                totalWidth += DensityUtil.dpToPx(25.0f);
            }
            if (!TextUtils.isEmpty(author.vip_icon)) {
                totalWidth += DensityUtil.dpToPx(25.0f);
            }
        }
        // LeadingMarginSpan.Standard(first, rest) indents only the first line of the paragraph, so
        // wrapped lines start at 0. INCLUSIVE_INCLUSIVE lets text appended later at either end
        // fall under the same span.
        builder.setSpan(new LeadingMarginSpan.Standard(totalWidth, 0), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * The author's name (the start of the line) opens the profile. While the current user is on a
     * seat (authorLinking) and the line carries a welcome message not yet sent, a welcome word
     * follows that sends it.
     */
    public static void bindClickableText(TextView textView, ChatJoinQuit item, SpannableStringBuilder text, boolean authorLinking,
                                         ClickableSpan authorSpan, ClickableSpan welcomeSpan) {
        // A null text clears the view so a reused row shows no old line. item is read only after
        // this check and must not be null.
        if (text == null) {
            textView.setText("");
            return;
        }
        if (item.mAuthorBean != null) {
            String name = item.mAuthorBean.getVerifiedName();
            // The author span is set only when the line begins with the verified name and covers
            // exactly its characters: name "Ann" and text "Ann joined" give the span 0 to 3.
            if (!TextUtils.isEmpty(name) && text.toString().startsWith(name)) {
                text.setSpan(authorSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (authorLinking && !item.isTouched && !TextUtils.isEmpty(item.welcome_msg)) {
            // The space is appended before start is taken, so welcomeSpan covers only the welcome
            // word. text is changed in place, so the caller's builder also ends with the word.
            text.append(" ");
            int start = text.length();
            text.append(StringUtils.getStringRes(R.string.chat_join_welcome));
            text.setSpan(welcomeSpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }
}
