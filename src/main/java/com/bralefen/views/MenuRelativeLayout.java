/*
 * Both moves run on the view's own property animator: PopMenu makes the panel visible first and
 * then slides it in from its height below, defaulting to 300 ms. DismissMenu slides it out,
 * defaulting to 200 ms, and only hides it once that move has ended.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Bottom menu panel: PopMenu slides it up from below its own bottom edge, DismissMenu slides it
 * back down and hides it. The durations are set in ms.
 */
public class MenuRelativeLayout extends RelativeLayout {

    private long menuPopTime = 300;
    private long menuDismissTime = 200;

    public MenuRelativeLayout(Context context) {
        super(context);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuPopTime(long menuPopTime) {
        this.menuPopTime = menuPopTime;
    }

    public void setMenuDismissTime(long menuDismissTime) {
        this.menuDismissTime = menuDismissTime;
    }

    public void PopMenu() {
        setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the height is read after the visibility change has been laid out; e.g.
                // a 400 px panel starts 400 px down and reaches 0 over menuPopTime.
                setTranslationY(getHeight());
                animate().translationY(0).setDuration(menuPopTime).withEndAction(null).start();
            }
        });
    }

    public void DismissMenu() {
        animate().translationY(getHeight()).setDuration(menuDismissTime).withEndAction(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE keeps the panel laid out, so its height is still
                // known on the next PopMenu.
                setVisibility(INVISIBLE);
            }
        }).start();
    }
}
