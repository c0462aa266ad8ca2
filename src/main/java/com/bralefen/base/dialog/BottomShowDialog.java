/*
 * Bottom-anchored, full-width dialog base that sets its content in the constructor, from
 * createCustomView when a subclass returns a view and from getLayoutId otherwise, and then calls
 * setupWindow.
 */
package com.bralefen.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bralefen.R;
import com.bralefen.base.CustomBaseDialog;

public abstract class BottomShowDialog extends CustomBaseDialog {

    public BottomShowDialog(Context context) {
        super(context, R.style.u7);
        // createCustomView is called twice when it returns non-null, and the second view is the
        // one used; because it runs during construction, overrides cannot rely on fields set in
        // the subclass constructor.
        if (createCustomView(context) != null) {
            setContentView(createCustomView(context));
        } else {
            setContentView(getLayoutId());
        }
        setupWindow(context);
    }

    protected abstract int getLayoutId();

    protected View createCustomView(Context context) {
        return null;
    }

    public BottomShowDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (createCustomView(context) != null) {
            setContentView(createCustomView(context));
        } else {
            setContentView(getLayoutId());
        }
        setupWindow(context);
    }

    /**
     * 可重写自己定义window的参数
     */
    @Override
    protected boolean skipWindowSetup() {
        return true;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
