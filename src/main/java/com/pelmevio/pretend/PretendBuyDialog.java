/*
 * Shows one PropBean in a dialog anchored to the bottom of the screen, with a buy action and a
 * secondary action, and reports taps to a DismissListener the caller supplies. The constructor
 * inflates the layout and looks up the views at once, so setProp can bind a bean before the dialog
 * is first shown. bindProp fills the text, price, badge and preview from the bean. onCreate sizes
 * the window and keeps the decor view, which handleTouch scrolls while the user drags the panel
 * down. The prop field, interceptBack and the listener are shared by binding, click handling and
 * back handling.
 */
package com.pelmevio.pretend;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.applog.tracker.Tracker;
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

public class PretendBuyDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds the last bean passed to setProp and is null until then; in that case onClick passes
     * null to onBuy and onSend.
     */
    private PropBean prop;

    /**
     * Callbacks for the two buttons and for a back press while interceptBack is on;
     * onCloseRequested has an empty default, so only callers that enable interception need to
     * override it.
     */
    public abstract static class DismissListener{
        public abstract void onBuy(PropBean prop);
        public abstract void onSend(PropBean prop);

        public void onCloseRequested() {
        }
    }
    private DismissListener dismissListener = null;
    /**
     * Y of the initial touch or of the last downward move, in the touched view's coordinates;
     * upward moves do not update it, so the next delta is still measured from the last downward
     * point.
     */
    float lastTouchY;
    /**
     * Delta of the most recent ACTION_MOVE, not a running total; ACTION_UP reads its sign to tell
     * whether the finger was still moving down.
     */
    float dragDistance = 0;
    private  SimpleDraweeView avatarImage;
    private ImageView secondaryButton;
    private TextView titleText;
    private TextView priceText;
    private TextView descText;
    private ImageView buyButton;
    private View dividerView;
    private SimpleDraweeView previewImage;
    private SimpleDraweeView discountIcon;
    /**
     * Set in onCreate and scrolled by handleTouch, so drag handling relies on the dialog having
     * been created.
     */
    private View decorView;

    /**
     * setupView runs here rather than in onCreate, so the views exist and setProp can bind before
     * show.
     */
    public PretendBuyDialog(Context context) {
        super(context, R.style.e3);
        setupView();
    }

    public void setupView() {
        setContentView(R.layout.I3);
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private boolean interceptBack = false;

    /**
     * When true, the back key no longer closes the dialog; it only calls onCloseRequested and
     * leaves dismissal to the listener.
     */
    public void setInterceptBack(boolean intercept) {
        interceptBack = intercept;
    }

    /**
     * A null bean is ignored, so the previous bean and the views bound to it stay in place.
     */
    public void setProp(PropBean prop) {
        if (prop == null) {
            return;
        }
        this.prop = prop;
        bindProp();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (!interceptBack) {
            super.onBackPressed();
            return;
        }
        // With interception on and no listener, a back press does nothing.
        if (dismissListener != null) {
            dismissListener.onCloseRequested();
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the app-log tracker before handling it.
        Tracker.onClick(v);
        final int id = v.getId();
        // Buy is reported first; the dialog then closes only for a bean with is_sell not 0, so it
        // stays open when is_sell is 0 or no bean is set.
        if (id == R.id.mk) {
            if (dismissListener != null) {
                dismissListener.onBuy(prop);
            }
            if (prop != null && prop.is_sell != 0) {
                dismiss();
            }

        } else if (id == R.id.sk) {
            // The secondary action reports the bean but never dismisses the dialog.
            if (dismissListener != null) {
                dismissListener.onSend(prop);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.getScreenWidth(); // 宽度，可设置具体大小
        // Portrait fills the screen width and landscape uses a fixed 321 dp width; both wrap their
        // height and sit at the bottom edge.
        if (this.getContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = DisplayUtils.dpToPx(321.0F);
            lp.gravity = Gravity.BOTTOM;
        }
        dialogWindow.setAttributes(lp);
        decorView = dialogWindow.getDecorView();

    }
    public void initViews() {
        ViewGroup clChoose = findViewById(R.id.RM);
        buyButton = findViewById(R.id.mk);
        secondaryButton = findViewById(R.id.sk);
        dividerView = findViewById(R.id.Hq);
        buyButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        titleText = findViewById(R.id.AN);
        descText = findViewById(R.id.gO);
        previewImage = findViewById(R.id.QE);
        avatarImage = findViewById(R.id.RE);
        discountIcon = findViewById(R.id.YE);
        priceText = findViewById(R.id.HN);

        // Drags are detected on this container only, and handleTouch moves the whole decor view.
        clChoose.setOnTouchListener((v, event) -> {
            return handleTouch(v, event);
        });
    }
    // Dragging the dialog down by more than a quarter of its height dismisses it.
    private boolean handleTouch(View v, MotionEvent event) {
        // Masking drops the pointer index bits, so multi-touch actions compare equal to the plain
        // constants.
        int ea = event.getAction() & MotionEvent.ACTION_MASK;

        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragDistance = event.getY() - lastTouchY;
                if (dragDistance > 0) {
                    // A negative scroll shifts the content downward; a move from y=100 to y=130
                    // adds -30 to scrollY.
                    decorView.scrollBy(0, (int) -(dragDistance));
                    lastTouchY = event.getY();
                }
                // Clamping to 0 keeps the panel from being pushed above its resting position.
                if (decorView.getScrollY() > 0) {
                    decorView.scrollTo(0, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is a quarter of the laid-out decor view height. The offset must
                // pass it, and the last move must have been downward.
                if (decorView.getScrollY() < -decorView.getHeight() / 4) {
                    // With an 800 px decor height the threshold is -200, so a scrollY of -250
                    // after a last delta of +5 dismisses the dialog.
                    if (dragDistance > 0) {
                        dismiss();
                    }
                }
                // The reset runs on every release, so a drag that does not dismiss snaps back.
                decorView.scrollTo(0, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }

    @Override
    public void show() {
        // Any exception from showing the window is swallowed, so a failed show leaves the dialog
        // hidden and gives the caller no signal.
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }

    private void bindProp() {
        // A bean that is not for sale shows only its description, hides the price line and gives
        // the buy button a different background.
        if (prop.is_sell == 0) {
            descText.setText(!TextUtils.isEmpty(prop.desc) ? prop.desc : "");
            descText.setTextSize(12);
            descText.setTextColor(android.graphics.Color.parseColor("#B6BECA"));
            priceText.setText("");
            priceText.setVisibility(View.GONE);
            buyButton.setBackground(getContext().getDrawable(R.drawable.yt));
        } else {

            descText.setTextSize(14);
            descText.setTextColor(android.graphics.Color.parseColor("#ff151f24"));

            // With a discount, the description line carries the discount text and the price line
            // shows price_desc struck through; without one, price_desc moves into the description
            // line and the price line is hidden.
            if (!TextUtils.isEmpty(prop.discount_desc)) {
                descText.setText(prop.discount_desc);
                priceText.setVisibility(View.VISIBLE);
            } else {
                descText.setText(prop.price_desc);
                priceText.setVisibility(View.GONE);
            }

            // OR-ing the flag keeps the existing paint flags, so binding again does no harm.
            priceText.getPaint().setFlags(priceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceText.setText(!TextUtils.isEmpty(prop.price_desc) ? prop.price_desc : "");
            buyButton.setBackground(getContext().getDrawable(R.drawable.ot));
        }
        titleText.setText(prop.title);
        // The badge is hidden when there is no discount_icon URL.
        if (!TextUtils.isEmpty(prop.discount_icon)) {
            discountIcon.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadWithDefaults(discountIcon, prop.discount_icon);
        } else {
            discountIcon.setVisibility(View.GONE);
        }

        // 头像


        if(prop.is_head==1){
            // A head item shows the current user's rounded avatar next to the preview and takes
            // precedence over did; the bundled drawable is used when there is no preview URL.
            secondaryButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadRounded(avatarImage, UserUtilsLite.getAvatar());
            if (TextUtils.isEmpty(prop.preview_icon_big_range)) {
                FrescoImageLoader.getInstance().loadResourceId(previewImage, R.drawable.yA);
            } else {
                FrescoImageLoader.getInstance().loadWithDefaults(previewImage, prop.preview_icon_big_range);
            }
            return;
        }

        // The preview layout depends on the decoration type id.
        previewImage.setVisibility(View.GONE);
        // These two views stay hidden for every did except 3, which turns them on again.
        secondaryButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        // did 2, 4, 5, 7 and 8 give the avatar a new non-circular hierarchy and load the preview
        // with a per-type number (34, 44, 50, 26, 44) passed to loadScaledBitmapIntoImageView.
        if (Objects.equals(prop.did, "2")) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(false);
            GenericDraweeHierarchy mGenericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources()).build();
            mGenericDraweeHierarchy.setRoundingParams(roundingParams);
            avatarImage.setHierarchy(mGenericDraweeHierarchy);
            FrescoImageLoader.getInstance().loadScaledBitmapIntoImageView(avatarImage, prop.preview_icon_big_range, 34);
            return;
        }
        if (Objects.equals(prop.did, "3")) {

            // After a bind, only did 3 shows the secondary button and the divider, so this is the
            // only type whose onSend can be tapped.
            secondaryButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            // No other branch resets this 120 by 120 dp size, so a dialog rebound with another did
            // keeps it.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) avatarImage.getLayoutParams();
            layoutParams.width =    DeviceUtils.dpToPx(AppEnvLite.getContext(), 120.0F);
            layoutParams.height =   DeviceUtils.dpToPx(AppEnvLite.getContext(), 120.0F);

            avatarImage.setLayoutParams(layoutParams);

            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(false);
            GenericDraweeHierarchy mGenericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources()).build();
            mGenericDraweeHierarchy.setRoundingParams(roundingParams);
            avatarImage.setHierarchy(mGenericDraweeHierarchy);
            FrescoImageLoader.getInstance().loadWithDefaults(avatarImage, prop.preview_icon_big_range);

            return;
        }



        if (Objects.equals(prop.did, "4")) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(false);
            GenericDraweeHierarchy mGenericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources()).build();
            mGenericDraweeHierarchy.setRoundingParams(roundingParams);
            avatarImage.setHierarchy(mGenericDraweeHierarchy);
            FrescoImageLoader.getInstance().loadScaledBitmapIntoImageView(avatarImage, prop.preview_icon_big_range, 44);
            return;
        }

        if (Objects.equals(prop.did, "8")) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(false);
            GenericDraweeHierarchy mGenericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources()).build();
            mGenericDraweeHierarchy.setRoundingParams(roundingParams);
            avatarImage.setHierarchy(mGenericDraweeHierarchy);
            FrescoImageLoader.getInstance().loadScaledBitmapIntoImageView(avatarImage, prop.preview_icon_big_range, 44);
            return;
        }
        if (Objects.equals(prop.did, "5")) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(false);
            GenericDraweeHierarchy mGenericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources()).build();
            mGenericDraweeHierarchy.setRoundingParams(roundingParams);
            avatarImage.setHierarchy(mGenericDraweeHierarchy);
            FrescoImageLoader.getInstance().loadScaledBitmapIntoImageView(avatarImage, prop.preview_icon_big_range, 50);
            return;
        }
        if (Objects.equals(prop.did, "7")) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(false);
            GenericDraweeHierarchy mGenericDraweeHierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources()).build();
            mGenericDraweeHierarchy.setRoundingParams(roundingParams);
            avatarImage.setHierarchy(mGenericDraweeHierarchy);
            FrescoImageLoader.getInstance().loadScaledBitmapIntoImageView(avatarImage, prop.preview_icon_big_range, 26);
            return;
        }





        // did 1 and 6 use the same avatar-and-preview layout as head items; any other did leaves
        // the avatar as it was.
        if (Objects.equals(prop.did, "1") || Objects.equals(prop.did, "6")) {
            previewImage.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadRounded(avatarImage, UserUtilsLite.getAvatar());
            if (TextUtils.isEmpty(prop.preview_icon_big_range)) {
                FrescoImageLoader.getInstance().loadResourceId(previewImage, R.drawable.yA);
            } else {
                FrescoImageLoader.getInstance().loadWithDefaults(previewImage, prop.preview_icon_big_range);
            }
            return;
        }


    }
}
