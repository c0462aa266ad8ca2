package com.bralefen.yuewan.view.dialog;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentManager;

/**
 * A BaseCenterDialog configured by calls instead of a subclass: the layout, whether a touch
 * outside closes it, and a ViewListener that binds the inflated view. create keeps the fragment
 * manager that show() uses.
 */
public class CenterDialog extends BaseCenterDialog {

    private FragmentManager mFragmentManager;
    @LayoutRes
    private int mLayoutRes;
    private ViewListener mViewListener;

    public static CenterDialog create(FragmentManager manager) {
        CenterDialog dialog = new CenterDialog();
        dialog.setFragmentManager(manager);
        return dialog;
    }

    public CenterDialog setFragmentManager(FragmentManager manager) {
        mFragmentManager = manager;
        return this;
    }

    public CenterDialog setLayoutRes(@LayoutRes int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public CenterDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public CenterDialog setCancelOutside(boolean cancel) {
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

    public BaseCenterDialog show() {
        show(mFragmentManager);
        return this;
    }

    public interface ViewListener {
        void bindView(View v);
    }

    /**
     * Told when a dialog built on CenterDialog is closed.
     */
    public interface OnClickCenterListener {
        void onDismiss();
    }
}
