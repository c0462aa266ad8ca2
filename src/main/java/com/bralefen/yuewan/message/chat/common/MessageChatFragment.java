/*
 * Builds the full-page private chat screen on top of MessageBaseChatFragment, binding the title, a
 * follow button and a live-room card to the inherited sendUser, conversation and
 * messageUserCardBean fields. During initContentView it registers on the default event bus, asks
 * the server whether the other user is in a link session (which drives a Lottie animation), and,
 * when opened from "channel", reports the chat to the channel box endpoint. updateTitle refreshes
 * the title, follow button and live card whenever the card data changes. UserBean events on the
 * bus toggle the follow button, and the bus registration is dropped in onDestroy.
 */
package com.bralefen.yuewan.message.chat.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.keyboard.EmoticonsKeyboardUtils;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.jakewharton.rxbinding3.view.RxView;
import com.lidroid.xutils.BaseBean;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageChatFragment extends MessageBaseChatFragment {
    private TextView titleTv;
    private TextView mTvMarquee;//跑马灯
    private TextView tvPRoomName;//房间名
    private RelativeLayout rlLive;
    private SimpleDraweeView sdvCover;
    private LottieAnimationView linkAnimationView;
    private CommonJumpData linkJumpData;
    private boolean isUserOnLink;
    private ImageView ivFollow;

    @Override
    protected int getContentId() {
        return R.layout.fragment_message_chat;
    }

    @Override
    protected void initContentView(View view) {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initContentView from crashing.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        mTvMarquee = view.findViewById(R.id.tv_marquee);
        tvPRoomName = view.findViewById(R.id.tv_proom_name);
        rlLive = view.findViewById(R.id.rl_live);
        ivFollow = view.findViewById(R.id.iv_follow);
        sdvCover = view.findViewById(R.id.sdv_cover);
        // A marquee-ellipsized TextView only scrolls while it is selected.
        mTvMarquee.setSelected(true);
        titleTv = view.findViewById(R.id.tv_title);
        if (sendUser != null) {
            // A conversation with mystery == 1 shows the fixed placeholder name instead of the
            // real nickname; updateTitle applies the same rule so the two stay in sync.
            if(conversation != null && conversation.mystery == 1){
                titleTv.setText("神秘人");
            }else{
                titleTv.setText(sendUser.getNickName());
            }
        }
        titleTv.getPaint().setFakeBoldText(true);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The link-status request needs the other user's id, so it is only sent when sendUser is
        // known; the animation stays in its layout default until the response arrives.
        linkAnimationView = getView().findViewById(R.id.link_animation_view);
        if (sendUser != null) {
            anchorLinkingInfo(sendUser.getUserId());
        }
        if (sendUser != null
                && "channel".equals(from)) {
            channelPrivateMsg(sendUser.getUserId());
        }
        //关注主播
        RxView.clicks(ivFollow).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // throttleFirst drops further taps within one second, so a burst of taps
                        // sends at most one follow request per second.
                        if (sendUser != null) {
                            UserNetHelper.followLive(sendUser.getUserId(), "0");
                        }
                    }
                });
        //进入直播间
        RxView.clicks(rlLive).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
                        // Taps do nothing until the user card has been loaded.
                        if (messageUserCardBean == null) return;
                        // live holds the room id when positive. With live = 123 and sixin_from
                        // "message", room "123" is opened; when the chat was started from a live
                        // room (sixin_from "live"), or live is 0, the tap goes to the profile
                        // branch instead.
                        if (messageUserCardBean.live > 0 && !TextUtils.equals(sixin_from,"live")) {
                            // Records the room-join source for statistics before the room is
                            // started.
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", "去找ta", "与我相关", "");
                            WatchIntent intent = new WatchIntent()
                                    .setRelativeId(String.valueOf(messageUserCardBean.live))
                                    .setEnabled(true)
                                    .setNewFrom("card")
                                    .setAnchorName(messageUserCardBean.nickname)
                                    .setFormAnchorId(messageUserCardBean.uid);
                            ActivityJumpCenter.startProomPlayActivity(mContext, intent);
                            goLive();
                        } else {
                            // The mystery flag may come from the conversation or from the
                            // launching page, and either one blocks the profile with a toast.
                            if((conversation != null && conversation.mystery == 1) || isFromMystery){
                                ToastUtils.showShortToast(AppEnvLite.getContext(), "神秘人拒绝你的访问哦~");
                            }else{
                                UserDetailActivity.start(mContext, messageUserCardBean.uid);
                            }
                        }
                    }
                });
    }

    //查询对方是否正在连线
    private void anchorLinkingInfo(String anchorId) {
        // A failed request is ignored, so the animation keeps whatever state it already had.
        HttpNetHelper.anchorLinkingInfo(anchorId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int statusCode, String responseString, BaseBean errObj) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                // The callback can arrive after the user has left, so nothing touches views once
                // the activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (baseBean != null && baseBean.errno == 0) {
                    try {
                        // The payload is a JSON string in data. A missing "linking" key reads as
                        // false and hides the animation, and the previous linkJumpData is kept
                        // when "jump_data" is absent.
                        JSONObject jsonObject=new JSONObject(baseBean.data);
                        isUserOnLink = jsonObject.optBoolean("linking");
                        showIsOnLink(isUserOnLink);
                        JSONObject jumpObject = jsonObject.optJSONObject("jump_data");
                        if (jumpObject != null) {
                            linkJumpData = JSONUtils.fromJson(CommonJumpData.class, jumpObject.toString());
                        }
                    } catch (JSONException e) {
                        // A malformed payload is only logged; the view state is left unchanged.
                        HLog.write2File("BaseFragment", "requestHomeList parse data error! " + e.getMessage());
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }
        });
    }

    /**
     * Shows and plays the link animation from the start only when its progress is 0, and jumps to
     * the last frame when it was left partway. Hiding resets progress to 0, so a later true plays
     * the animation again from the beginning.
     */
    private void showIsOnLink(boolean isLinking) {
        if (isLinking) {
            ViewUtils.show(linkAnimationView);
            if (!linkAnimationView.isAnimating()) {
                if (isLinking && linkAnimationView.getProgress() == 0) {
                    linkAnimationView.playAnimation();
                } else {
                    // 设置动画进度
                    linkAnimationView.setProgress(1f);
                }
            }
        } else {
            ViewUtils.hide(linkAnimationView);
            if (linkAnimationView.isAnimating() || linkAnimationView.getProgress() > 0f) {
                // 设置动画进度
                linkAnimationView.setProgress(0f);
                // 取消动画
                linkAnimationView.cancelAnimation();
            }
        }
    }

    private void channelPrivateMsg(String matchMasterID) {
        // Reports opening the chat to the channel box endpoint with anchor_id and the login token.
        // A successful body is ignored, and on failure any non-empty server text is shown as a
        // toast.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Other.channelBoxUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int statusCode, String responseString, BaseBean errObj) {
                if (!TextUtils.isEmpty(responseString)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), responseString);
                }
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        });
        request.addGetParameter("anchor_id", matchMasterID);
        request.addGetParameter("token", UserUtilsLite.getToken());
        HttpClient.addRequest(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view may not have been created yet, hence the null check; only a running animation
        // is paused.
        if (linkAnimationView != null) {
            if (linkAnimationView.isAnimating()) {
                linkAnimationView.pauseAnimation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (linkAnimationView != null) {
            // Playback resumes only if the last link response said the user is linking.
            if (isUserOnLink) {
                linkAnimationView.resumeAnimation();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserBean bean) {
        // Failed events, events arriving before the chat partner or button exist, and events for
        // any other user are all ignored.
        if (bean == null || bean.errno != 0 || sendUser == null || ivFollow == null) {
            return;
        }
        if (TextUtils.equals(sendUser.getUserId(), bean.mUserId)) {
            // type 3 隐藏关注按钮，type 4 显示关注按钮
            if (bean.type == 3) {
                ivFollow.setVisibility(View.GONE);
            } else if (bean.type == 4) {
                ivFollow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void updateTitle() {
        if (sendUser != null) {
            if(conversation != null && conversation.mystery == 1){
                titleTv.setText("神秘人");
            }else{
                titleTv.setText(sendUser.getNickName());
            }
        }
        if (messageUserCardBean != null) {
            if (ivFollow != null) {
                if (messageUserCardBean.isFollowed == 1) {
                    ivFollow.setVisibility(View.GONE);
                } else {
                    ivFollow.setVisibility(View.VISIBLE);
                }
            }
            if (rlLive != null) {
                if (messageUserCardBean.live > 0) {
                    rlLive.setVisibility(View.VISIBLE);
                    if (sdvCover != null) {
                        FrescoImageLoader.getInstance().loadRounded(sdvCover, messageUserCardBean.cover);
                    }
                    if (tvPRoomName != null) {
                        tvPRoomName.setText("正在" + messageUserCardBean.prname + "房间");
                    }
                } else {
                    rlLive.setVisibility(View.GONE);
                }
            }
        }
    }
}
