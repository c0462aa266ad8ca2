/*
 * Abstract base for mic-seat holders: it defines OnMicLinkListener and default hooks for seat,
 * music, income, emotion and H5 request events that subclasses override as needed. Without an
 * override, each void hook does nothing and each method with a return value returns null.
 */
package com.bralefen.proom.holder;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.chat.DynamicSeatChat;
import com.bralefen.bean.chat.ProomBossSeatBean;
import com.bralefen.bean.chat.SwitchMusicBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.yuewan.message.chat.group.RoomEmotionBean;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IBaseMicHolder extends BaseViewHolder {
    //连麦
    public interface OnMicLinkListener {
        void onMicJson(JSONObject objJson);

        void onMicClosed();

        void onAnchorChanged(AuchorBean anchor);

        void onAnchorSelected(AuchorBean anchor);

        void onStreamChanged(ProomDyStreamBean streamBean);

        void onPermissionChanged(PRoomPermission permission, int index, boolean isShow, boolean isForceAccept);

        void onMicIndex(int index);

        void onMicText(String text);

        void onVideoViewsUpdated(List<LinkVideoView> list);

        void onMicStatus(boolean isOpen, String type);
    }



    public void onSwitchMusic(SwitchMusicBean bean) {}

    public void onBossSeat(ProomBossSeatBean bean) {

    }

    public void onDynamicSeat(DynamicSeatChat chat) {

    }

    public void onIncome(ChatPRoomInComeBean chatPRoomInComeBean) {

    }

    public void onContents(List<ContentsBean> contentsBeans) {

    }

    /**
     * Null by default; subclasses that own video views return them here.
     */
    public List<LinkVideoView> getLinkVideoViews() {
        return null;
    }

    public void onEmotion(RoomEmotionBean bean) {

    }
    /**
     * Both request handlers reply null unless a subclass overrides them.
     */
    public JSONObject handleSyncRequest(JSONObject reqJson) throws JSONException {
        return null;
    }

    public JSONObject handleAsyncRequest(JSONObject reqJson)throws JSONException {
        return null;
    }

    public void onJsonEvent(JSONObject json) {

    }
    public void onJsonMessage(JSONObject json) {

    }

}
