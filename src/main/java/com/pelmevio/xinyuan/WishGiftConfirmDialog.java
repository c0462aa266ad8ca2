/*
 * Builds a confirm dialog 271dp wide with wrap-content height and exposes its title, message and
 * buttons as public fields for callers to fill and wire.
 */
package com.pelmevio.xinyuan;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class WishGiftConfirmDialog extends Dialog {
    public TextView titleView;// 标题
    public TextView messageView;// 内容
    public TextView confirmButton;// 确认
    public TextView firstButton;// 取消
    public TextView secondButton;// 确认（同 confirmButton）

    public WishGiftConfirmDialog(@NonNull Context context) {
        super(context, R.style.wish_dialog_theme);

        // Content must be set before bindViews, since findViewById on the dialog searches this
        // layout.
        setContentView(R.layout.wish_gift_confirm_dialog);

        setupWindow();
        bindViews();
    }

    private void setupWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // dpToPx keeps the width the same physical size at any screen density.
        params.width = DisplayUtils.dpToPx(271);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    private void bindViews(){
        titleView = findViewById(R.id.title_view);
        messageView = findViewById(R.id.message_view);
        confirmButton = findViewById(R.id.confirm_button);
        firstButton = findViewById(R.id.cancel_button);
        // An alias, not a second view: a listener or text set through secondButton changes
        // confirmButton.
        secondButton = confirmButton;
    }
}
