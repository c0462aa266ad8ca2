/*
 * Shows one fragment, chosen by a route path in the launch intent, beneath a shared top bar that
 * is adjusted to suit that fragment. onCreate inflates the layout and injects the intent extras
 * into the @Autowired fields. It then sets up the top bar: title, back handler, and a right-hand
 * button whose look and action depend on fragment_path. Last, it looks the fragment up in
 * Constants.Router.sFragments, gives it the extras it needs and starts it. The system back key and
 * the bar's left button both go through close(), and activity results are passed on to the hosted
 * fragment.
 */
package com.bralefen.yuewan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.views.TopBarView;
import com.bralefen.views.fragment.FragmentController;
import com.bralefen.yuewan.minepage.authorize.UserServeAuthorizeFragment;
import com.bralefen.yuewan.minepage.follow.UserFollowOrFansFragment;
import com.bralefen.yuewan.reserve.ServeAnchorSkillDetailFragment;
import com.bralefen.yuewan.reserve.ServeAnchorsSelectFragment;
import com.bralefen.yuewan.reserve.ServeCategoryFragment;
import com.bralefen.yuewan.reserve.ServeOrderCommentFragment;
import com.bralefen.yuewan.reserve.ServeOrderDetailFragment;
import com.bralefen.yuewan.reserve.ServePurchaseRemarkEditFragment;
import com.bralefen.yuewan.reserve.ServeServiceDetailFragment;
import com.bralefen.yuewan.reserve.ServeSkillCommentsFragment;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

@Route(path = "/play/activity/secondary")
public class ServeSecondaryActivity extends RxAppCompatActivity {
    /**
     * Key into Constants.Router.sFragments that picks the hosted fragment; wrapperTopBarView also
     * compares it against fixed paths.
     */
    @Autowired
    String fragment_path;
    @Autowired
    String title;//标题
    @Autowired
    String uid;
    @Autowired
    String id;
    @Autowired
    String user_skill_id;
    @Autowired()
    String skill_id;
    @Autowired()
    OrderDetailBean order_detail;
    @Autowired()
    boolean isFansPage;
    @Autowired()
    int cateType;
    @Autowired()
    int auth_status;
    /**
     * Only checked in close(), and only when the hosted fragment is a ServeOrderDetailFragment.
     */
    @Autowired()
    boolean back_to_home;
    private TopBarView topBarView;
    /**
     * Fragment returned by addFragment; assigned in initFragment, after the top-bar click
     * listeners already refer to it, so each use checks its type first.
     */
    private Fragment container;

    /**
     * Up and down arrow icons for the right-hand button; updateTopBarArrowColor replaces them with
     * tinted wrappers.
     */
    Drawable upDrawable;
    Drawable downDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Begin (true) and end (false) trace markers wrap the lifecycle work.
        ActivityAgent.onTrace("com.bralefen.yuewan.ServeSecondaryActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb);
        // Must run before initTopBarView and initFragment, because both read the injected title
        // and fragment_path.
        ARouter.getInstance().inject(this);
        initTopBarView();
        initFragment();
        ActivityAgent.onTrace("com.bralefen.yuewan.ServeSecondaryActivity", "onCreate", false);
    }

    private void initTopBarView() {
        topBarView = findViewById(R.id.SK);
        topBarView.mCenter.setText(title);
        topBarView.mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Loaded before wrapperTopBarView, whose anchors_select branch tints and shows these
        // drawables straight away.
        upDrawable = getResources().getDrawable(R.drawable.Ie);
        downDrawable = getResources().getDrawable(R.drawable.He);
        wrapperTopBarView();
    }

    /**
     * true shows the up arrow, used while the selection pop-up is open; false shows the down
     * arrow.
     */
    private void updateTopBarArrow(boolean visible) {
        Drawable arrow = visible ? upDrawable : downDrawable;
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        topBarView.mRight.setCompoundDrawables(null, null, arrow, null);
    }

    private void close() {
        // With back_to_home set on the order detail page, the user is sent to MainActivity and
        // this activity is not finished here.
        if (back_to_home && container != null && container instanceof ServeOrderDetailFragment) {
            MainActivity.startMainActivity(this);
        } else {
            // The skill detail fragment closes itself through finishPage; every other case just
            // finishes the activity.
            if (container != null && container instanceof ServeAnchorSkillDetailFragment) {
                ((ServeAnchorSkillDetailFragment)container).finishPage();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key behaves exactly like the top bar's left
        // button.
        close();
    }

    private void initFragment() {
        FragmentController fragmentController = new FragmentController(this.getSupportFragmentManager(), R.id.he);
        // The fragment to show is looked up by fragment_path.
        container = fragmentController.addFragment(Constants.Router.sFragments.get(fragment_path));
        fragmentController.setAnim(R.anim.s0, R.anim.t0);
        // Arguments are passed to the fragment between adding it and calling start(0).
        wrapperFragment(container);
        fragmentController.start(0);
    }

    private void wrapperFragment(Fragment fragment) {
        // The first matching type wins; a fragment of none of these types gets no arguments.
        if (fragment instanceof UserFollowOrFansFragment) {
            ((UserFollowOrFansFragment)fragment).setUid(uid);
            ((UserFollowOrFansFragment)fragment).setFansPage(isFansPage);
        } else if (fragment instanceof ServeOrderDetailFragment) {
            ((ServeOrderDetailFragment)fragment).setId(id);
        } else if (fragment instanceof ServeServiceDetailFragment) {
            ((ServeServiceDetailFragment)fragment).setId(id);
        } else if (fragment instanceof ServeOrderCommentFragment) {
            ((ServeOrderCommentFragment)fragment).setDetailBean(order_detail);
            ((ServeOrderCommentFragment)fragment).setId(id);
        } else if (fragment instanceof ServeAnchorsSelectFragment) {
            ((ServeAnchorsSelectFragment)fragment).setSkillId(skill_id);
        } else if (fragment instanceof ServeAnchorSkillDetailFragment) {
            ((ServeAnchorSkillDetailFragment)fragment).setUserSkillId(user_skill_id);
        } else if (fragment instanceof ServeSkillCommentsFragment) {
            ((ServeSkillCommentsFragment)fragment).setUserSkillId(user_skill_id);
        } else if (fragment instanceof ServeCategoryFragment) {
            ((ServeCategoryFragment)fragment).setCateType(cateType);
        } else if (fragment instanceof UserServeAuthorizeFragment) {
            ((UserServeAuthorizeFragment)fragment).setAuth_status(auth_status);
            ((UserServeAuthorizeFragment)fragment).setUserSkillId(user_skill_id);
            ((UserServeAuthorizeFragment)fragment).setSkill_id(skill_id);
        }
    }

    private void wrapperTopBarView() {
        // TextUtils.equals handles null, so a missing fragment_path matches no branch and the bar
        // stays at its defaults.
        if (TextUtils.equals(fragment_path, "/serve/fragment/anchors_select")) {
            topBarView.mRight.setText(getString(R.string.Ze));
            topBarView.mRight.setTextColor(Color.parseColor("#333333"));
            // Tints the arrows before updateTopBarArrow(false), so the first arrow shown already
            // has the #333333 colour.
            updateTopBarArrowColor(Color.parseColor("#333333"));
            updateTopBarArrow(false);
            topBarView.mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container instanceof ServeAnchorsSelectFragment) {
                        // Flips the arrow up when the pop-up opens; resetTopBarFilterLayout turns
                        // it back down.
                        updateTopBarArrow(true);
                        ((ServeAnchorsSelectFragment)container).showPop(topBarView);
                    }
                }
            });
        } else if (TextUtils.equals(fragment_path, "/serve/fragment/purchase_remark_edit")) {
            topBarView.mRight.setText(getString(R.string.e3));
            topBarView.mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container instanceof ServePurchaseRemarkEditFragment) {
                        ((ServePurchaseRemarkEditFragment)container).submitRemark();
                    }
                }
            });
        } else if (TextUtils.equals(fragment_path, "/serve/fragment/anchor_skill_details")) {
            // The whole bar is hidden on this page, so only the system back key reaches close().
            topBarView.setVisibility(View.GONE);
        } else if (TextUtils.equals(fragment_path, "/serve/fragment/order_detail")) {
            topBarView.mRight.setVisibility(View.VISIBLE);
            // On the order detail page the right-hand button shows an icon and cancels the order;
            // hideTopBarCancel can hide it later.
            Drawable drawable = getResources().getDrawable(R.drawable.Of);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            topBarView.mRight.setCompoundDrawables(null, null, drawable, null);
            topBarView.mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container instanceof ServeOrderDetailFragment) {
                        ((ServeOrderDetailFragment)container).cancelOrder();
                    }
                }
            });
        }
    }

    /**
     * DrawableCompat.wrap may return a different object, so callers must keep the returned
     * drawable rather than the one they passed in.
     */
    public Drawable setTint(Drawable drawable, int color) {
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public void hideTopBarCancel() {
        topBarView.mRight.setVisibility(View.GONE);
    }

    /**
     * Reassigns both fields because tinting may return new drawables, but it does not redraw the
     * button; updateTopBarArrow must be called afterwards to show the new tint.
     */
    public void updateTopBarArrowColor(int color) {
        upDrawable = setTint(upDrawable, color);
        downDrawable = setTint(downDrawable, color);
        topBarView.mRight.setTextColor(color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result arriving when no fragment was added.
        if (container != null) {
            container.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Puts the right-hand arrow back in its down state, undoing the flip made in the
     * anchors_select click handler.
     */
    public void resetTopBarFilterLayout() {
        updateTopBarArrow(false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.ServeSecondaryActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.ServeSecondaryActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.ServeSecondaryActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.ServeSecondaryActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.ServeSecondaryActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.ServeSecondaryActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.ServeSecondaryActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
