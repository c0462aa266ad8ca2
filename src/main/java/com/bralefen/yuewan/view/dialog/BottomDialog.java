package com.bralefen.yuewan.view.dialog;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentManager;

/**
 * A BaseBottomDialog configured by calls instead of a subclass: the layout, whether a touch
 * outside closes it, and a ViewListener that binds the inflated view. create keeps the fragment
 * manager that show() uses.
 */
public class BottomDialog extends BaseBottomDialog {

    private FragmentManager mFragmentManager;
    @LayoutRes
    private int mLayoutRes;
    private ViewListener mViewListener;

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.setFragmentManager(manager);
        return dialog;
    }

    public BottomDialog setFragmentManager(FragmentManager manager) {
        mFragmentManager = manager;
        return this;
    }

    public BottomDialog setLayoutRes(@LayoutRes int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setCancelOutside(boolean cancel) {
        setIsCancelOutside(cancel);
        return this;
    }

    @Override
    public int getLayoutRes() {
        return mLayoutRes;
    }

    @Override
    public void bindView(View v) {
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
    }

    public BaseBottomDialog show() {
        show(mFragmentManager);
        return this;
    }

    public interface ViewListener {
        void bindView(View v);
    }
}
