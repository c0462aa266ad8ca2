package com.bralefen.imchat.imchatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that lets its owner see the back key first while the soft keyboard is up (to close a
 * panel instead of the page). The listener returns true when it handled the key.
 */
public class BackEditText extends AppCompatEditText {

    public interface OnBackPressedListener {
        boolean onBackPressed();

        /**
         * The delete key was pressed with nothing left to delete; true when handled.
         */
        default boolean onEmptyDelete() {
            return false;
        }
    }

    private OnBackPressedListener onBackPressedListener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onBackPressedListener != null && onBackPressedListener.onBackPressed()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && length() == 0
                && onBackPressedListener != null && onBackPressedListener.onEmptyDelete()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
