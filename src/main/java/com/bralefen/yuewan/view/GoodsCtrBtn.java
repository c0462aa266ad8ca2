/*
 * Holds the count as the text of a number-only EditText, so every change, typed or from
 * setCurrentNumber, passes through one TextWatcher that checks and reports it. The buttons never
 * call the listener themselves: they write getNumber() plus or minus 1 through setCurrentNumber,
 * and the new text fires the watcher. Set the limit before setting a count, because the clamp
 * reads the limit at that moment. Set the listener first if the initial count should be reported
 * too.
 */
package com.bralefen.yuewan.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Count input "－ [n] ＋" for an item, limited to 1..limit. A typed or stepped count within the
 * limit is reported through onInputFinish; one above it through onExceedLimit, and the count is
 * set back to the limit.
 */
public class GoodsCtrBtn extends LinearLayout {

    public interface OnGoodsStateListener {
        void onExceedLimit(int number);

        void onInputFinish(int number);
    }

    private final TextView minusView;
    private final EditText inputView;
    private final TextView plusView;
    private OnGoodsStateListener mListener;
    private int limit = Integer.MAX_VALUE;

    public GoodsCtrBtn(Context context) {
        this(context, null);
    }

    public GoodsCtrBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = createButton(context, "－");
        plusView = createButton(context, "＋");
        inputView = new EditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputView.setGravity(Gravity.CENTER);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        inputView.setTextColor(Color.parseColor("#333333"));
        // A null background removes the EditText's default background drawable, so the field
        // blends in between the buttons.
        inputView.setBackground(null);
        inputView.setSingleLine(true);
        addView(minusView);
        addView(inputView, new LayoutParams(dp(48), LayoutParams.WRAP_CONTENT));
        addView(plusView);
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From an empty field getNumber() is 0, so minus gives -1 and plus gives 1, and
                // setCurrentNumber turns both into 1.
                setCurrentNumber(getNumber() - 1);
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentNumber(getNumber() + 1);
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field, such as while the user deletes the last digit, is left as it is
                // and reported to no one.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                int number = getNumber();
                // Example with limit 5: typing 8 reports onExceedLimit(8), then
                // setCurrentNumber(5) writes 5, which runs this watcher again and reports
                // onInputFinish(5).
                if (number > limit) {
                    if (mListener != null) {
                        mListener.onExceedLimit(number);
                    }
                    setCurrentNumber(limit);
                } else if (number < 1) {
                    setCurrentNumber(1);
                } else if (mListener != null) {
                    mListener.onInputFinish(number);
                }
            }
        });
    }

    private TextView createButton(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        int padding = dp(6);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int getNumber() {
        // Text that is not a valid int, such as a count too long to fit, reads as 0, which the
        // watcher then raises to 1.
        try {
            return Integer.parseInt(getInputCount());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getInputCount() {
        return inputView.getText().toString();
    }

    /**
     * Only stores the limit; a count already shown above it stays until the next edit or
     * setCurrentNumber.
     */
    public GoodsCtrBtn setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Counts below 1 become 1 and counts above the limit become the limit.
     */
    public GoodsCtrBtn setCurrentNumber(int number) {
        // Example with limit 5: 7 becomes 5 and -1 becomes 1; if the limit is below 1, the result
        // is always 1.
        int value = Math.max(1, Math.min(limit, number));
        inputView.setText(String.valueOf(value));
        // Puts the cursor after the last digit so that further typing appends.
        inputView.setSelection(inputView.getText().length());
        return this;
    }

    public void setSateListener(OnGoodsStateListener listener) {
        mListener = listener;
    }

    /**
     * The buttons and input work only while the item is selected.
     */
    public void setChildViewEnable(boolean enable) {
        minusView.setEnabled(enable);
        plusView.setEnabled(enable);
        inputView.setEnabled(enable);
    }
}
