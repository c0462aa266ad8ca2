/*
 * Template activity on top of BaseFragmentActivity: onCreate injects ARouter fields, sets the
 * subclass layout, binds the shared title-bar views, then calls initView, initData,
 * setCommonStatePager and loadingData in that order. When a subclass returns a host from
 * loadingPagerHostView, a PageLayout with a loading view wraps it and its retry action calls
 * loadingData again. A LoadingDialog created on first use backs showLoading and dismissLoading.
 * onDestroy dismisses the dialog and unregisters this activity from the main event bus when it is
 * registered.
 */
package com.bralefen.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.yuewan.view.pagerlayout.PageLayout;

public abstract class BaseActivityNew extends BaseFragmentActivity implements View.OnClickListener{
    protected TextView mLeftBackIv;
    protected TextView mTitleTv;
    protected TextView mRightTv;

    protected PageLayout mStatePageLayout;

    protected LoadingDialog mLoadingDialog;

    @Override
    public void onClick(View v) {
        // Reports the click before handling it; a subclass that overrides onClick must call super
        // for the back view to keep finishing the page.
        Tracker.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.wM) {
            finishAct();
        }
    }

    public static void startToActivity(Context context, Class aclass){
        Intent intent = new Intent(context, aclass);
        context.startActivity(intent);
    }

    public static void startToActivityWithPush(Context context, Class aclass, PushBeanNew pushBeanNew){
        Intent intent = new Intent(context, aclass);
        Bundle bundle = new Bundle();
        if (pushBeanNew != null) {
            // The push bean is stored under "push" only when present, but the bundle is attached
            // either way.
            bundle.putSerializable("push", pushBeanNew);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back key and back view both end in finishAct, so a subclass can override that one method
        // to change both.
        finishAct();
    }

    public void finishAct() {
        finish();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the layout and initView, so routed fields are already set when the
        // subclass builds its views.
        ARouter.getInstance().inject(this);
        setContentView(getLayoutId());
        this.mLeftBackIv = findViewById(R.id.wM);
        this.mTitleTv = findViewById(R.id.MP);
        this.mRightTv = findViewById(R.id.AM);
        // Layouts without a view with id wM get null here, hence the guard.
        if (this.mLeftBackIv != null) {
            this.mLeftBackIv.setOnClickListener(this);
        }
        initView();
        initData();
        // Runs after initView and initData, so a host view created there can be returned by
        // loadingPagerHostView.
        setCommonStatePager();
        loadingData();
    }

    /**
     * 配置layoutId
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 初始化布局
     */
    public abstract void initView();

    /**
     * 初始化数据源
     */
    public abstract void initData();

    /**
     * 默认提供有rootView的一页面模板
     */
    public void setCommonStatePager() {
        if (loadingPagerHostView() != null) {

            ViewLoading mLoading = new ViewLoading(this);
            mLoading.setBackgroundColor(getResources().getColor(R.color.c7));

            mStatePageLayout = new PageLayout.Builder(this)
                    .initPage(this.loadingPagerHostView())
                    .setLoading(mLoading)
                    .setOnRetryListener(new PageLayout.OnRetryClickListener() {
                        @Override
                        public void onRetry() {
                            // Retry re-enters the same loadingData hook that onCreate calls first.
                            loadingData();
                        }
                    })
                    .create();
            mStatePageLayout.setOnStateChangeListener(new PageLayout.OnStateListener() {
                @Override
                public void showLoading() {
                }

                @Override
                public void hide() {
                }
            });
        }
    }

    /** 等用到的时候在复写这个方法 **/
    public Object loadingPagerHostView(){
        // Returning null means no state page is built and mStatePageLayout stays null.
        return  null;
    }

    /** 等用到的时候在复写这个方法 **/
    public void loadingData(){
    }

    /**
     * 显示加载进度框
     */
    public void showLoading() {
        // The dialog is created once and reused; a second call while it is showing does nothing.
        if (mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(this);
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (!this.isFinishing()) {
            // isDestroyed() exists only from API 17; on older versions that check is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.isDestroyed()) {
                return;
            }
            if (mStatePageLayout != null) {
                mStatePageLayout.hide();
            }
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }



    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
        dismissLoading();
        // Guarded so pages that never registered with the bus are left alone.
        if(EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().unregister(this);

        }
    }
}
