/*
 * Screen for swipe-style audio matching. start() logs an entrance event and then launches it.
 * onCreate looks up the card stack, buttons and status views and hands them all to a SwipeManager,
 * which owns the swiping behaviour. Pause and resume are forwarded to that manager. Whichever of
 * back or destroy comes first releases it.
 */
package com.pelmevio.shengjian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;
import com.pelmevio.shengjian.manager.ShengjianConfigManager;
import com.pelmevio.shengjian.manager.SwipeManager;
import com.pelmevio.shengjian.view.SwipeStack;

public class ShengjianActivity extends BaseFragmentActivity {

    /**
     * Set in onCreate and nulled after release; every later use is null-checked for that reason.
     */
    private SwipeManager swipeManager;

    /**
     * The event carries the pairs type=match and gender=ShengjianConfigManager.getUid() and is
     * logged on every call, before the activity starts.
     */
    public static void start(Context context) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_voice_entrance_click",
                        "type", "match",
                        "gender", ShengjianConfigManager.getUid());
        context.startActivity(new Intent(context, ShengjianActivity.class));
    }


    /**
     * Releasing and nulling here means the later onDestroy sees null and does not release a second
     * time.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 先释放资源
        if (swipeManager != null) {
            swipeManager.release();
            swipeManager = null;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.pelmevio.shengjian.ShengjianActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Y0);


        // This listener and the next only report the click to Tracker; they trigger no other
        // action.
        findViewById(R.id.Cm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
            }
        });
        findViewById(R.id.am).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
            }
        });


        // This view routes through onBackPressed, so a tap releases the manager just like the
        // system back key.
        findViewById(R.id.hS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                onBackPressed();
            }
        });
        SwipeStack swipeStack = findViewById(R.id.FJ);
        ImageView rewindButton = findViewById(R.id.l4);
        ImageView likeButton = findViewById(R.id.o4);
        ImageView shuaxinBtn = findViewById(R.id.n4);
        ViewLoading loadingView = findViewById(R.id.Pp);
        LinearLayout emptyView = findViewById(R.id.tt);
        ViewError errorView = findViewById(R.id.vt);
        TextView likeCountView = findViewById(R.id.m4);
        TextView recordBtn = findViewById(R.id.bL);
        // Every view is bound first, and setupSwipeStack is called last, after all setters.
        swipeManager = new SwipeManager(ShengjianActivity.this);
        swipeManager.bindRecordButton(recordBtn);
        swipeManager.setErrorView(errorView);
        swipeManager.setEmptyView(emptyView);
        swipeManager.bindWatchButton(shuaxinBtn);
        swipeManager.bindRewindButton(rewindButton);
        swipeManager.bindLikeButton(likeButton);
        swipeManager.setSwipeStack(swipeStack);
        swipeManager.setLoadingView(loadingView);
        swipeManager.setLikeCountView(likeCountView);
        swipeManager.setupSwipeStack();
        ActivityAgent.onTrace("com.pelmevio.shengjian.ShengjianActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Together with the back handler, the null check and reset ensure release runs at most
        // once per manager.
        if (swipeManager != null) {
            swipeManager.release();
            swipeManager = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a back press has released the manager this is skipped, even though the activity
        // may still pause.
        if (swipeManager != null) {
            swipeManager.pause();
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.pelmevio.shengjian.ShengjianActivity", "onResume", true);
        super.onResume();
        if (swipeManager != null) {
            swipeManager.resume();
        }
        ActivityAgent.onTrace("com.pelmevio.shengjian.ShengjianActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on each stop, including when the screen is only backgrounded.
        FinderCacheManeger.getInstance().onEventBySecondTab();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.pelmevio.shengjian.ShengjianActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.pelmevio.shengjian.ShengjianActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.pelmevio.shengjian.ShengjianActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.pelmevio.shengjian.ShengjianActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.pelmevio.shengjian.ShengjianActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
