/*
 * Parses a room-state message that carries live and link ids, income totals, a manager, a guest
 * and a mic layout. The link object is kept twice: decoded into a LiveMicLayoutBean through
 * JSONUtils, and as the raw JSONObject, which getRawDataLinkObject hands out. parseExtends returns
 * true whatever it finds.
 */
package com.bralefen.bean.chat;

import com.engine.utils.JSONUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomAuthorBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;

import org.json.JSONObject;

public class ChatPRoomBean extends BaseChat {

    @Override public boolean parseExtends(int type, JSONObject json) {

        liveid = json.optString("liveid");
        linkid = json.optString("linkid");
        income = json.optLong("income");
        income_seven = json.optLong("income_seven");

        String linkJson = json.optString("link");
        // optString turns the link object into its JSON text for JSONUtils; a missing key gives an
        // empty string.
        link = JSONUtils.fromJson(LiveMicLayoutBean.class, linkJson);
        mRawDataLinkObject = json.optJSONObject("link");

        String managerJson = json.optString("manager");
        manager = JSONUtils.fromJson(PRoomAuthorBean.class, managerJson);

        String guestJson = json.optString("guest");
        guest = JSONUtils.fromJson(PRoomAuthorBean.class, guestJson);

        // wrapUserData runs only after a layout bean was decoded.
        if (link != null) {
            link.wrapUserData();
        }

        return true;
    }

    private JSONObject mRawDataLinkObject;

    public JSONObject getRawDataLinkObject() {
        return mRawDataLinkObject;
    }

    /**
     * Returns the seven-day total, income_seven, not income.
     */
    public long getIncome() {
        return income_seven;
    }

    /**
     * Builds the debug string from these fields and the inherited type, time, roomId, errno,
     * errmsg, text, sync and version.
     */
    @Override public String toString() {
        return "ChatPRoomBean{" + "liveid='" + liveid + '\'' + ", linkid='" + linkid + '\'' + ", link=" + link + ", guest=" + guest + ", type="
                + type + ", time=" + time + ", roomId='" + roomId + '\'' + ", errno=" + errno + ", errmsg='" + errmsg + '\'' + ", text='" + text + '\''
                + ", sync='" + sync + '\'' + ", version=" + version + '}';
    }

    public String liveid;
    public String linkid;
    public PRoomAuthorBean guest;
    public PRoomAuthorBean manager;
    public LiveMicLayoutBean link;
    public long income;
    public long income_seven;// seven days

}
