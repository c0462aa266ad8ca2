/*
 * Wraps a page's content view in a FrameLayout together with a loading view and an error view, and
 * shows only one of them at a time. Builder.initPage takes the content out of its parent and puts
 * the PageLayout into that same slot, setLoading adds the loading view, and create adds the error
 * view and starts in the loading state. Calls should come in that order, with create last, because
 * it returns the finished layout. The state listener hears about showLoading and hide but not
 * showError.
 */
package com.bralefen.yuewan.view.pagerlayout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.bralefen.views.common.ViewError;

/**
 * Puts a page's content behind a loading view and an error view (with a retry button) and shows
 * one of the three. The target (an Activity, a Fragment's view or any View) is taken out of its
 * parent and put inside this layout at the same place. It starts in the loading state.
 */
public class PageLayout extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetry();
    }

    public interface OnStateListener {
        void showLoading();

        void hide();
    }

    private View contentView;
    private View loadingView;
    private ViewError errorView;
    private OnStateListener stateListener;

    public PageLayout(Context context) {
        super(context);
    }

    public void setOnStateChangeListener(OnStateListener listener) {
        this.stateListener = listener;
    }

    public void showLoading() {
        show(loadingView);
        if (stateListener != null) {
            stateListener.showLoading();
        }
    }

    public void showError() {
        show(errorView);
    }

    /**
     * Shows the content.
     */
    public void hide() {
        show(contentView);
        if (stateListener != null) {
            stateListener.hide();
        }
    }

    /**
     * Makes the target child VISIBLE and every other child GONE. With a null target, for example
     * showLoading when setLoading was never called, every child is hidden.
     */
    private void show(View target) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == target ? VISIBLE : GONE);
        }
    }

    public static class Builder {
        private final Context context;
        private final PageLayout pageLayout;
        private OnRetryClickListener retryListener;

        public Builder(Context context) {
            this.context = context;
            this.pageLayout = new PageLayout(context);
        }

        /**
         * target is an Activity (its content), a Fragment (its view) or a View.
         */
        public Builder initPage(Object target) {
            View content = null;
            if (target instanceof Activity) {
                ViewGroup root = ((Activity) target).findViewById(android.R.id.content);
                // The activity's layout is the first child of the android.R.id.content frame.
                // Before setContentView that frame has no child, getChildAt(0) returns null, and
                // nothing is wrapped.
                content = root.getChildAt(0);
            } else if (target instanceof Fragment) {
                // Null when the fragment has no view yet, so initPage then does nothing.
                content = ((Fragment) target).getView();
            } else if (target instanceof View) {
                content = (View) target;
            }
            if (content != null) {
                ViewGroup parent = (ViewGroup) content.getParent();
                if (parent != null) {
                    // The index and params are read before removeView, so the PageLayout takes the
                    // content's exact position and size in the parent.
                    int index = parent.indexOfChild(content);
                    ViewGroup.LayoutParams params = content.getLayoutParams();
                    parent.removeView(content);
                    parent.addView(pageLayout, index, params);
                }
                pageLayout.contentView = content;
                // Content is re-added with MATCH_PARENT because its own params now belong to the
                // PageLayout.
                pageLayout.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            return this;
        }

        public Builder setLoading(View loading) {
            pageLayout.loadingView = loading;
            pageLayout.addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return this;
        }

        public Builder setOnRetryListener(OnRetryClickListener listener) {
            this.retryListener = listener;
            return this;
        }

        public PageLayout create() {
            ViewError errorView = new ViewError(context);
            errorView.refresh_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry first switches to the loading state and only then calls the listener,
                    // so a reload started there already sees the loading view.
                    pageLayout.showLoading();
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
            pageLayout.errorView = errorView;
            pageLayout.addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pageLayout.showLoading();
            return pageLayout;
        }
    }
}
