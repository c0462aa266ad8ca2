/*
 * Base fragment that inflates a subclass layout and then, once the view exists, injects router
 * arguments, builds an optional state page, and calls initView, initData and loadingData in that
 * order. It has two loading indicators. mStatePageLayout is a page overlay built only when
 * loadingPagerHostView returns non-null. mLoadingDialog is a dialog created lazily by showLoading.
 * The show and hide methods check for null, so each does nothing when its indicator was never set
 * up. On destroy the fragment unregisters itself from the main event bus if it is registered
 * there.
 */
package com.bralefen.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.yuewan.view.pagerlayout.PageLayout;
import com.lidroid.xutils.util.NetworkUtils;

public abstract class BaseFragmentNew extends BaseFragment {

	protected PageLayout mStatePageLayout;
	protected View mView;
	protected LoadingDialog mLoadingDialog;

	/**
	 * Hides both indicators in one call, so callers need not know which one is showing.
	 */
	public void dismissLoading() {
		if (mStatePageLayout != null) {
			mStatePageLayout.hide();
		}
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public abstract int getLayoutId();

	public abstract void initData();

	public abstract void initView(View view);

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBusManager.getInstance().getMainBus().isRegistered(this)) {
			EventBusManager.getInstance().getMainBus().unregister(this);
		}
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection runs before initView, so fields filled from router arguments are ready for
		// subclass setup.
		ARouter.getInstance().inject(this);
		mView = view;
		// The state page must exist before initView and loadingData, because showLoadingPage and
		// showErrorPage do nothing while mStatePageLayout is null.
		setCommonStatePager();
		initView(view);
		initData();
		loadingData();
	}

	public void setCommonStatePager() {
		if (loadingPagerHostView() != null) {
			ViewLoading loadingView = new ViewLoading(getActivity());
			mStatePageLayout = new PageLayout.Builder(getActivity())
					.initPage(loadingPagerHostView())
					.setLoading(loadingView)
					.setOnRetryListener(new PageLayout.OnRetryClickListener() {
						@Override
						public void onRetry() {
							// Retry always reloads; when offline it also shows a short toast.
							loadingData();
							if (!NetworkUtils.isConnected(BaseApplication.getContext())) {
								ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.Vn);
							}
						}
					}).create();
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

	/**
	 * Returning null skips building the state page; the value is passed as is to
	 * PageLayout.Builder.initPage.
	 */
	public abstract Object loadingPagerHostView();

	/**
	 * Empty by default; it is called once after initData and again on each retry of the state
	 * page.
	 */
	public void loadingData() {

	}

	public void showContentPage() {
		if (mStatePageLayout != null) {
			mStatePageLayout.hide();
		}
	}

	public void showErrorPage() {
		if (mStatePageLayout != null) {
			mStatePageLayout.showError();
		}
	}

	public void showLoading() {
		// The dialog is created once on first use and reused afterwards; show is skipped while it
		// is already showing.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void showLoadingPage() {
		if (mStatePageLayout != null) {
			mStatePageLayout.showLoading();
		}
	}


}
