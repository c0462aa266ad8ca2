/*
 * Runs the membership page. onCreate registers on the event bus, builds the views and puts three
 * header views above a privilege list. It then creates a VipPresenter with this activity as its
 * IVipView and asks it for member info. Results arrive through the view methods: updateView stores
 * the VipInfo and fills the title, headers and list, switchStyle swaps backgrounds and colours,
 * and onPlayAnimator flips the root view before doing both. The stored vipInfo is read later by
 * the dialogs and the gift-bag launch. onDestroy unregisters from the bus and releases the
 * presenter, level dialog, shared animator and fireworks timer.
 */
package com.bralefen.yuewan.minepage.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;
import com.bralefen.yuewan.minepage.vip.presenter.VipPresenter;
import com.bralefen.yuewan.minepage.vip.view.IVipView;
import com.bralefen.yuewan.minepage.vip.view.VipBannerHeadView;
import com.bralefen.yuewan.minepage.vip.view.VipGiftBagHeadView;
import com.bralefen.yuewan.minepage.vip.view.VipInfoHeadView;
import com.bralefen.yuewan.minepage.vip.view.VipRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own click listener, presenter view and privilege-item listener, so every callback
 * from the views, the presenter and the adapter lands on this one instance.
 */
@SuppressLint("NonConstantResourceId")
public class VipActivity extends BaseFragmentActivity implements View.OnClickListener, IVipView, VipAdapter.OnVipPrivilegeListener {

    private ImageView ivBgPic;
    private ImageView ivBgColor;
    private ImageView backBtn;
    private TextView tvTitle;
    private ViewGroup root;
    private SimpleDraweeView fireworksView;
    private TextView tvRule;

    private VipInfoHeadView vipInfoHeadView;
    private VipBannerHeadView vipBannerHeadView;
    private VipGiftBagHeadView vipGiftBagHeadView;
    /**
     * Dialogs are created on first use and then reused for the life of the page.
     */
    private VipToSvipPopDialog vipToSvipPopDialog;
    private VipPrivilegeDialog vipPrivilegeDialog;
    private VipGiftBagJLDialog vipJLDialog;
    private VipGiftBagNormalDialog vipGiftBagNormalDialog;

    private VipRecyclerView mRecyclerView;
    private VipAdapter vipAdapter;

    private VipPresenter mPresenter;
    /**
     * The last VipInfo passed to updateView. It is null until the first one arrives, so every
     * reader checks it before use.
     */
    private VipInfo vipInfo;
    /**
     * The timer that hides the fireworks view. It is kept so onDestroy can dispose of it.
     */
    private Disposable subscribe;

    /**
     * The headers are added in this order, so the list shows the info, banner and gift-bag
     * headers, in that order, above the privilege rows. initView must already have created all
     * three header views.
     */
    private void initAdapter() {
        vipAdapter = new VipAdapter();
        vipAdapter.addHeaderView(vipInfoHeadView);
        vipAdapter.addHeaderView(vipBannerHeadView);
        vipAdapter.addHeaderView(vipGiftBagHeadView);
        mRecyclerView.setAdapter(vipAdapter);
    }

    /**
     * Must run after initAdapter, because it sets the privilege listener on vipAdapter.
     */
    private void initListener() {
        findViewById(R.id.Pm).setOnClickListener(this);
        tvRule.setOnClickListener(this);
        vipAdapter.setOnVipPrivilegeListener(this);
    }

    /**
     * Runs after initView and initAdapter, so any result the presenter hands back to updateView
     * finds vipAdapter and the headers already built.
     */
    private void initPresenter() {
        mPresenter = new VipPresenter(this);
        mPresenter.getVipInfo();
    }

    /**
     * Only looks up the views and creates objects. The header views are built here but are
     * attached later by initAdapter.
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.FS);
        tvTitle = findViewById(R.id.MP);
        ivBgPic = findViewById(R.id.Mk);
        ivBgColor = findViewById(R.id.Lk);
        backBtn = findViewById(R.id.C2);
        tvRule = findViewById(R.id.zP);
        root = findViewById(R.id.E7);
        fireworksView = findViewById(R.id.DJ);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);


        vipInfoHeadView = new VipInfoHeadView(this);
        vipBannerHeadView = new VipBannerHeadView(this);
        vipGiftBagHeadView = new VipGiftBagHeadView(this);
    }


    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Checks first, so a repeated call does not register the same instance twice.
     */
    private void registerEventBus() {
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    /**
     * Without a token the caller is sent to the login screen and this page is not opened.
     */
    public static void start(Activity activity) {
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(activity);
        } else {
            Intent intent = new Intent(activity, VipActivity.class);
            activity.startActivity(intent);
        }
    }

    private void unRegisterEventBus() {
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }


    /**
     * A null or empty list hides the banner header. Otherwise the header is shown and given the
     * list. The gift-bag header below follows the same rule.
     */
    private void updateBannerInfo(List<VipInfo.BannerInfo> banners) {
        if (banners == null || banners.size() == 0) {
            vipBannerHeadView.setVisibility(View.GONE);
            return;
        }

        vipBannerHeadView.setVisibility(View.VISIBLE);
        vipBannerHeadView.setData(banners);
    }

    private void updateGiftBagInfo(ArrayList<VipInfo.GiftBagInfo> gift_bag) {
        if (gift_bag == null || gift_bag.size() == 0) {
            vipGiftBagHeadView.setVisibility(View.GONE);
            return;
        }
        vipGiftBagHeadView.setVisibility(View.VISIBLE);
        vipGiftBagHeadView.setData(gift_bag);
    }


    /**
     * A null or empty list leaves the current rows untouched rather than clearing them. The
     * adapter check covers calls made before initAdapter has run.
     */
    private void updatePrivilegeView(List<VipInfo.Privilege> privilege) {
        if (privilege == null || privilege.size() == 0) return;
        if (vipAdapter == null) return;
        vipAdapter.setNewData(privilege);
    }

    /**
     * Formats R.string.ho with R.string.go, or with R.string.Zk when the status is "3". Unlike
     * switchStyle, this ignores the popup flag, so status "3" with popup "1" still gets the Zk
     * title.
     */
    private void updateTitle(String vipStatus) {
        String title = String.format(getResources().getString(R.string.ho), getResources().getString(R.string.go));
        if ("3".equals(vipStatus)) {
            title = String.format(getResources().getString(R.string.ho), getResources().getString(R.string.Zk));
        }
        tvTitle.setText(title);
    }

    /**
     * A null user hides the whole info header. Otherwise every field is pushed into it, and the
     * popup flag goes only to switchBgStyle.
     */
    private void updateVipInfo(VipInfo.VipUserInfo vipUserInfo, String sVipPop) {
        if (vipUserInfo == null) {
            vipInfoHeadView.setVisibility(View.GONE);
            return;
        }
        vipInfoHeadView.setVisibility(View.VISIBLE);
        vipInfoHeadView.setName(vipUserInfo.getName());
        vipInfoHeadView.setAvatar(vipUserInfo.getAvatar());
        vipInfoHeadView.setPercentage(vipUserInfo.getPercentage());
        vipInfoHeadView.setVipIcon(vipUserInfo.getVipIcon());
        vipInfoHeadView.setStatus(vipUserInfo.getVipStatus());
        vipInfoHeadView.setVipAnchorProgress(vipUserInfo.getVipStatus(), vipUserInfo.getPercentage());
        vipInfoHeadView.switchBgStyle(vipUserInfo.getVipStatus(), sVipPop);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        // Registration happens before any view exists. The init calls after it must keep this
        // order, because each uses what the one before it created.
        registerEventBus();

        setContentView(R.layout.W);
        initView();
        initAdapter();
        initPresenter();
        initListener();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipActivity", "onCreate", false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();

        // Each step is guarded or self-checking, so teardown still works when the presenter,
        // dialog, animator or timer was never created.
        if (mPresenter != null) mPresenter.release();

        closeLevelDialog();

        VipAnimationHelper.destroyAnimator();

        if (subscribe != null) {
            subscribe.dispose();
            subscribe = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to Tracker first. R.id.Pm goes back, and R.id.zP opens the rule
        // page in an in-app web view with the top bar and back button shown and sharing off.
        Tracker.onClick(v);

        switch (v.getId()) {
            case R.id.Pm:
                onBackPressed();
                break;

            case R.id.zP:
                JumpUtils.H5Inner.fromUrl(H5UrlConstants.JIMU_1284_URL)
                        .setTitle("规则说明")
                        .setBackFinish(true)
                        .setHideBack(false)
                        .setHideTopbar(false)
                        .setShareEnabled(false)
                        .build();
                break;
        }
    }

    @Override
    public void onItemClick(VipInfo.PrivilegeInfo privilegeInfo) {
        // The dialog is reused. Its status is set only when user info is known, so otherwise it
        // keeps the value from an earlier show.
        if (vipPrivilegeDialog == null) {
            vipPrivilegeDialog = new VipPrivilegeDialog(this);
        }
        vipPrivilegeDialog.setPrivilege(privilegeInfo);
        if (vipInfo != null && vipInfo.getVipUserInfo() != null) {
            vipPrivilegeDialog.setVip_status(vipInfo.getVipUserInfo().getVipStatus());
        }
        vipPrivilegeDialog.show();
    }

    @Override
    public void onEmptyView(String msg) {
        // Only shows the message as a short toast. The page layout is left unchanged.
        ToastUtils.showShortToast(this, msg);
    }

    @Override
    public void showLevelDialog() {
        // The dialog is reused, but its click and key listeners are replaced on each call. Its
        // open_view asks the presenter for the SVIP opening info.
        if (vipToSvipPopDialog == null) {
            vipToSvipPopDialog = new VipToSvipPopDialog(this);
        }
        vipToSvipPopDialog.open_view.setOnClickListener(v -> {
            Tracker.onClick(v);
            if (mPresenter != null) {
                mPresenter.getOpenSVipInfo();
            }
        });
        // Back key on the non-cancelable dialog closes the whole page
        vipToSvipPopDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Checks ACTION_DOWN with a repeat count of 0, so one press finishes the page only
            // once and the matching UP or held-key repeats do nothing. Returning false leaves the
            // event unconsumed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                VipActivity.this.finish();
            }
            return false;
        });
        // With both of these off, neither back nor an outside touch dismisses the dialog. Only
        // closeLevelDialog, or leaving the page, removes it.
        vipToSvipPopDialog.setCancelable(false);
        vipToSvipPopDialog.setCanceledOnTouchOutside(false);
        vipToSvipPopDialog.show();
    }

    @Override
    public void closeLevelDialog() {
        if (vipToSvipPopDialog != null) {
            vipToSvipPopDialog.dismiss();
        }
    }

    @Override
    public void switchStyle(VipInfo vipInfo) {
        if (vipInfo == null) {
            return;
        }
        if (vipInfo.getVipUserInfo() == null) {
            return;
        }
        // Example: status "3" with popup "0" takes the first branch and uses G4, wz, vz and r5.
        // Status "3" with popup "1", or any other status, takes the else branch, keeping the
        // default colour V6 and drawable fC.
        String vipStatus = vipInfo.getVipUserInfo().getVipStatus();
        String sVipPop = vipInfo.getSVipPopup();
        int color = getResources().getColor(R.color.V6);
        Drawable drawable = getResources().getDrawable(R.drawable.fC);
        if (TextUtils.equals("3", vipStatus) && !"1".equals(sVipPop)) {
            ivBgColor.setBackgroundResource(R.drawable.G4);
            ivBgPic.setBackgroundResource(R.drawable.wz);
            drawable = getResources().getDrawable(R.drawable.vz);
            color = getResources().getColor(R.color.r5);
        } else {
            ivBgColor.setBackgroundResource(R.drawable.b5);
            ivBgPic.setBackgroundResource(R.drawable.gC);
        }
        // The title, back button and rule text share one colour. The gift-bag header and the
        // adapter receive the same status and popup values.
        tvTitle.setTextColor(color);
        backBtn.setBackground(drawable);
        tvRule.setTextColor(color);

        vipGiftBagHeadView.switchStyle(vipStatus, sVipPop);
        // The adapter only stores these values. Rows that are already bound keep their old style
        // until they are bound again.
        vipAdapter.switchStyle(vipStatus, sVipPop);

    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipActivity", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void updateView(VipInfo vipInfo) {

        if (vipInfo == null) return;
        // vipInfo is stored before the views are refreshed, so the dialogs and the gift-bag launch
        // read the newest data. A missing user becomes an empty status, which gives the default
        // title.
        this.vipInfo = vipInfo;

        updateTitle(vipInfo.getVipUserInfo() != null ? vipInfo.getVipUserInfo().getVipStatus() : "");

        updateVipInfo(vipInfo.getVipUserInfo(), vipInfo.getSVipPopup());

        updateBannerInfo(vipInfo.getBanners());

        updateGiftBagInfo(vipInfo.gift_bag);

        updatePrivilegeView(vipInfo.getPrivilege());
    }

    @Override
    public void onPlayAnimator(final VipInfo vipInfo) {
        // The page is refreshed only once the flip ends. onEnd fills the views, applies the style,
        // then shows the fireworks image for three seconds.
        VipAnimationHelper.start3DRotateAnimator(root, new VipAnimationHelper.Roll3DListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                // updateView already returns on null, so it can run before this check. The style
                // and the fireworks need a non-null value.
                updateView(vipInfo);

                if (vipInfo == null) {
                    return;
                }

                switchStyle(vipInfo);

                fireworksView.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadResourceId(fireworksView, R.drawable.hC);
                // Hide the fireworks again after 3 seconds
                subscribe = Observable.timer(3, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    // The check covers the field being unset when the timer fires on the main
                    // thread.
                    if (fireworksView != null) {
                        fireworksView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    public void startVipGiftBagActivity() {
        // Passes the gift list and, when known, the status as extras. With no vipInfo yet, the
        // page starts with neither extra.
        Intent intent = new Intent(VipActivity.this, VipGiftBagActivity.class);
        if (vipInfo != null) {
            intent.putParcelableArrayListExtra("gift_bag", vipInfo.gift_bag);
            if (vipInfo.getVipUserInfo() != null) {
                intent.putExtra("vip_status", vipInfo.getVipUserInfo().getVipStatus());
            }
        }
        VipGiftBagActivity.startActivity(VipActivity.this, intent);
    }

    @Override
    public void onClickMore() {
        startVipGiftBagActivity();
    }

    @Override
    public void onGiftBagClick(int type, String awardId, String title) {
        // Type 1 opens the JL dialog, and every other type opens the normal one. Each dialog is
        // created once and given the status, award id and title before every show.
        if (type == 1) {
            if (vipJLDialog == null) {
                vipJLDialog = new VipGiftBagJLDialog(VipActivity.this);
            }
            if (vipInfo != null && vipInfo.getVipUserInfo() != null) {
                vipJLDialog.setVip_status(vipInfo.getVipUserInfo().getVipStatus());
            }
            vipJLDialog.setAward_id(awardId);
            vipJLDialog.setGIftTitle(title);
            vipJLDialog.show();

        } else {
            if (vipGiftBagNormalDialog == null) {
                vipGiftBagNormalDialog = new VipGiftBagNormalDialog(VipActivity.this);
            }
            if (vipInfo != null && vipInfo.getVipUserInfo() != null) {
                vipGiftBagNormalDialog.setVip_status(vipInfo.getVipUserInfo().getVipStatus());
            }
            vipGiftBagNormalDialog.setAward_id(awardId);
            vipGiftBagNormalDialog.setGIftTitle(title);
            vipGiftBagNormalDialog.show();
        }
    }
}
