/*
 * Turns the "list" array of a party room income message into IncomeItem entries, one per JSON
 * object.
 */
package com.bralefen.bean.chat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Income of the seated users; each item gives a uid and its count.
 */
public class ChatPRoomInComeBean extends BaseChatText {

    public List<IncomeItem> mIncomeList;

    public static class IncomeItem {
        public String uid;
        public long count;
    }

    @Override
    protected boolean parse(JSONObject json) {
        // A new list on every parse and never null: an absent or empty "list" leaves it empty and
        // parse still returns true.
        mIncomeList = new ArrayList<>();
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            // optJSONObject gives null for elements that are not objects, and those are skipped;
            // for example [{"uid":"a","count":5}, 7] yields one item.
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                IncomeItem income = new IncomeItem();
                income.uid = item.optString("uid");
                income.count = item.optLong("count");
                mIncomeList.add(income);
            }
        }
        return true;
    }
}
