/*
 * Hosts one game screen: start puts roomId and gameId into the intent, and onCreate reads them,
 * applies the bar style, sets a config flag, asks the view model to switch to the game and then
 * observes the view model's game view to place it in the container layout. onDestroy forwards to
 * the view model's own onDestroy. The system bar style is applied again on resume and whenever the
 * window regains focus, hiding the navigation bar only when a positive gameId was given.
 */
package com.pelmevio.sudgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;

public class QuickStartActivity extends BaseFragmentActivity {

    /**
     * Both ids travel as long extras; readIntentExtras reads them back with 0 as the default when
     * one is absent.
     */
    public static void start(Context context, long roomId, long gameId) {
        Intent intent = new Intent(context, QuickStartActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }

    private long roomId;
    private long gameId;

    /**
     * Created together with each activity instance, so every new screen starts with its own view
     * model.
     */
    private final QuickStartGameViewModel viewModel = new QuickStartGameViewModel();


    /**
     * A true result would make onCreate finish the activity before any layout is set; as written
     * it returns false, and missing extras leave both ids at 0.
     */
    protected boolean readIntentExtras() {
        roomId = getIntent().getLongExtra("roomId", 0);
        gameId = getIntent().getLongExtra("gameId", 0);
        return false;
    }

    protected void hidePing() {
        // Sets ping.hide to true. This runs before initData, so the value is in place before the
        // game is switched in.
        viewModel.getGameConfig().ui.ping.hide = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.pelmevio.sudgame.QuickStartActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout has to be set before observeGameView, which looks up its container with
        // findViewById.
        if (readIntentExtras()) {
            finish();
            ActivityAgent.onTrace("com.pelmevio.sudgame.QuickStartActivity", "onCreate", false);
            return;
        }
        setContentView(R.layout.c1);
        setupWindow();
        hidePing();
        initData();
        observeGameView();
        ActivityAgent.onTrace("com.pelmevio.sudgame.QuickStartActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded after the activity's own teardown has run.
        viewModel.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.pelmevio.sudgame.QuickStartActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyImmersionBar();
        }
    }

    /**
     * A gameId above 0 hides the navigation bar, while 0 or below shows every bar; both keep the
     * same status bar colour.
     */
    private void applyImmersionBar() {
        if (gameId > 0) {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.e6)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.e6)
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .init();
        }
    }

    protected void observeGameView() {
        final FrameLayout container = findViewById(R.id.qe);
        viewModel.gameViewLiveData.observe(this, new Observer<View>() {
            @Override
            public void onChanged(View view) {
                // A null value empties the container; any other view is added filling the
                // container in both directions.
                if (view == null) {
                    container.removeAllViews();
                } else {
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        });
    }

    protected void setupWindow() {
        applyImmersionBar();
    }

    protected void initData() {
        // roomId becomes its decimal string for the view model, for example 1234 becomes "1234";
        // the bars are applied again afterwards.
        viewModel.switchGame(QuickStartActivity.this, roomId + "", gameId);
        applyImmersionBar();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.pelmevio.sudgame.QuickStartActivity", "onResume", true);
        super.onResume();
        // Applied on every resume as well as on focus gain and during setup.
        applyImmersionBar();
        ActivityAgent.onTrace("com.pelmevio.sudgame.QuickStartActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.pelmevio.sudgame.QuickStartActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.pelmevio.sudgame.QuickStartActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.pelmevio.sudgame.QuickStartActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.pelmevio.sudgame.QuickStartActivity", "onStart", false);
    }
}
