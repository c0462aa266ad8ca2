/*
 * Parses a message about one user joining through another user's share, and splits its template
 * text into display pieces. parse reads both users, then cuts text at the #USER1_NICKNAME# and
 * #USER2_NICKNAME# placeholders into mStringArray, which alternates nicknames with the text
 * between them. Success needs both users. Any exception is printed, logged through HLog and turns
 * the result into false.
 */
package com.bralefen.bean.chat;

import android.view.View;

import com.engine.logfile.HLog;
import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

/**
 * 分享过来的用户进来
 */
public class ChatShareJoin extends BaseChatText {
    public static String TAG = "ChatShareJoin";
    public AuchorBean mClickUser;
    private View.OnClickListener mOnClickListener;

    @Override
    protected boolean parse(JSONObject json) {
        try {
            JSONObject user2Json = json.optJSONObject("user2");
            if (user2Json != null) {
                // user2 becomes the inherited author and user1 becomes mClickUser.
                mAuthorBean = ChatJsonUtils.parseAuchorBean(user2Json);
            }

            JSONObject user1Json = json.optJSONObject("user1");
            if (user1Json != null) {
                mClickUser = ChatJsonUtils.parseAuchorBean(user1Json);
            }

            award = json.optBoolean("award");

            if (mAuthorBean != null && mClickUser != null) {
                String user1Nickname = mClickUser.getVerifiedName();
                int firstUser1Index = text.indexOf(USER1_NICKNAME);
                int firstUser2Index = text.indexOf(USER2_NICKNAME);
                int lastUser2Index = text.lastIndexOf(USER2_NICKNAME);
                // A second USER2 placeholder later in text switches the array from four pieces to
                // six.
                boolean hasLastUser2Index = lastUser2Index > firstUser2Index;
                mStringArray = new String[hasLastUser2Index ? 6 : 4];
                mStringArray[0] = user1Nickname;
                // 16 is the length of each nickname placeholder
                String center = "";
                if (firstUser1Index > -1 && firstUser2Index > -1) {
                    // The middle piece starts at index 16, right after a USER1 placeholder at the
                    // very start of text. For "#USER1_NICKNAME# invited #USER2_NICKNAME# in", the
                    // USER2 placeholder is at 25, so the pieces are user1's name, " invited ",
                    // user2's name and " in".
                    center = text.substring(16, firstUser2Index);
                }
                mStringArray[1] = center;
                String user2Nickname = mAuthorBean.getVerifiedName();
                mStringArray[2] = user2Nickname;
                if (firstUser2Index < lastUser2Index) {
                    // With two USER2 placeholders, pieces 3 to 5 are the text between them,
                    // user2's name again, and the text after the last one.
                    String center2 = text.substring(firstUser2Index + 16, lastUser2Index);
                    mStringArray[3] = center2;
                    mStringArray[4] = user2Nickname;
                    String tail = text.substring(lastUser2Index + 16);
                    mStringArray[5] = tail;
                } else {
                    String tail = text.substring(firstUser2Index + 16);
                    mStringArray[3] = tail;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.write2File(TAG, "ChatShareJoin -" + e.getMessage());
        }
        return false;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public String[] mStringArray;
    public boolean award;
    public int ShareComeClick = 0;
    public static final String USER1_NICKNAME = "#USER1_NICKNAME#";
    public static final String USER2_NICKNAME = "#USER2_NICKNAME#";
    public static final int share_click_type_none = 0;
    public static final int share_click_type_shareduser = 1;
    public static final int share_click_type_comeuser = 2;
    public static final int share_click_type_box = 3;
}
