/*
 * Groups constants and small helpers for question screens: HTTP parameter keys and values, router
 * path strings with extra key names, and decoders that map integer status and type codes to
 * booleans. getAnswerStatus and updateAnswerState turn an answer status into a label string or
 * TextView styling.
 */
package com.bralefen.main.square.question.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static class MultiType {
        public static final int EMPTY = 1001;
    }

    public static class HttpParam {
        /**
         * The Key and Value fields are public static but not final, so any code can reassign them,
         * and every later use sees the new string.
         */
        public static class Key {
            public static String ID = "id";
            public static String UID = "uid";
            public static String STATUS = "status";
            public static String PAGE = "page";
            public static String NUN = "num";
            public static String VERSION = "version";
            public static String PLATFORM = "platform";
            public static String MESSAGE_ID = "message_id";
            public static String TYPE = "type";
            public static String TO_UID = "to_uid";
            public static String FROM_UID = "from_uid";
            public static String REASON = "reason";
            public static String CONTENT = "content";
            public static String AMOUNT = "amount";
            public static String SORT = "sort";// 排序类型
        }

        public static class Value {
            public static String ALL = "all";
            public static String PUB = "pub";
            public static String JOIN = "join";
            public static String ANSWER = "answer";
            public static String QUESTION = "question";
            public static String REWARD = "reward";// 开赏；
            public static String RECEIVE = "receive";// 接赏；
            public static String UNLOCK = "unlock";// 解锁；
            public static String ANDROID = "android";// android;
        }
    }

    /**
     * 从当前布局中获取坐标的bounds
     * 
     * @param container
     */
    public static Rect bindImageScanRect(View container) {
        // The boolean result of getGlobalVisibleRect is dropped, so callers get a Rect even for a
        // view with no visible area and cannot tell the two cases apart.
        Rect visibleRect = new Rect();
        container.getGlobalVisibleRect(visibleRect);
        return visibleRect;
    }

    public static boolean isQuestionReviewing(int currentStatus) {
        return currentStatus == 2;
    }

    /**
     * The type codes 1, 2 and 3 are exclusive, so any other value makes all three checks return
     * false.
     */
    public static boolean isOrdinaryUser(int type) {
        return type == 1;
    }

    public static boolean isAdmin(int type) {
        return type == 2;
    }

    public static boolean isSupperAdmin(int type) {
        return type == 3;
    }

    /**
     * Both 1 and 2 count as answered here. updateAnswerState relies on this, so status 2 gets the
     * answered styling.
     */
    public static boolean isAnswered(int status) {
        return status == 1 || status == 2;
    }

    /**
     * Only status 1 selects R.string.Jh. Status 2 and any other value select R.string.Lh, unlike
     * isAnswered. A null context returns null.
     */
    public static String getAnswerStatus(Context context, int answer_status) {
        if (context != null) {
            boolean isAnswered = answer_status == 1;
            return isAnswered ? context.getString(R.string.Jh) : context.getString(R.string.Lh);
        }
        return null;
    }

    /**
     * 更新回答的状态
     */
    public static void updateAnswerState(TextView answerState, int answer_status) {
        // Unanswered gets R.drawable.Jy with red text, and answered gets R.drawable.Gy with purple
        // text.
        if (!isAnswered(answer_status)) {
            answerState.setBackgroundResource(R.drawable.Jy);
            answerState.setTextColor(Color.parseColor("#FF5656"));
        } else {
            answerState.setBackgroundResource(R.drawable.Gy);
            answerState.setTextColor(Color.parseColor("#743BEE"));
        }
    }

    public static boolean isUnlocked(int lock_status) {
        return lock_status == 1;
    }

    /**
     * getVoteState and getVoteStatus convert in opposite directions: true is 1 and false is 0. Any
     * int other than 1 decodes to false, so 2 becomes false and then 0.
     */
    public static int getVoteState(boolean vote) {
        return vote ? 1 : 0;
    }

    public static boolean getVoteStatus(int vote) {
        return vote == 1;
    }

    public static class Router {
        public static final String FRAGMENT_MESSAGE_LIST = "/square/message/message_list";
        public static final String FRAGMENT_LIKE_RECORD_LIST = "/square/message/like_record_list";

        public static final String ACTIVITY_SECONDARY = "/square/activity/secondary";

        public static final String FRAGMENT_QUESTION_DETAIL = "/square/fragment/question_detail";
        public static final String FRAGMENT_QUESTION_REPLY = "/square/fragment/question_reply";
        public static final String FRAGMENT_QUESTION_PUBLISH_DETAIL = "/square/fragment/question_publish_detail";
        public static final String FRAGMENT_QUESTION_PUBLISH_ANCHOR_SELECT = "question_publish_anchor_select";

        /**
         * A plain HashMap that starts empty and is not synchronized, so filling it and looking it
         * up from several threads needs outside coordination.
         */
        public static final Map<String, Class> sFragments = new HashMap<>();

        /**
         * Names of the extras keys that go with the router paths.
         */
        public static class Key {
            public static final String FRAGMENT_PATH = "fragment_path";
            public static final String TITLE = "title";
            public static final String TOPIC_TYPE = "topic_type";
            public static final String QUESTION_ID = "question_id";
            public static final String MESSAGE_ID = "message_id";
            public static final String POS = "pos";
            public static final String QUESTIONITEMBEAN = "questionItemBean";
            public static final String QUESTIONANCHORBEAN = "questionAnchorBean";
        }
    }
}
