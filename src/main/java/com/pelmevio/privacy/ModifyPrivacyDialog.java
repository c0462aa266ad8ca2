/*
 * Bottom-anchored, full-width privacy dialog whose agreement text, agree and close views are
 * public fields, leaving text and click handling to the caller.
 */
package com.pelmevio.privacy;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;

public class ModifyPrivacyDialog extends Dialog {


    public TextView agreementText;
    public TextView agreeButton;
    public TextView closeButton;

    public ModifyPrivacyDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.u3);

        setupWindow();

        // 初始化视图控件引用
        bindViews();

    }

    /**
     * Runs after setContentView in the constructor: width fills the screen, height wraps content.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jc);
        window.setAttributes(lp);
    }

    /**
     * Each field is null if the layout lacks that id.
     */
    private void bindViews() {
        agreementText = findViewById(R.id.ps);
        agreeButton = findViewById(R.id.y1);
        closeButton = findViewById(R.id.Qa);
    }

}
