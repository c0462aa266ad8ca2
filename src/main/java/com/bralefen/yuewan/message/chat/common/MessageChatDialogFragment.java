/*
 * A chat screen shown as a panel over other content. It adds a tappable spacer above the chat,
 * plus a title, a follow button and a live-room entry, all filled from sendUser, conversation and
 * messageUserCardBean held by the base class. During setup it registers with the event bus and
 * attaches a layout listener that shifts the keyboard view by the measured soft-keyboard height.
 * It also asks the server whether the peer is linking, and the answer drives a Lottie animation.
 * The base class calls onListPageShow, onListPageDismiss and updateTitle to resize the spacers and
 * refresh the header, and closing is reported through OnDismissListen.
 */
package com.bralefen.yuewan.message.chat.common;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.keyboard.EmoticonsKeyboardUtils;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.jakewharton.rxbinding3.view.RxView;
import com.lidroid.xutils.BaseBean;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageChatDialogFragment extends MessageBaseChatFragment {
    public static final String USER_AVATER = "user_avater";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    private OnDismissListen mOnDismissListen;

    /**
     * Both start at -1, meaning no layout pass has been measured yet, so the first pass only
     * records a height and never scrolls.
     */
    private int mOldH = -1;
    private int mNowH = -1;
    /**
     * Bottom of the visible frame from the first layout pass, used as the baseline height with the
     * keyboard closed; 0 means not yet captured.
     */
    protected int mScreenHeight = 0;
    /**
     * Resting height in pixels of the top spacer; onListPageShow can grow it by an offset and
     * onListPageDismiss restores it.
     */
    private int defaultTopSpace = 200;//初始顶部空间高度
    private View spaceView;

    private TextView titleTv;
    private ImageView ivFollow;// 关注按钮

    private RelativeLayout rlLive;// 直播间入口
    private SimpleDraweeView sdvCover;// 直播封面
    private TextView tvPRoomName;// 房间名称
    private TextView mTvMarquee;// 跑马灯
    private LottieAnimationView linkAnimationView;  // 接客动画
    /**
     * Set from the linking response and read again in onResume to decide whether to resume the
     * animation.
     */
    private boolean isUserOnLink; // 用户是否接客
    private int statusBarHeight;
    /**
     * Kept so onDestroyView can remove the same listener instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    /**
     * Only onResponse acts. It needs a live activity, a non-null bean and errno 0, then reads the
     * boolean "linking" from the data JSON, which defaults to false when the key is absent.
     */
    private void anchorLinkingInfo(String uid) {
        HttpNetHelper.anchorLinkingInfo(uid, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                // The response can arrive after the screen has started finishing, and the views
                // are left alone in that case.
                if (getActivity() != null && !getActivity().isFinishing() && baseBean != null) {
                    if (baseBean.errno != 0) {
                        //errno!=0为异常
                        return;
                    }
                    try {
                        // If data is not a JSON object, the exception is logged and isUserOnLink
                        // keeps its previous value.
                        JSONObject json = new JSONObject(baseBean.data);
                        isUserOnLink = json.optBoolean("linking");
                        showIsOnLink(isUserOnLink);

                        json.optJSONObject("jump_data");
                    } catch (JSONException e) {
                        HLog.d("BaseFragment", "requestHomeList parse data error! " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * observerKeyboard dereferences messageKeyboardHolder.keyboard, so the base class must have
     * set that holder before this method runs.
     */
    @Override
    protected void initContentView(View contentView) {
        // The check prevents a second registration if this method runs again on the same fragment
        // instance, which greenrobot EventBus rejects with an exception.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        observerKeyboard();

        titleTv = contentView.findViewById(R.id.YL);
        ivFollow = contentView.findViewById(R.id.jk);
        rlLive = contentView.findViewById(R.id.hD);
        sdvCover = contentView.findViewById(R.id.TE);
        linkAnimationView = contentView.findViewById(R.id.Fn);
        tvPRoomName = contentView.findViewById(R.id.EN);
        if (sendUser != null) {
            anchorLinkingInfo(sendUser.getUserId());
        }

        // Title precedence: isFromMystery wins, then a conversation with mystery == 1, then the
        // nickname; with no sendUser and no mystery flag the title is left as is.
        if (isFromMystery) {
            titleTv.setText("神秘人");
        } else if (sendUser != null && conversation != null && conversation.mystery == 1) {
            titleTv.setText("神秘人");
        } else if (sendUser != null) {
            titleTv.setText(sendUser.getNickName());
        }

        // The close button leaves the page through onBackPressed and then notifies the dismiss
        // listener.
        contentView.findViewById(R.id.Pm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onBackPressed();
                if (mOnDismissListen != null) {
                    mOnDismissListen.onDismiss();
                }
            }
        });

        // throttleFirst lets only the first click in each one-second window through, so rapid taps
        // send a single follow request.
        RxView.clicks(ivFollow).throttleFirst(1, TimeUnit.SECONDS).subscribe((obj) -> {
            if (sendUser != null) {
                UserNetHelper.followLive(sendUser.getUserId(), "0");
            }
        });

        // Three outcomes. A peer with a live room opens that room and closes this panel, unless
        // the chat came from "live". Otherwise a mystery peer gets a toast, and any other peer
        // opens the user detail page.
        RxView.clicks(rlLive).throttleFirst(1, TimeUnit.SECONDS).subscribe((obj) -> {
            //进入房间或用户主页
            EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
            if (messageUserCardBean == null) {
                return;
            }
            if (messageUserCardBean.live > 0 && !TextUtils.equals(sixin_from, "live")) {
                // Sets the join_room entry on the FinderCacheManeger singleton before starting the
                // room activity.
                FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", "去找ta", "与我相关", "");
                WatchIntent intent = new WatchIntent().setRelativeId(String.valueOf(messageUserCardBean.live))
                        .setEnabled(true).setNewFrom("card")
                        .setAnchorName(messageUserCardBean.nickname).setFormAnchorId(messageUserCardBean.uid);
                ActivityJumpCenter.startProomPlayActivity(mContext, intent);
                // After the room activity is started, this panel is closed the same way as the
                // close button.
                goLive();
                return;
            }
            if ((conversation != null && conversation.mystery == 1) || isFromMystery) {
                ToastUtils.showShortToast(AppEnvLite.getContext(), "神秘人拒绝你的访问哦~");
                return;
            }
            UserDetailActivity.start(mContext, messageUserCardBean.uid);

        });

        contentView.findViewById(R.id.Ks).setBackgroundResource(R.drawable.sC);
        messageKeyboardHolder.keyboard.setNotShowPage(true);

        // The spacer is inserted at index 0 so it sits above the container's other children; its
        // height is what onListPageShow and onListPageDismiss change.
        ViewGroup parent = contentView.findViewById(R.id.Js);
        spaceView = new View(getActivity());
        spaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultTopSpace));
        parent.addView(spaceView, 0);

        // Tapping the spacer only notifies the listener; unlike the close button it does not call
        // onBackPressed.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (mOnDismissListen != null) {
                    mOnDismissListen.onDismiss();
                }
            }
        });
    }

    /*
     * 监听软键盘改变情况
     *
     * */
    private void observerKeyboard() {
        // Example: the first pass has r.bottom = 2200, so the baseline is 2200, the height is 0
        // and nothing scrolls. When the keyboard opens with r.bottom = 1400, the height is 800,
        // which differs from 0, so the keyboard scrolls to 800. When it closes, the height drops
        // back to 0 and the scroll is reset.
        mKeyboardLayoutListener = () -> {
            Rect r = new Rect();
            //获取当前界面可视部分
            if (getActivity() != null) {
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            }
            //获取屏幕的高度
            if (mScreenHeight == 0) {
                // Captured only once, so it assumes the first pass happens with the keyboard
                // closed; otherwise later heights are measured against a reduced baseline.
                mScreenHeight = r.bottom;
            }

            //此处就是用来获取键盘的高度的，
            //在键盘没有弹出的时候此高度为0，键盘弹出的时候为一个正数
            int keyboardHeight = mScreenHeight - r.bottom;
            mNowH = keyboardHeight;
            // Scrolling happens only when the height changed since the previous pass, so repeated
            // layout passes at the same height do nothing.
            if (mOldH != -1) {
                if (keyboardHeight != mOldH) {
                    if (keyboardHeight > 0) {
                        //软键盘高度
                        messageKeyboardHolder.keyboard.scrollTo(0, keyboardHeight);
                    } else {
                        messageKeyboardHolder.keyboard.scrollTo(0, 0);
                    }
                }
            }
            // Remembered for the change check on the next layout pass.
            mOldH = mNowH;
        };
        messageKeyboardHolder.keyboard.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);

    }


    /**
     * Two layouts are chosen by keyboardHeight. At exactly 200, the top spacer becomes
     * defaultTopSpace + offset and the footer collapses to 0. Otherwise, for example
     * keyboardHeight 600 and offset 300, the spacer returns to 200 and the footer becomes 300
     * high.
     */
    @Override
    protected void onListPageShow(int keyboardHeight, int offset) {
        Log.i("zsn", "onListPageShow--->>key:" + keyboardHeight + ",height:" + offset);
        // The footer spacer is created once, lazily, with zero height.
        if (footerSoftView == null && getActivity() != null) {
            footerSoftView = new View(getActivity());
            footerSoftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        ViewGroup.LayoutParams spaceParams = spaceView.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = footerSoftView.getLayoutParams();
        if (keyboardHeight == 200) {
            if (spaceParams.height != defaultTopSpace + offset) {
                spaceParams.height = defaultTopSpace + offset;
                spaceView.setLayoutParams(spaceParams);
            }
            if (offset != layoutParams.height) {
                layoutParams.height = 0;
                footerSoftView.setLayoutParams(layoutParams);
                // The adapter is notified so the list re-measures the footer at its new height.
                adapter.notifyDataSetChanged();
            }
        } else {
            if (spaceParams.height != defaultTopSpace) {
                spaceParams.height = defaultTopSpace;
                spaceView.setLayoutParams(spaceParams);
            }
            if (offset != layoutParams.height) {
                layoutParams.height = offset;
                footerSoftView.setLayoutParams(layoutParams);
                adapter.notifyDataSetChanged();
            }
        }
        if (footerSoftView != null) {
            // After the footer is added, the list scrolls to its last item, which is the footer,
            // so the newest content sits just above the keyboard area.
            adapter.addFooterView(footerSoftView);
            // 软键盘状态下 返回 列表滑动到footview 位置
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);

            ViewUtils.makeVisible(eventView);
        }
        if (null != messageKeyboardHolder && null != messageKeyboardHolder.homeEditReply && messageKeyboardHolder.homeEditReply.getText() != null) {
            String editStr = messageKeyboardHolder.homeEditReply.getText().toString().trim();
            // With no messages and an empty input box, controlHolder.requestSearchAlbums is called
            // with the greeting text.
            if (adapter.getItems().size() <= 0 && TextUtils.isEmpty(editStr) && null != messageKeyboardHolder.controlHolder)
                messageKeyboardHolder.controlHolder.requestSearchAlbums("你好，");
        }
    }

    /**
     * The base handling runs first, then only the top spacer is restored to its resting height;
     * the footer keeps its current size.
     */
    @Override
    protected void onListPageDismiss() {
        Log.i("zsn", "onListPageShow Dismiss--->>");
        super.onListPageDismiss();
        ViewGroup.LayoutParams spaceParams = spaceView.getLayoutParams();
        if (spaceParams.height != defaultTopSpace) {
            spaceParams.height = defaultTopSpace;
            spaceView.setLayoutParams(spaceParams);
        }
    }

    /**
     * The live-room entry may show only for the sources "dynamic_chat" and "find_chat".
     */
    private boolean showView() {
        return TextUtils.equals(sixin_from, "dynamic_chat") || TextUtils.equals(sixin_from, "find_chat");
    }

    /**
     * The follow button may show for the same two sources plus "room_chat_mini_card" and
     * "room_private_chat".
     */
    private boolean showViewFollow() {
        return TextUtils.equals(sixin_from, "dynamic_chat") || TextUtils.equals(sixin_from, "find_chat") || TextUtils.equals(sixin_from, "room_chat_mini_card") || TextUtils.equals(sixin_from, "room_private_chat");
    }

    @Override
    protected int getContentId() {
        return R.layout.P1;
    }

    public interface OnDismissListen {
        void onDismiss();
    }

    /**
     * The listener is removed before super tears the view down, and clearing the field lets a
     * recreated view attach a fresh one.
     */
    @Override
    public void onDestroyView() {
        if (mKeyboardLayoutListener != null && messageKeyboardHolder != null && messageKeyboardHolder.keyboard != null) {
            messageKeyboardHolder.keyboard.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Paired with the registration in initContentView; it is dropped only when the fragment itself
     * is destroyed, not on view destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    public void setOnDismissListen(OnDismissListen onDismissListen) {
        this.mOnDismissListen = onDismissListen;
    }

    /**
     * Besides the title, the follow button is hidden when isFollowed is 1 and otherwise shown
     * according to showViewFollow. The live entry appears only when live > 0 and showView allows
     * it, and then loads the rounded cover and the room name.
     */
    @Override
    protected void updateTitle() {
        if (isFromMystery) {
            titleTv.setText("神秘人");
        } else if (sendUser != null && conversation != null && conversation.mystery == 1) {
            titleTv.setText("神秘人");
        } else if (sendUser != null) {
            titleTv.setText(sendUser.getNickName());
        }

        if (messageUserCardBean != null) {

            // 设置关注按钮展示
            if (ivFollow != null) {
                if (messageUserCardBean.isFollowed == 1) {
                    ivFollow.setVisibility(View.GONE);
                } else {
                    ivFollow.setVisibility(showViewFollow() ? View.VISIBLE : View.GONE);
                }
            }

            if (rlLive != null) {
                if (messageUserCardBean.live > 0) {
                    rlLive.setVisibility(showView() ? View.VISIBLE : View.GONE);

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

    /**
     * Closes this page and notifies the dismiss listener, matching the close button.
     */
    @Override
    protected void goLive() {
        //退出聊天页
        onBackPressed();
        if (null != mOnDismissListen) {
            mOnDismissListen.onDismiss();
        }
    }

    /**
     * Events are ignored when errno is non-zero, when the peer is unknown or when the event's user
     * id differs from the peer's. Type 3 hides the follow button and type 4 restores it according
     * to showViewFollow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserBean event) {
        if (event == null || event.errno != 0 || sendUser == null) {
            return;
        }
        if (ivFollow == null) return;

        //不是当前聊天对象则忽略
        if (!TextUtils.equals(sendUser.getUserId(), event.mUserId)) {
            return;
        }
        //处理关注事件回调
        if (event.type == 3) {
            ivFollow.setVisibility(View.GONE);
        } else if (event.type == 4) {
            ivFollow.setVisibility(showViewFollow() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a running animation, so onResume can continue it from the same frame.
        if (linkAnimationView != null && linkAnimationView.isAnimating()) {
            linkAnimationView.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the last linking response reported true.
        if (linkAnimationView != null && isUserOnLink) {
            linkAnimationView.resumeAnimation();
        }
    }

    /**
     * When linking and not already animating, playback starts only from frame 0; any other frame
     * is set to frame 1 instead. When not linking, the view is hidden, and if it is running or
     * past frame 0 it is reset to frame 0 and cancelled.
     */
    private void showIsOnLink(boolean isUserOnLink) {
        if (isUserOnLink) {
            ViewUtils.makeVisible(linkAnimationView);
            if (!linkAnimationView.isAnimating()) {
                if (isUserOnLink && linkAnimationView.getFrame() == 0) {
                    linkAnimationView.playAnimation();
                } else {
                    linkAnimationView.setFrame(1);
                }
            }
        } else {
            ViewUtils.makeGone(linkAnimationView);
            if (linkAnimationView.isAnimating() || linkAnimationView.getFrame() > 0) {
                linkAnimationView.setFrame(0);
                linkAnimationView.cancelAnimation();
            }
        }

    }

}
