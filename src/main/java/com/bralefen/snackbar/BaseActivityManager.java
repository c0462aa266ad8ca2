/*
 * Manages two overlays that an activity adds to one shared layer: a deep-link back button and a
 * timed award banner. The back button is added on resume when the app was opened from a deep link;
 * tapping it launches the stored back URL and posts a DeepLinkEventBusBean, which comes back
 * through onEventMainThread to remove the button and reset the deep-link state. The award banner
 * is inflated once, rebound for each award, placed at the top centre with an orientation-dependent
 * margin, and hidden again after ten seconds or when tapped. All view work assumes the main
 * thread.
 */
package com.bralefen.snackbar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.basecomponent.R;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.snackbar.bar.DeepLinkBackVivoView;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;

public class BaseActivityManager {

    /**
     * The overlay container from the host activity; views are added with FrameLayout.LayoutParams,
     * and updateTopMargin casts back to that type.
     */
    public ViewGroup parentLayout;
    private View layoutView;
    private Activity activity;
    private View clickView;
    private ImageView iconView;
    private TextView textView;
    /**
     * Starts undefined so the first real orientation reported to onOrientationChanged is always
     * taken and applied.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    private DeepLinkBackVivoView vivoView;
    private boolean shown = false;
    /**
     * Compared with the award bean's type in updateAward to choose the badge drawable.
     */
    public static final String TYPE_COPPER = "copper";
    public static final String TYPE_SILVER = "silver";
    public static final String TYPE_GOLDEN = "golden";

    public BaseActivityManager(Activity activity, ViewGroup parentLayout) {
        this.activity = activity;
        this.parentLayout = parentLayout;
        // Built once per manager, so showVivoView can find the same root view among the
        // container's children and avoid adding it twice.
        vivoView=new DeepLinkBackVivoView(activity.getApplicationContext());
    }

    /**
     * An empty URL does nothing, and the banner stays visible; otherwise the page opens in
     * portrait with sharing off and the banner is hidden.
     */
    private void openH5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JumpUtils.H5Inner.fromUrl(url).setScreenOrientationType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setShareEnabled(false).build();
        if (layoutView != null) {
            layoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from every onResume, so it must be idempotent: it returns early when snackbars are
     * off or the back view is hidden, and adds the view only when not yet a child.
     */
    public void showVivoView(boolean showSnakBar,boolean isAddSnackbsrLayout) {
        if(!showSnakBar){
            return;
        }
        if (BaseDeepLinkManager.isBackViewHidden()){
            return;
        }
        if (BaseDeepLinkManager.isFromDeepLink() && BaseDeepLinkManager.isBackViewEnabled() && isAddSnackbsrLayout) {
            boolean isAddChild = false;
            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                if (parentLayout.getChildAt(i) == vivoView.getRootView()) {
                    isAddChild = true;
                }
            }
            if (!isAddChild) {
                // Fixed 85 by 36 dp, pinned to the left edge and centred vertically.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(BaseDeepLinkManager.dpToPx(85F), BaseDeepLinkManager.dpToPx(36F));
                lp.gravity= Gravity.LEFT| Gravity.CENTER_VERTICAL;
                parentLayout.addView(vivoView.getRootView(), lp);
                // The callback is set only when the view is first added; later resumes reuse it.
                vivoView.setCallback(new DeepLinkBackVivoView.DeepLinkVivoCallback() {
                    @Override
                    public void onClick() {
                        handleDeepLinkClick();
                    }
                });
            }
        }
    }

    /**
     * The bean is posted even when the launch is skipped, so every subscriber still removes the
     * back button and resets the deep-link state.
     */
    public void handleDeepLinkClick(){
        if(BaseDeepLinkManager.isFromDeepLink()&&BaseDeepLinkManager.isBackViewEnabled()){
            launchIntentUri(BaseDeepLinkManager.backUrl);
        }
        DeepLinkEventBusBean bean=new DeepLinkEventBusBean(BaseDeepLinkManager.backSource,BaseDeepLinkManager.backUrl);
                EventBusManager.getInstance().getDefaultBus().post(bean);
    }

    /**
     * Parses the URL as an intent URI with no flags, then forces the browsable category and clears
     * any explicit component and selector so the target is resolved only by implicit matching.
     * Requesting code -1 asks for no result. Parse errors or a missing target are logged and
     * swallowed, leaving the user on this screen.
     */
    public void launchIntentUri(String url) {
        if (TextUtils.isEmpty(url))
            return;
        try {
            Intent intent = Intent.parseUri(url, 0);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivityIfNeeded(intent, -1);
        } catch (Exception e) {
            LivingLog.logException("", "Intent column not found", e);
        }
    }

    /**
     * Repeated reports of the same orientation are ignored so the margin is recalculated only on a
     * real change.
     */
    public void onOrientationChanged(Configuration configuration) {
        if (orientation == configuration.orientation) {
            return;
        }
        orientation = configuration.orientation;
        updateTopMargin();
    }

    /**
     * Acts only when snackbars are allowed and this activity is on top. The banner view is created
     * on the first award and reused; each call rebinds the new award, attaches or re-shows the
     * view, resets the margin and restarts the ten-second hide timer.
     */
    public void showAward(GlobalShareAwardsEventBean bean, boolean isTopActivity, boolean showSnackBar) {
        if (showSnackBar && isTopActivity) {
            if (parentLayout == null) {
                return;
            }
            if (layoutView == null) {
                // Inflated with no parent, so its size and gravity come only from the params
                // passed to addView below.
                layoutView = LayoutInflater.from(activity).inflate(R.layout.X, null);
            }
            bindView(layoutView, bean);
            boolean isAddChild = false;
            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                if (parentLayout.getChildAt(i) == layoutView) {
                    isAddChild = true;
                }
            }
            if (!isAddChild) {
                // A 214 by 48 dp banner centred at the top of the container.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(214f), DisplayUtils.dip2px(48f));
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                parentLayout.addView(layoutView, lp);
            } else {
                layoutView.setVisibility(View.VISIBLE);
            }
            // Must follow addView: before the view is attached its layout params are null and the
            // margin step does nothing.
            updateTopMargin();
            scheduleHide();
        }
    }

    public void onActivityDestroy() {
        cancelHide();
    }

    /**
     * Cancelling first keeps at most one hide pending; 10 * 1000 ms is ten seconds, counted again
     * from every showAward.
     */
    private void scheduleHide() {
        cancelHide();
        if (layoutView != null) {
            layoutView.postDelayed(hideRunnable, 10 * 1000);
        }
    }

    /**
     * Receives the bean posted by handleDeepLinkClick via the activity. Removing the root view
     * lets a later showVivoView add it again, and the reset runs even when the container is
     * missing.
     */
    public void onEventMainThread(DeepLinkEventBusBean bean){
        if (bean==null){
            return;
        }
        if(parentLayout!=null&&vivoView!=null){
            shown=false;
            parentLayout.removeView(vivoView.getRootView());
        }
        BaseDeepLinkManager.reset();
    }


    // Hides the award view unless the activity is already finishing
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (layoutView != null) {
                layoutView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Public so the activity can stop the pending hide on destroy; it does nothing before the
     * banner exists.
     */
    public void cancelHide() {
        if (layoutView != null) {
            layoutView.removeCallbacks(hideRunnable);
        }
    }

    /**
     * bean.type must not be null, since a switch on a null String throws. An unknown type leaves
     * resId at 0, so the icon is set with no drawable while the text is still updated.
     */
    private void updateAward(GlobalShareAwardsEventBean bean) {
        if (bean == null) {
            return;
        }
        int resId = 0;
        switch (bean.type) {
            case TYPE_COPPER:
                resId = R.drawable.e2;
                break;
            case TYPE_SILVER:
                resId = R.drawable.j2;
                break;
            case TYPE_GOLDEN:
                resId = R.drawable.s1;
                break;
        }
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
        if (textView != null) {
            textView.setText(bean.text);
        }
    }

    /**
     * Looks the child views up again on every bind and replaces the click listener, so a tap
     * always opens the URL of the most recent award.
     */
    private void bindView(View parentView, final GlobalShareAwardsEventBean bean) {
        if (parentView != null) {
            iconView = parentView.findViewById(R.id.O1);
            textView = parentView.findViewById(R.id.Q1);
            clickView = parentView.findViewById(R.id.P1);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (bean != null) {
                        openH5Url(bean.url);
                    }
                }
            });
        }
        updateAward(bean);
    }

    /**
     * Worked example: in landscape the top margin is 80 dp; in portrait, or before any orientation
     * has been reported, it is 110 dp. It does nothing while the banner is not attached.
     */
    private void updateTopMargin() {
        if (layoutView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutView.getLayoutParams();
            if (lp != null) {
                lp.topMargin = DisplayUtils.dip2px(orientation == Configuration.ORIENTATION_LANDSCAPE ? 80F : 110F);
                layoutView.setLayoutParams(lp);
            }
        }
    }
}
