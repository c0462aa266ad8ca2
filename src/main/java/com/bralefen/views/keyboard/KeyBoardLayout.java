/*
 * Reports height changes of this relative layout to one optional listener, treating any shrink as
 * the keyboard showing.
 */
package com.bralefen.views.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bralefen.utils.LivingLog;

public class KeyBoardLayout extends RelativeLayout{
    public KeyBoardListener keyBoardListener;

    public KeyBoardLayout(Context context) {
        super(context);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LivingLog.logTag("jdoe","onSizeChanged:w="+w+",h="+h+",oldw="+oldw+",oldh="+oldh);
        // A zero old width or height marks the first layout pass, which is skipped so the initial
        // measurement is not reported. Example: h=900, oldh=1600 gives showKeyBoard true; h=1600,
        // oldh=900 gives false.
        if(keyBoardListener != null && oldw != 0 && oldh != 0){
            keyBoardListener.onSizeChange(h < oldh, h, oldh);
        }
    }


    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    public interface KeyBoardListener{
        void onSizeChange(boolean showKeyBoard, int h, int oldh);
    }
}
