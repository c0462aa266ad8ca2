/*
 * Inflates a layout holding the progress indicator plus level and experience labels, and wires
 * itself in as the indicator's listener. Finished fills are forwarded to ExpFacade's shared
 * callback, and a level change rewrites the level label as "LV" followed by the number, e.g.
 * "LV5". onDetach and cancelIndicator both stop every indicator animation and empty its bar.
 */
package com.bralefen.detail.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.R;

public class ExpIndicatorContainer extends RelativeLayout {
    private TextView levelText;
    private TextView expText;
    private ExpIndicator indicator;

    public ExpIndicatorContainer(@NonNull Context context) {
        this(context, null);
    }

    public ExpIndicatorContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpIndicatorContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.j7, this);
        indicator = findViewById(R.id.Cc);
        levelText = findViewById(R.id.Dc);
        expText = findViewById(R.id.zc);
        // Set in the constructor so level changes reach levelText from the first bound gift
        // onward.
        indicator.setListener(new ExpCallBack());
    }

    public void onDetach() {
        cancelIndicator();
    }

    public void cancelIndicator() {
        indicator.cancelAll();
    }

    class ExpCallBack implements ExpIndicator.ExpListener {
        @Override
        public void onAnimationEnd2() {
            ExpFacade.getInstance().notifyCallback();
        }

        @Override
        public void onLevelChanged(int level) {
            levelText.setText("LV" + level);
        }

        @Override
        public void onCancel() {
        }
    }
}
