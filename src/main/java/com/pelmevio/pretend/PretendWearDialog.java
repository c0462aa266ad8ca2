/*
 * A bottom-anchored dialog that shows one PropBean: expiry, description and icons, with close and
 * action buttons and swipe-down-to-dismiss. The constructor inflates the layout and looks up the
 * views, so setProp can render right away. setProp picks a layout by the prop's category code.
 * onCreate sizes the window and stores its decor view as the surface that handleTouch scrolls.
 * Close, action and intercepted back presses go to an optional DismissListener. The dialog closes
 * itself only on close, a long enough drag, or an unintercepted back press.
 */
package com.pelmevio.pretend;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;

import java.util.Objects;

public class PretendWearDialog extends Dialog implements View.OnClickListener {

    /**
     * onBackIntercepted has an empty default and is called only when back interception is on. The
     * click callbacks are abstract and get the current prop, which may be null if setProp was
     * never called.
     */
    public static abstract class DismissListener {

        public void onBackIntercepted(){}

        public abstract void onActionClick(PropBean bean);

        public abstract void onCloseClick(PropBean bean);

    }

    private ImageView closeButton;

    private ImageView actionButton;

    private View extraView;

    private TextView expiryText;

    private TextView descText;

    private SimpleDraweeView previewIcon;

    private SimpleDraweeView itemIcon;

    private DismissListener listener = null;

    /**
     * Y of the last down event or accepted downward move, in the container's coordinates.
     */
    float lastY;

    /**
     * Change in Y of the latest move event; on release it must be positive, meaning the finger was
     * still moving down.
     */
    float dragDistance = 0f;

    private PropBean prop;

    /**
     * The window's decor view, set in onCreate; the touch handler scrolls it to drag the whole
     * dialog.
     */
    private View scrollView;

    /**
     * When true, back presses leave the dialog open and only notify the listener.
     */
    private boolean interceptBack = false;

    public PretendWearDialog(Context context) {
        super(context, R.style.e3);
        initContent();
    }

    /**
     * 设置拦截back键，如果设置了拦截back事件就需要listener响应处理back事件。
     *
     * @param flg
     */
    public void setInterceptBack(boolean flg) {
        interceptBack = flg;
    }

    /**
     * Always returns true so the container consumes the whole gesture and keeps getting move and
     * up events. Example: decor height 400 px; two downward moves of 80 px each scroll it to -160.
     * On release, -160 < -(400/4) = -100 and the last delta was positive, so the dialog dismisses.
     * A 90 px drag springs back to 0 instead.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        // Masking drops the pointer-index bits, so multi-touch variants match the same cases.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The window height is WRAP_CONTENT (-2), so the laid-out decor height is used.
                // A drag past a quarter of it dismisses, as long as the last move was downward.
                if(scrollView.getScrollY() < -(scrollView.getHeight()/4)
                        && dragDistance > 0) {
                    dismiss();
                }
                // Reset in every case; after dismiss it only restores the view.
                scrollView.scrollTo(0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward deltas scroll the view and advance lastY, so an upward move is
                // measured from the last downward point and does not scroll.
                dragDistance = event.getY() - lastY;
                if(dragDistance > 0) {
                    scrollView.scrollBy(0, -(int)dragDistance);
                    lastY = event.getY();
                }
                // Clamps upward offsets so the dialog never rises above its resting position.
                if(scrollView.getScrollY() > 0) {
                    scrollView.scrollTo(0, 0);
                }
                break;
        }
        return true;
    }

    public void initViews() {
        // The close and action buttons' ids must stay the ones onClick compares against.
        View container = findViewById(R.id.RM);
        closeButton = findViewById(R.id.nk);
        actionButton = findViewById(R.id.sk);
        extraView = findViewById(R.id.Hq);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        expiryText = findViewById(R.id.AN);
        descText = findViewById(R.id.gO);
        previewIcon = findViewById(R.id.QE);
        itemIcon = findViewById(R.id.RE);
        // Drag handling is on the container, so touches the child views consume never reach
        // handleTouch.
        container.setOnTouchListener((v, event)->{
            return handleTouch(v, event);
        });
    }

    /**
     * Called from the constructor, so all view fields exist before setProp or show.
     */
    public void initContent() {
        setContentView(R.layout.K3);
        initViews();

    }

    /**
     * 设置道具展示数据。
     *
     * @param bean
     */
    public void setProp(PropBean bean) {
        // A null bean is ignored and the previous prop and views stay as they were.
        if(bean == null) {
            return;
        }
        prop = bean;
        updateViews();
    }

    private void updateViews() {
        // Status 0 gives one close-button background; every other value gives the other.
        if(prop.status == 0) {
            closeButton.setBackground(getContext().getDrawable(R.drawable.pt));
        } else {
            closeButton.setBackground(getContext().getDrawable(R.drawable.ct));
        }
        if(!TextUtils.isEmpty(prop.expiry_date)) {
            expiryText.setText(prop.expiry_date);
        } else {
            expiryText.setText("");
        }
        if(!TextUtils.isEmpty(prop.desc)) {
            descText.setText(prop.desc);
        } else {
            descText.setText("");
        }
        // did is a string, compared with the category constant in decimal form, e.g. "1" for seat
        // frame. Seat frame and breathing light take the else branch; every other code hides the
        // action button, extra view and preview.
        if(!Objects.equals(prop.did, PropBean.PRETEND_SEAT_FRAME + "")
                && !Objects.equals(prop.did, PropBean.PRETEND_BREATHING_LIGHT + "")) {
            actionButton.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
            previewIcon.setVisibility(View.GONE);
            // Title plates, chat bubbles, taillights and entry effects share a non-circular
            // hierarchy and differ only in the size passed to loadImageWithSize: 34, 44, 44, 50
            // and 26. Codes without a branch, such as featured mall, leave itemIcon unchanged.
            if(Objects.equals(prop.did, PropBean.PRETEND_TITLE_PLATE + "")) {
                RoundingParams params = new RoundingParams();
                params.setRoundAsCircle(false);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                        .build();
                hierarchy.setRoundingParams(params);
                itemIcon.setHierarchy(hierarchy);
                FrescoImageLoader.getInstance().loadImageWithSize(itemIcon, prop.preview_icon_big_range, 34);

            } else if(Objects.equals(prop.did, PropBean.PRETEND_CAR + "")) {
                // Only vehicles show the action button and extra view; the action click goes to
                // onActionClick.
                actionButton.setVisibility(View.VISIBLE);
                extraView.setVisibility(View.VISIBLE);
                // The cast needs itemIcon's parent in this layout to be a ConstraintLayout.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) itemIcon.getLayoutParams();
                params.width = DeviceUtils.dp2px(AppEnvLite.getContext(), 120.0f);
                params.height = DeviceUtils.dp2px(AppEnvLite.getContext(), 120.0f);
                itemIcon.setLayoutParams(params);
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(false);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources()).build();
                hierarchy.setRoundingParams(roundingParams);
                itemIcon.setHierarchy(hierarchy);
                FrescoImageLoader.getInstance().loadImage(itemIcon, prop.preview_icon_big_range);

            } else if(Objects.equals(prop.did, PropBean.PRETEND_PUBLIC_CHAT_BUBBLE + "")) {
                RoundingParams params = new RoundingParams();
                params.setRoundAsCircle(false);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                        .build();
                hierarchy.setRoundingParams(params);
                itemIcon.setHierarchy(hierarchy);
                FrescoImageLoader.getInstance().loadImageWithSize(itemIcon, prop.preview_icon_big_range, 44);

            } else if(Objects.equals(prop.did, PropBean.PRETEND_PRIVATE_CHAT_BUBBLE + "")) {
                RoundingParams params = new RoundingParams();
                params.setRoundAsCircle(false);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                        .build();
                hierarchy.setRoundingParams(params);
                itemIcon.setHierarchy(hierarchy);
                FrescoImageLoader.getInstance().loadImageWithSize(itemIcon, prop.preview_icon_big_range, 44);

            } else if(Objects.equals(prop.did, PropBean.PRETEND_TAILLIGHT + "")) {
                RoundingParams params = new RoundingParams();
                params.setRoundAsCircle(false);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                        .build();
                hierarchy.setRoundingParams(params);
                itemIcon.setHierarchy(hierarchy);
                FrescoImageLoader.getInstance().loadImageWithSize(itemIcon, prop.preview_icon_big_range, 50);

            } else if(Objects.equals(prop.did, PropBean.PRETEND_ENTRY_EFFECTS + "")) {
                RoundingParams params = new RoundingParams();
                params.setRoundAsCircle(false);
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                        .build();
                hierarchy.setRoundingParams(params);
                itemIcon.setHierarchy(hierarchy);
                FrescoImageLoader.getInstance().loadImageWithSize(itemIcon, prop.preview_icon_big_range, 26);
            }

        } else {
            // Seat frame and breathing light show the user's avatar in itemIcon with the prop
            // drawn over it in previewIcon, or a bundled drawable when no big preview URL is set.
            actionButton.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
            previewIcon.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadAvatar(itemIcon, UserUtilsLite.getAvatar());
            if(TextUtils.isEmpty(prop.preview_icon_big_range)) {
                FrescoImageLoader.getInstance().loadDrawable(previewIcon, R.drawable.yA);
            } else {
                FrescoImageLoader.getInstance().loadImage(previewIcon, prop.preview_icon_big_range);
            }
        }

    }
    
    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * With interception on, the listener must close the dialog itself if it should close; with no
     * listener set, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!interceptBack) {
            super.onBackPressed();
        } else {
            if (listener != null) {
                listener.onBackIntercepted();
            }

        }
    }

    /**
     * Close notifies the listener, then always dismisses. Action only notifies and leaves the
     * dialog open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.nk) {
            if(listener != null) {
                listener.onCloseClick(prop);
            }
            dismiss();
        }else if(id == R.id.sk) {
            if(listener != null) {
                listener.onActionClick(prop);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p;
        Window window = getWindow();
        p = window.getAttributes();
        // Overwritten in both branches below, which use WRAP_CONTENT height at the bottom: full
        // width in portrait, a fixed 321 dp in landscape.
        p.width = DisplayUtils.getScreenWidth();
        // 横屏和竖屏的布局区别，横屏时使用固定宽度
        int orientation = getContext().getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.gravity = Gravity.BOTTOM;
        } else {
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.width = DisplayUtils.dip2px(321.0f);
            p.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(p);
        // Read after setAttributes, and before any touch reaches handleTouch, which uses its
        // height and scroll.
        scrollView = getWindow().getDecorView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Any exception from showing the window is caught and ignored, so the dialog simply does not
     * appear.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}
