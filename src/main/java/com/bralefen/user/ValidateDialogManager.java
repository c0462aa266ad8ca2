/*
 * Shows a captcha dialog and passes the user's input and image taps to a caller-supplied listener.
 * show builds a new Dialog, inflates its layout, wires the views, widens the window to the screen
 * width and raises the soft keyboard once it appears. A TextWatcher keeps inputValue current and
 * enables the confirm button only when the trimmed text is non-empty. Clicks are routed by view
 * id: the image calls onImageClick, confirm calls onConfirm with the current input, and cancel
 * dismisses the dialog. loadCaptchaImage reloads the image into the view bound by show, so show
 * must have run first.
 */
package com.bralefen.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class ValidateDialogManager {
    public interface ButtonClickListener {
        public void onConfirm(String input);
        public void onImageClick();
    }
    private SimpleDraweeView captchaView;
    public ButtonClickListener buttonListener;
    private Context context;
    public Dialog dialog;
    private Button confirmButton;
    /**
     * Null until the first text change, and after that it mirrors the field's full, untrimmed
     * text.
     */
    private String inputValue;
    private EditText inputText;
    public ValidateDialogManager(Context context) {
        this.context = context;
    }
    /**
     * For example, "  " disables confirm, while "ab " enables it.
     */
    private void updateConfirmEnabled() {
        if (TextUtils.isEmpty(inputValue) || TextUtils.isEmpty(inputValue.trim())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This also runs when clearInput empties the field, which resets inputValue to "" and
            // disables confirm.
            inputValue = s.toString();
            updateConfirmEnabled();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void bindViews(String url, View v) {
        View cancelButton = v.findViewById(R.id.TD);
        cancelButton.setOnClickListener(clickListener);
        confirmButton = v.findViewById(R.id.UC);
        confirmButton.setOnClickListener(clickListener);
        captchaView = v.findViewById(R.id.Z7);
        if (!TextUtils.isEmpty(url)){
            // Cache-busting parameter so the captcha is fetched anew
            if (url.contains("?")){
                // For example, "c?id=1" becomes "c?id=1&rand=<uptime ms>", and "c" becomes
                // "c?rand=<uptime ms>".
                url += "&rand=" + SystemClock.uptimeMillis();
            } else {
                url += "?rand=" + SystemClock.uptimeMillis();
            }
            FrescoImageLoader.getInstance().loadWithDefaults(captchaView, url);
        }
        captchaView.setOnClickListener(clickListener);
        inputText = v.findViewById(R.id.Y7);
        inputText.addTextChangedListener(textWatcher);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The click is reported to the tracker before it is dispatched.
            Tracker.onClick(view);
            int id = view.getId();
            switch (id){
                case R.id.Z7:
                    if (buttonListener != null){
                        buttonListener.onImageClick();
                    }
                    break;
                case R.id.UC:
                    if (buttonListener != null){
                        buttonListener.onConfirm(inputValue);
                    }
                    break;
                // Cancel only closes the dialog and does not notify buttonListener.
                case R.id.TD:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Before show, no views exist and nothing happens.
     */
    public void clearInput(){
        if (inputText != null){
            inputText.setText(null);
        }
    }

    /**
     * Does nothing when no dialog exists or it is not showing.
     */
    public void dismiss(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
    /**
     * Called to refresh the captcha, for example after onImageClick. A null or empty url leaves
     * the current image unchanged.
     */
    public void loadCaptchaImage(String url){
        if (!TextUtils.isEmpty(url)){
            if (url.contains("?")){
                url += "&rand=" + SystemClock.uptimeMillis();
            } else {
                url += "?rand=" + SystemClock.uptimeMillis();
            }
            FrescoImageLoader.getInstance().loadWithDefaults(captchaView, url);
        }
    }
    /**
     * Each call creates a fresh dialog and view tree, replacing the dialog, listener and view
     * fields.
     */
    public void show(String url, ButtonClickListener buttonListener){
        this.buttonListener = buttonListener;
        dialog = new Dialog(context, R.style.q3);
        View v = LayoutInflater.from(context).inflate(R.layout.b4, null);
        bindViews(url, v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is applied after setContentView, and only the width changes.
        lp.width = DisplayUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
        // The keyboard request waits until the window is visible, because focusing the field
        // before then would have no effect.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
    }


}
