/*
 * Builds coloured SpannableStringBuilder text for local tips, notices and plain system lines,
 * keeping no state between calls. Tip text is chosen by tip type and passed to
 * ChatSpannableHelper.buildTipsText with the shared tipsColors. Other builders either colour a
 * whole line by its numeric type, or colour a notice and highlight the nickname inside it. The
 * clickable message builder repeats the name, colon and @mention layout used for chat lines.
 */
package com.bralefen.push.chat.spannablehelper;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatNotice;
import com.bralefen.utils.StringUtils;

public class TypeLocalHelper {

    public SpannableStringBuilder buildLocalTipsText(ChatLocalTips tips) {
        // Types -101 and 102 show the text as is, -102 formats it into a resource string, 11
        // appends peopleup after a resource string and a space, and any other type also shows the
        // raw text.
        int type = tips.type;
        String content;
        switch (type) {
            case -101:
            case 102:
                content = tips.text;
                break;
            case -102: {
                content = StringUtils.getString(R.string.O2, tips.text);
                break;
            }
            case 11: {
                content = StringUtils.getString(R.string.P2) + " " + tips.peopleup;
                break;
            }
            default:
                return ChatSpannableHelper.buildTipsText(0, ChatSpannableHelper.tipsColors, tips.text);
        }
        return ChatSpannableHelper.buildTipsText(0, ChatSpannableHelper.tipsColors, content);
    }

    public SpannableStringBuilder buildClickableMessageText(ChatMsg msg, ClickableSpan clickSpan) {
        if (msg == null) {
            return null;
        }
        SpannableStringBuilder chatContent = new SpannableStringBuilder();
        String str = msg.text;
        if (TextUtils.isEmpty(str)) {
            str = "";
        }

        String authorName = "";
        AuchorBean msgSender = msg.mAuthorBean;
        if (msgSender != null) {
            String an = msgSender.getVerifiedName();
            if (!TextUtils.isEmpty(an)) {
                authorName = an;
            }
        }
        chatContent.append(authorName);
        chatContent.append("：");
        if (clickSpan != null) {
            chatContent.setSpan(clickSpan, 0, chatContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        chatContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF3A8")), 0, chatContent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        int sp = chatContent.length();
        chatContent.append(str);
        // a message starting with "@" gets its mention highlighted up to the first space
        if (str.length() > 0 && chatContent.charAt(sp) == '@') {
            // Example with name "Bo" (sp = 3) and text "@Ann ok": the first space is at 4, endPos
            // is 7, "@Ann" is highlighted and " ok" is white.
            int endPos = str.contains(" ") ? str.indexOf(" ") : str.length();
            endPos += sp;
            if (endPos <= chatContent.length()) {
                chatContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF3A8")), sp, endPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            if (chatContent.length() - endPos > 0) {
                chatContent.setSpan(new ForegroundColorSpan(Color.WHITE), endPos, chatContent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            chatContent.setSpan(new ForegroundColorSpan(Color.WHITE), sp, chatContent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return chatContent;
    }

    public SpannableStringBuilder buildChatTextSpan(BaseChatText bct) {
        // bct.text must be non-null, since it is passed straight to the builder.
        SpannableStringBuilder builder = new SpannableStringBuilder(bct.text);
        // Every case puts one colour span over the whole text; any type not listed gets the
        // default colour.
        switch (bct.type) {
            case 237:
            case 238:
            case 36:
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF96C2")), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 246:
            case 247:
            case 248:
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6955")), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            default:
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBF5F")), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
        }
        return builder;
    }

    /**
     * color holds the nickname highlight colour, and setting it to "" turns the highlight off;
     * fontColor colours the whole body.
     */
    public SpannableStringBuilder buildNoticeSpan(BaseChatText bct) {
        String content = bct.text;
        String color = "#FFFFFF";
        String fontColor = "#FF96C2";
        String hignLight = "";
        if (bct instanceof ChatNotice) {
            ChatNotice notice = (ChatNotice) bct;
            content = ((ChatNotice) bct).noticeContent;
            hignLight = ((ChatNotice) bct).nickname;
            int noticeType = notice.noticeType;
            // Example: noticeType 2 keeps a #FF96C2 body with a white nickname, 1 gives a #FFF432
            // body with a white nickname, and 0 or below gives no highlight; an object that is not
            // a ChatNotice gets a #FF96C2 body and no highlight.
            if (noticeType != 2) {
                if (noticeType > 0) {
                    fontColor = "#FFF432";
                } else {
                    color = "";
                }
            }
        } else {
            color = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(hignLight)) {
            // Only the first occurrence of the nickname is highlighted, and that span is added
            // after the body span, so its colour is the one applied there.
            if (content.contains(hignLight)) {
                int hignLightStart = content.indexOf(hignLight);
                int hignLightEnd = hignLightStart + hignLight.length();
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), hignLightStart, hignLightEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return builder;
    }
}
