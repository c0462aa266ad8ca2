/*
 * Opens a page titled with a fixed text that hosts the message notification list inside a
 * container managed by `FragmentController`. The back button in the layout calls `onBackPressed`.
 * `start` registers the page's simple class name with `AppPageManager` before launching it. The
 * lifecycle methods are wrapped in paired `ActivityAgent.onTrace` begin/end calls around the
 * `super` calls.
 */
package com.pelmevio.newmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.CheckMessageTipManager;
import com.bralefen.views.fragment.FragmentController;
import com.bralefen.yuewan.message.notify.MessageNotifyFragment;
import com.bralefen.yuewan.view.worldnotice.RollNoticeView;

public class MessageNonOfficalNotifyActivity extends BaseFragmentActivity {

    private TextView titleView;
    private FragmentController fragmentController;
    private MessageNotifyFragment notifyFragment;
    private RollNoticeView rollNoticeView;
    private String[] channels = new String[] {"channel.message"};

    /**
     * Registers the page name before `startActivity`, so the registration exists by the time the
     * activity is created.
     */
    public static void start(Activity ctx) {
        Intent intent = new Intent(ctx, MessageNonOfficalNotifyActivity.class);
        AppPageManager.getInstance().addPage(MessageNonOfficalNotifyActivity.class.getSimpleName());
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The begin marker (true) comes before `super.onCreate`, and the end marker (false) comes
        // after all setup, so the traced span covers the whole method.
        ActivityAgent.onTrace("com.pelmevio.newmessage.MessageNonOfficalNotifyActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so it does not depend on any view of this page.
        CheckMessageTipManager.check();
        setContentView(R.layout.B0);
        titleView = findViewById(R.id.YL);
        titleView.setText("通知");
        // Draws the title as synthetic bold through the paint rather than with a bold typeface.
        titleView.getPaint().setFakeBoldText(true);
        findViewById(R.id.Pm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onBackPressed();
            }
        });

        // `R.id.de` is the container in `R.layout.B0` that holds the fragments. `addFragment`
        // returns the instance it created, and `start(0)` is called after the single add, so index
        // 0 is the notify fragment.
        fragmentController = new FragmentController(getSupportFragmentManager(), R.id.de);
        notifyFragment = fragmentController.addFragment(MessageNotifyFragment.class);
        fragmentController.start(0);
        ActivityAgent.onTrace("com.pelmevio.newmessage.MessageNonOfficalNotifyActivity", "onCreate", false);
    }


    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.pelmevio.newmessage.MessageNonOfficalNotifyActivity", "onResume", true);
        super.onResume();
        // Bound only when a notice view has been assigned. With no view set, resuming skips the
        // binding.
        if (rollNoticeView != null) {
            rollNoticeView.bindView(channels);
        }
        ActivityAgent.onTrace("com.pelmevio.newmessage.MessageNonOfficalNotifyActivity", "onResume", false);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.pelmevio.newmessage.MessageNonOfficalNotifyActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.pelmevio.newmessage.MessageNonOfficalNotifyActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.pelmevio.newmessage.MessageNonOfficalNotifyActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.pelmevio.newmessage.MessageNonOfficalNotifyActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.pelmevio.newmessage.MessageNonOfficalNotifyActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
