/*
 * Shows a subclass's layout as a full-width dialog pinned to the bottom of the screen. Subclasses
 * supply the layout through getLayoutRes and wire its views in bindView, which onCreateView calls
 * right after inflating. They may override getDimAmount, getHeight, getCancelOutside and
 * getFragmentTag to tune it. onCreateView sets the outside-touch rule and blocks the back key,
 * then onStart sizes and places the window once it exists.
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

public abstract class BaseBottomDialog extends DialogFragment {
    private static final float DEFAULT_DIM = 0.5f;

    @LayoutRes
    public abstract int getLayoutRes();
    public abstract void bindView(View v);

    private static final String TAG = "base_bottom_dialog";
    /**
     * Read through getCancelOutside in onCreateView, so setIsCancelOutside must be called before
     * the view is created to take effect.
     */
    public boolean mIsCancelOutside = false;

    public boolean getCancelOutside() {
        return mIsCancelOutside;
    }

    public float getDimAmount() {
        return DEFAULT_DIM;
    }

    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Pixel height read in onStart: a subclass returning 600 gets a 600-pixel window, while zero
     * or less, like this default -1, falls back to WRAP_CONTENT.
     */
    public int getHeight() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.W2);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        //remove title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getCancelOutside());
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so pressing back never dismisses this
                // dialog; other keys get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = getDimAmount();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (getHeight() > 0) {
            lp.height = getHeight();
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    public void setIsCancelOutside(boolean isCancelOutside) {
        mIsCancelOutside = isCancelOutside;
    }

    public void show(FragmentManager manager) {
        show(manager, getFragmentTag());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A second show while the fragment is already added or visible does nothing.
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state, and any exception from the transaction is swallowed.
            if (!isVisible() && !isAdded()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }

        } catch (Exception e) {
            // ignored
        }
    }
}
