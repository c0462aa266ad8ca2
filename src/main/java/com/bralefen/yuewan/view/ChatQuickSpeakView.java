/*
 * Shows a collapsible strip of quick chat phrases in a horizontal list. Tapping a phrase sends it
 * through the attached edit listener for users with a token, or through a direct request for users
 * without one. A toggle slides the strip out to the left and puts a text view in its place;
 * tapping that view slides the strip back and fetches phrases if the list is empty. The first
 * phrase can pulse in size, a loop that runs until a main-thread countdown in handleMessage or a
 * call to stopFirstAnim sets the stop flag.
 */
package com.bralefen.yuewan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.yuewan.adapter.ChatQuickSpeakAdapter;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class ChatQuickSpeakView extends FrameLayout implements WeakHandler.IHandler {

    /**
     * Message code for the once-per-second countdown that limits how long the first-item pulse
     * keeps looping.
     */
    public static final int START_ANIM = 100;

    private RecyclerView mChatSpeakRv;
    private ChatQuickSpeakAdapter chatQuickSpeakAdapter;
    private LinearLayout mSpeakShowContentLl;
    private LinearLayout mSpeakShow;
    private EditInputView.IEditListener iEditListener;
    private TextView mSpeakHideTv;
    private String mLiveId;
    private String mProomId;
    /**
     * Seconds of countdown left; each START_ANIM message lowers it by one, and when it reaches
     * zero the pulse is told to stop.
     */
    public int mTime = 30;
    private WeakHandler mHandler;
    /**
     * Checked by the shrink step at the end of each pulse cycle; once true, the pulse finishes its
     * current shrink and does not grow again.
     */
    private boolean isStopAnim = false;

    public ChatQuickSpeakView(@NonNull Context context) {
        super(context);
        // Bound to the main looper, so countdown messages are handled on the UI thread alongside
        // the animations.
        mHandler = new WeakHandler(this, Looper.getMainLooper());
        initView(context);
    }

    public ChatQuickSpeakView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mHandler = new WeakHandler(this, Looper.getMainLooper());
        initView(context);
    }

    public ChatQuickSpeakView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new WeakHandler(this, Looper.getMainLooper());
        initView(context);
    }


    /**
     * Slides the view from its current offset to 500 px left while fading it out over 300 ms. When
     * it ends, it shows the reopen text and makes the content invisible, which keeps its layout
     * space.
     */
    private void hideAnim(View v) {
        AnimatorSet anim = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(v, "translationX", v.getTranslationX(), -500);
        ObjectAnimator mAlphaOut = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        anim.play(translationX).with(mAlphaOut);
        anim.setDuration(300);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSpeakHideTv.setVisibility(VISIBLE);
                mSpeakShowContentLl.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Mirror of hideAnim that always starts from 500 px left and fully transparent, so the caller
     * must already have made the content visible for the slide-in to be seen.
     */
    private void showAnim(View v) {
        AnimatorSet anim = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(v, "translationX", -500, 0);
        ObjectAnimator mAlphaIn = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        anim.play(translationX).with(mAlphaIn);
        anim.setDuration(300);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSpeakHideTv.setVisibility(GONE);
                mSpeakShowContentLl.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }


    /**
     * Inflates the layout and wires the horizontal phrase list and the show/hide toggles; every
     * view field is assigned here, so the other methods depend on it having run.
     */
    private void initView(Context context) {
        inflate(context, R.layout.Rc, this);
        mChatSpeakRv = findViewById(R.id.e7);
        mSpeakShowContentLl = findViewById(R.id.d7);
        mSpeakShow = findViewById(R.id.c7);
        mSpeakHideTv = findViewById(R.id.T6);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mChatSpeakRv.setLayoutManager(manager);
        chatQuickSpeakAdapter = new ChatQuickSpeakAdapter();
        mChatSpeakRv.setAdapter(chatQuickSpeakAdapter);

        chatQuickSpeakAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes the adapter's current data, so the tapped phrase
                // text is what gets sent.
                List<String> data = adapter.getData();
                String types = data.get(position);
                quickSendOperation(types);
            }
        });

        mSpeakShow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                hideAnim(mSpeakShowContentLl);
            }
        });

        mSpeakHideTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Phrases are fetched only when the list is null or empty; an already filled list
                // is not refreshed, and the strip opens without waiting for the reply.
                if (chatQuickSpeakAdapter.getData() == null || chatQuickSpeakAdapter.getData().size() == 0) {
                    requestGetHotWords();
                }
                // The content is made visible before the animation because showAnim starts it at
                // zero alpha off to the left; otherwise it would show nothing until the end
                // callback.
                mSpeakHideTv.setVisibility(GONE);
                mSpeakShowContentLl.setVisibility(VISIBLE);
                showAnim(mSpeakShowContentLl);


            }
        });

    }

    /**
     * Users with a token send through the attached listener, and nothing happens if no listener is
     * set; users without a token post the phrase directly using mLiveId.
     */
    private void quickSendOperation(String data) {

        if (UserUtilsLite.hasToken()) {
            if (iEditListener != null) {
                iEditListener.startComment(233, data);
            }
        } else {
            noRegUserSend(mLiveId, data);
        }
    }


    /**
     * Logs the quick-send event before the request. When the server answers with errno 1643 and
     * the user still has no token, it opens the login screen instead. The cast requires this
     * view's context to be an Activity, or it throws ClassCastException.
     */
    private void noRegUserSend(String roomId, String aim) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_message_fast");
        HttpNetHelper.noRegUserSend(roomId, aim, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean modelRequest) {
                if (modelRequest.errno == 1643 && !UserUtilsLite.hasToken()) {
                    ActivityJumpCenter.jumpLoginActivity((Activity) getContext());
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_register_room_message_fast");
                }
            }

            @Override
            public void onAsyncResponse(BaseBean modelRequest) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean data) {
                // A failure may arrive without a body, so data is null-checked before applying the
                // same login redirect as onResponse.
                if (data != null && data.errno == 1643 && !UserUtilsLite.hasToken()) {
                    ActivityJumpCenter.jumpLoginActivity((Activity) getContext());
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_register_room_message_fast");
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Trace: the first message, sent at once, lowers 30 to 29 and reschedules itself one
        // second later. The tick that turns 1 into 0, about 29 seconds in, sets the stop flag and
        // ends the chain. Other message codes are ignored.
        if (msg.what == START_ANIM) {
            if (--mTime > 0) {
                Message message = mHandler.obtainMessage(START_ANIM);
                mHandler.sendMessageDelayed(message, 1000);
            } else {
                isStopAnim = true;
            }
        }
    }

    /**
     * 获取话题话术列表
     */
    public void requestGetHotWords() {
        // Uses whatever mProomId holds at call time, so setProomId should be called beforehand.
        HttpNetHelper.getHotWords(mProomId, true, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean modelRequest) {
            }

            @Override
            public void onResponse(BaseBean modelRequest) {
                // The response data is parsed as a string array; a null or empty result leaves the
                // current phrases in place rather than clearing them.
                List<String> strings = JSONUtils.parseList(String[].class, modelRequest.data);
                if (strings != null && strings.size() > 0) {
                    chatQuickSpeakAdapter.setNewData(strings);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean data) {
            }
        });
    }

    public void setIEditListener(EditInputView.IEditListener iEditListener) {
        this.iEditListener = iEditListener;
    }

    /**
     * Room id used for direct sends by users without a token.
     */
    public void setLiveId(String mLiveId) {
        this.mLiveId = mLiveId;
    }

    /**
     * Room id used when fetching phrases.
     */
    public void setProomId(String mProomId) {
        this.mProomId = mProomId;
    }

    /**
     * Pulses the first phrase between normal size and 115% in 500 ms halves, looping until the
     * stop flag is set, and starts the countdown that sets it. Does nothing if the first item's
     * view is not found.
     */
    public void startFirstItemAnim() {
        if (mChatSpeakRv != null) {
            View itemViewById = chatQuickSpeakAdapter.getViewByPosition(mChatSpeakRv, 0, R.id.U6);
            if (itemViewById != null) {
                try {
                    AnimatorSet bigger = new AnimatorSet();
                    AnimatorSet smaller = new AnimatorSet();
                    ObjectAnimator scaleXL = ObjectAnimator.ofFloat(itemViewById, SCALE_X
                            , 1f, 1.15f);
                    ObjectAnimator scaleYL = ObjectAnimator.ofFloat(itemViewById, SCALE_Y
                            , 1f, 1.15f);
                    ObjectAnimator scaleXS = ObjectAnimator.ofFloat(itemViewById, SCALE_X
                            , 1.15f, 1f);
                    ObjectAnimator scaleYS = ObjectAnimator.ofFloat(itemViewById, SCALE_Y
                            , 1.15f, 1f);
                    bigger.playTogether(scaleXL, scaleYL);
                    bigger.setDuration(500);
                    bigger.setInterpolator(new DecelerateInterpolator());
                    bigger.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            smaller.start();
                        }
                    });
                    bigger.start();
                    // The shrink set is configured after the grow set starts; this is in time
                    // because the grow set's end callback, which starts the shrink, fires only
                    // after 500 ms on the same thread.
                    smaller.playTogether(scaleXS, scaleYS);
                    smaller.setDuration(500);
                    smaller.setInterpolator(new DecelerateInterpolator());
                    smaller.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the end of the shrink checks the flag, so stopping always lets
                            // the current cycle finish back at normal size.
                            if (!isStopAnim) {
                                bigger.start();
                            }
                        }
                    });
                    Message message = mHandler.obtainMessage(START_ANIM);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops the pulse after its current cycle; countdown messages keep arriving until mTime
     * reaches zero.
     */
    public void stopFirstAnim() {
        isStopAnim = true;
    }
}
