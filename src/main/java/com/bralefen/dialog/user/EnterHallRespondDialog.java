/*
 * Full-screen dialog that shows a sequence of layers around an anchor card and reports taps to a
 * DismissListener. The constructor inflates the layout at once, so the views exist before show().
 * Type 1 starts with the invite layer and reveals the prompt content a second later; any other
 * type plays the auto-enter sequence, which closes the dialog by itself. bindChat supplies the
 * anchor data used by both avatars and by the anchor and enter taps. playRespondAnimation replaces
 * the prompt with the same enter sequence when a viewer responds.
 */
package com.bralefen.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatResponseBean;
import com.bralefen.utils.DisplayUtils;

/**
 * description:迎宾小喇叭提示
 */
public class EnterHallRespondDialog extends Dialog implements View.OnClickListener {
    private FrameLayout firstLayer;
    private FrameLayout inviteLayer;
    private ConstraintLayout contentLayer;
    private ConstraintLayout anchorCard;
    private FrameLayout enterLayer;
    private FrameLayout successLayer;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView secondAvatarView;
    /**
     * Set in the constructor before initViews reads it: 1 selects the invite flow and any other
     * value selects the auto-enter flow.
     */
    private int type = -1;
    /**
     * Null until bindChat is called; both listener taps do nothing while it is null.
     */
    private ChatResponseBean chatResponse;
    private DismissListener dismissListener = null;
    /**
     * When true, back no longer closes the dialog and is routed to onBackIntercepted instead.
     */
    private boolean interceptBack = false;

    /**
     * Hides the three prompt layers only if all of them were found; if any is null, nothing
     * changes.
     */
    private void hideContent() {
        if (firstLayer == null) {
            return;
        }
        if (contentLayer == null) {
            return;
        }
        if (inviteLayer == null) {
            return;
        }
        firstLayer.setVisibility(View.GONE);
        contentLayer.setVisibility(View.GONE);
        inviteLayer.setVisibility(View.GONE);
    }

    // 展示内部提示内容
    private void showContent() {
        // Leaves inviteLayer as it is, so in the type 1 flow the invite layer stays visible
        // together with the revealed content.
        firstLayer.setVisibility(View.VISIBLE);
        contentLayer.setVisibility(View.VISIBLE);
    }

    public void initViews() {
        firstLayer = findViewById(R.id.Ad);
        inviteLayer = findViewById(R.id.J1);
        contentLayer = findViewById(R.id.z7);
        anchorCard = findViewById(R.id.a6);

        enterLayer = findViewById(R.id.K1);
        successLayer = findViewById(R.id.Jd);
        avatarView = findViewById(R.id.OE);
        secondAvatarView = findViewById(R.id.PE);

        ImageView closeBtn = findViewById(R.id.gk);
        LinearLayoutCompat anchorCardBtn = findViewById(R.id.Vo);
        LinearLayoutCompat enterHallBtn = findViewById(R.id.To);

        closeBtn.setOnClickListener(this);
        anchorCardBtn.setOnClickListener(this);
        enterHallBtn.setOnClickListener(this);

        // INVISIBLE keeps both stage layers' space in the layout while hidden; the animations
        // reveal them in turn.
        enterLayer.setVisibility(View.INVISIBLE);
        successLayer.setVisibility(View.INVISIBLE);

        if (type == 1) {
            inviteLayer.setVisibility(View.VISIBLE);
            anchorCard.setVisibility(View.GONE);
            // The reveal waits one second in the view's message queue.
            inviteLayer.postDelayed(this::showContent, 1000);
        } else {
            inviteLayer.setVisibility(View.GONE);
            anchorCard.setVisibility(View.VISIBLE);
            playEnterAnimation();
        }
    }

    /**
     * setup runs inside the constructor, so for types other than 1 the self-closing animation
     * starts at construction. Its 1500 ms timer runs whether or not show() has been called yet.
     */
    public EnterHallRespondDialog(Context context, int type) {
        super(context, R.style.e3);
        this.type = type;
        setup();
    }

    public void setup() {
        setContentView(R.layout.a3);
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // Any exception from showing is swallowed, so a failed show leaves the dialog hidden
        // without any signal to the caller.
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }

    public void setInterceptBack(boolean interceptBack) {
        this.interceptBack = interceptBack;
    }

    public void bindChat(BaseChat baseChat) {
        // A chat of any other type throws ClassCastException here; null is allowed and only skips
        // the avatar loads.
        chatResponse = (ChatResponseBean) baseChat;
        if (chatResponse != null) {
            String avatar = chatResponse.anchorAvatar;
            FrescoImageLoader.getInstance().loadWithDefaults(avatarView, avatar);
            FrescoImageLoader.getInstance().loadWithDefaults(secondAvatarView, avatar);
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    // 自动进入主播房间动画
    public void playEnterAnimation() {
        // Timeline: enterLayer appears at 0 ms, successLayer at 1000 ms, and the dialog dismisses
        // at 1500 ms. Nothing happens unless all three views were bound.
        if (anchorCard == null) {
            return;
        }
        if (enterLayer == null) {
            return;
        }
        if (successLayer == null) {
            return;
        }

        anchorCard.setVisibility(View.VISIBLE);
        enterLayer.setVisibility(View.VISIBLE);
        enterLayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                successLayer.setVisibility(View.VISIBLE);
                successLayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        }, 1000);
    }

    // 观众点击进入主播房间动画
    public void playRespondAnimation() {
        // Requires all six views. It hides the prompt layers, then runs the same 1000 ms + 500 ms
        // sequence as playEnterAnimation, ending in dismiss.
        if (firstLayer == null) {
            return;
        }
        if (contentLayer == null) {
            return;
        }
        if (inviteLayer == null) {
            return;
        }
        if (anchorCard == null) {
            return;
        }
        if (enterLayer == null) {
            return;
        }
        if (successLayer == null) {
            return;
        }
        // 隐藏旧内容
        firstLayer.setVisibility(View.GONE);
        contentLayer.setVisibility(View.GONE);
        inviteLayer.setVisibility(View.GONE);
        // 展示新内容
        anchorCard.setVisibility(View.VISIBLE);
        enterLayer.setVisibility(View.VISIBLE);
        enterLayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                successLayer.setVisibility(View.VISIBLE);
                successLayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        if (!interceptBack) {
            super.onBackPressed();
        } else {
            if (dismissListener != null) {
                dismissListener.onBackIntercepted();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        if (id == R.id.Vo) {
            if (dismissListener != null && chatResponse != null) {
                // The anchor name is passed as both nickname and interact tip; adding an empty
                // string turns a null name into the text "null".
                dismissListener.onAnchorClick(chatResponse.anchorName + "", chatResponse.anchorId, chatResponse.anchorName + "");
            }
        } else if (id == R.id.To) {
            if (dismissListener != null && chatResponse != null) {
                dismissListener.onEnterClick(chatResponse.anchorId, chatResponse.anchorName, chatResponse.anchorAvatar);
                // The dialog closes right after the enter callback; this path plays no animation.
                hideContent();
                dismiss();
            }
        } else if (id == R.id.gk) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth();
        // Portrait fills the screen; landscape keeps the full height but limits the width to
        // 321dp, centred.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = DisplayUtils.dip2px(321.0F);
        }
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * onBackIntercepted has an empty default, so subclasses only have to implement the two
     * abstract tap callbacks.
     */
    public abstract static class DismissListener {

        public abstract void onAnchorClick(String targetNickName, String targetId, String interactTip);

        public abstract void onEnterClick(String anchorId, String anchorName, String avatar);

        public void onBackIntercepted() {
        }
    }
}
