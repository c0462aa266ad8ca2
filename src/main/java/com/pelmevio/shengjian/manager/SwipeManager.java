/*
 * Drives an audio-matching card stack. It loads pages of matches into a ShengjianStackAdapter and
 * reacts to SwipeStack swipe, top-card and progress callbacks. It plays the top card's audio
 * through MineAudioPlayer, while a WeakHandler tick counts down the seconds shown on that card. A
 * left swipe or the like button reports a like, and a right swipe or the rewind button reports a
 * skip, both through sendLikeRequest. Views are injected through setters and bind methods, which
 * must run before setupSwipeStack, because it and its callbacks use emptyView, watchButton,
 * loadingView and errorView without null checks. pause and resume bracket visibility changes, and
 * release detaches listeners and sets the released flag that the callbacks test.
 */
package com.pelmevio.shengjian.manager;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.pelmevio.shengjian.adapter.ShengjianStackAdapter;
import com.pelmevio.shengjian.bean.AudioMatchInfo;
import com.pelmevio.shengjian.view.SwipeStack;
import com.pelmevio.shengjian.view.SwipeStackItemView;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * - 负责：卡片堆的滑动交互
 * - 负责：播放当前顶部卡片用户的语音（音频播放器）+ 剩余时长更新
 * - 负责：按钮交互（喜欢/跳过/录音/进入直播或私信）
 * - 负责：拉取匹配列表数据、空页/错误页状态
 * - 负责：联动录音引导弹窗、帮助页
 * <p>
 * 依赖关系：
 * - UI 依赖（ImageView/TextView/SwipeStack 等）通过 setter/bind* 注入
 * - ShengjianStackAdapter：管理列表数据 + 点击事件回调（如点击 item 播放音频）
 * - MineAudioPlayer：音频播放与当前播放位置
 * - WatchesMinimizeManager：小窗状态下限制播放
 * - ActivityJumpCenter / MessageChatActivity：进入直播/私信页面
 * - 网络接口：matchListUrl 拉列表、likeUrl 喜欢/跳过
 */
public class SwipeManager implements WeakHandler.IHandler {

    private static final String TAG = SwipeStackItemView.class.getSimpleName();

    private static final String GENDER_KEY = "nearby_v2_local_gender_key";

    // ---------------- 播放/进度相关 ----------------
    private MineAudioPlayer audioPlayer = null; // 播放器封装
    private View emptyView;
    private ImageView watchButton;
    private ImageView likeButton;
    private ImageView rewindButton;
    private TextView recordButton;
    private TextView likeCountView = null;
    /**
     * Set from my_have_audio on each successful list load. While false, a like press or any drag
     * past 0.01 opens the record prompt instead of liking, and the record button opens the record
     * page rather than the help page.
     */
    private boolean hasOwnAudio = false;
    private ViewLoading loadingView;
    /**
     * Runs the countdown through handleMessage on the main looper. Only MSG_UPDATE_PROGRESS is
     * ever sent, and every send is preceded by a removal, so at most one tick is queued at a time.
     */
    private WeakHandler weakHandler = new WeakHandler(this, Looper.getMainLooper());

    /**
     * Compared in onTopViewChanged so that a new top card with the same URL does not restart
     * playback. It is written before the minimized check in playAudio, so it holds the last
     * requested URL even when playback was refused.
     */
    private String currentAudioUrl = null;// 当前正在播放的 URL

    /**
     * Keeps to one list request in flight. It is set before the request is queued and cleared
     * first in both onResponse and onFailure, before the released check.
     */
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);
    /**
     * Countdown refresh period: ten ticks per second keeps the shown seconds within one tick of
     * the player position.
     */
    private static final long UPDATE_INTERVAL_MS = 100L; // 更新频率（毫秒）
    private static final int MSG_UPDATE_PROGRESS = 1000;
    private Context context;

    // ---------------- 视图/组件引用（通过 bind/set 注入） ----------------
    private SwipeStack swipeStack; // 卡片容器
    private ShengjianStackAdapter stackAdapter; // 列表数据适配器
    private boolean released; // 是否已释放资源（用于防止回调继续操作已释放对象）
    CustomDialogV2 recordDialog = null;
    private Handler mainLooperHandler = new Handler(Looper.myLooper());
    /**
     * Card at the top of the stack, captured in onTopViewChanged. The playback animation, the
     * countdown and the watch button all act on it.
     */
    private SwipeStackItemView topItemView;
    /**
     * Card that swipe hints are drawn on. It is assigned together with topItemView, so both refer
     * to the same view.
     */
    private SwipeStackItemView progressItemView;

    private boolean pendingReload = false; // pause 之后 resume 时是否需要刷新列表
    private ViewError errorView;
    /**
     * Only stores the context. Views and the stack must be injected, and setupSwipeStack called,
     * before the manager does anything.
     */
    public SwipeManager(Context context) {
        this.context = context;
        this.released = false;
    }


    /**
     * Cancels the countdown, frees the player and detaches all three stack listeners so no further
     * swipe events reach this object. released is never reset, so the instance stays inert
     * afterwards; using it again would need a new stack via setSwipeStack and a new context.
     */
    public void release() {
        weakHandler.removeMessages(MSG_UPDATE_PROGRESS);
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        // From here on, network and stack callbacks that test this flag return early instead of
        // touching the cleared views.
        released = true;
        stackAdapter = null;
        if (swipeStack != null) {
            swipeStack.setStackListener(null);
            swipeStack.setProgressListener(null);
            swipeStack.setTopViewLifecycle(null);
            swipeStack = null;
        }
        loadingView = null;
        watchButton = null;
        if (likeButton != null) {
            likeButton.animate().cancel();
            likeButton = null;
        }
        if (rewindButton != null) {
            rewindButton.animate().cancel();
            rewindButton = null;
        }
        context = null;
    }

    /**
     * Creates the adapter with a tap handler, attaches the swipe, top-view and progress listeners
     * to the stack, then starts the first page load. setEmptyView and setSwipeStack must have been
     * called, because both are used directly here.
     */
    public void setupSwipeStack() {
        this.emptyView.setVisibility(View.GONE);
        this.stackAdapter = new ShengjianStackAdapter(context, new ShengjianStackAdapter.OnShengjianClickListener() {
            @Override
            public void onItemClick(SwipeStackItemView view, String match) {
                // Tapping a card toggles playback: any status other than STARTED plays the tapped
                // URL, and STARTED stops it. audioPlayer is only created inside playAudio, which
                // onTopViewChanged calls for each new top card with a different URL.
                if (audioPlayer.getStatus() != MineAudioPlayer.Status.STARTED) {
                    playAudio(match);
                } else {
                    stopPlayback();
                }
            }
        });
        this.swipeStack.setAdapter(stackAdapter);
        this.swipeStack.setStackListener(new SwipeStack.SwipeStackListener() {
            @Override
            public void onDragStarted() {
                if (swipeStack != null) {
                    swipeStack.isEnabled();
                }
            }

            @Override
            public void onViewSwipedLeft(int position) {
                // A left swipe is the like path: pulse the like button, raise the shown count and
                // report the like.
                if (released) return;
                // 喜欢按钮动画
                if (likeButton != null) {
                    likeButton.animate().cancel();
                    // Grows to 1.2x over 200 ms, and the end listener shrinks it back to 1.0x. The
                    // cancel just before stops a pulse still running from a quick earlier swipe.
                    likeButton.animate().scaleX(1.2f).scaleY(1.2f)
                            .setDuration(200)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (likeButton != null) {
                                        likeButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                    if (likeCountView != null) {
                        AudioMatchInfo.MatchListBean matchListBean = getTopMatchItem();
                        if (matchListBean != null) {
                            // Shows the stored like_num plus one, so a like_num of "7" displays 8.
                            // The item comes from getTopMatchItem, which indexes by the stack's
                            // swiped count, not by the position argument.
                            likeCountView.setText(String.valueOf(Integer.parseInt(matchListBean.like_num) + 1));
                        }
                    }
                }
                if (stackAdapter != null) {
                    AudioMatchInfo.MatchListBean item = stackAdapter.getItem(position);
                    if (item != null) {
                        // Cards without a uid are swiped away without any request.
                        if (!TextUtils.isEmpty(item.uid)) {
                            sendLikeRequest(true, item.uid, item.audit_id);
                        }
                    }
                }
            }

            @Override
            public void onViewSwipedRight(int position) {
                // A right swipe is the skip path: pulse the rewind button the same way, then
                // report a non-like.
                if (released) return;
                if (rewindButton != null) {
                    rewindButton.animate().cancel();
                    rewindButton.animate().scaleX(1.2f).scaleY(1.2f)
                            .setDuration(200)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (rewindButton != null) {
                                        rewindButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                }
                if (stackAdapter != null) {
                    AudioMatchInfo.MatchListBean item = stackAdapter.getItem(position);
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.uid)) {
                            sendLikeRequest(false, item.uid, item.audit_id);
                        }
                    }
                }
            }

            @Override
            public void onStackEmpty() {
                if (released) return;
                // 列表空：停止播放并显示空页
                stopPlayback();
                showEmptyView();
            }

            @Override
            public void onDragCancelled() {
            }

            @Override
            public void onDragFinished() {
            }
        });

        this.swipeStack.setTopViewLifecycle(new SwipeStack.SwipeTopViewLifecycle() {
            @Override
            public void onTopViewChanged(View view, int position) {
                // Runs when a card becomes the top one. It updates the shared view references, the
                // like count and playback, then checks whether more items are needed.
                if (released) return;
                if (view != null) {
                    if (view instanceof SwipeStackItemView) {
                        // Only SwipeStackItemView tops replace the references; any other view
                        // leaves the previous card in place.
                        topItemView = (SwipeStackItemView) view;
                        progressItemView = topItemView;
                    }
                }
                // 顶部切换：同步喜欢数、并播放新卡片音频
                if (stackAdapter != null) {
                    AudioMatchInfo.MatchListBean item = stackAdapter.getItem(position);
                    if (item != null) {
                        if (likeCountView != null) {
                            likeCountView.setText(String.valueOf(item.like_num));
                        }
                        // Audio restarts only when the URL differs, so a top change that keeps the
                        // same URL leaves the current playback running.
                        if (!TextUtils.equals(item.audio_url, currentAudioUrl)) {
                            stopPlayback();
                            playAudio(item.audio_url);
                        }
                    }

                    // 余量少：自动预拉取下一页
                    int hasRest = stackAdapter.getCount() - position;
                    // Prefetches when fewer than five items remain from this position. For
                    // example, 20 items at position 16 leave 4 and trigger a load. loadingFlag
                    // stops repeated top changes from stacking requests.
                    if (hasRest < 5) {
                        loadMatchList();
                    }
                }
            }
        });

        // 滑动进度：左/右倾向提示 + 录音引导弹窗触发（未录音时）
        this.swipeStack.setProgressListener(new SwipeStack.SwipeProgressListener() {
            @Override
            public void onSwipeReset(int position) {
                if (released) return;
                updateSwipeProgress(0f);
            }

            @Override
            public void onSwipeProgress(int position, float progress) {
                // Users without their own recording cannot swipe. Any drag beyond 0.01 in either
                // direction locks the stack and opens the record prompt, unless one is already
                // showing. Only the dialog's buttons unlock the stack again.
                if (!hasOwnAudio) {
                    if (Math.abs(progress) > 0.01) {
                        if (recordDialog == null || !recordDialog.isShowing()) {
                            if (swipeStack != null) {
                                swipeStack.setEnabled(false);
                                swipeStack.setSwipeEnabled(false);
                            }
                            showRecordDialog();
                        }
                    }
                }
                if (released) return;
                updateSwipeProgress(progress);
            }

            @Override
            public void onSwipeCompleted(int position) {
                if (released) return;
                updateSwipeProgress(0f);
            }
        });

        this.loadMatchList();
    }

    /**
     * Reactivates the stack after pause. If a pause happened since the last resume, it fetches
     * another page, which the adapter appends.
     */
    public void resume() {
        if (this.swipeStack != null) {
            this.swipeStack.setActive(true);
            this.swipeStack.setSwipeEnabled(true);
        }
        if (pendingReload) {
            loadMatchList();
            // Cleared even when loadMatchList returned early for lack of network or a pending
            // request, so that reload is not retried on the next resume.
            pendingReload = false;
        }
    }

    /**
     * The rewind button performs the same right swipe as a gesture, so the skip request comes from
     * onViewSwipedRight. It does nothing when the stack has no children.
     */
    public void bindRewindButton(ImageView rewindButton) {
        this.rewindButton = rewindButton;
        this.rewindButton.animate().cancel();
        this.rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (swipeStack != null) {
                    if (swipeStack.getChildCount() == 0) return;
                }
                if (swipeStack != null) {
                    swipeStack.swipeTopViewToRight();
                }
            }
        });
    }


    public void setLikeCountView(TextView likeCountView) {
        this.likeCountView = likeCountView;
    }

    public void setLoadingView(ViewLoading loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Logs a watch action for the top card. It then opens the card's live room when a liveid is
     * present, or otherwise a private chat with the top user.
     */
    public void bindWatchButton(ImageView watchButton) {
        this.watchButton = watchButton;
        this.watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (topItemView == null) return;
                HashMap<String, String> map = new HashMap<>();
                // Event type 3 marks this action, beside 2 for like and 1 for skip in
                // sendLikeRequest.
                map.put("type", "3");
                map.put("gender", ShengjianConfigManager.getUid());
                map.put("source", "match");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_voice_action", map);
                // The live-room branch reads topItemView.matchInfo, while the chat branch looks up
                // the top user through getTopMatchItem instead.
                if (!TextUtils.isEmpty(topItemView.matchInfo.liveid)) {
                    WatchIntent intent = new WatchIntent()
                            .setRelativeId(topItemView.matchInfo.liveid)
                            .setNewFrom("voice")
                            .setAnchorName(topItemView.matchInfo.nickname)
                            .setFormAnchorId(topItemView.matchInfo.uid);
                    ActivityJumpCenter.startProomPlayActivity(context, intent);
                } else {
                    openChatWithTopUser(view);
                }
            }
        });
    }

    /**
     * Users who already have a recording get the help page; others get the record page.
     */
    public void bindRecordButton(TextView recordButton) {
        this.recordButton = recordButton;
        this.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (hasOwnAudio) {
                    openHelpPage();
                } else {
                    openRecordPage();
                }
            }
        });
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    /**
     * The refresh button shows the loading view, hides this error view and retries the list load.
     * It needs setLoadingView to have been called first.
     */
    public void setErrorView(ViewError errorView) {
        this.errorView = errorView;
        this.errorView.refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                loadingView.setVisibility(View.VISIBLE);
                SwipeManager.this.errorView.setVisibility(View.GONE);
                SwipeManager.this.loadMatchList();
            }
        });
    }

    /**
     * Without an own recording, the like button opens the record prompt. With one, it performs a
     * left swipe, so the like request comes from onViewSwipedLeft. Empty stacks are ignored.
     */
    public void bindLikeButton(ImageView likeButton) {
        this.likeButton = likeButton;
        this.likeButton.animate().cancel();
        this.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (!hasOwnAudio) {
                    showRecordDialog();
                } else {
                    if (swipeStack != null) {
                        if (swipeStack.getChildCount() == 0) return;
                    }
                    if (swipeStack != null) {
                        swipeStack.swipeTopViewToLeft();
                    }
                }
            }
        });
    }

    /**
     * Stores the stack and enables it. A null argument is accepted and simply leaves the stack
     * unset.
     */
    public void setSwipeStack(SwipeStack swipeStack) {
        this.swipeStack = swipeStack;

        if (this.swipeStack != null) {
            this.swipeStack.setEnabled(true);
        }
    }

    /**
     * Logs an analytics event, then posts the decision to likeUrl. The codes differ: the event
     * type is 2 for like and 1 for skip, while the posted type is 1 for like and 0 for skip.
     * Without network only the error view is shown. A failure toasts the server message, and
     * success is ignored.
     */
    private void sendLikeRequest(boolean isLike, String uid, String auditId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", isLike ? "2" : "1");
        map.put("gender", ShengjianConfigManager.getUid());
        map.put("source", "match");
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_voice_action", map);
        if (!HttpUtilsLite.isNetworkConnected(context)) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        HttpRequest request = new ModelRequest<>(1,
                HttpConstant.ShengJianKa.likeUrl,
                new ModelRequestListener<BaseBean>() {

                    @Override
                    public void onResponse(BaseBean modelRequest) {
                    }

                    @Override
                    public void onAsyncResponse(BaseBean data) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String message, BaseBean response2) {
                        ToastUtils.showShortToast(AppEnvLite.getContext(), message);
                    }
                });
        request.addPostParameter("like_uid", uid);
        request.addPostParameter("audit_id", auditId);
        request.addPostParameter("type", isLike ? "1" : "0");
        HttpClient.addRequest(request);
    }

    // ---------------- 列表加载 ----------------
    private void loadMatchList() {
        // With no network, the error view is shown and no request is made. loadingFlag is left
        // untouched, so a later call can try again.
        if (!HttpUtilsLite.isNetworkConnected((context))) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        // Returns if a request is already pending. Otherwise it holds the flag until the response
        // or failure handler clears it.
        if (loadingFlag.get()) return;
        loadingFlag.set(true);
        ModelRequest<AudioMatchInfo> request = new ModelRequest<>(
                1,
                HttpConstant.ShengJianKa.matchListUrl,
                new ModelRequestListener<AudioMatchInfo>() {
                    @Override
                    public void onResponse(AudioMatchInfo modelRequest) {
                        loadingFlag.set(false);
                        if (released) return;
                        if (stackAdapter != null && modelRequest != null) {
                            // hasOwnAudio is refreshed by every successful response, even one
                            // carrying an empty list.
                            hasOwnAudio = modelRequest.my_have_audio;
                            List<AudioMatchInfo.MatchListBean> matchList = modelRequest.match_list;
                            // A non-empty page is appended to the adapter and hides the empty
                            // view. An empty or missing list leaves the stack and the empty view
                            // as they were.
                            if (matchList != null && matchList.size() > 0) {
                                stackAdapter.addItems(modelRequest.match_list);
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        // Loading is hidden on success whether or not items arrived. On failure it
                        // is hidden too, but the error view stays as it was.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAsyncResponse(AudioMatchInfo data) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String message, AudioMatchInfo response2) {
                        loadingFlag.set(false);
                        if (released) return;
                        loadingView.setVisibility(View.GONE);
                    }
                });
        HttpClient.addRequest(request);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any visible prompt with a fresh CustomDialogV2, stopping playback first. Touching
     * outside cannot dismiss it, so a stack locked by onSwipeProgress stays locked until a button
     * is pressed. Both buttons unlock swiping and close the dialog, and confirm also opens the
     * record page. The dialog takes watchButton's context, so bindWatchButton must have run.
     */
    private void showRecordDialog() {
        if (recordDialog != null) {
            if (recordDialog.isShowing()) {
                recordDialog.dismiss();
            }
        }
        stopPlayback();
        recordDialog = new CustomDialogV2(watchButton.getContext());
        recordDialog.setTitle(null);
        recordDialog.setMessageText("录入自己的声音后\n就可以喜欢/撩Ta啦~");
        recordDialog.setCancelText("下次再说");
        recordDialog.setConfirmText("现在就去");
        recordDialog.setCanceledOnTouchOutside(false);
        recordDialog.setButtonBackgrounds(R.drawable.w7, R.drawable.A7);
        recordDialog.setButtonTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        recordDialog.setDismissListener(new CustomDialogV2.DismissListener() {
            @Override
            public void onCLickOk() {
                if (swipeStack != null) {
                    swipeStack.setEnabled(true);
                    swipeStack.setSwipeEnabled(true);
                }
                if (recordDialog != null) {
                    if (recordDialog.isShowing()) {
                        recordDialog.dismiss();
                    }
                }
                openRecordPage();
            }

            @Override
            public void onClickCancel() {
                if (swipeStack != null) {
                    swipeStack.setEnabled(true);
                    swipeStack.setSwipeEnabled(true);
                }
                if (recordDialog != null) {
                    if (recordDialog.isShowing()) {
                        recordDialog.dismiss();
                    }
                }
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        recordDialog.show();
    }

    /**
     * Logs an entrance click, then opens voiceRecordUrl in the in-app web page with sharing turned
     * off.
     */
    private void openRecordPage() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_voice_entrance_click", "type", "test", "gender", ShengjianConfigManager.getUid());
        JumpUtils.H5Inner.fromUrl(HttpConstant.ShengJianKa.voiceRecordUrl)
                .setShareEnabled(false)
                .build();
    }

    /**
     * Opens myVoiceUrl the same way, for users who already have a recording.
     */
    private void openHelpPage() {
        JumpUtils.H5Inner.fromUrl(HttpConstant.ShengJianKa.myVoiceUrl)
                .setShareEnabled(false)
                .build();
    }

    /**
     * Uses the number of cards swiped so far as the adapter index of the current top card. Returns
     * null once the adapter or the stack has been cleared.
     */
    private AudioMatchInfo.MatchListBean getTopMatchItem() {
        if (stackAdapter == null || swipeStack == null) return null;
        return stackAdapter.getItem(swipeStack.getSwipedCount());
    }

    /**
     * 进入私信页（使用当前顶部卡片用户的信息）
     */
    private void openChatWithTopUser(View anchorView) {
        // The chat screen needs an Activity context, taken from the pressed view. If there is no
        // top item or the context is not an Activity, nothing happens.
        AudioMatchInfo.MatchListBean item = getTopMatchItem();
        if (item != null && anchorView.getContext() instanceof Activity) {
            Activity activity = (Activity) anchorView.getContext();
            MessageChatActivity.start(activity, item.uid, item.nickname, item.avatar);
        }
    }

    // ---------------- 音频播放 ----------------

    /**
     * 播放某个 URL：
     * - 小窗状态 => 禁止播放
     */
    private void playAudio(String url) {
        currentAudioUrl = url;
        // The player and its listener are created once and reused. onStart starts the countdown,
        // and both completion and errors reset the card through stopPlayback.
        if (audioPlayer == null) {
            audioPlayer = new MineAudioPlayer();
            audioPlayer.setListener(new MineAudioPlayer.OnMediaPlayListener() {
                @Override
                public void onStart() {
                    if (topItemView != null) topItemView.startPlayingAnimation();
                    // Removing before sending keeps a restart from leaving two ticks queued, which
                    // would double the refresh rate.
                    weakHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    weakHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }

                @Override
                public void onCompletion()  {
                    stopPlayback();
                }

                @Override
                public void onError() {
                    stopPlayback();
                }
            });
        }

        // While the live room is minimized, playback is refused with a toast. The player still
        // exists and currentAudioUrl is already updated.
        if (WatchesMinimizeManager.Companion.getInstance().isMinimized()) {
            ToastUtils.showShortToast(AppEnvLite.getContext(), "位于直播间内不可播放～");
            return;
        }

        if (topItemView != null) {
            // The card's icon switches before the player starts; the playing animation waits for
            // the player's onStart.
            topItemView.showPausedIcon();
        }
        audioPlayer.play(url);
    }

    /**
     * Pauses the stack, stops audio and marks the list for a reload on the next resume.
     */
    public void pause() {
        if (swipeStack != null) {
            swipeStack.onPause();
        }
        stopPlayback();
        pendingReload = true;
    }

    /**
     * Cancels the countdown first so no tick runs after the stop, then stops the card animation
     * and the player. It is safe to call before any player exists.
     */
    public void stopPlayback() {
        weakHandler.removeMessages(MSG_UPDATE_PROGRESS);
        if (topItemView != null) {
            topItemView.stopPlayingAnimation();
            topItemView.setDurationSeconds(topItemView.getDurationSeconds());
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    // ---------------- 滑动时的提示动画 ----------------

    /**
     * progress < 0 与 progress > 0 分别显示两侧的提示图标，
     * 根据偏移量对图标做缩放/透明变化；progress 为 0 时全部隐藏。
     */
    public void updateSwipeProgress(float progress) {
        // Icon opacity and scale are the absolute progress times 3, capped at 1. For example,
        // progress -0.2 gives 0.6 on badgeIcon, and anything past 1/3 shows it fully; positive
        // values drive decorIcon the same way. The opposite icon is always zeroed, so only one
        // side shows at a time.
        if (progressItemView == null) return;
        if (progress < 0) {
            float alpha = Math.abs(progress) * 3f;
            alpha = alpha > 1 ? 1 : alpha;
            progressItemView.badgeIcon.setAlpha(alpha);
            progressItemView.badgeIcon.setScaleX(alpha);
            progressItemView.badgeIcon.setScaleY(alpha);
            progressItemView.decorIcon.setAlpha(0);
            progressItemView.decorIcon.setScaleX(0);
            progressItemView.decorIcon.setScaleY(0);
        } else if (progress > 0) {
            float alpha = Math.abs(progress) * 3f;
            alpha = alpha > 1 ? 1 : alpha;
            progressItemView.badgeIcon.setAlpha(0);
            progressItemView.badgeIcon.setScaleX(0);
            progressItemView.badgeIcon.setScaleY(0);
            progressItemView.decorIcon.setAlpha(alpha);
            progressItemView.decorIcon.setScaleX(alpha);
            progressItemView.decorIcon.setScaleY(alpha);
        } else {
            progressItemView.badgeIcon.setAlpha(0);
            progressItemView.badgeIcon.setScaleX(0);
            progressItemView.badgeIcon.setScaleY(0);
            progressItemView.decorIcon.setAlpha(0);
            progressItemView.decorIcon.setScaleX(0);
            progressItemView.decorIcon.setScaleY(0);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each tick recomputes the remaining seconds on the top card and then reschedules itself.
        // The chain ends when stopPlayback or release removes the message, or when a tick finds no
        // player.
        if (msg.what == MSG_UPDATE_PROGRESS && audioPlayer != null) {
            if (topItemView != null) {
                // 剩余秒数，最小为 1，且不超过卡片上的时长
                int newSeconds = topItemView.getDurationSeconds();
                if (audioPlayer.getDuration() > 0) {
                    // Treating duration and position as milliseconds: for example, 15000 and 3200
                    // give 11800 / 1000 + 1 = 12. The plus one keeps a final partial second
                    // showing as 1 rather than 0.
                    newSeconds = (audioPlayer.getDuration() - audioPlayer.getCurrentPosition()) / 1000 + 1;
                }

                int targetSeconds;
                // Clamped to at least 1, and to no more than the value the card already shows, so
                // the number never rises during one playback.
                if (newSeconds <= 1) {
                    targetSeconds = 1;
                } else {
                    targetSeconds = newSeconds < topItemView.getDurationSeconds() ? newSeconds : topItemView.getDurationSeconds();
                }
                topItemView.setDurationSeconds(targetSeconds);
            }

            weakHandler.removeMessages(MSG_UPDATE_PROGRESS);
            weakHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_INTERVAL_MS);
        }
    }
}
