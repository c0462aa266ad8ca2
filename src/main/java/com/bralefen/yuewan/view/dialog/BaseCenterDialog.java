/*
 * Base class for a full-width dialog fragment centred on screen, built from a subclass layout and
 * unclosable with the back key. onCreateView inflates the layout from getLayoutRes and hands it to
 * bindView before it is returned. onStart then sizes and dims the window from getDimAmount and
 * getHeight, and show adds the fragment once through a state-loss-tolerant transaction.
 */
package com.bralefen.yuewan.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralefen.R;

public abstract class BaseCenterDialog extends DialogFragment {
    private final static float DEFAULT_DIM = 0.5f;
    private final static String TAG = "base_bottom_dialog";
    /**
     * Read only in onCreateView, so setIsCancelOutside must be called before the dialog view is
     * created to have any effect.
     */
    public boolean mIsCancelOutside = false;

    public boolean getCancelOutside() {
        return mIsCancelOutside;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the style is in place before the framework builds the Dialog that
        // onCreateView reads.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.U2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getCancelOutside());
        // Consume the back key so the dialog cannot be closed with it
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks the back key as consumed, while every other key falls
                // through to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        View contentView = inflater.inflate(getLayoutRes(), container, false);
        // Subclasses find their child views here, before the view is attached to the dialog
        // window.
        bindView(contentView);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window mWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.dimAmount = getDimAmount();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Only a positive pixel height is applied, so LayoutParams constants such as MATCH_PARENT
        // (-1) fall to WRAP_CONTENT; with the default getHeight the window therefore wraps its
        // content.
        if (getHeight() > 0) {
            lp.height = getHeight();
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        lp.gravity = Gravity.CENTER;
        mWindow.setAttributes(lp);
    }

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract void bindView(View view);

    public float getDimAmount() {
        return DEFAULT_DIM;
    }

    /**
     * Override with a pixel value above zero to fix the height; the default is negative, which
     * onStart treats as wrap content.
     */
    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public void setIsCancelOutside(boolean mIsCancelOutside) {
        this.mIsCancelOutside = mIsCancelOutside;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getFragmentTag());
    }

    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Skips the add when this instance is already added or visible, so a repeated show
            // does not add it a second time.
            if (!isVisible() && !isAdded()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                // Allows showing after the host has saved its state; any exception from the
                // transaction is caught and not passed to the caller.
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

}
