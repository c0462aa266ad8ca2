/*
 * RxFragment base that adds lazy loading and an optional LoadingManager. Visibility arrives from
 * setUserVisibleHint (pager use) and onHiddenChanged (show/hide use), both routed to onVisible and
 * onInvisible. lazyLoad calls onLazyInitView only while the fragment is visible and its view
 * exists, once after each onCreateView or again after setForceLoad(true). mIsViewValid holds from
 * onActivityCreated to onDestroyView, mIsDestoryed turns true in onDestroy, and _mActivity,
 * captured in onAttach, is what getContext returns.
 */
package com.bralefen.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.utils.LivingLog;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class BaseFragment extends RxFragment implements LoadingManager.LoadingRetryCallback {
    public static final String TAG = "BaseFragment";
    protected LoadingManager refresher;
    private boolean mIsViewValid = false;//fragment所在的activity是否存活,和生命周期保持一致
    private boolean mIsDestoryed = false;//也就是isDestroy字段值
    private boolean isFirstLoad = true;// 第一次加载
    private boolean forceLoad = false; //强制性加载
    private boolean isFragmentVisible;
    private boolean isViewCreated = false;
    @NonNull
    private Activity _mActivity;
    @Nullable
    protected Context mContext;

    @Override
    @NonNull
    public Activity getContext() {
        // Returns the Activity captured in onAttach rather than the framework's context.
        return _mActivity;
    }

    /**
     * 是否被destroy
     *
     * @return
     */
    public boolean isDestoryed() {
        return mIsDestoryed;
    }

    /**
     * Fragment所在的状况是否还存活,是否被destroy
     *
     * @return true：还存活 false：destroy
     */
    protected boolean isViewValid() {
        return mIsViewValid;
    }

    /**
     * Fragment状态，是否可见
     *
     * @return
     */
    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
        // Example: setUserVisibleHint(true) before the view exists sets isFragmentVisible but
        // loads nothing; onViewCreated then sets isViewCreated and this call loads.
        if (isFragmentVisible && isViewCreated) {//fragment可见
            if (forceLoad || isFirstLoad) {//第一次加载和强制加载
                // Both flags are cleared before onLazyInitView runs, so a nested visibility change
                // during loading does not load again.
                forceLoad = false;
                isFirstLoad = false;
                onLazyInitView();
            }
        }
    }

    /**
     * 执行 Fragment 的懒加载，在可见时调用
     * 依赖 isFragmentVisible、isFirstLoad、forceLoad
     */
    protected void onLazyInitView() {
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsViewValid = true;
        mContext = getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity, so attaching to a non-Activity context throws
        // ClassCastException.
        this._mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDestoryed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each new view so a fragment whose view is recreated loads lazily again.
        isFirstLoad = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        mIsDestoryed = true;
        super.onDestroy();
        mContext = null;
    }

    @Override
    public void onDestroyView() {
        mIsViewValid = false;
        // With no view, lazyLoad waits for the next onViewCreated.
        isViewCreated = false;
        super.onDestroyView();
    }

    /**
     * hide or show 时回调不调用 onStart 和 onStop
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing a hidden fragment goes through onVisible, which can trigger the lazy load.
            onVisible();
        } else {
            onInvisible();
        }
    }


    /**
     * fragment可见
     */
    protected void onVisible() {
        isFragmentVisible = true;
        lazyLoad();
    }

    /**
     * fragment不可见
     */

    protected void onInvisible() {
        isFragmentVisible = false;
    }

    protected String getTAG() {
        return "BaseFragment";
    }

    public String getTitle() {
        return "Undefined";
    }

    @Override
    public void retryLoading() {
        LivingLog.log(getTAG(), "retryLoading");
    }

    protected void setEmptyView(ViewGroup root, View view) {
        // No-op until one of the setLoading methods has created the refresher.
        if (refresher == null) {
            return;
        }
        refresher.addCustomView(root, view);
    }

    protected void setLoading(ViewGroup root) {
        // Uses this fragment as the retry callback, so retry only logs unless a subclass overrides
        // retryLoading.
        refresher = new LoadingManager(root, this);
    }

    protected void setLoading(ViewGroup root, LoadingManager.LoadingRetryCallback callback) {
        // A background color id of 0 is passed on to LoadingManager.
        setLoading(root, callback, 0);
    }

    protected void setEmptyView(View view) {
        if (refresher == null) {
            return;
        }
        refresher.setCustomView(view);
    }

    protected void setLoading(ViewGroup root, LoadingManager.LoadingRetryCallback callback, int bgColorId) {
        refresher = new LoadingManager(root, callback, bgColorId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it, so this follows the value just set.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }
}
