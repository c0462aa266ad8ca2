/*
 * Runs the chat panel of a live room. onCreate builds the message list, the bottom input bar, the
 * quick-speak row and the keyboard animations. Text, piaoping and emoji sends go through
 * CommentMgr, which checks and throttles each one and then hands it to the HTTP model with a
 * CommentModelRequestListener or EmoModelRequestListener. The callbacks of those listeners write
 * back into the holder's editInputView, freeCount and isNoble. The same two fields are also
 * written by the switch listener and updateNobleState, and together they choose the input hint and
 * length limit. onCreate must run before the other entry points, since it finds the views and
 * creates commentMgr and chatPanelManager; onDestroy unregisters from the event bus and drops the
 * listener.
 */
package com.bralefen.proom.holder;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.GlobalFunctions;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatNotice;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.detail.ProomViewEvent;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.face.facehelper.EmojiHelper;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.messagebean.UserTaskMsgBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.proom.bean.EmoRoomListBean;
import com.bralefen.proom.event.EventData;
import com.bralefen.push.chat.ChatPanelManager;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.chatpanel.ChatPanelRecycleView;
import com.bralefen.views.chatpanel.viewholder.ChatHolder;
import com.bralefen.views.chatpanel.viewholder.EmoChatHolder;
import com.bralefen.views.chatpanel.viewholder.EmptyHolder;
import com.bralefen.views.chatpanel.viewholder.ExpressionChatHolder;
import com.bralefen.views.chatpanel.viewholder.GiftHolder;
import com.bralefen.views.chatpanel.viewholder.MemberJoinHolder;
import com.bralefen.views.chatpanel.viewholder.NoticeHolder;
import com.bralefen.views.chatpanel.viewholder.PeopleUpHolder;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.DSTINDecoration;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.ChatQuickSpeakView;
import com.fentavex.noble.NoblePushBean;
import com.fentavex.piaoping.PiaopingTipDialog;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.bean.CommentBean;
import com.prinono.zego.bean.MsgEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPanelHolder extends BaseViewHolder implements EditInputView.CommonListener {

    private static final String TAG = "ChatPanelHolder";
    /**
     * Handles the server result of one text comment. It keeps the holder so its callbacks can
     * restart the send cooldown, clear the noble state and refresh the input hint. msg is the
     * locally built ChatMsg, which is re-added to the list on errno 1606. When source equals
     * "response", the callbacks also switch the listener's send-enabled flag.
     */
    static class CommentModelRequestListener implements ModelRequestListener<CommentBean> {

        private CustomDialogNew dialog;
        private boolean enabled;
        private String mode;
        private String requestKey;
        ChatPanelHolder holder;
        private ChatMsg msg;
        private int position;
        private int retryCount;
        private String source;


        /**
         * Watch the argument order. CommentMgr passes its own retryCount as position, "1" as mode
         * and 0 as retryCount, so each request's retry counter starts at zero whatever the caller
         * passed.
         */
        public CommentModelRequestListener(ChatPanelHolder holder,boolean enabled,String requestKey, ChatMsg msg, int position,String mode,int retryCount,String source) {
            this.enabled =  enabled;
            this.msg=msg;
            this.position=position;
            this.mode=mode;
            this.holder = holder;
            this.retryCount = retryCount;
            this.requestKey = requestKey;
            this.source = source;
        }

        /**
         * Shows the low-balance toast on the application context, then opens the payment screen
         * from the holder's context.
         */
        private void showRechargeDialog(){
            ToastUtils.showCenteredToast(AppEnvLite.getContext(), "当前余额不足，请充值");
            PaymentDialogActivity.start(holder.getContext());
        }

        @Override
        public void onFailure(HttpError error, int errno, String message, CommentBean response) {
            // For replies with source "response", sending is disabled on every failure. This runs
            // before the enabled check, so it happens even for a listener built with enabled
            // false.
            if(TextUtils.equals("response",source)){
                if(holder!=null&&holder.listener!=null){
                    holder.listener.setSendEnabled(false);
                }
            }
            if(!enabled){
                return;
            }
            // For any errno other than 1606, the send cooldown restarts with -1, keyed by
            // requestKey (the author uid that CommentMgr passed as source_id). Control then falls
            // through to the toast branches below.
            if (errno != 1606) {
                holder.editInputView.startSendCooling(-1,requestKey);
            } else {
                // For 1606 while retryCount is below 3: the push listener is started and stopped
                // if a token exists, otherwise the login screen opens. The counter is then bumped
                // and the local msg is added to the chat as a non-first item, returning with no
                // toast.
                if (retryCount < 3) {
                    if (UserUtilsLite.hasToken()) {
                        PushInitManager.getInstance().notifyListenerStart();
                        PushInitManager.getInstance().notifyListenerStop();
                    } else {
                        ActivityJumpCenter.jumpLoginActivity((Activity) holder.getContext());
                    }
                    retryCount++;
                    if (null!=holder) {
                        holder.addChatMessage(msg, false);
                    }
                    return;
                }
            }
            // errno 2202 opens the payment flow. 4200 clears the holder's noble flag and free
            // count, unchecks the piaoping switch and resets the hint before showing a toast.
            // Every other errno only shows the server message, or the default send-failed text
            // when that message is empty.
            if (errno == 2202) {
                showRechargeDialog();
            } else if (errno == 4200) {
                holder.freeCount = 0;
                holder.isNoble = false;
                holder.editInputView.piaopingSwitchView.setChecked(false);
                if (holder.isNoble && holder.freeCount > 0) {
                    holder.editInputView.setEditTextHintText("可用免费飘屏 x" + holder.freeCount);
                } else {
                    holder.editInputView.setEditTextHintText("说点什么吧...");
                }
                ToastUtils.showShortToast(holder.getContext(), TextUtils.isEmpty(message) ? StringUtils.getString(R.string.comment_send_failed) : message);
            } else {
                ToastUtils.showShortToast(holder.getContext(), TextUtils.isEmpty(message) ? StringUtils.getString(R.string.comment_send_failed) : message);
            }

        }


        @Override
        public void onResponse(CommentBean response) {
            // A non-empty server message is posted again on the default bus. The holder's
            // CommentBean subscriber reacts to it by stopping the quick-speak first-item
            // animation.
            if (!TextUtils.isEmpty(response.getMsg())) {
                EventBusManager.getInstance().getDefaultBus().post(response);
            }

            //需要绑定手机号
            int subErrno = response.getSubErrno();
            // When subErrno is 1201 and the jump data has type "bind_mobile" plus a data object, a
            // MsgEvent with code 601 is posted, carrying that object's force value.
            if(subErrno==1201&&subErrno==1201){
                if(response.getJumpData()!=null&&TextUtils.equals(response.getJumpData().getType(),"bind_mobile")){
                    if(response.getJumpData().getData()!=null){
                        int errno = response.getJumpData().getData().getForce();
                        MsgEvent<Integer> msgEvent = new MsgEvent<>(601,errno);
                        EventBusManager.getInstance().getDefaultBus().post(msgEvent);
                    }

                }
            }
            // Copies free_count from the response into the holder and refreshes the hint. The
            // free-piaoping hint appears only for a noble with the switch on and a count above
            // zero: free_count 2 shows "x2", while free_count 0 falls back to the default hint.
            if(null!=holder&&null!=holder.editInputView){
                holder.freeCount = response.free_count;
                boolean isOn = holder.editInputView.piaopingSwitchView.isChecked();
                if (holder.isNoble && isOn && response.free_count > 0) {
                    holder.editInputView.setEditTextHintText("可用免费飘屏 x" + response.free_count);
                } else {
                    holder.editInputView.setEditTextHintText("说点什么吧...");
                }
            }
            // Re-enables sending for "response" replies, pairing with the disable in onFailure.
            if(TextUtils.equals("response",source)){
                if(holder!=null&&holder.listener!=null){
                    holder.listener.setSendEnabled(true);
                }
            }

        }

        @Override
        public void onAsyncResponse(CommentBean response) {
        }

    }

    /**
     * Builds outgoing text and emoji messages, checks login and empty text, applies a one-second
     * throttle, and sends through the holder's HTTP model. init must be called before any send or
     * tip method, because holder and context start unset. lastSendTime is shared by all send
     * paths, so a text send also throttles an emoji sent less than a second later.
     */
    public static class CommentMgr {

        @NonNull
        private Context context;

        /**
         * Time in milliseconds of the last accepted send. The starting value 0 lets the first send
         * pass.
         */
        private long lastSendTime = 0;

        @NonNull
        private ChatPanelHolder holder;

        /**
         * Builds a type-313 ChatMsg, the type the adapter draws with EmoChatHolder, marked as sent
         * by the current user, with role_icon set to the cached uid. A send less than 1000 ms
         * after the previous one is rejected: with lastSendTime 5000, a call at 5600 shows a toast
         * and returns, while a call at 6000 passes. onCommentSent fires and lastSendTime is
         * stamped before the request, so the throttle counts attempts, not successes.
         */
        private void sendEmo(String roomId, String pid, String relateId, String message, String source, int retryCount) {
            ChatMsg msg = new ChatMsg();
            msg.type = 313;
            msg.mRelateId = relateId;
            msg.roomId = roomId;
            msg.text = message;
            msg.isSender = true;
            msg.mAuthorBean = CreateAuthorBeanHelper.createFromUser(true);
            msg.mAuthorBean.role_icon= UserUtilsLite.getCachedUid();
            if (System.currentTimeMillis() - lastSendTime < 1000) {
                ToastUtils.showShortToast(context, "操作太快啦，休息一下吧");
                return;
            }
            if(null!=holder&&holder.listener!=null){
                holder.listener.onCommentSent(message);
            }
            lastSendTime = System.currentTimeMillis();
            // The source argument becomes the listener's requestKey and retryCount becomes its
            // position. The listener's own retry counter starts at 0.
            holder.getHttpModel().sendEmoji(pid, roomId, relateId, message, new EmoModelRequestListener(holder,true,source,msg, retryCount, "1", 0));
        }

        /**
         * 发送飘屏评论
         */
        private void sendComment(String relateId, String source_id, String message, String atUserId, String atUserName, int retryCount,String from,String roomName, int source) {
            // Builds the message like sendEmo but with type 9 and roomId equal to relateId. The
            // throttle applies only when from is "0", typed input. Quick-speak ("1") and welcome
            // ("2") sends skip it but still stamp lastSendTime. The request uses sendChatMessage
            // with the int source and a listener whose source is empty, so the send-enabled flag
            // is left alone.
            ChatMsg msg = new ChatMsg();
            msg.type = 9;
            msg.mRelateId = relateId;
            msg.roomId = relateId;
            msg.text = message;
            msg.isSender = true;
            msg.mAuthorBean = CreateAuthorBeanHelper.createFromUser(true);
            msg.mAuthorBean.role_icon= UserUtilsLite.getCachedUid();
            if (TextUtils.equals(from, "0")&&System.currentTimeMillis() - lastSendTime < 1000) {
                ToastUtils.showShortToast(context, "操作太快啦，休息一下吧");
                return;
            }
            if(null!=holder&&holder.listener!=null){
                holder.listener.onCommentSent(message);
            }
            lastSendTime = System.currentTimeMillis();
            holder.getHttpModel().sendChatMessage(relateId, source_id, message, atUserId, atUserName,from,roomName,source, new CommentModelRequestListener(holder,true,source_id,msg, retryCount, "1", 0,""));
        }

        /**
         * Works like sendComment but calls sendBasicChatMessage, which takes no int source, and
         * forwards the string source to the listener. A throttled send also reports sending
         * disabled, so a caller using "response" learns the reply did not go out.
         */
        private void sendCommentWithTag(String relateId, String source_id, String message, String atUserId, String atUserName, int retryCount,String from,String roomName, String source) {
            ChatMsg msg = new ChatMsg();
            msg.type = 9;
            msg.mRelateId = relateId;
            msg.roomId = relateId;
            msg.text = message;
            msg.isSender = true;
            msg.mAuthorBean = CreateAuthorBeanHelper.createFromUser(true);
            msg.mAuthorBean.role_icon= UserUtilsLite.getCachedUid();
            if (TextUtils.equals(from, "0")&&System.currentTimeMillis() - lastSendTime < 1000) {
                notifyCommentStatus(false);
                ToastUtils.showShortToast(context, "操作太快啦，休息一下吧");
                return;
            }
            if(null!=holder&&holder.listener!=null){
                holder.listener.onCommentSent(message);
            }
            lastSendTime = System.currentTimeMillis();
            holder.getHttpModel().sendBasicChatMessage(relateId, source_id, message, atUserId, atUserName,from,roomName, new CommentModelRequestListener(holder,true,source_id,msg, retryCount, "1", 0,source));
        }

        /**
         * 设置是否可发送聊天
         * @param enabled
         */
        private void  notifyCommentStatus(boolean enabled){
            // Does nothing when the holder or its listener is missing, for example after onDestroy
            // has cleared the listener.
            if(null!=holder&&holder.listener!=null){
                holder.listener.setSendEnabled(enabled);
            }
        }

        /**
         * A null or empty title adds nothing; any other title becomes a local tip added as a
         * non-first item.
         */
        public void addLiveTitleTip(String title) {
            if (TextUtils.isEmpty(title)) {
                return;
            }
            holder.addChatMessage(ChatLocalTips.createLiveTitleTip(title), false);
        }

        public void addSafeTip() {
            // First adds a type-0 tip with blank text, which the adapter maps to EmptyHolder. It
            // acts as a spacer ahead of the safe-tip line.
            ChatLocalTips chatLocalTips = new ChatLocalTips();
            chatLocalTips.type = 0;
            chatLocalTips.text = "  ";
            holder.addChatMessage(chatLocalTips, false);
            holder.addChatMessage(ChatLocalTips.createSafeTip(), false);
        }

        public void addCommonTip(String content) {

            // Adds the same spacer-then-tip pair as addSafeTip. The UserTaskMsgBean subscriber
            // calls it with the task-finish text.
            ChatLocalTips chatLocalTips = new ChatLocalTips();
            chatLocalTips.type = 0;
            chatLocalTips.text = "  ";
            holder.addChatMessage(chatLocalTips, false);
            holder.addChatMessage(ChatLocalTips.createCommonTip(content), false);
        }

        /**
         * Must run before any other method of this class. The context is read from the holder
         * once, at this call.
         */
        public void init(@NonNull ChatPanelHolder holder) {
            this.holder = holder;
            this.context = holder.getContext();
        }

        /**
         * With no token, the login screen opens and the emoji is dropped. The login jump casts the
         * context to Activity.
         */
        public void sendEmoWithLoginCheck(String roomId, String pid, String relateId, String message, String source, int retryCount) {
            if (!UserUtilsLite.hasToken()) {
                ActivityJumpCenter.jumpLoginActivity((Activity) context);
                return;
            }
            sendEmo(roomId, pid, relateId, message, source, retryCount);
        }

        /**
         * Logs the quick-chat event with room and live ids when from is "1", the plain chat event
         * when from is "0", and nothing for other values such as the welcome "2". It then checks
         * the token and the text. The emptiness check repeats after removeNewlines, and an empty
         * result shows the same empty-comment toast.
         */
        public void sendCommentQuick(String publicRoom, String relateId, String source_id, String message, String atUserId, String atUserName, int retryCount,String from,String roomName) {
            if (from.equals("1")) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_quickchat", "roomID", publicRoom, "liveID", relateId);
            } else  if(from.equals("0")){
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_chat");
            }
            if (!UserUtilsLite.hasToken()) {
                ActivityJumpCenter.jumpLoginActivity((Activity) context);
                return;
            }
            if (null == message || message.length() <= 0) {
                ToastUtils.showShortToast(context, StringUtils.getString(R.string.comment_empty));
                return;
            }
            message = GlobalFunctions.removeNewlines(message);
            if (null != message && message.length() > 0) {
                sendCommentWithTag(relateId, source_id, message, atUserId, atUserName, retryCount,from,roomName,"");
            } else {
                ToastUtils.showShortToast(context, StringUtils.getString(R.string.comment_empty));
            }
        }

        /**
         * 发送飘屏评论
         */
        public void sendCommentWithResponse(String publicRoom, String relateId, String source_id, String message, String atUserId, String atUserName, int retryCount,String from,String roomName, int source) {
            // Runs the same checks as sendCommentQuick but ends in sendComment, the path that
            // passes the int source to sendChatMessage. The piaoping branch of startComment and
            // the tip dialog's confirm click use it with source 1.
            if (from.equals("1")) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_quickchat", "roomID", publicRoom, "liveID", relateId);
            } else  if(from.equals("0")){
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_chat");
            }
            if (!UserUtilsLite.hasToken()) {
                ActivityJumpCenter.jumpLoginActivity((Activity) context);
                return;
            }
            if (null == message || message.length() <= 0) {
                ToastUtils.showShortToast(context, StringUtils.getString(R.string.comment_empty));
                return;
            }
            message = GlobalFunctions.removeNewlines(message);
            if (null != message && message.length() > 0) {
                sendComment(relateId, source_id, message, atUserId, atUserName, retryCount,from, roomName,source);
            } else {
                ToastUtils.showShortToast(context, StringUtils.getString(R.string.comment_empty));
            }
        }

        /**
         * 聊天发出调用方法，失败时通知不可发送
         */
        public void sendCommentWithRetry(String publicRoom, String relateId, String source_id, String message, String atUserId, String atUserName, int retryCount,String from,String roomName, String source) {
            // Follows the sendCommentQuick flow, but each early exit (no token, empty text, empty
            // after newline removal) also reports sending disabled. The string source goes on to
            // the listener; sendResponseComment passes "response" here.
            if (from.equals("1")) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_quickchat", "roomID", publicRoom, "liveID", relateId);
            } else  if(from.equals("0")){
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_chat");
            }
            if (!UserUtilsLite.hasToken()) {
                notifyCommentStatus(false);
                ActivityJumpCenter.jumpLoginActivity((Activity) context);
                return;
            }
            if (null == message || message.length() <= 0) {
                notifyCommentStatus(false);
                ToastUtils.showShortToast(context, StringUtils.getString(R.string.comment_empty));
                return;
            }
            message = GlobalFunctions.removeNewlines(message);
            if (null != message && message.length() > 0) {
                sendCommentWithTag(relateId, source_id, message, atUserId, atUserName, retryCount,from,roomName,source);
            } else {
                notifyCommentStatus(false);
                ToastUtils.showShortToast(context, StringUtils.getString(R.string.comment_empty));
            }
        }
    }
    /**
     * Preference key holding the time, in milliseconds, when the piaoping tip dialog was last
     * confirmed with its checkbox ticked. startComment skips the dialog while MessageUtils.isToday
     * accepts that time. Unlike the switch key below, it carries no uid.
     */
    private static String keyPiaopingTipTime = "key_piaoping_tip_time";

    /**
     * 判断是否开启飘屏status
     */
    private static String keyIsOpenPiaoping = "key_is_open_piaoping";

    /**
     * 飘屏提示弹框的勾选状态
     */
    private boolean piaopingTipChecked = true;


    /**
     * Handles the result of an emoji send. Its failure path matches CommentModelRequestListener.
     * Its onResponse only posts the message again and handles the bind-mobile case, leaving the
     * free count and hint untouched. It has no source field, so it never switches the send-enabled
     * flag.
     */
    static class EmoModelRequestListener implements ModelRequestListener<CommentBean> {
        private CustomDialogNew dialog;
        private boolean enabled;
        private String mode;
        private String requestKey;
        ChatPanelHolder holder;
        private ChatMsg msg;
        private int position;
        private int retryCount;


        /**
         * sendEmo builds it with the emoji source as requestKey, the caller's retry value as
         * position, and 0 as retryCount.
         */
        public EmoModelRequestListener(ChatPanelHolder holder,boolean enabled,String requestKey, ChatMsg msg, int position,String mode,int retryCount) {
            this.enabled =  enabled;
            this.msg=msg;
            this.position=position;
            this.mode=mode;
            this.holder = holder;
            this.retryCount = retryCount;
            this.requestKey = requestKey;
        }

        private void showRechargeDialog(){
            ToastUtils.showCenteredToast(AppEnvLite.getContext(), "当前余额不足，请充值");
            PaymentDialogActivity.start(holder.getContext());
        }

        @Override
        public void onFailure(HttpError error, int errno, String message, CommentBean response) {
            Log.d("ChatPanelHolder", "onResponsexxxx: onFailure" + message);

            if(!enabled){
                return;
            }

            // Uses the comment listener's errno handling: a cooldown keyed by requestKey for
            // anything but 1606, a local re-add of msg for 1606 below three retries, then the
            // 2202, 4200 and generic toasts.
            if (errno != 1606) {
                holder.editInputView.startSendCooling(-1,requestKey);
            } else {
                if (retryCount < 3) {
                    if (UserUtilsLite.hasToken()) {
                        PushInitManager.getInstance().notifyListenerStart();
                        PushInitManager.getInstance().notifyListenerStop();
                    } else {
                        ActivityJumpCenter.jumpLoginActivity((Activity) holder.getContext());
                    }
                    retryCount++;
                    if (null!=holder) {
                        holder.addChatMessage(msg, false);
                    }
                    return;
                }
            }
            if (errno == 2202) {
               showRechargeDialog();
            } else if (errno == 4200) {
                holder.freeCount = 0;
                holder.isNoble = false;
                holder.editInputView.piaopingSwitchView.setChecked(false);
                if (holder.isNoble && holder.freeCount > 0) {
                    holder.editInputView.setEditTextHintText("可用免费飘屏 x" + holder.freeCount);
                } else {
                    holder.editInputView.setEditTextHintText("说点什么吧...");
                }
                ToastUtils.showShortToast(holder.getContext(), TextUtils.isEmpty(message) ? StringUtils.getString(R.string.comment_send_failed) : message);
            } else {
                ToastUtils.showShortToast(holder.getContext(), TextUtils.isEmpty(message) ? StringUtils.getString(R.string.comment_send_failed) : message);
            }

        }

        @Override
        public void onResponse(CommentBean response) {
            Log.d("ChatPanelHolder", "onResponsexxxx: onResponse:: " + response.errno);
            if (!TextUtils.isEmpty(response.getMsg())) {
                EventBusManager.getInstance().getDefaultBus().post(response);
            }

            //需要绑定手机号
            int subErrno = response.getSubErrno();
            // Performs the same bind-mobile check and MsgEvent 601 post as the comment listener.
            if(subErrno== 1201&&subErrno==1201){
                if(response.getJumpData()!=null&&TextUtils.equals(response.getJumpData().getType(),"bind_mobile")){
                    if(response.getJumpData().getData()!=null){
                        int errno = response.getJumpData().getData().getForce();
                        MsgEvent<Integer> msgEvent = new MsgEvent<>(601,errno);
                        EventBusManager.getInstance().getDefaultBus().post(msgEvent);
                    }

                }
            }
        }

        @Override
        public void onAsyncResponse(CommentBean response) {
        }

    }

    /**
     * 底部输入栏
     */
    EditInputView editInputView;
    /**
     * 聊天回调
     */
    private ChatPanelHolder.IChatPanelListener listener;
    private CustomDialogNew customDialog;
    /**
     * Text and position of a piaoping comment waiting on the tip dialog. startComment writes them,
     * and the dialog's titleText click sends them.
     */
    private String pendingComment;
    private int pendingPosition;
    private PiaopingTipDialog piaopingTipDialog;
    /**
     * Created in onCreate before bindCommentInput installs the input listeners that call it.
     */
    private CommentMgr commentMgr;
    /**
     * Both are seeded from the live feed in bindCommentInput and later changed by updateNobleState
     * and by the request listeners' 4200 and response paths. Together with the piaoping switch
     * they choose the hint and the 30- or 140-character limit.
     */
    private int freeCount = 0;
    private boolean isNoble = false;

    /**
     * chat管理类
     */
    private ChatPanelManager chatPanelManager;

    /**
     * 聊天列表view
     */
    private ChatPanelRecycleView recycleView;
    /**
     * Holds the BaseChatText items; updateChatItem and chatPanelManager both work on it.
     */
    private HeaderEasyAdapter chatAdapter;

    /**
     * 底部输入栏
     */
    private LinearLayout bottomBar;

    /**
     * 新消息提示
     */
    private TextView unreadView;
    /**
     * Number of messages that arrived while the list was paused away from its end. It resets
     * whenever the list reaches its end or the unread tip is clicked.
     */
    private int unreadCount=0;

    /**
     * Cached in onCreate for the list-height arithmetic in addLayoutListener and adjustListHeight.
     */
    private int statusBarHeight;
    private int topBarHeight;
    private int bottomSpace;
    private int screenHeight;
    /**
     * Read from application resources when the object is built, so it exists before onCreate.
     * adjustListHeight uses it as the lowest allowed height.
     */
    private int defaultListHeight=AppEnvLite.getContext().getResources().getDimensionPixelSize(R.dimen.chat_panel_list_default_height);
    /**
     * Moved up and down together with the bottom bar when the keyboard height changes.
     */
    private TextureView textureView;

    /**
     * 触发改变的高度下限
     */
    private int thresholdHeight;      //动态改变高度的阈值
    /**
     * Row of quick phrases. onCreate gives it its own send path with from "1", and the keyboard
     * callbacks hide it while they report isFull.
     */
    public ChatQuickSpeakView quickSpeakView;
    private FrameLayout frameContainer;
    private String atUserId;
    private String atUserName;
    /**
     * Login state at the last check, so onShow reloads hot words only when it has changed.
     */
    private boolean wasLoggedIn;
    /**
     * Last custom message shown, so the same text is not added twice in a row.
     */
    private String customMessage;


    /**
     * The listener receives clicks, send results and keyboard changes. onDestroy sets it to null.
     */
    public ChatPanelHolder(ChatPanelHolder.IChatPanelListener listener){
        this.listener = listener;
    }

    private void bindCommentInput() {
        // Returns before binding anything when the feed or its author is missing; a later type-1
        // room event tries again. The switch starts from the per-user preference but is forced off
        // for non-nobles.
        if (getProomData2().liveFeed == null || getProomData2().liveFeed.author == null) {
            return;
        }
        isNoble = getProomData2().liveFeed.is_noble == 1;
        freeCount = getProomData2().liveFeed.free_count;
        boolean isOn = PreferenceManagerLite.getBooleanPreference(keyIsOpenPiaoping + UserUtilsLite.getUid(), false);
        if (!isNoble) { //非贵族，默认关闭
            isOn = false;
        }
        if (isNoble && isOn && freeCount > 0) {
            editInputView.setEditTextHintText("可用免费飘屏 x" + freeCount);
        } else {
            editInputView.setEditTextHintText("说点什么吧...");
        }

        editInputView.piaopingSwitchView.setChecked(isOn);
        // Passes the live's relate id, the author uid and the current user's uid to the input
        // view.
        editInputView.setInfo(((BaseFeed) getProomData2().liveFeed).relateid, getProomData2().liveFeed.author.uid, UserUtilsLite.getUid());
        editInputView.piaopingSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                Tracker.onCheckedChanged(compoundButton, isOpen);
                HashMap<String, String> maps = new HashMap<>();
                maps.put("uid", UserUtilsLite.getUid());
                maps.put("openstatus", isOpen ? "success" : "fail");
                maps.put("time", System.currentTimeMillis() / 1000 + "");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_noble_piaoping", maps);
                // A non-noble switching it on gets a toast and a "close" event, and the switch is
                // forced back off. That setChecked(false) fires this listener again with isOpen
                // false, which saves false, sets the default hint and applies the 140 limit.
                if (!isNoble && isOpen) { //非贵族开启飘屏开关，提醒展示提示
                    ToastUtils.showShortToast(getContext(), "贵族身份才可使用哦~");
                    //非贵族，统计为关闭
                    maps = new HashMap<>();
                    maps.put("uid", UserUtilsLite.getUid());
                    maps.put("openstatus", "close");
                    maps.put("time", System.currentTimeMillis() / 1000 + "");
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_noble_piaoping", maps);
                    editInputView.piaopingSwitchView.setChecked(false);
                    return;
                }
                // The key carries the uid, so each account keeps its own switch state.
                PreferenceManagerLite.setBooleanPreference(keyIsOpenPiaoping + UserUtilsLite.getUid(), isOpen);
                if (isNoble && isOpen && freeCount > 0) {
                    editInputView.setEditTextHintText("可用免费飘屏 x" + freeCount);
                } else {
                    editInputView.setEditTextHintText("说点什么吧...");
                }
                // A noble turning it on is capped at 30 characters. Existing text of 42 characters
                // is cut to its first 30, run through the emoji formatter again, and the cursor
                // moves to the end. Every other case allows 140.
                if (isNoble && isOpen) {
                    editInputView.setInputLength(30, "飘屏字数已达上限30个字");
                    Editable editable = editInputView.editInput.getEditableText();
                    if (editable != null && editable.length() > 30) {
                        editable.delete(30, editable.length());
                        SpannableString spannableString = EmojiHelper.getInstance().formatText(editable);
                        editInputView.editInput.setText(spannableString);
                        editInputView.editInput.setSelection(30);
                        editInputView.editInput.setSelection(editable.length());
                    }
                } else {
                    editInputView.setInputLength(140, "最多输入140个字符");
                }
            }
        });
        editInputView.setmIEditListener(new EditInputView.IEditListener() {
            @Override
            public void startComment(int position,String cmt) {
                // Keeps the text for the tip dialog first. A noble with the switch on then either
                // sees the tip dialog, which sends later, or sends a piaoping comment at once with
                // source 1. Every other case sends a plain comment. position goes in the
                // retryCount slot, and from "0" makes the one-second throttle apply.
                pendingComment = cmt;
                pendingPosition = position;
                if (isNoble && editInputView.piaopingSwitchView.isChecked()) { //需要发送飘屏
                    boolean isNeed = MessageUtils.isToday(PreferenceManagerLite.getLongPreference(keyPiaopingTipTime, 0L));
                    if (!isNeed) {
                        showPiaopingTip();
                    } else {
                        if (getProomData2().liveFeed != null && getProomData2().liveFeed.author != null) {

                            commentMgr.sendCommentWithResponse(getProomData2().liveFeed.publicroom, ((BaseFeed) getProomData2().liveFeed).relateid, getProomData2().liveFeed.author.uid, cmt, atUserId,atUserName, position, "0",getProomData2().roomName,1);
                        }
                    }

                } else {
                    if (getProomData2().liveFeed != null && getProomData2().liveFeed.author != null) {
                        commentMgr.sendCommentQuick(getProomData2().liveFeed.publicroom, ((BaseFeed) getProomData2().liveFeed).relateid, getProomData2().liveFeed.author.uid, cmt,atUserId,atUserName, position, "0", getProomData2().roomName);
                    }
                }
            }
        });
    }

    private void initPiaopingTipDialog() {
        // Runs at the end of onCreate; before that, showPiaopingTip does nothing. Clicking
        // messageText only closes the dialog, so the pending comment is not sent, while clicking
        // titleText confirms and sends it.
        piaopingTipDialog = new PiaopingTipDialog(getContext());
        piaopingTipDialog.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Tracker.onCheckedChanged(compoundButton, isChecked);
                // Remembered so the next show restores the checkbox; onDestroy resets it to true.
                piaopingTipChecked = isChecked;
            }
        });
        piaopingTipDialog.messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                piaopingTipDialog.dismiss();
            }
        });
        piaopingTipDialog.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // With the box ticked, the current time is stored, so startComment skips the
                // dialog while MessageUtils.isToday accepts that time.
                if (piaopingTipDialog.checkBox.isChecked()) {
                    PreferenceManagerLite.setLongPreference(keyPiaopingTipTime, System.currentTimeMillis());
                }
                if (getProomData2().liveFeed != null && getProomData2().liveFeed.author != null) {
                    commentMgr.sendCommentWithResponse(getProomData2().liveFeed.publicroom, ((BaseFeed) getProomData2().liveFeed).relateid, getProomData2().liveFeed.author.uid, pendingComment, atUserId,atUserName, pendingPosition, "0", getProomData2().roomName,1);
                }
                piaopingTipDialog.dismiss();
            }
        });
    }

    /**
     * 设置列表高度
     *
     * @param listHeight
     */
    private void setListHeight(int listHeight) {
        if (recycleView != null) {
            ViewGroup.LayoutParams layoutParams = recycleView.getLayoutParams();
            // Skips the update when layout params are missing or already at this height, so no
            // needless layout request is made.
            if (null != layoutParams && layoutParams.height != listHeight) {
                layoutParams.height = listHeight;
                recycleView.setLayoutParams(layoutParams);
            }
        }
    }

    private void requestEmoRoomList() {
        // Needs a network connection. A failure, null body, empty data, empty array or JSON error
        // each hands null to updateEmoList. Keys missing from an item come back as "" or 0 through
        // optString and optInt.
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.network_unavailable);
            return;
        }
        HttpNetHelper.getEmoRoomList(getProomData2().liveFeed.publicroom, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String str, BaseBean response) {
                if (null != editInputView) {
                    editInputView.updateEmoList(null);
                }
                if (!TextUtils.isEmpty(str)) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), str);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (null == response) {
                    if (null != editInputView) {
                        editInputView.updateEmoList(null);
                    }
                    return;
                }
                String data = response.data;
                if (TextUtils.isEmpty(data)) {
                    if (null != editInputView) {
                        editInputView.updateEmoList(null);
                    }
                    return;
                }
                HLog.d(TAG, "requestEmoRoomList::data: " + data);
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    int length = jsonArray.length();
                    if (length > 0) {
                        List<EmoRoomListBean> emoRooms = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            EmoRoomListBean bean = new EmoRoomListBean();
                            bean.setId(jsonObject.optString("id"));
                            bean.setTitle(jsonObject.optString("title"));
                            bean.setIcon(jsonObject.optString("icon"));
                            bean.setList_icon(jsonObject.optString("list_icon"));
                            bean.setStatus(jsonObject.optInt("status"));
                            bean.setWide(jsonObject.optInt("wide"));
                            bean.setHeight(jsonObject.optInt("height"));
                            emoRooms.add(bean);
                        }
                        if (null != editInputView) {
                            editInputView.updateEmoList(emoRooms);
                        }
                    } else {
                        if (null != editInputView) {
                            editInputView.updateEmoList(null);
                        }
                    }
                } catch (JSONException e) {
                    if (null != editInputView) {
                        editInputView.updateEmoList(null);
                    }
                    HLog.d(TAG, "error Message: " + e.getMessage());
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
    }

    private void showRechargeDialog(){
        // Closes the input before the low-balance toast and the payment screen. onTenBeanPay uses
        // it for errno 2202.
        if(editInputView!=null){
            editInputView.hideEditFragment();
        }
        ToastUtils.showCenteredToast(AppEnvLite.getContext(), "当前余额不足，请充值");
        PaymentDialogActivity.start(getContext());
    }

    private void showPiaopingTip() {
        // Restores the checkbox to its last state before showing. It does nothing until
        // initPiaopingTipDialog has run.
        if (piaopingTipDialog != null) {
            piaopingTipDialog.checkBox.setChecked(piaopingTipChecked);
            piaopingTipDialog.show();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Reloads hot words only when the login state differs from the one last recorded, then
        // records the new state.
        if (wasLoggedIn != UserUtilsLite.hasToken()) {
            quickSpeakView.requestGetHotWords();
            wasLoggedIn = UserUtilsLite.hasToken();
        }
    }

    public void addLayoutListener() {
        // Works once: on the next layout pass, the list height is the screen minus status bar,
        // measured chat container, top bar and bottom space. For example 2340 − 80 − 600 − 100 −
        // 60 = 1500. The result is applied only when above thresholdHeight, and the listener
        // removes itself on API 16 and later.
        if (null != frameContainer) {
            frameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int chatHeight = frameContainer.getMeasuredHeight();
                    int listHeight = screenHeight - statusBarHeight - chatHeight - topBarHeight - bottomSpace;
                    if (listHeight > thresholdHeight) {
                        setListHeight(listHeight);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        frameContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    public void adjustListHeight(int delta) {
        // Uses the same sum with delta in place of the container height, but never goes below
        // defaultListHeight. With the numbers above and a delta of 1900, the result of 200 is
        // replaced by the default.
        int listHeight = screenHeight - statusBarHeight - delta - topBarHeight - bottomSpace;
        if (listHeight > defaultListHeight) {
            setListHeight(listHeight);
        } else {
            setListHeight(defaultListHeight);
        }
    }

    public void showCustomMessage(String message) {
        // Ignores empty text and text equal to the last shown message. Otherwise a local custom
        // tip is aimed at adapter position 2 through updateChatItem.
        if (TextUtils.isEmpty(message) || TextUtils.equals(customMessage, message)) {
            return;
        }
        ChatLocalTips chatLocalTips = ChatLocalTips.createLocalCustomMsg(message);
        updateChatItem(chatLocalTips, 2);
        this.customMessage = message;
    }

    @Override
    public void onProomEvent(int eventType, EventData data) {
        // Event 1 binds the input if needed and refreshes the feed-based views and emoji list.
        // Event 14 shows the room notice's custom message, 31 reloads hot words, and 33 adds a
        // list of chat items.
        if (eventType == 1) {
            if (null != editInputView) {
                // bindCommentInput attaches the edit listener only after its feed check passes. A
                // null listener here means that earlier bind returned early, so it runs again now
                // that feed data has arrived.
                if (editInputView.getIEditListener() == null) {
                    bindCommentInput();
                }
            }
            if (getProomData2().liveFeed != null) {
                showCustomMessage(getProomData2().liveFeed.custom_message);
                if (null != quickSpeakView) {
                    quickSpeakView.setLiveId(((BaseFeed) getProomData2().liveFeed).relateid);
                    quickSpeakView.setProomId(getProomData2().liveFeed.publicroom);
                }
                requestEmoRoomList();
            }
        } else if (eventType == 14) {
            if (getProomData2().msgBean != null && getProomData2().msgBean.room_notice != null && !TextUtils.isEmpty(getProomData2().msgBean.room_notice.custom_message)) {
                showCustomMessage(getProomData2().msgBean.room_notice.custom_message);
            }
        }else if (eventType == 31) {
            if(quickSpeakView!=null){
                quickSpeakView.requestGetHotWords();
            }
        }else if(eventType == 33){
            if(null!=data.payload){
                // The payload is cast without a check. Items are added from last to first with
                // isFirstItem true, and an exception from any add stops the rest and is only
                // printed.
                List<BaseChatText> list = ( List<BaseChatText>)data.payload;
                if (null!=list&&list.size()>0) {
                    try {
                        for (int i = list.size()-1; i >=0; i--) {
                            addChatMessage(list.get(i), true);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }
    }
    @Deprecated
    public void handleLegacyChat(BaseChat baseChat) {
    }

    public void addChatMessage(BaseChatText baseChat, boolean isFirstItem) {
        // For join/quit items, isAuthorLinking is set when the current user has a link id in the
        // room data. Nothing is added before onCreate creates chatPanelManager.
        if (baseChat instanceof ChatJoinQuit) {
            ChatJoinQuit chatJoinQuit = (ChatJoinQuit) baseChat;
            boolean isAuthorLinking = getProomData2().getLinkIdByUid(UserUtilsLite.getUid()) != null;
            chatJoinQuit.isAuthorLinking = isAuthorLinking;
        }

        if (null != chatPanelManager) {
            chatPanelManager.addChatFront(baseChat, isFirstItem);
        }
    }

    public void updateChatItem(BaseChatText chatBaseNew, int posistion) {
        // If the adapter item at the position is a ChatLocalTips and the new tip's type is 99998,
        // only the text is copied and that row is redrawn. Otherwise the new item is handed to
        // chatPanelManager.addChat at that position.
        if (null != chatPanelManager) {
            Object object = chatAdapter.getItem(posistion);
            if (object instanceof ChatLocalTips && ((ChatLocalTips) chatBaseNew).type == 99998) {

                ((ChatLocalTips)chatAdapter.getItem(posistion)).text = chatBaseNew.text;
                chatAdapter.notifyItemChanged(posistion);
            } else {
                chatPanelManager.addChat(chatBaseNew, posistion);
            }
        }
    }

    @Override
    public void onCreate(int liveId) {
        // The check avoids registering twice if onCreate runs again.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        wasLoggedIn = UserUtilsLite.hasToken();
        screenHeight = DisplayUtils.getScreenHeight();
        statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        topBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.chat_panel_top_bar_height);
        bottomSpace = getContext().getResources().getDimensionPixelSize(R.dimen.chat_panel_bottom_space);
        thresholdHeight = getContext().getResources().getDimensionPixelSize(R.dimen.chat_panel_list_min_height);
        textureView = findViewById(R.id.proom_texture_view);
        frameContainer = getView().findViewById(R.id.chat_frame_container);
        //输入框
        editInputView = getView().findViewById(R.id.chat_edit_input_view);
        editInputView.setCommonListener(this);
        //初始化底部栏
        bottomBar = getView().findViewById(R.id.chat_bottom_bar);
        quickSpeakView = findViewById(R.id.chat_quick_speak_view);

        quickSpeakView.setIEditListener(new EditInputView.IEditListener() {
            @Override
            public void startComment(int position,String cmt) {
                if (getProomData2().liveFeed != null && getProomData2().liveFeed.author != null) {
                    commentMgr.sendCommentQuick(getProomData2().liveFeed.publicroom, ((BaseFeed) getProomData2().liveFeed).relateid, getProomData2().liveFeed.author.uid, cmt, atUserId,atUserName, position, "1",getProomData2().roomName);
                }
            }
        });
        // commentMgr must exist before bindCommentInput installs listeners that call it. init can
        // follow because those listeners only fire on later user input.
        commentMgr = new CommentMgr();
        bindCommentInput();
        commentMgr.init(this);
        editInputView.setLiveRoomKeyBroadCallBack(new LiveRoomKeyBroadCallBack() {
            // Last keyboard height applied, -1 until the first report that passes the check below.
            // Both callbacks share it, so a height already handled by one is ignored by the other.
            private int lastState = -1;
            @Override
            public void onInputText(String str) {

            }

            @Override
            public void OnSoftKeyboardStateChangedForOther(final boolean isFull,final int softkeyHeight) {
                // A first report that is neither full nor has a height is skipped. A repeat of the
                // same height does not run the animations again, but the quick-speak visibility is
                // still updated.
                if(isFull || softkeyHeight != 0 || lastState != -1) {
                    if(lastState != softkeyHeight) {
                        lastState = softkeyHeight;
                        int realWindowDistance=softkeyHeight;
                        // Bottom bar and video move up by the keyboard height plus 12 dp. An 800
                        // px keyboard at density 3 gives −(800 + 36) = −836 px, and height 0
                        // brings both back to 0.
                        int leftBottomDistance=softkeyHeight == 0 ? 0 : DisplayUtils.dip2px(12.0f);
                        bottomBar.animate().setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // After the keyboard closes, setFinalEnd(true) is set on the
                                // input. In both directions the list then scrolls to its last
                                // item.
                                if(null != editInputView && softkeyHeight == 0) {
                                    editInputView.setFinalEnd(true);
                                }
                                if (null != recycleView) {
                                    recycleView.scrollToLastPosition();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).translationY(-realWindowDistance - leftBottomDistance).setInterpolator(new InterJ()).setDuration(300).start();

                        if (null != textureView) {
                            textureView.animate().translationY(-realWindowDistance - leftBottomDistance).setInterpolator(new InterJ()).setDuration(300).start();
                        }
                        if (listener != null) {
                            listener.onSoftKeyboardChanged(isFull, softkeyHeight);
                        }
                    }
                    quickSpeakView.setVisibility(isFull ? View.GONE : View.VISIBLE);
                 }
            }

            @Override
            public void keyBroadOnClick(View view) {

            }

            @Override
            public void OnSoftKeyboardStateChangedForViewMeasure(final boolean isFull, final int softkeyHeight) {
                // Same logic and shared lastState as the callback above, for the view-measure
                // report.
                if(isFull || softkeyHeight != 0 || lastState != -1) {
                    if(lastState != softkeyHeight) {
                        lastState = softkeyHeight;
                        int realWindowDistance=softkeyHeight;
                        int leftBottomDistance=softkeyHeight == 0 ? 0 : DisplayUtils.dip2px(12.0f);
                        bottomBar.animate().setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if(null != editInputView && softkeyHeight == 0) {
                                    editInputView.setFinalEnd(true);
                                }
                                if (null != recycleView) {
                                    recycleView.scrollToLastPosition();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).translationY(-realWindowDistance - leftBottomDistance).setInterpolator(new InterJ()).setDuration(300).start();

                        if (null != textureView) {
                            textureView.animate().translationY(-realWindowDistance - leftBottomDistance).setInterpolator(new InterJ()).setDuration(300).start();
                        }
                        if (listener != null) {
                            listener.onSoftKeyboardChanged(isFull, softkeyHeight);
                        }
                    }
                    quickSpeakView.setVisibility(isFull ? View.GONE : View.VISIBLE);}
            }
        });
        recycleView = findViewById(R.id.chat_recycler_view);
        recycleView.setHasFixedSize(true);
        DSTINDecoration decoration = new DSTINDecoration(recycleView);
        recycleView.addItemDecoration(decoration);
        //聊天recycle列表适配器
        List<BaseChatText> chatList = new ArrayList<>();
        chatAdapter = new HeaderEasyAdapter<BaseChatText>(getContext(), chatList, new ChatItemListener() {
            @Override
            public void onItemClick(BaseChatText info) {
                if (info == null){
                    return;
                }

                // A notice needs a uid to be clickable. isShow is true when the sender's noble
                // privileges contain key "12". A type-2 notice about another user opens the notice
                // card with from 4; any other notice opens the author card.
                if (info instanceof ChatNotice) {
                    ChatNotice notice = (ChatNotice) info;
                    if(!TextUtils.isEmpty(notice.uid)) {
                        if (null != listener) {
                            int type = notice.noticeType;
                            boolean isShow = notice.new_noble != null && notice.new_noble.my_privilege != null&&notice.new_noble.my_privilege.get("12") != null;
                            if (type == 2&&!UserUtilsLite.getUid().equals(notice.uid)) {
                                listener.onNoticeClick(notice.uid, 4, isShow);
                            } else {
                                listener.onAuthorClick(notice.uid,isShow);
                            }
                        }
                    }
                    return;
                }
                if (info instanceof ChatMsg){
                    ChatMsg chatMsg = (ChatMsg) info;
                    // A chat message opens the author card only when it belongs to the current
                    // live and has an author uid.
                    if (getProomData2().relateId.equals(chatMsg.mRelateId)) {
                        if (chatMsg.mAuthorBean != null && !TextUtils.isEmpty(chatMsg.mAuthorBean.uid)) {
                            boolean isShow = chatMsg.mAuthorBean != null && chatMsg.mAuthorBean.new_noble != null && chatMsg.mAuthorBean.new_noble.my_privilege != null&&chatMsg.mAuthorBean.new_noble.my_privilege.get("12") != null;
                            listener.onAuthorClick(chatMsg.mAuthorBean.uid,isShow);
                        }
                    }
                    return;
                }
            }
        }) {

            @Override
            public int getItemViewType(int position) {
                // The item's own type field is the view type, and it selects the holder below.
                return ((BaseChatText) getItems().get(position)).type;
            }

            @Override
            protected ItemViewHolder getViewHolder(int type) {
                // Notice-like types share NoticeHolder, and 0 gets EmptyHolder (the spacer from
                // addSafeTip and addCommonTip). Any type not listed falls back to ChatHolder.
                if (type == -101 || type == -102 || type == 240 || type == 99998 || type == 237 || type == 238 || type == 246 || type == 247) {
                    return new NoticeHolder();
                } else if (type == 10) {
                //进入离开房间
                    return new MemberJoinHolder();
                } else if(type == 36){
                    //人气提升
                    return new PeopleUpHolder();
                }
                else if(type == 308){
                    //表情消息
                    return new ExpressionChatHolder();
                }
                else if(type == 60) {
                    //礼物
                    return new GiftHolder();
                }
                else if(type == 313){
                    return new EmoChatHolder();
                }else if( type == 0 ){
                    return new EmptyHolder();
                }
                return new ChatHolder();
            }

        };
        recycleView.setAdapter(chatAdapter);
        recycleView.setIChatPanelRecycleView(new ChatPanelRecycleView.IChatPanelRecycleView() {
            @Override
            public void onScrollToEnd(boolean isToEnd) {
                // Reaching the end hides the unread tip and zeroes the count. Scrolling away shows
                // the tip again only when messages are waiting.
                if(isToEnd){
                    if(unreadView.getVisibility()!=View.GONE){
                        unreadCount=0;
                        unreadView.setVisibility(View.GONE);
                    }
                }else{
                    if(unreadCount>0&&unreadView.getVisibility()!=View.VISIBLE){
                        unreadView.setVisibility(View.VISIBLE);
                    }
                }
                updateUnreadText();
            }
        });
        //未读消息提示
        unreadView = findViewById(R.id.chat_unread_tip);
        unreadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Clearing isPauseScroll lets new messages scroll the list again; the list then
                // jumps to its last item.
                recycleView.isPauseScroll = false;
                recycleView.scrollToTarget(chatAdapter.getItemCount() - 1, 0);
                unreadCount=0;
                unreadView.setVisibility(View.GONE);
                updateUnreadText();
            }
        });
        // Created only after the adapter is attached, so addChatMessage calls before this point
        // are dropped.
        chatPanelManager = new ChatPanelManager(recycleView, chatAdapter,this);
        // The title and safe tips are added after chatPanelManager exists, so they are kept.
        if (getProomData2().liveFeed != null) {
            commentMgr.addLiveTitleTip(getProomData2().liveFeed.title);
        }
        commentMgr.addSafeTip();
        if (getProomData2().liveFeed != null) {
            showCustomMessage(getProomData2().liveFeed.custom_message);
        }
        //初始化飘屏提示弹框
        initPiaopingTipDialog();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus, resets the list, clears stored chats and restores the dialog
        // checkbox default. Setting the listener to null silences callbacks that check for null.
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        if(null!=recycleView){
            recycleView.reset();
        }
        if(null!=chatPanelManager){
            chatPanelManager.clearChats();
        }
        piaopingTipChecked = true;
        listener = null;

    }

    @Override
    public void onEmotion() {
        if (null!=listener){
            listener.onEmotion();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuchorBean bean) {
        if (null!=listener){
            listener.onAuthorBeanEvent(bean);
        }
    }

    @Override
    public void onSendEmo(String pid, String message, int retryCount) {
        // Needs a network connection. When feed data is missing, the room, relate id and author
        // uid go out as empty strings. The author uid becomes the listener's requestKey, and
        // sendEmoWithLoginCheck still checks login.
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.network_unavailable);
            return;
        }
        if (null != commentMgr) {
            String publicroom = "";
            String relateId = "";
            String uid = "";
            if (null != getProomData2() && null != getProomData2().liveFeed) {
                publicroom = getProomData2().liveFeed.publicroom;
                relateId = ((BaseFeed)getProomData2().liveFeed).relateid;
                uid = getProomData2().liveFeed.author != null ? getProomData2().liveFeed.author.uid : "";
            }
            commentMgr.sendEmoWithLoginCheck(publicroom, pid, relateId, message, uid, retryCount);
        }
    }

    @Override
    public void onTenBeanPay(String emoId) {
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.network_unavailable);
            return;
        }
        String publicRoom = "";
        if (null != getProomData2() && getProomData2().liveFeed != null) {
            publicRoom = getProomData2().liveFeed.publicroom;
        }
        HttpNetHelper.payEmo(publicRoom, emoId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String str, BaseBean response) {
                if (errno == 2202) {
                    showRechargeDialog();
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), TextUtils.isEmpty(str) ? StringUtils.getString(R.string.comment_send_failed) : str);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (null == response) {
                    HLog.d(TAG + "::onTenBeanPay", "null == response ");
                    return;
                }
                HLog.d(TAG + "::onTenBeanPay", "errno:: " + response.errno + ", errmsg:: " + response.errmsg);
                if (response.errno == 0) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtils.getString(R.string.pay_success));
                    requestEmoRoomList();
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }
        });
    }

    /**
     * 收到消息，处理未读数量
     *
     */
    public void updateUnreadCount(int incrementNum){
         // While the list is paused away from its end, counts add up: 3 waiting plus 2 new shows
         // 5, and an increment that leaves 0 hides the tip. When not paused, the count resets and
         // the tip hides.
         if(recycleView.isPauseScroll==true){
             unreadCount=unreadCount+incrementNum;
             if(unreadCount==0){
                 unreadView.setVisibility(View.GONE);
             }else{
                 unreadView.setVisibility(View.VISIBLE);
             }
         }else{
             unreadCount=0;
             unreadView.setVisibility(View.GONE);
         }
         updateUnreadText();
    }

    public void updateNobleState(NoblePushBean bean) {
        if(bean == null) {
            return;
        }
        // noble_status "1" means noble. The free count then comes from privilege key "4", and if
        // that is missing the previous count stays. Any other status clears the count and unchecks
        // the switch.
        boolean isOpen = TextUtils.equals(bean.noble_status, "1");
        if (isOpen) {
            if (bean.noble_user!=null&&bean.noble_user.my_privilege!=null) {
                NewNobleBean.PrivilegeBean freePlendidPrivilege = bean.noble_user.my_privilege.get("4");
                if (freePlendidPrivilege != null)
                    freeCount = freePlendidPrivilege.free_count;
            }

            isNoble = true;
        } else {
            isNoble = false;
            freeCount = 0;
            editInputView.piaopingSwitchView.setChecked(false);
        }
        // The hint follows the stored per-user preference rather than the switch's current state.
        boolean isOn = PreferenceManagerLite.getBooleanPreference(keyIsOpenPiaoping + UserUtilsLite.getUid(), false);
        if (isNoble && isOn && freeCount > 0) {
            editInputView.setEditTextHintText("可用免费飘屏 x" + freeCount);
        } else {
            editInputView.setEditTextHintText("说点什么吧...");
        }
    }

    public void setAtUser(String userName,String uid){
        // The name is stored as "@name " with a trailing space and placed in the input, which is
        // then opened.
        this.atUserId = uid;
        this.atUserName = "@"+userName+" ";
        if(null!=editInputView){
            editInputView.setAtUserEditTextText(this.atUserName);
            editInputView.showEditBar(true);
            editInputView.show(false,"");
        }
    }

    public void updateUnreadText() {
        // An empty label at zero; otherwise the count followed by the unread-message suffix
        // string.
        if(unreadCount==0){
            unreadView.setText("");
        }else {
            String cmt = unreadCount + StringUtils.getString(R.string.unread_message_suffix);
            unreadView.setText(cmt);
        }
    }

    public void sendResponseComment(String message, String userId, String userName) {
        // Does nothing when the feed or author is missing. It passes 233, which ends up as the
        // listener's position, and source "response", so the listener switches the send-enabled
        // flag. With no commentMgr, sending is reported disabled.
        if (getProomData2().liveFeed != null && getProomData2().liveFeed.author != null) {
            if (null != commentMgr) {
                commentMgr.sendCommentWithRetry(getProomData2().liveFeed.publicroom, ((BaseFeed) getProomData2().liveFeed).relateid, getProomData2().liveFeed.author.uid, message, userId, userName, 233, "0", getProomData2().roomName, "response");
            } else {
                if (null != listener) {
                    listener.setSendEnabled(false);
                }
            }
        }
    }

    public void showCommentInput(String text) {
        // A logged-in user is first checked with canComment. Hint and length rules match
        // bindCommentInput, and isPauseScroll is cleared so new messages scroll the list again.
        // Without a token, the login screen opens.
        if (UserUtilsLite.hasToken()) {
            if (!listener.canComment()) {
                return;
            }
            if (null != editInputView) {
                editInputView.showEditBar(true);
                editInputView.show(false, text);
            }
            boolean isOn = PreferenceManagerLite.getBooleanPreference(keyIsOpenPiaoping + UserUtilsLite.getUid(), false);
            if (!isNoble) { //非贵族，默认关闭
                isOn = false;
            }
            if (isNoble && isOn && freeCount > 0) {
                editInputView.setEditTextHintText("可用免费飘屏 x" + freeCount);
            } else {
                editInputView.setEditTextHintText("说点什么吧...");
            }
            if (isNoble && isOn) {
                editInputView.setInputLength(30, "飘屏字数已达上限30个字");
            } else {
                editInputView.setInputLength(140, "最多输入140个字符");
            }
            if (null != recycleView) {
                recycleView.isPauseScroll = false;
            }
        } else {
            ActivityJumpCenter.jumpLoginActivity((Activity) getContext());
        }
    }

    /**
     * Click callback the adapter in onCreate uses for chat rows.
     */
    public interface ChatItemListener {
        void onItemClick(BaseChatText info);
    }
    /**
     * Callbacks from the panel to its owner: card opens, sent comments, send permission, emoji
     * panel, author bean events and keyboard changes.
     */
    public interface IChatPanelListener {
        void onNoticeClick(String uid,int from,boolean isNoble);

        void onAuthorClick(String uid,boolean isNoble);

        void onCommentSent(String comment);

        boolean canComment();

        void onEmotion();

        void onAuthorBeanEvent(AuchorBean bean);
        void setSendEnabled(boolean b);
        void onSoftKeyboardChanged(boolean isFull,int softkeyHeight);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberJoinHolder.WelcomeEvent event) {
            // Makes the welcomed user's plain nickname the mention target. The event is logged,
            // and the message's row is redrawn unless its pos is -1. The welcome_msg is sent only
            // when the message belongs to the current live. The quick path with from "2" skips the
            // throttle and logs no chat event.
            AuchorBean auchorBean = event.chatMsg.mAuthorBean;
            atUserId = auchorBean.uid;
            atUserName = auchorBean.nickname;

        if (getProomData2().liveFeed != null) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_welcome_fast", "roomID", getProomData2().liveFeed.publicroom);
        }
        if(null!=event.chatMsg){
            int position =  event.chatMsg.pos;
            if(position!=-1){
                chatAdapter.notifyItemChanged(position);
            }
        }
        if (null != commentMgr && null!=event.chatMsg && getProomData2().liveFeed != null && getProomData2().liveFeed.author != null) {
            if(!((BaseFeed)getProomData2().liveFeed).relateid.equals(event.chatMsg.mRelateId)){
                return;
            }
            commentMgr.sendCommentQuick(getProomData2().liveFeed.publicroom, ((BaseFeed) getProomData2().liveFeed).relateid, getProomData2().liveFeed.author.uid, event.chatMsg.welcome_msg, atUserId,atUserName, 9, "2", getProomData2().roomName);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserTaskMsgBean bean) {
        if (bean != null){
            HLog.d("MainActivity::UserTaskMsgBean","");

            // Only "normal_task_finish" adds a tip, using the bean's content behind a spacer row.
            if (TextUtils.equals(bean.type, "normal_task_finish")) {
                if (null != commentMgr) {
                    commentMgr.addCommonTip(bean.content);
                }
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProomViewEvent event) {
        // A refresh event makes chatPanelManager filter the stored chats again.
        if (event != null &&event.refresh) {
            if (chatPanelManager!=null){
                chatPanelManager.filterChats();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        // Two string commands: "start_first_item_anim" starts the quick-speak animation and
        // "hide_key_bord" closes the input.
        if(TextUtils.equals(str,"start_first_item_anim")){
            quickSpeakView.startFirstItemAnim();
        }else if(TextUtils.equals(str,"hide_key_bord")){
            if(editInputView!=null){
                editInputView.hideEditFragment();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentBean event) {
        // Receives the CommentBean that the request listeners post when the server message is not
        // empty.
        quickSpeakView.stopFirstAnim();
    }
}
