/*
 * Keeps one int count between min and max and shows it between two text buttons. Each tap asks
 * changeTo for number plus or minus step, which stores, shows and reports the value as a string
 * only when it stays inside the inclusive range. updateViews is the only place the buttons'
 * enabled state and dimming are set, and it runs after every change.
 */
package com.bralefen.yuewan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number chooser "－ n ＋": steps between min and max by step. setAttribute sets the range and
 * starts at min without telling the listener; every tap on a button that changes the number does.
 */
public class ChioceNumberTextView extends LinearLayout {

    public interface OnChioceNumberListener {
        void onNumberChange(String number);
    }

    private final TextView minusView;
    private final TextView numberView;
    private final TextView plusView;
    private OnChioceNumberListener mListener;
    /**
     * Defaults until setAttribute: range 1 to Integer.MAX_VALUE in steps of 1, starting at 1.
     */
    private int min = 1;
    private int step = 1;
    private int max = Integer.MAX_VALUE;
    private int number = 1;

    public ChioceNumberTextView(Context context) {
        this(context, null);
    }

    public ChioceNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = createText(context, "－");
        numberView = createText(context, String.valueOf(number));
        plusView = createText(context, "＋");
        addView(minusView);
        // The count sits in a fixed 40dp slot, so the plus button does not move when the number
        // gains digits.
        addView(numberView, new LayoutParams(dp(40), LayoutParams.WRAP_CONTENT));
        addView(plusView);
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(number - step);
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(number + step);
            }
        });
        updateViews();
    }

    private TextView createText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        int padding = dp(8);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return textView;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnChioceNumberListener(OnChioceNumberListener listener) {
        mListener = listener;
    }

    /**
     * The values are stored as given and the count resets to min; for example setAttribute(2, 2,
     * 10) shows 2 with minus disabled, since 2 - 2 = 0 is below 2, and plus enabled.
     */
    public void setAttribute(int min, int step, int max) {
        this.min = min;
        this.step = step;
        this.max = max;
        this.number = min;
        updateViews();
    }

    private void changeTo(int value) {
        // Both ends are inclusive, so landing exactly on min or max is allowed; a value outside
        // leaves the count and the listener untouched.
        if (value < min || value > max) {
            return;
        }
        number = value;
        updateViews();
        if (mListener != null) {
            mListener.onNumberChange(String.valueOf(number));
        }
    }

    private void updateViews() {
        numberView.setText(String.valueOf(number));
        // A button is enabled only when one more step from the current count still lands in range,
        // and it is drawn at 30% opacity otherwise.
        minusView.setEnabled(number - step >= min);
        minusView.setAlpha(minusView.isEnabled() ? 1f : 0.3f);
        plusView.setEnabled(number + step <= max);
        plusView.setAlpha(plusView.isEnabled() ? 1f : 0.3f);
    }
}
