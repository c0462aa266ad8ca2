/*
 * Holds one content view for a controller and supplies empty defaults for every lifecycle and
 * activity hook, so subclasses override only what they use. The view arrives by inflating a layout
 * id in a constructor, through setView or setContentLayout, or through the attach methods, which
 * inflate it and add it to a container. Only setView registers this object as the view's
 * attach-state listener, which forwards to onAttached and onDetached. getContext and getActivity
 * are read from the content view, so they return null until one is set.
 */
package com.bralefen.base.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bralefen.base.LoadingManager;
import com.bralefen.utils.LivingLog;

public class BaseViewController implements ViewController, LoadingManager.LoadingRetryCallback, View.OnAttachStateChangeListener {
    /**
     * Null before a view is set, when inflation found no layout, and after clearView.
     */
    private View contentView;

    /**
     * Optional; notifyCallback does nothing while it is null.
     */
    private ViewControllerCallback callback;
    private final String tag = BaseViewController.class.getSimpleName();
    /**
     * Null until initLoading or initLoadingWithCallback is called.
     */
    protected LoadingManager loadingManager;

    @Override
    public void onInit() {

    }

    public void addContentView(Context context, ViewGroup group, View content, int width, int height) {
        // Stored even when the group or view is null, but onContentReady runs only after the view
        // has actually been added, and no attach listener is registered on this path.
        contentView = content;
        if (content != null && group != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            // ViewGroup.addView throws IllegalStateException if the view already has a parent.
            group.addView(content, params);
            onContentReady();
        }
    }

    protected void initLoading(ViewGroup group) {
        // This object is the retry handler here, so retries reach retryLoading, which does nothing
        // unless a subclass overrides it.
        loadingManager = new LoadingManager(group, this);
    }

    protected void initLoadingWithCallback(ViewGroup group, LoadingManager.LoadingRetryCallback callback) {
        loadingManager = new LoadingManager(group, callback);
    }

    public void setCallback(ViewControllerCallback viewControllerCallback) {
        this.callback = viewControllerCallback;
    }

    @Override
    public View inflateView(LayoutInflater inflater, int layoutId) {
        // Returns null for the -1 "no layout" value; inflating with a null root drops the layout
        // root's own size attributes, so the caller supplies width and height when adding the
        // view.
        if (inflater != null && -1 != layoutId)
            return inflater.inflate(layoutId, null, false);
        return null;
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void removeContentView(ViewGroup group) {
        // Detaches the view but keeps contentView, so it can be added again later.
        if (getView() != null && group != null) {
            group.removeView(getView());
        }
    }

    @Override
    public void onActivityAttached(Activity activity) {

    }

    @Override
    public void setView(Context context, View view) {
        this.contentView = view;
        if (this.contentView != null)
            this.contentView.addOnAttachStateChangeListener(this);
        // Runs even when the view is null, so overrides must handle a null getView().
        onContentReady();
    }

    @Override
    public void setContentLayout(Context context, int layoutId) {
        // A layoutId of -1 leaves the view null and still triggers onContentReady.
        setView(context, inflateView(LayoutInflater.from(context), layoutId));
    }

    /*
       Activity or Window watcher
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public boolean onBackPressed(Activity activity) {
        return false;
    }

    @Override
    public void clearView() {
        // onDestroyView runs first, while getView() still returns the view; the view is not
        // removed from its parent.
        onDestroyView();
        this.contentView = null;
    }

    protected Activity getActivity() {
        // Returns null without a view, and throws ClassCastException if the view's context is not
        // an Activity, for example a wrapped context.
        return (Activity) getContext();
    }

    protected Context getContext() {
        if (contentView == null)
            return null;
        return contentView.getContext();
    }


    /**
     * 添加自定义布局到父布局中
     */
    @Override
    public void addViewToGroup(ViewGroup group, int width, int height) {
        // Unlike addContentView, this neither calls onContentReady nor changes contentView.
        if (getView() != null && group != null) {
            ViewGroup.LayoutParams layouParams = new ViewGroup.LayoutParams(width, height);
            group.addView(getView(), layouParams);
        }
    }


    public BaseViewController() {

    }

    public BaseViewController(Context context, boolean landscape) {
        // Called from the constructor before subclass fields are set, so an override must not
        // depend on them; -1 leaves the controller without a view.
        if (getLayoutIdFor(landscape) == -1) return;
        setContentLayout(context, getLayoutIdFor(landscape));

    }

    public BaseViewController(Context context) {
        // The same rule holds for getLayoutId overrides.
        if (getLayoutId() == -1) return;
        setContentLayout(context, getLayoutId());
    }

    public int getLayoutId() {
        return -1;
    }

    public int getLayoutIdFor(boolean landscape) {
        return -1;
    }

    public void addViewFullScreen(ViewGroup group) {
        this.addViewToGroup(group, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public View findView(int viewId) {
        if (contentView == null)
            return null;
        return contentView.findViewById(viewId);
    }

    @Override//如果视图被附着
    public void onViewAttachedToWindow(View v) {
        // Fires only for views given through setView or setContentLayout, the only path that
        // registers this listener.
        onAttached();
    }

    @Override//如果视图被解除附着
    public void onViewDetachedFromWindow(View v) {
        onDetached();
    }

    protected void onAttached() {

    }

    protected void onDetached() {

    }

    public void notifyCallback() {
        if (callback == null) return;
        callback.onDone();
    }

    public interface ViewControllerCallback {
        void onDone();
    }

    public void attachContent(Context context, @Nullable ViewGroup container) {
        if (context == null) return;
        // Uses getLayoutId, whose default -1 makes inflateView return null, so contentView ends up
        // null and nothing is added.
        attachLayout(context, container, getLayoutId());
    }

    public void attachLayout(Context context, @Nullable ViewGroup container, int layoutId) {
        this.attachLayoutSized(context, container, layoutId, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void attachLayoutSized(Context context, @Nullable ViewGroup container, int layoutId,int w, int h) {
        // LayoutInflater.from throws on a null context; attachContent is the only method here that
        // checks for one.
        View view = this.inflateView(LayoutInflater.from(context), layoutId);
        LivingLog.logFormat(tag, "setContentView:", view);
        addContentView(context, container, view,w,h);
    }


    public void attachView(Context context, @Nullable ViewGroup container, View view) {
        addContentView(context, container, view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * Empty default, reached when initLoading made this object the LoadingManager's retry handler.
     */
    @Override
    public void retryLoading() {

    }
}
