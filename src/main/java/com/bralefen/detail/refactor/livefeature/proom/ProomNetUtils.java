/*
 * Static helpers for the public-room and link-mic server calls. Each one builds one ModelRequest
 * from a method flag, an HttpConstant endpoint and its parameters, then queues it with
 * HttpClient.addRequest. No state is kept between calls. Each result goes to the listener the
 * caller supplies, except in reportRoom, which builds its own. The listener's generic type selects
 * the response bean, and a few calls also append a start line to the log file through HLog.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkAssignBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomListBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.bean.LinkSnBean;
import com.bralefen.user.bean.CapCodeBean;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

// Request method: 1 sends POST parameters, 0 sends GET parameters.
public class ProomNetUtils {

    public static void reportRoom(String prid){
        // The listener is built inline, so the caller gets no result; only a non-null response
        // with errno 0 produces a short toast, and failures are silent.
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {
                if(response != null && response.errno == 0){
                    ToastUtils.showShortToast(BaseApplication.getContext(),"举报成功");
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {

            }
        };
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.roomReportUrl,listener);
        request.addPostParameter("prid",prid);
        HttpClient.addRequest(request);
    }


    public static void getRoomDetail(String relateRoomId, ModelRequestListener<BaseBean> listener){
        // Sent as GET, so prid goes on the query string rather than in a form body.
        HttpRequest request = new ModelRequest(0, HttpConstant.FEED.chatRecentMsgUrl,listener);
        request.addGetParameter("prid",relateRoomId);
        HttpClient.addRequest(request);
    }

    public static void getLiveInfo(String liveId, ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.recoverBeansCountUrl,listener);
        request.addPostParameter("liveid",liveId);
        HttpClient.addRequest(request);
    }

    public static void fetchRoomRole(String liveId,String prid,String uid,ModelRequestListener<BaseBean> listener){
        // Argument names differ from the keys: liveId goes out as room_id and prid as role_id,
        // with uid unchanged.
        HttpRequest request = new ModelRequest(0, HttpConstant.Proom.removeRoleUserUrl,listener);
        request.addGetParameter("room_id",liveId);
        request.addGetParameter("uid",uid);
        request.addGetParameter("role_id",prid);
        HttpClient.addRequest(request);
    }

    public static void submitCpaCode(String cpaCode, ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.USER.cpaCodeUrl,listener);
        request.addPostParameter("cpa_code",cpaCode);
        HttpClient.addRequest(request);
    }

    public static void fetchRoomRoleInfo(String fragmentRoomId, String role, String manageRoleUid, ModelRequestListener<BaseBean> listener) {
        // Same key layout as fetchRoomRole on a different endpoint: fragmentRoomId becomes
        // room_id, manageRoleUid uid and role role_id.
        HttpRequest request = new ModelRequest(0, HttpConstant.Proom.addRoleUserUrl,listener);
        request.addGetParameter("room_id",fragmentRoomId);
        request.addGetParameter("uid",manageRoleUid);
        request.addGetParameter("role_id",role);
        HttpClient.addRequest(request);
    }

    public static void assignLinkMic(String scene, String uid, ModelRequestListener<LinkAssignBean> listener){
        // The scene argument is posted under the liveid key; no position is sent, unlike
        // assignLinkMicAtPos on the same endpoint.
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.adminAssignLinkInUrl,listener);
        request.addPostParameter("liveid",scene);
        request.addPostParameter("uid",uid);
        HttpClient.addRequest(request);
    }

    public static void assignLinkMicAtPos(String scene, String uid,String pos, ModelRequestListener<LinkAssignBean> listener){
        // Same endpoint and keys as assignLinkMic, plus pos as apply_pos.
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.adminAssignLinkInUrl,listener);
        request.addPostParameter("liveid",scene);
        request.addPostParameter("uid",uid);
        request.addPostParameter("apply_pos",pos);
        HttpClient.addRequest(request);
    }

    public static void adminLinkIn(String scene, boolean applyHost,String applyPos, ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.adminLinkInUrl,listener);
        request.addPostParameter("liveid",scene);
        request.addPostParameter("apply_pos",applyPos);
        // use_host is sent only when applyHost is true, and its value comes from the stored host
        // preference, Y when isProomHost() is true and N otherwise, not from the caller.
        if(applyHost){
            String status = PreferenceManager.isProomHost() ? "Y" : "N";
            request.addPostParameter("use_host",status);
        }
        // Written before queuing; it records the three inputs but not the use_host value.
        HLog.write2File("ProomNetUtils","publicRoomV2/adminLinkIn request start liveid:"+scene+",isApplyHost:"+ applyHost +",apply_pos:"+applyPos);
        HttpClient.addRequest(request);
    }

    public static void stopLinkMic(String liveid,ModelRequestListener<BaseBean> listener){
        // stopLinkMic and inviteGuestLinkMic share this endpoint and differ by type: "0" here, "1"
        // for an invite, which also sends guest_liveid.
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.applyUrl,listener);
        request.addPostParameter("liveid",liveid);
        request.addPostParameter("type","0");
        HttpClient.addRequest(request);
    }
    public static void inviteGuestLinkMic(String anchorId,String guestId,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.applyUrl,listener);
        request.addPostParameter("liveid",anchorId);
        request.addPostParameter("type","1");
        request.addPostParameter("guest_liveid",guestId);
        HttpClient.addRequest(request);
    }


    /**
     * 公共房间选中上麦/为观众
     */
    public static void selectLinkMic(String liveId,String id,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.cancelUrl,listener);
        request.addPostParameter("liveid",liveId);
        // TextUtils.isEmpty covers both null and "", and in either case micId is left out
        // entirely.
        if (!TextUtils.isEmpty(id)){
            request.addPostParameter("micId",id);
        }
        HttpClient.addRequest(request);
    }

    /**
     * 公共房发送参与者数据
     */
    public static void sendLinkData(String liveId,String content,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.changeSettingsUrl,listener);
        request.addPostParameter("liveid",liveId);
        // content is posted unchanged as data; any encoding is the caller's job.
        request.addPostParameter("data",content);
        HttpClient.addRequest(request);
    }

    public static void setLinkApplyPos(String liveId,String linkId,int num,String useHost,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.changePositionUrl,listener);
        request.addPostParameter("liveid",liveId);
        request.addPostParameter("linkid",linkId);
        // The number is posted as text, so 3 becomes "3"; useHost is passed through as given,
        // unlike adminLinkIn and applyLinkMic, which derive it.
        request.addPostParameter("apply_pos",String.valueOf(num));
        request.addPostParameter("use_host",useHost);
        HttpClient.addRequest(request);
    }

    public static void setLinkStreamType(String liveId,String linkId,boolean isAudio,boolean open,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.changeStreamTypeUrl,listener);
        request.addPostParameter("liveid",liveId);
        request.addPostParameter("linkid",linkId);
        // isAudio true with open false posts value=0 and stream_type=audio; isAudio false with
        // open true posts value=1 and stream_type=video.
        request.addPostParameter("value",open ?"1":"0");
        if(isAudio) {
            request.addPostParameter("stream_type", "audio");
        }else{
            request.addPostParameter("stream_type", "video");
        }
        HttpClient.addRequest(request);
    }

    public static void getRoomList(String timeStamp, String rid, ModelRequestListener<PRoomListBean> listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Login.cleanMessageUrl,listener);
        request.addPostParameter("rid",rid);
        // timeStamp is sent under the invariable_id key next to rid.
        request.addPostParameter("invariable_id",timeStamp);
        HttpClient.addRequest(request);
    }

    public static void endPublicRoom(String liveId,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.clearBeansCountUrl,listener);
        request.addPostParameter("liveid",liveId);
        HttpClient.addRequest(request);
    }

    public static void setRoomScene(String liveId,String scene,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.clearUserLinkStatusUrl,listener);
        request.addPostParameter("scene",scene);
        request.addPostParameter("liveid",liveId);
        HttpClient.addRequest(request);
    }

    public static void getCapCode(ModelRequestListener<CapCodeBean> listener){
        // No parameters are added; the request carries only its method flag and endpoint.
        HttpRequest request = new ModelRequest(1, HttpConstant.USER.userCpaUrl,listener);
        HttpClient.addRequest(request);
    }


    /**
     * Takes a raw ModelRequestListener, so the caller decides how the response is typed.
     */
    public static void getPublicRoomStatus(String liveId,ModelRequestListener listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkingUrl,listener);
        request.addPostParameter("liveid",liveId);
        HttpClient.addRequest(request);
    }


    public static void getPublicRoomList(String liveId,ModelRequestListener<PRoomListBean> listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.micListUrl,listener);
        request.addPostParameter("liveid",liveId);
        HttpClient.addRequest(request);
    }

    public static void getRoomPage(String liveId, String timeStamp, String index, ModelRequestListener listener) {
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.moreAppliesUrl,listener);
        request.addPostParameter("liveid",liveId);
        // timeStamp goes out as offset; num is added only when index is non-empty, otherwise no
        // num key is sent.
        request.addPostParameter("offset",timeStamp);
        if (!TextUtils.isEmpty(index))
            request.addPostParameter("num",index);
        HttpClient.addRequest(request);
    }
    public static void getRoomMembers(String liveId,ModelRequestListener<BaseBean> listener){
        // Sends only room_id by GET; getRoomMemberInfo hits the same endpoint and adds uid and
        // liveid.
        HttpRequest request = new ModelRequest(0, HttpConstant.Proom.myPermissionUrl,listener);
        request.addGetParameter("room_id",liveId);
        HttpClient.addRequest(request);
    }

    public static void getRoomMemberInfo(String liveId,String proomId,String feedId,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(0, HttpConstant.Proom.myPermissionUrl,listener);
        request.addGetParameter("room_id",liveId);
        // proomId is sent as uid and feedId as liveid, next to room_id.
        request.addGetParameter("uid",proomId);
        request.addGetParameter("liveid",feedId);
        HttpClient.addRequest(request);
    }


    public static void joinRoomFromFeed(String liveId,String joinFrom,String keyword,String feedId,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.FEED.cliJoinUrl,listener);
        request.addPostParameter("liveid",liveId);
        // Each optional value is posted only when non-empty: joinFrom as join_from, keyword as
        // anchor_name, feedId as skill_name.
        if(!TextUtils.isEmpty(joinFrom)) {
            request.addPostParameter("join_from", joinFrom);
        }
        if(!TextUtils.isEmpty(keyword)) {
            request.addPostParameter("anchor_name", keyword);
        }
        if(!TextUtils.isEmpty(feedId)) {
            request.addPostParameter("skill_name", feedId);
        }

        HttpClient.addRequest(request);
    }

    /**
     * 申请上麦
     */
    public static void applyLinkMic(String liveId,String position,boolean isApply,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkApplyUrl,listener);
        // As in adminLinkIn, use_host is sent only when isApply is true and reads the stored host
        // preference, Y or N.
        if(isApply){
            String status = PreferenceManager.isProomHost() ? "Y" : "N";
            request.addPostParameter("use_host",status);
        }
        request.addPostParameter("liveid",liveId);
        request.addPostParameter("apply_pos",position);
        HttpClient.addRequest(request);
    }

    /**
     * 列队中取消上麦
     */
    public static void cancelLinkMic(String linkMicId,ModelRequestListener<BaseBean> listener){
        // Only the link id is sent; no room id is needed for a cancel.
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkCancelUrl,listener);
        request.addPostParameter("linkid",linkMicId);
        HttpClient.addRequest(request);
    }

    /**
     * 连接公共房间
     */
    public static void connectLinkMic(String linkMicId,String sn,ModelRequestListener<LiveMicLayoutBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkConnectUrl,listener);
        request.addPostParameter("linkid",linkMicId);
        request.addPostParameter("sn",sn);
        // The only request in this class that turns retry off; every other one keeps the
        // ModelRequest default.
        request.setRetry(false);
        // Logged after both parameters are set and before queuing, recording linkid and sn.
        HLog.write2File("ProomNetUtils","/publicRoomV2/linkConnect request start linkMicId:"+linkMicId+",sn:"+sn);
        HttpClient.addRequest(request);
    }

    public static void disconnectLinkMic(String linkId,ModelRequestListener<BaseBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkEndUrl,listener);
        request.addPostParameter("linkid",linkId);
        HttpClient.addRequest(request);
    }

    public static void setGuestLink(String mLiveId,String guestId,String linkId,ModelRequestListener<BaseBean> listener){
        // guestId is posted under the guest key, together with the host's live id and the link id.
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.linkInviteUrl,listener);
        request.addPostParameter("liveid",mLiveId);
        request.addPostParameter("guest",guestId);
        request.addPostParameter("linkid",linkId);
        HttpClient.addRequest(request);
    }

    /**
     * 从服务器获取推流地址
     */
    public static void requestStreamSource(String sn,int streamSource,String micId,int pos,ModelRequestListener<LinkSnBean> listener){
        HttpRequest request = new ModelRequest(1, HttpConstant.Proom.pubstreamUrl,listener);
        request.addPostParameter("sn",sn);
        // Numbers are converted by string concatenation, so streamSource 2 and pos 1 post "2" and
        // "1".
        request.addPostParameter("stream_source",streamSource+"");
        // Written before prid and apply_pos are added, so it records only sn and stream_source.
        HLog.write2File("ProomNetUtils","/g2proxy/pubstream request start sn:"+sn+",stream_source:"+streamSource);
        // micId is posted under the prid key.
        request.addPostParameter("prid",micId);
        request.addPostParameter("apply_pos",pos+"");
        HttpClient.addRequest(request);
    }
}
