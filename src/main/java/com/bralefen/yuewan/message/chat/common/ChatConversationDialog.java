/*
 * Shows the conversation list as a full-screen activity pinned to the bottom of the screen, with a
 * blank space view whose height follows the soft keyboard. start() opens it only for a logged-in
 * user and otherwise sends the user to login. onCreate hosts a ChatConversationDialogFragment
 * through a FragmentController and passes it the origin string. Tapping the space view finishes
 * the activity, and the R.id.Pm view acts as back. Activity results and each resume are forwarded
 * to the fragment, which must already exist from onCreate.
 */
package com.bralefen.yuewan.message.chat.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.fragment.FragmentController;
import com.bralefen.views.keyboard.MyKeyboardLayout;
import com.prinono.zego.uitl.PlayViewUtil;

public class ChatConversationDialog extends BaseFragmentActivity implements MessageChatDialogFragment.OnDismissListen{


    /**
     * Nothing is opened for a logged-out user except the login screen. Otherwise the activity gets
     * "live" as its "sixin_from" extra, and overridePendingTransition(0,0) turns off the enter
     * animation.
     */
    public static void start(Activity activity) {
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpCenter.jumpLoginActivity(activity);
            return;
        }
        Intent intent = new Intent(activity, ChatConversationDialog.class);
        intent.putExtra("sixin_from", "live");
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
    }

    private MyKeyboardLayout keyboardLayout;
    /**
     * Holds the single chat fragment in container R.id.de; start(0) shows the first fragment that
     * was added.
     */
    private FragmentController mFragmentManager;
    /**
     * Assigned in onCreate and used without a null check in onActivityResult.
     */
    private ChatConversationDialogFragment chatFragment;
    private View spaceView;
    private String sixin_from;

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on at key up only, and that key up is consumed here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
            return true;
        }
        // Every other key, and the down event of back, goes to the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that carries no Intent is dropped and never reaches the fragment.
        if (data == null) {
            return;
        }
        chatFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back at key up and a tap on the R.id.Pm view both end here.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Each traced lifecycle method calls onTrace with true on entry and with false on exit,
        // using the same class and method names.
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.common.ChatConversationDialog", "onCreate", true);
        super.onCreate(bundle);
        setContentView(R.layout.Z1);
        sixin_from = getIntent().getStringExtra("sixin_from");
        keyboardLayout = findViewById(R.id.Fl);
        mFragmentManager = new FragmentController(getSupportFragmentManager(), R.id.de);
        chatFragment = mFragmentManager.addFragment(ChatConversationDialogFragment.class);
        // The origin read from the Intent is copied onto the fragment right after it is created,
        // before start(0).
        chatFragment.sixin_from = sixin_from;
        mFragmentManager.start(0);

        spaceView = findViewById(R.id.KI);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // A tap on the space above the list closes the activity directly, without going
                // through onBackPressed.
                finish();
            }
        });
        findViewById(R.id.Pm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onBackPressed();
            }
        });
        keyboardLayout.setStateListener(new MyKeyboardLayout.KeyboardStateListener() {
            @Override
            public void onShow(int softHeight, int bottomHeight) {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onSoftHeightChange(int softHeight) {
                // Only changes in height resize the space; onShow and onDismiss do nothing.
                onRefreshSpaceHeight(softHeight);
            }
        });
        // Sets the first size from the height the layout knows now; a height of 0 or less is
        // ignored, so the layout's own height stays.
        onRefreshSpaceHeight(keyboardLayout.getSoftbordHeight());
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.common.ChatConversationDialog", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        // Called through MessageChatDialogFragment.OnDismissListen and closes this activity.
        finish();
    }

    // Sizes the space view to the soft keyboard height
    public void onRefreshSpaceHeight(int keyboardHeight){
        // Heights of 0 or less are skipped, so the space keeps its last size. For example, a
        // current height of 600 and a new height of 620 set 620, while 620 again causes no
        // relayout.
        if (keyboardHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
        if (layoutParams.height != keyboardHeight) {
            layoutParams.height = keyboardHeight;
            spaceView.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.common.ChatConversationDialog", "onResume", true);
        super.onResume();
        if (chatFragment != null) {
            // Top tips are fetched again on every resume.
            chatFragment.getTopTips();
        }
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.common.ChatConversationDialog", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.common.ChatConversationDialog", "onStart", true);
        super.onStart();
        Window window = getWindow();
        PlayViewUtil.refreshScreenSize();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window fills the screen and is pinned to the bottom. This is set again every time
        // the screen starts.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        // The changed attributes take effect only once they are written back with setAttributes.
        window.setAttributes(attributes);
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.common.ChatConversationDialog", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.common.ChatConversationDialog", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.common.ChatConversationDialog", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.common.ChatConversationDialog", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
