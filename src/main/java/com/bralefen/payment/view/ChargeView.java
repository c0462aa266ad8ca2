/*
 * Lets the user enter a whole-number amount and shows it converted by a fixed rate, keeping both
 * the entered and the converted value in fields. Each edit of mRMBEt runs mRMBWatcher, which
 * parses the text, multiplies it by rate with BigDecimal, shows the result and tells the
 * ValueChangeListener. setVirtualViewText fills the same field from code and repeats that
 * arithmetic. Taps on the field or the whole view show the cursor and mark the view selected; a
 * tap on the view also focuses the field and opens the keyboard. showCursor(false) and
 * showImm(false) undo this.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.StringUtils;

import java.math.BigDecimal;

public class ChargeView extends RelativeLayout {
    public EditText mRMBEt;
    private TextView mVirtualTv, mRMBFlag, textViewTs;

    private TextWatcher mRMBWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String rmbStr = s.toString();

            try {
                // Non-digit text makes parseInt throw; the catch below prints the error and leaves
                // both values as they were, though the flag label has already changed.
                if (!TextUtils.isEmpty(rmbStr)) {
                    mRMBFlag.setText(StringUtils.getString(R.string.sf));
                    // For input "25": mRMBValue is 25, BigDecimal("25.0") times BigDecimal("10.0")
                    // gives 250.00, and 250 is shown.
                    mRMBValue=Integer.parseInt(rmbStr);
                    BigDecimal b1 = new BigDecimal(Double.toString(mRMBValue));
                    BigDecimal b2 = new BigDecimal(Double.toString(rate));
                    // longValue() truncates any fractional part of the product toward zero.
                    mVirtualValue = b1.multiply(b2).longValue();
                    mVirtualTv.setText(String.valueOf(mVirtualValue));
                    if (mValueChangeListener != null) {
                        mValueChangeListener.onValueChanged();
                        mValueChangeListener.onValueChangedState(mRMBValue);
                    }
                } else {
                    mRMBFlag.setText(StringUtils.getString(R.string.wf));
                    if (mValueChangeListener != null) {
                        mValueChangeListener.onValueChangedState(mRMBValue);
                    }
                    textViewTs.setVisibility(GONE);
                    // Resetting to zero makes getChargeValue match the empty field.
                    mRMBValue=0;
                    mVirtualValue = 0;
                    mVirtualTv.setText(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View disable_layout;
    public ChargeView(Context context) {
        super(context);
        init(context);
    }

    public ChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChargeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = RelativeLayout.inflate(context, R.layout.W1, this);
        view.setBackgroundResource(R.drawable.Z1);
        mRMBEt = view.findViewById(R.id.y6);
        // Tapping the field shows the cursor, tells the listener and marks this view selected.
        mRMBEt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				Tracker.onClick(v);
                mRMBEt.setCursorVisible(true);
                if (mValueChangeListener != null) {
                    mValueChangeListener.onValueChanged();
                }
                setSelected(true);
            }
        });
        // Tapping anywhere else in the view does the same, then moves focus to the field before
        // asking for the keyboard, because showImm(true) acts only when the field is focused.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
				Tracker.onClick(v);
                mRMBEt.setCursorVisible(true);
                if (mValueChangeListener != null) {
                    mValueChangeListener.onValueChanged();
                }
                setSelected(true);

                if (!mRMBEt.hasFocus()) {
                    mRMBEt.requestFocus();
                }
                showImm(true);
            }
        });
        mRMBFlag = (TextView) view.findViewById(R.id.z6);
        // The cursor stays hidden until one of the tap handlers above or showCursor(true) turns it
        // on.
        mRMBEt.setCursorVisible(false);
        mVirtualTv = (TextView) view.findViewById(R.id.I6);// 虚拟值数值文本框
        textViewTs = (TextView) view.findViewById(R.id.A6);
        textViewTs.setVisibility(GONE);
        // Caps input at seven characters, so a seven-digit entry still fits in parseInt's int
        // range.
        mRMBEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6 + 1)});
        mRMBEt.addTextChangedListener(mRMBWatcher);
        mRMBEt.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                switch (keyCode) {
                    // Enter hides the keyboard and returns true so the field does not handle the
                    // key itself; the action is not checked, so both down and up events are
                    // consumed.
                    case KeyEvent.KEYCODE_ENTER:
                        showImm(false);
                        flag = true;
                        break;

                    default:
                        break;
                }
                return flag;
            }
        });
        disable_layout = findViewById(R.id.Na);
    }

    /**
     * Fixed conversion factor: each entered unit becomes 10 in mVirtualValue.
     */
    private float rate = 10;
    private int mRMBValue;
    private long mVirtualValue;

    /**
     * Returns the last parsed entry widened to float, or 0 after the field is cleared.
     */
    public float getChargeValue() {
        return mRMBValue;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(disable_layout != null) {
            disable_layout.setVisibility(enabled ? GONE : VISIBLE);
        }
        // The field is switched too, so a disabled view cannot be typed into beneath the overlay.
        mRMBEt.setEnabled(enabled);
    }

    private ValueChangeListener mValueChangeListener;

    public void setValueChangeListener(ValueChangeListener listener) {
        mValueChangeListener = listener;
    }

    public interface ValueChangeListener {
        abstract void onValueChanged();
        abstract void onValueChangedState(float value);
    }

    public void setVirtualViewText(String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                if (mRMBEt != null) {
                    // setText also fires mRMBWatcher, which parses the text and notifies the
                    // listener on its own before the lines below repeat the calculation.
                    mRMBEt.setText(text);
                }
                mRMBValue=Integer.parseInt(text);
                BigDecimal b1 = new BigDecimal(Double.toString(mRMBValue));
                BigDecimal b2 = new BigDecimal(Double.toString(rate));
                mVirtualValue = b1.multiply(b2).longValue();
                mVirtualTv.setText(String.valueOf(mVirtualValue));
                if (mValueChangeListener != null) {
                    mValueChangeListener.onValueChanged();
                }
            } else {
                // Empty text leaves the field untouched and only resets the stored values and the
                // converted label.
                mRMBValue=0;
                mVirtualValue = 0;
                mVirtualTv.setText(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showCursor(boolean show) {
        if (mRMBEt != null) {
            mRMBEt.setCursorVisible(show);
        }
        setSelected(show);
        if (!show) {
            // Clearing the field runs the watcher's empty branch, which resets both values and
            // hides textViewTs.
            mRMBEt.setText("");
            mVirtualTv.setText(null);
        }
    }

    public void showImm(boolean show) {
        if (show) {
            InputMethodManager imm = (InputMethodManager) (getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
            // toggleSoftInput flips the keyboard's current state, so it runs only while the field
            // has focus.
            if (mRMBEt.isFocused()) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mRMBEt.invalidate();
            }
        } else {
            InputMethodManager imm = (InputMethodManager) (getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
            // Hiding uses the field's window token and needs no focus check.
            imm.hideSoftInputFromWindow(mRMBEt.getWindowToken(), 0);
        }

    }
}
