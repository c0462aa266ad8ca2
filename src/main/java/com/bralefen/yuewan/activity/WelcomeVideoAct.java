/*
 * Welcome screen that plays a packaged video and marks the stored bootstrap-video record as
 * already played. When it resumes unfinished it starts playback and schedules WeakHandler message
 * 1 for 5 seconds later. That message swaps the skip control for an overlay with close and room
 * buttons. Video completion, skip, close and the room button all set RESULT_OK and finish. The
 * room button first jumps to the live room whose id comes from the stored launch info. isFinish
 * stops playback from restarting on resume once the video has ended.
 */
package com.bralefen.yuewan.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.yuewan.bean.LaunchInfoBean;
import com.bralefen.yuewan.view.CustomerVideoView;

import java.util.HashMap;

@Route(path = "/activity/welcome_video_pager")
public class WelcomeVideoAct extends BaseActivityNew implements WeakHandler.IHandler {
    private CustomerVideoView mVideoView;
    private RelativeLayout mRelativeLayout;
    private View mSkip;
    private View mView;
    /**
     * Set only when playback completes. It keeps onResume from restarting the video.
     */
    private boolean isFinish;
    /**
     * Parsed from stored JSON in initData. It may be null, or lack its bootstrap video, if parsing
     * or access failed.
     */
    private LaunchInfoBean launchInfoBean;
    private WeakHandler mHandler;

    @Override
    public int getLayoutId() {
        return R.layout.p8;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void initView() {
        mSkip = findViewById(R.id.eT);
        // The activity is the click listener, so this and the overlay buttons all go through
        // onClick.
        mSkip.setOnClickListener(this);
        mRelativeLayout = findViewById(R.id.dT);
        mVideoView = findViewById(R.id.fT);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_video_play_end");
                // Marking completion here means a later onResume will not call start or reschedule
                // the overlay.
                isFinish = true;
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // Passes the decoded frame size to the custom view as soon as the player is
                // prepared.
                mVideoView.setVideoSize(videoWidth, videoHeight);
            }
        });
    }

    @Override
    public void initData() {
        // Builds an android.resource URI from this package name and a fixed numeric resource id.
        String uri = "android.resource://" + getPackageName() + "/2131755036";
        mVideoView.setVideoURI(Uri.parse(uri));
        mHandler = new WeakHandler(this);
        AppLaunchInfoManage.INSTANCE.setAppInstall(1);
        try {
            // Reads the saved launch info, clears its play flag and writes it back. Any failure,
            // such as null JSON or a missing bootstrap video, is swallowed, so onClick must check
            // both levels for null.
            launchInfoBean = JSONUtils.fromJson(AppLaunchInfoManage.INSTANCE.getBootstrapVideo(), LaunchInfoBean.class);
            launchInfoBean.getBootstrap_video().setPlay(false);
            AppLaunchInfoManage.INSTANCE.setBootstrapVideo(JSONUtils.toJson(launchInfoBean));
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity without setResult being called, so the caller gets the
        // default canceled result. The close event is still logged.
        super.onBackPressed();
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_video_click_close");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Room button on the overlay. It builds a "live" jump carrying the stored liveid;
            // without launch info it only closes.
            case R.id.gT:
                if (launchInfoBean != null && launchInfoBean.getBootstrap_video() != null) {
                    CommonJumpData data = new BaseJumpData();
                    data.type = "live";
                    // A new BaseJumpData may carry no map, so one is created before the liveid is
                    // put in.
                    if (data.data == null) {
                        data.data = new HashMap<String, String>();
                    }
                    data.data.put("liveid", String.valueOf(launchInfoBean.getBootstrap_video().getLiveid()));
                    CommonJumpUtils.getInstance().jump(this, data);
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_video_click_room");
                }
                setResult(Activity.RESULT_OK);
                finish();
                break;
            // The overlay close button and the skip control share one path: log close, report OK,
            // finish.
            case R.id.lI:
            case R.id.eT:
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_video_click_close");
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WelcomeVideoAct", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WelcomeVideoAct", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending message on pause keeps the overlay from appearing while the screen
        // is in the background.
        mHandler.removeMessages(1);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WelcomeVideoAct", "onResume", true);
        super.onResume();
        if (!isFinish) {
            mVideoView.start();
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_video_play_begin");
            // Any earlier pending message is cleared first, so only one 5-second timer is queued
            // after each resume.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WelcomeVideoAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WelcomeVideoAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WelcomeVideoAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WelcomeVideoAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WelcomeVideoAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WelcomeVideoAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void handleMessage(Message msg) {
        // A previous overlay is removed before a new one is inflated, so repeated messages after
        // several resumes never stack overlays.
        if (mView != null) {
            mRelativeLayout.removeView(mView);
        }
        mView = LayoutInflater.from(this).inflate(R.layout.q8, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(params);
        // The overlay's buttons route to the activity's onClick, where these ids are handled.
        mView.findViewById(R.id.lI).setOnClickListener(this);
        mView.findViewById(R.id.gT).setOnClickListener(this);
        mRelativeLayout.addView(mView);
        // INVISIBLE hides the skip control but keeps its layout space.
        mSkip.setVisibility(View.INVISIBLE);
    }

    /**
     * Given an Activity, it navigates with request code 1022 so that activity can receive the
     * result. Any other context starts the screen with no result delivered.
     */
    public static void startToActivity(Context context) {
        if (context instanceof Activity) {
            ARouter.getInstance()
                    .build("/activity/welcome_video_pager")
                    .navigation((Activity) context, 1022);
        } else {
            ARouter.getInstance()
                    .build("/activity/welcome_video_pager")
                    .navigation();
        }
    }

}
