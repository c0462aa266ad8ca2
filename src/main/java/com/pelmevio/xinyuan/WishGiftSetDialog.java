package com.pelmevio.xinyuan;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;

/**
 * Bottom dialog for setting today's gift wishes: a row of up to three gift slots (giftContainer)
 * and a submit button. WishGiftManager fills the slots and wires the buttons.
 */
public class WishGiftSetDialog extends Dialog {

    public ImageView closeButton;
    public TextView submitButton;
    public LinearLayout giftContainer;

    public WishGiftSetDialog(@NonNull Context context) {
        super(context, R.style.wish_dialog_theme);
        setContentView(R.layout.wish_gift_set_dialog);
        setupWindow();
        closeButton = findViewById(R.id.close_button);
        submitButton = findViewById(R.id.submit_button);
        giftContainer = findViewById(R.id.gift_container);
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_animation);
        window.setAttributes(params);
    }
}
