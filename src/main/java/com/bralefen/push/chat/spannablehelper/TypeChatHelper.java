/*
 * Builds coloured SpannableStringBuilder chat lines made of the sender's verified name, a
 * full-width colon and the message text. Every builder resolves the author name the same way: an
 * empty string is used when there is no author bean or its verified name is empty, and empty
 * message text becomes "". Two builders set ForegroundColorSpans directly, one of them also adding
 * a click span and a mention highlight. The third fills the shared static
 * ChatSpannableHelper.chatTextColors array and hands the parts to
 * ChatSpannableHelper.ChatTextSpannableCompat.buildChatText.
 */
package com.bralefen.push.chat.spannablehelper;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.user.UserUtilsLite;

public class TypeChatHelper {

    // Removes a leading "@<own name>"; returns null when nothing else is left.
    private String stripSelfMention(String content) {
        // Null or empty content is returned as is, so a null text stays null.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String mymessage = "@" + UserUtilsLite.getRealname();
        // indexOf finds the mention anywhere, but only a match at position 0 is removed; a mention
        // later in the text leaves the content untouched.
        int index = content.indexOf(mymessage);
        if (index < 0) {
            return content;
        }
        if (index == 0) {
            // Example with own name "Ann": "@Ann" has the same length as the mention and gives
            // null; "@Ann hi" gives " hi", keeping the leading space.
            if (content.length() == mymessage.length()) {
                return null;
            }
            content = content.substring(mymessage.length(), content.length());
        }
        return content;
    }

    /**
     * Returns null for a null message, otherwise name plus "：" plus text, with the name and colon
     * in #FFF3A8 and the text in white.
     */
    public SpannableStringBuilder buildAuthorLine(ChatMsg msg) {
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
        // This span is set before the text is appended, and its inclusive end makes it grow over
        // the appended text; the white span set next covers the text and, being added later, is
        // the one applied there.
        chatContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF3A8")), 0, chatContent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        chatContent.append(str);
        // The range starts after the colon, so the white span covers only the message text.
        chatContent.setSpan(new ForegroundColorSpan(Color.WHITE), authorName.length() + 1, chatContent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return chatContent;
    }

    /**
     * Same layout as buildAuthorLine, but the click span covers only the name and colon because
     * its exclusive end does not grow as text is appended; a null clickSpan leaves the line
     * without a click target.
     */
    public SpannableStringBuilder buildClickableAuthorLine(ChatMsg msg, ClickableSpan clickSpan) {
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

        // sp is where the message text starts, so indexes taken from str are shifted by sp to
        // address chatContent.
        int sp = chatContent.length();
        chatContent.append(str);
        // a message starting with "@" gets its mention highlighted up to the first space
        if (str.length() > 0 && chatContent.charAt(sp) == '@') {
            // Example with name "Bo" (sp = 3) and text "@Ann hi": indexOf(" ") is 4, endPos
            // becomes 7, "@Ann" at 3..7 is highlighted and " hi" is white; for "@Ann" alone endPos
            // equals the length and no white span is added.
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

    /**
     * Returns null for a null message; otherwise picks the content, fills the shared colour array
     * and delegates the layout to buildChatText.
     */
    public SpannableStringBuilder buildColoredChatText(ChatMsg msg) {
        if (msg == null) {
            return null;
        }
        // shouldStripMention returns false, so content is msg.text and the plain-layout call at
        // the end is the one taken.
        boolean shouldStrip = shouldStripMention(msg.text, msg.isSender);
        String content = shouldStrip ? stripSelfMention(msg.text) : msg.text;
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        String authorName = "";
        AuchorBean msgSender = msg.mAuthorBean;
        if (msgSender != null) {
            String an = msgSender.getVerifiedName();
            if (!TextUtils.isEmpty(an)) {
                authorName = an;
            }
        }

        final int white = BaseApplication.getContext().getResources().getColor(R.color.f1);
        BaseApplication.getContext().getResources().getColor(R.color.d1);
        BaseApplication.getContext().getResources().getColor(R.color.i1);
        final int officialColor = BaseApplication.getContext().getResources().getColor(R.color.e1);

        // Official status needs the author bean, its verifiedinfo and the official flag; any null
        // along the way counts as not official.
        boolean isOfficialRoomUser = msgSender != null && msgSender.verifiedinfo != null && msgSender.verifiedinfo.official;

        if (isOfficialRoomUser) {
            // official accounts use one colour for the whole line
            ChatSpannableHelper.chatTextColors[3] = ChatSpannableHelper.chatTextColors[2] = ChatSpannableHelper.chatTextColors[1] = ChatSpannableHelper.chatTextColors[0] = officialColor;
        } else {
            // Both branches write all four slots of the shared static array, so no colour from an
            // earlier call is carried into this one.
            ChatSpannableHelper.chatTextColors[0] = white;
            ChatSpannableHelper.chatTextColors[3] = -1;
            ChatSpannableHelper.chatTextColors[2] = -1;
            ChatSpannableHelper.chatTextColors[1] = -1;
        }

        // When stripping, slot 1 copies slot 0 and buildChatText gets the name with a trailing
        // space, a fixed mention label and ": " before the content.
        if (shouldStrip) {
            ChatSpannableHelper.chatTextColors[1] = ChatSpannableHelper.chatTextColors[0];
            return ChatSpannableHelper.ChatTextSpannableCompat.buildChatText(msgSender, ChatSpannableHelper.chatTextColors, authorName + " ", "@你", ": ", content,
                    null);
        }
        // The plain layout passes the name, ":" and " " as the separating parts, with null as the
        // last argument.
        return ChatSpannableHelper.ChatTextSpannableCompat.buildChatText(msgSender, ChatSpannableHelper.chatTextColors, authorName, ":", " ", content,
                null);
    }

    // Stripping a self mention is currently disabled.
    private boolean shouldStripMention(String content, boolean isSender) {
        // Both parameters are ignored.
        return false;
    }
}
