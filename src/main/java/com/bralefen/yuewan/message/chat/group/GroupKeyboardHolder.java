/*
 * Runs the group chat input area: a keyboard layout that holds the control bar, a loading view,
 * and the whole send flow. onCreate links text changes to refreshControlState and requests page
 * hints that set the top option's label, its confirmation text and its price. A send tap goes
 * through showSureDialog, which may ask for confirmation when top is on; sureSend then checks the
 * balance, sends the message and resets the input. startSendRequest posts a local message to the
 * event bus at once, sends it over HTTP, and posts it again from the reply with sendStatus 1 or 2,
 * filled from the server's message when one is returned.
 */
package com.bralefen.yuewan.message.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.BindPhoneBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.message.ImageMessage;
import com.bralefen.imchat.newVersion.provider.ChatInfoProvider;
import com.bralefen.main.accounttips.PrivateBubbleManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.ContentEditView;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.keyboard.MyKeyboardLayout;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.message.chat.group.Bean.GroupMessageBean;
import com.bralefen.yuewan.message.chat.message.CommonMessage;
import com.bralefen.yuewan.view.dialog.SendSureDialog;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupKeyboardHolder extends ItemViewHolder<String> {
    /**
     * The same view as controlHolder.editReply, taken from the control holder in onCreate.
     */
    public ContentEditView homeEditReply;
    public MyKeyboardLayout keyboard;
    public GroupControlHolder controlHolder;
    public String targetId = "";
    /**
     * Found in this layout, or replaced through bindLoadingView; show and dismiss only change its
     * visibility.
     */
    private View viewLoading;
    private OnEventListener onEventListener;
    /**
     * Price of a top message, taken from the hint reply; it is compared with the wallet balance in
     * sureSend and posted with top sends, and stays 0 until the reply arrives.
     */
    public int headline_beans;
    /**
     * Text for the confirmation dialog; empty until the hint reply sets it.
     */
    private String headline_check_hint = "";
    public int del_msg;

    @Override
    public void onSetValues(String s, PositionInfo pos) {

    }

    @Override
    public void onCreate(int pos) {
        viewLoading = getView().findViewById(R.id.Gl);
        keyboard = getView().findViewById(R.id.Dl);
        // The next line reads controlHolder.editReply, so this relies on setControlHolder having
        // bound the control's views.
        controlHolder = new GroupControlHolder();
        keyboard.setControlHolder(controlHolder);
        homeEditReply = controlHolder.editReply;
        // Adds a length filter of 480 to the input.
        homeEditReply.addLengthFilter(480);
        homeEditReply.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks the send button on every edit, so it is disabled as soon as the text
                // becomes blank.
                refreshControlState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        keyboard.clipAllChild(false);
        controlHolder.setOnEventListener(new GroupControlHolder.OnEventListener() {
            @Override
            public void onSendClick() {
                // Whitespace-only text is ignored here; sureSend checks again because the text can
                // change while the dialog is open.
                if (TextUtils.isEmpty(homeEditReply.getText().toString().trim())) {
                    return;
                }
                showSureDialog();
            }
        });
        keyboard.setStateListener(new MyKeyboardLayout.KeyboardStateListener() {
            @Override
            public void onDismiss() {
                if (onEventListener != null) {
                    onEventListener.onPageDismiss();
                }
                refreshControlState();
            }

            @Override
            public void onShow(int kbrHeight, int type) {
                // Only a height of exactly 200 is passed to controlHolder.onKeyboardShow; every
                // height goes to the page listener.
                if (kbrHeight == 200) {
                    controlHolder.onKeyboardShow();
                }
                if (onEventListener != null) {
                    onEventListener.onPageShow(kbrHeight, type);
                }
                refreshControlState();
            }

            @Override
            public void onSoftHeightChange(int softKeyHeight) {
                // Passed to onSoftHeightChangeHolder, which has an empty body here and can be
                // overridden.
                onSoftHeightChangeHolder(softKeyHeight);
            }
        });
        controlHolder.showEditMode();
        // Starts the hint request, refreshes the wallet cache, then sets the first send-button
        // state from the empty field.
        getHint();
        MyWalletCache.getInstance().refresh();
        refreshControlState();
    }

    /**
     * Requests page hints; onResponse reads the top option's label, the confirmation text, the top
     * price and del_msg from the reply.
     */
    private void getHint() {
        ModelRequest request = new ModelRequest(0, HttpConstant.AreaController.pageHintUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {
                // Does nothing once the host activity is finishing; the cast expects the context
                // to be an Activity.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                if (response != null && !TextUtils.isEmpty(response.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        String headline_hint = jsonObject.optString("headline_hint");
                        // An empty label keeps the text the layout already has, but the other
                        // fields are overwritten even when missing, optString giving "" and optInt
                        // 0.
                        if (!TextUtils.isEmpty(headline_hint)) {
                            controlHolder.top_content_view.setText(headline_hint);
                        }
                        headline_check_hint = jsonObject.optString("headline_check_hint");
                        headline_beans = jsonObject.optInt("headline_beans");
                        del_msg = jsonObject.optInt("del_msg");
                    } catch (Exception e) {
                        HLog.write2File("getHint", "get hint error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
            }
        });
        HttpClient.addRequest(request);
    }


    protected boolean resetKeyboardOnSend() {
        return true;
    }

    public List<ImageMessage> getImageDatas() {
        return new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.qb;
    }

    /**
     * Index 0 puts the view before the keyboard layout's existing children.
     */
    public void addContent(View view) {
        keyboard.addView(view, 0);
    }

    public void appendContent(String text) {
        // The text is added at once, while the keyboard opens 400 ms later.
        showKeyboardWithDelay(400);
        homeEditReply.appendTextContent(text);
    }

    public void bindLoadingView(View loadingView) {
        this.viewLoading = loadingView;
    }

    public void dismissLoading() {
        // isInActivityPage decides whether the loading view may be touched at all.
        if (!isInActivityPage()) {
            return;
        }
        if (viewLoading.getVisibility() == View.VISIBLE) {
            viewLoading.setVisibility(View.GONE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isLoadingShow() {
        return viewLoading.getVisibility() == View.VISIBLE;
    }

    /**
     * Back is handled in order: hide the loading view first, then close an open keyboard panel;
     * false lets the caller handle it.
     */
    public boolean onBackPressed() {
        if (isLoadingShow()) {
            dismissLoading();
            return true;
        }
        if (resetKeyboard()) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Counts trimmed text, so "  " gives 0 and disables send; any text that is not blank enables
     * it with background Kb, otherwise Lb.
     */
    public void refreshControlState() {
        String content = homeEditReply.getText().toString().trim();
        int maxCount = 0;
        if (!TextUtils.isEmpty(content)) {
            maxCount = content.length();
        }
        if (maxCount > 0) {
            controlHolder.sendBtn.setEnabled(true);
            controlHolder.sendBtn.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.Kb));
        } else {
            controlHolder.sendBtn.setEnabled(false);
            controlHolder.sendBtn.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.Lb));
        }
    }

    public boolean resetKeyboard() {
        // A value other than Integer.MIN_VALUE from getFuncShowKey is taken as an open panel,
        // which is reset so that back is consumed.
        if (keyboard.getFuncShowKey() != Integer.MIN_VALUE) {
            keyboard.reset();
            return true;
        }
        return false;
    }

    public void resolveNoMoneyEvent() {
        // Shows a centered toast and opens the payment screen.
        ToastUtils.showCenteredToast(AppEnvLite.getContext(), "\u5f53\u524d\u4f59\u989d\u4e0d\u8db3,\u8bf7\u5145\u503c");
        PaymentDialogActivity.start(this.getContext());
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public void showKeyboardWithDelay(int delayMillis) {
        // Runs on the edit view's message queue after delayMillis.
        homeEditReply.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboard.showSoftKeyboard(homeEditReply);
            }
        }, delayMillis);
    }

    public void showLoading() {
        if (!isInActivityPage()) {
            return;
        }
        // Only switches from GONE; an INVISIBLE loading view is left as it is.
        if (viewLoading.getVisibility() == View.GONE) {
            viewLoading.setVisibility(View.VISIBLE);
        }
    }

    public void onSoftHeightChangeHolder(int softKeyHeight) {
    }

    private void showSureDialog() {
        // Asks for confirmation only for top messages, and only while SendSureDialog.getTodayNoTip
        // is false; plain messages go straight to sureSend, and cancelling only logs an event and
        // keeps the text.
        if (controlHolder.isTopSelect() && !SendSureDialog.getTodayNoTip()) {
            SendSureDialog sureDialog = new SendSureDialog((FragmentActivity) getContext(), headline_check_hint, new SendSureDialog.OnClickListener() {
                @Override
                public void clickSend() {
                    sureSend();
                }

                @Override
                public void clickcanel() {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_publicChat_confirm_cancel");
                }
            });
            sureDialog.show();
        } else {
            sureSend();
        }
    }

    private void sureSend() {
        String content = homeEditReply.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String uid = UserUtilsLite.getUid();
        // 如果超过余额，打开充值页面
        if (controlHolder.isTopSelect() && headline_beans > WalletManager.getBalance(uid)) {
            resolveNoMoneyEvent();
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_publicChat_confirm_cancel");
            return;
        }

        if (onEventListener != null) {
            onEventListener.onSendClick();
        }

        // startSendRequest reads the top flag again, before the reset below, so the request
        // carries the same choice as isTop.
        startSendRequest(CommonMessage.obtainLocalMessage(content), controlHolder.isTopSelect());

        // 重置状态
        ChatInfoProvider.getInstance().onInputChanged(content);
        // Done without waiting for the reply, so the field is empty and top is off even if the
        // send later fails.
        homeEditReply.getText().clear();
        controlHolder.setTopSelect(false);
        refreshControlState();
    }

    /**
     * Posts the message on the default event bus inside a ChatCommonEvent.
     */
    private void invalideEvent(CommonMessage commonMessage) {
        ChatCommonEvent event = new ChatCommonEvent();
        event.refreshEvent = commonMessage;
        EventBusManager.getInstance().getDefaultBus().post(event);
    }

    private boolean isHttpPath(String path) {
        if (path.startsWith("http:") || path.startsWith("https:")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isTop decides the event logging in the reply handlers, while the headline parameters below
     * read controlHolder.isTopSelect again; from sureSend both give the same value.
     */
    public void startSendRequest(CommonMessage commonMessage, boolean isTop) {
        HttpRequest request = new ModelRequest(1,
                HttpConstant.AreaController.chatUrl, new MessageRequestListener(commonMessage) {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                // Every failure shows the server message if there is one and marks the message
                // failed (2), except 1646, which marks it sent and stops; 1648 also reloads the
                // hints and 1647 also opens top-up.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                }
                if (isTop) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_publicChat_confirm_cancel");
                }
                if (errno == 1648) {
                    getHint();
                } else if (errno == 1647) {
                    resolveNoMoneyEvent();
                } else if (errno == 1646) {
                    // the message itself counts as sent
                    CommonMessage commonMessage = getMessage();
                    commonMessage.sendStatus = 1;
                    invalideEvent(commonMessage);
                    return;
                }
                CommonMessage commonMessage = getMessage();
                commonMessage.sendStatus = 2;
                invalideEvent(commonMessage);
            }

            // Marks the message sent (1); when the reply holds a GroupMessageBean with content, it
            // replaces the text, id and sender fields, and takes the bubble style and color from
            // PrivateBubbleManager rather than the reply.
            private void dealMsg(BaseBean response) {
                CommonMessage commonMessage = getMessage();
                commonMessage.sendStatus = 1;
                if (!TextUtils.isEmpty(response.data)) {
                    GroupMessageBean bean = JSONUtils.fromJson(GroupMessageBean.class, response.data);
                    if (bean != null && !TextUtils.isEmpty(bean.getContent())) {
                        commonMessage.text = bean.getContent();
                        commonMessage.msgId = bean.msg_id;
                        commonMessage.new_noble = bean.new_noble;
                        commonMessage.fromUser.nobleBean = commonMessage.new_noble;
                        commonMessage.fromUser.setUserId(bean.sender.uid);
                        commonMessage.fromUser.setAvatarUrl(bean.sender.avatar);
                        commonMessage.fromUser.setNickName(bean.sender.nickname);
                        commonMessage.fromUser.level = bean.sender.level;
                        commonMessage.vip_icon = bean.vip_icon;
                        commonMessage.bubble_style = PrivateBubbleManager.getInstance().bubbleTitle;
                        commonMessage.general_color = PrivateBubbleManager.getInstance().bubbleAction;
                    }
                }
                // Logs the chat event and posts the message again; a top send also logs the
                // headline event and requests the wallet again.
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "pelmevio_publicChat_chat");
                invalideEvent(commonMessage);
                if (isTop) {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "pelmevio_publicChat_headline");
                    MyWalletCache.getInstance().requestWallet();
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                // A body with sub_errno is not handled as a message: only 1201 with a bind_mobile
                // jump that has data marks the message failed and posts the BindPhoneBean; any
                // other value returns with the status unchanged, and a JSON error only prints its
                // trace.
                if (!TextUtils.isEmpty(response.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        if (jsonObject.has("sub_errno")) {
                            BindPhoneBean bean = JSONUtils.fromJson(BindPhoneBean.class, response.data);
                            if (bean != null && bean.getSub_errno() == 1201 && bean.getJump_data() != null
                                    && TextUtils.equals(bean.getJump_data().getType(), "bind_mobile")
                                    && bean.getJump_data().getData() != null) {
                                CommonMessage commonMessage = getMessage();
                                commonMessage.sendStatus = 2;
                                invalideEvent(commonMessage);
                                EventBusManager.getInstance().getDefaultBus().post(bean);
                            }
                            return;
                        }
                        dealMsg(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Empty data still counts as sent, keeping the local text.
                    dealMsg(response);
                }
            }
        });
        request.addPostParameter("type", "1");
        // Top sends add headline=1 and the current price; all others send headline=0.
        if (controlHolder.isTopSelect()) {
            request.addPostParameter("headline", "1");
            request.addPostParameter("headline_beans", String.valueOf(headline_beans));
        } else {
            request.addPostParameter("headline", "0");
        }
        request.addPostParameter("content", commonMessage.text);
        HttpClient.addRequest(request);

        LivingLog.log(GroupChatActivity.TAG, "send msg: " + commonMessage.text);
        // Posted before any reply so the chat shows the message at once; the reply handlers post
        // getMessage() again with a status.
        invalideEvent(commonMessage);
    }

    /**
     * onSendClick runs only after the blank and balance checks pass, just before the request is
     * made.
     */
    public abstract static class OnEventListener {
        public abstract void onSendClick();

        public abstract void onPageShow(int kbrHeight, int type);

        public abstract void onPageDismiss();
    }
}
