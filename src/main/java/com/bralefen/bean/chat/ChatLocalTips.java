/*
 * Builds chat lines that are made on the client rather than parsed from the server. Each static
 * factory makes a fresh ChatLocalTips and stamps it with a fixed type code and, where needed, text
 * or a head count. parse accepts any JSON and reads nothing.
 */
package com.bralefen.bean.chat;

import com.bralefen.manager.PreferenceManager;

import org.json.JSONObject;

public class ChatLocalTips extends BaseChatText
{

    @Override
    protected boolean parse(JSONObject json)
    {
        return true;
    }

    public static BaseChatText createSafeTip() {
        ChatLocalTips tips = new ChatLocalTips();
        // createSafeTip and createCommonTip share type -101; only the text source differs, and
        // here it is read from PreferenceManager.
        tips.type = -101;
        tips.text = PreferenceManager.getLiveSafeTip();
        return tips;
    }

    public static BaseChatText createCommonTip(String uid) {
        ChatLocalTips tips = new ChatLocalTips();
        tips.type = -101;
        tips.text = uid;
        return tips;
    }
    public static BaseChatText createNoticeTip(String uid) {
        ChatLocalTips tips = new ChatLocalTips();
        tips.type = 102;
        tips.text = uid;
        return tips;
    }

    public static BaseChatText createLocalTaskTag() {
        ChatLocalTips tips = new ChatLocalTips();
        // Sets only the type; text is left at its default.
        tips.type = 99999;
        return tips;
    }

    public static BaseChatText createPeopleUp(long people) {
        ChatLocalTips tips = new ChatLocalTips();
        tips.type = 11;
        // The count goes into peopleup, not into text.
        tips.peopleup = people;
        return tips;
    }

    public static ChatLocalTips createLocalCustomMsg(String text){
        ChatLocalTips tips = new ChatLocalTips();
        tips.type = 99998;
        tips.text = text;
        return tips;
    }

    public static BaseChatText createLiveTitleTip(String title) {
        ChatLocalTips tips = new ChatLocalTips();
        tips.type = -102;
        tips.text = title;
        return tips;
    }

    public  long peopleup;
}
