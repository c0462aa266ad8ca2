/*
 * Turns a pushed JSON message about a link layout into fields: parse reads the top-level ids,
 * version, reason and toast, copies room details from link.extra, converts link, manager and guest
 * into typed beans with JSONUtils, and keeps the raw link object alongside. Helper getters then
 * search the parsed layout for the entry whose content link id equals this message's linkid, or
 * test the reason. The static getLinkJSONfromSyncPullBean pulls the same kind of link object out
 * of a sync-pull response string without building a bean.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.utils.LivingLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PRoomLinkBean extends BasePushMessage {
    public String sync;
    public long version;
    public String liveid;
    public String linkid;
    public String prid;
    public PRoomAuthorBean manager;//管理
    public PRoomAuthorBean guest;//嘉宾
    public String guest_liveid;//guest主播id
    public LiveMicLayoutBean link; //所有的连麦
    public String authorlogo;
    public String reason;
    public String pname;
    public String prlogo;
    public String avatar;
    public String toast;
    private JSONObject mRawDataLinkObject;
    private boolean adminRemove;

    /**
     * Copies room name, logo, author logo, room id and avatar from link.extra; a missing extra
     * leaves them unchanged, and any exception while reading is logged rather than thrown, so
     * parse goes on.
     */
    private void getExtra(JSONObject data) {
        try {
            JSONObject link = data.optJSONObject("link");
            JSONObject extra = link.optJSONObject("extra");
            if (extra != null) {
                this.pname = extra.optString("prname", "");
                this.prlogo = extra.optString("prlogo", "");
                this.authorlogo = extra.optString("authorlogo", "");
                this.prid = extra.optString("prid", "");
                this.avatar = extra.optString("avatar", "");
            }
        } catch (Exception ex) {
            LivingLog.logException("PRoomLinkBean", ex.getLocalizedMessage(), ex);
        }
    }

    @Override
    public void parse(JSONObject data) {
        // The base class parses its part of the message first; mType, written to the log below, is
        // inherited.
        super.parse(data);
        sync = data.optString("sync");
        liveid = data.optString("liveid");
        linkid = data.optString("linkid");
        version = data.optLong("version");
        reason = data.optString("reason");
        toast = data.optString("toast");
        reason = data.optString("reason");
        getExtra(data);

        // The link object is kept both as a typed LiveMicLayoutBean for the layout searches and as
        // the raw JSONObject returned by getRawDataLinkObject.
        link = JSONUtils.fromJson(LiveMicLayoutBean.class, data.optString("link"));
        mRawDataLinkObject = data.optJSONObject("link");
        manager = JSONUtils.fromJson(PRoomAuthorBean.class, data.optString("manager"));
        guest = JSONUtils.fromJson(PRoomAuthorBean.class, data.optString("guest"));
        // wrapUserData runs only when conversion produced a non-null bean.
        if (link != null) {
            link.wrapUserData();
        }
        HLog.write2File("PRoomLinkBean", "parse mType:" + mType + ",liveid:" + liveid + ",linkid:" + linkid + ",toast:" + toast + ",reason:" + reason);
    }

    /**
     * Follows msg, then link_mic, then link; a missing level or malformed JSON yields null, with
     * JSON parse errors logged and any other Throwable dropped.
     */
    public static JSONObject getLinkJSONfromSyncPullBean(String json) {
        try {
            JSONObject syncPullJson = new JSONObject(json);
            JSONObject msgObj = syncPullJson.optJSONObject("msg");
            if (msgObj != null) {
                JSONObject pkObject = msgObj.optJSONObject("link_mic");
                if (pkObject != null) {
                    return pkObject.optJSONObject("link");
                }
            }
        } catch (JSONException ex) {
            LivingLog.logTag("PROOM6", String.format("parseGetSyncPullBean exception:%s", ex.getLocalizedMessage()));
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "PRoomLinkBean{" +
                "sync='" + sync + '\'' +
                ", version=" + version +
                ", liveid='" + liveid + '\'' +
                ", linkid='" + linkid + '\'' +
                ", prid='" + prid + '\'' +
                ", reason='" + reason + '\'' +
                ", toast='" + toast + '\'' +
                ", mType=" + mType +
                '}';
    }

    public String getGuestUid() {
        if (guest != null) {
            return guest.getUid();
        }
        return null;
    }

    /**
     * 获取连麦id
     */
    public int getLinkMicId() {
        // Stays 1 when linkid is empty, the layout or its contents are missing, or no entry
        // matches; the loop does not stop at a match, so the last matching entry's layout_index
        // wins. Example: entries with layout indexes 2 and 3 that both carry this linkid give 3.
        int micId = 1;
        if (!TextUtils.isEmpty(this.linkid) && link != null && link.getContents() != null) {
            for (ContentsBean c : link.getContents()) {
                if (c != null && c.getContent() != null && TextUtils.equals(this.linkid, c.getContent().getLinkId())) {
                    micId = c.getLayout_index();
                }
            }
        }
        return micId;
    }

    /**
     * 获取连麦PUSH角标
     */
    public int getLinkPushIndex() {
        // Same search and same default of 1 as getLinkMicId.
        int pushIndex = 1;
        if (!TextUtils.isEmpty(this.linkid) && link != null && link.getContents() != null) {
            for (ContentsBean c : link.getContents()) {
                if (c != null && c.getContent() != null && TextUtils.equals(this.linkid, c.getContent().getLinkId())) {
                    pushIndex = c.getLayout_index();
                }
            }
        }
        return pushIndex;
    }

    public JSONObject getRawDataLinkObject() {
        return mRawDataLinkObject;
    }

    public boolean isAdminRemove() {
        // True only when reason is exactly "admin_remove"; a null reason gives false.
        return TextUtils.equals("admin_remove", reason);
    }

}
