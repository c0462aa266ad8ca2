package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.comment.GiftBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gift sent in the room (types 60 and 110), or one the viewer just sent (built by
 * ProomSendManage). A gift to several receivers is split into one message per receiver by
 * parseListChatGift.
 */
public class ChatGift extends BaseChatText {

    public GiftBean mGiftBean;
    public AuchorBean mReceiver;
    public List<AuchorBean> receiver_ids;
    public int mReceiverSize;
    public long receiverBalance;
    public String mRelateId;
    public String creatime;
    public long income;
    public int barrage_level;
    public boolean show_barrage;
    public int largev;
    public long limit_amount;
    public boolean is_guard;
    public boolean to_all;
    public int fullScreenType;
    public String fullScreenAnimUrl;
    // set on every part of a gift split over several receivers
    public boolean isFirstProomQuanmaiQiftMessage;
    public List<ChatGift> quanmaiList;

    public long getIncome() {
        return income;
    }

    @Override
    protected boolean parse(JSONObject json) {
        try {
            JSONObject sender = json.optJSONObject("sender");
            mAuthorBean = ChatJsonUtils.parseAuchorBean(sender != null ? sender : json);
            mReceiver = ChatJsonUtils.parseAuchorBean(json.optJSONObject("receiver"));
            // a gift to one receiver; parseListChatGift sets the count of a gift to several
            mReceiverSize = mReceiver != null ? 1 : 0;
            mGiftBean = ChatJsonUtils.parseGiftBean(json.optJSONObject("gift"));
            JSONArray receivers = json.optJSONArray("receiver_ids");
            if (receivers != null) {
                receiver_ids = new ArrayList<>();
                for (int i = 0; i < receivers.length(); i++) {
                    AuchorBean receiver = ChatJsonUtils.parseAuchorBean(receivers.optJSONObject(i));
                    if (receiver != null) {
                        receiver_ids.add(receiver);
                    }
                }
            }
            mRelateId = json.optString("liveid");
            creatime = json.optString("creatime");
            income = json.optLong("income");
            barrage_level = json.optInt("barrage_level");
            show_barrage = json.optBoolean("show_barrage");
            largev = json.optInt("largev");
            limit_amount = json.optLong("limit_amount");
            is_guard = json.optBoolean("is_guard");
            to_all = json.optBoolean("to_all");
            fullScreenType = json.optInt("fullScreenType");
            fullScreenAnimUrl = json.optString("fullScreenAnimUrl");
            return mAuthorBean != null && mGiftBean != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A shallow copy: the gift, users and lists are shared with the original.
     */
    public static ChatGift copy(ChatGift gift) {
        ChatGift copy = new ChatGift();
        copy.type = gift.type;
        copy.time = gift.time;
        copy.roomId = gift.roomId;
        copy.text = gift.text;
        copy.server_expire_offset = gift.server_expire_offset;
        copy.server_sent_time = gift.server_sent_time;
        copy.sync = gift.sync;
        copy.version = gift.version;
        copy.prasetime = gift.prasetime;
        copy.eventtime = gift.eventtime;
        copy.mAuthorBean = gift.mAuthorBean;
        copy.mGiftBean = gift.mGiftBean;
        copy.mReceiver = gift.mReceiver;
        copy.receiver_ids = gift.receiver_ids;
        copy.mReceiverSize = gift.mReceiverSize;
        copy.receiverBalance = gift.receiverBalance;
        copy.mRelateId = gift.mRelateId;
        copy.creatime = gift.creatime;
        copy.income = gift.income;
        copy.barrage_level = gift.barrage_level;
        copy.show_barrage = gift.show_barrage;
        copy.largev = gift.largev;
        copy.limit_amount = gift.limit_amount;
        copy.is_guard = gift.is_guard;
        copy.to_all = gift.to_all;
        copy.fullScreenType = gift.fullScreenType;
        copy.fullScreenAnimUrl = gift.fullScreenAnimUrl;
        copy.isFirstProomQuanmaiQiftMessage = gift.isFirstProomQuanmaiQiftMessage;
        copy.quanmaiList = gift.quanmaiList;
        return copy;
    }

    /**
     * One message per receiver when the gift went to more than one; null otherwise.
     */
    public static ArrayList<ChatGift> parseListChatGift(ChatGift gift) {
        if (gift == null || gift.receiver_ids == null || gift.receiver_ids.size() <= 1) {
            return null;
        }
        ArrayList<ChatGift> list = new ArrayList<>();
        // a missing buff_ratio is read as NaN (ChatJsonUtils)
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        for (AuchorBean receiver : gift.receiver_ids) {
            ChatGift item = copy(gift);
            item.mReceiver = receiver;
            // each receiver's copy has its own gift and repeat id (the send's, joined with the
            // receiver's uid), so the repeat-id rule passes every copy once per send
            item.mGiftBean = gson.fromJson(gson.toJson(gift.mGiftBean), GiftBean.class);
            if (item.mGiftBean.relativeInfo != null) {
                item.mGiftBean.relativeInfo.repeatId += "_" + receiver.getUid();
            }
            item.mReceiverSize = gift.receiver_ids.size();
            item.isFirstProomQuanmaiQiftMessage = true;
            list.add(item);
        }
        return list;
    }
}
