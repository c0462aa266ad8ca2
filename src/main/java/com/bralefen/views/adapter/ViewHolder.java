/*
 * Base for item holders that keep one bound View and act on it: showing or hiding it, reading its
 * Context, and checking whether that Context is an Activity still running. Until bindView runs,
 * these methods return null or false, or do nothing.
 */
package com.bralefen.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class ViewHolder {

    private View mView;

    public void bindView(final View view) {

        mView = view;
    }

    public Context getContext() {
        if (mView != null) {
            return mView.getContext();
        }
        return null;
    }

    public View getView() {
        return mView;
    }

    /**
     * Visibility is written only when it differs, so repeated calls change nothing.
     */
    public void hide() {
        if (mView != null && mView.getVisibility() != View.GONE) {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * 当前页面是否还在
     */
    public boolean isInActivityPage() {
        // True only when the view's Context is itself an Activity that is not finishing; a Context
        // of any other kind gives false.
        boolean isInActivity = false;
        if (mView == null) {
            return false;
        }
        if (getContext() == null) {
            return false;
        }
        if (getContext() instanceof Activity) {
            isInActivity = !((Activity) getContext()).isFinishing();
        }
        return isInActivity;
    }

    public boolean isInPage() {
        boolean isInActivity = false;
        if (mView == null) {
            return isInActivity;
        }
        if (mView.getContext() instanceof Activity) {
            isInActivity = !((Activity) mView.getContext()).isFinishing();
        }
        return isInActivity;
    }

    public boolean isShow() {
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    public abstract void onCreate(int pos);

    public void onDestroy() {
    }

    public void show() {
        if (mView != null && mView.getVisibility() != View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
        }
    }
}
