/*
 * Wraps an EditText for entering a recharge amount, with a sign and a converted-amount tip that
 * follow the typed value. A TextWatcher restyles the field, caps the value at the maximum set by
 * setMinAndMaxValue, writes value times rate into the tip and reports changes to the
 * ChargeView.ValueChangeListener. The field starts unfocusable. setSelectState or setEnabled make
 * it focusable and drive the soft keyboard through showImm. A global layout listener shows the
 * cursor only when the visible window area suggests a keyboard is open.
 */
package com.bralefen.yuewan.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;

/**
 * 充值输入框
 */
public class RechargeInputView extends FrameLayout{
    private EditText mInputRechargeEt;
    private TextView mRechargeNumTip,mRechargeSign;
    private int mMaxValue = 1000000;//最大值 默认1000000
    private int mMinValue = 1;//最小值 默认1
    private int mRate = 1; //兑换比率

    /**
     * This may be null, so each call on it is guarded.
     */
    private ChargeView.ValueChangeListener mValueChangeListener;
    public RechargeInputView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RechargeInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RechargeInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        inflate(context, R.layout.wd,this);
        mInputRechargeEt = findViewById(R.id.jw);
        mRechargeNumTip = findViewById(R.id.iw);
        mRechargeSign = findViewById(R.id.kw);

        mInputRechargeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // First applies the filled look (24sp, 42dp left padding, sign and tip shown). The
                // empty branch below then reverts it.
                String value = s.toString();
                mInputRechargeEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                mInputRechargeEt.setPadding(DisplayUtils.dip2px(42f), 0, 0, 0);
                mRechargeSign.setVisibility(View.VISIBLE);
                mRechargeNumTip.setVisibility(View.VISIBLE);
                // Empty text counts as value 0: the smaller look returns, the tip is reset to 0
                // and hidden, and the listener gets 0f.
                if (TextUtils.isEmpty(value)) {
                    mInputRechargeEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    mInputRechargeEt.setPadding(DisplayUtils.dip2px(19f), 0, 0, 0);
                    mRechargeSign.setVisibility(View.GONE);
                    mRechargeNumTip.setText(String.format(context.getString(R.string.Ye), "0"));
                    mRechargeNumTip.setVisibility(View.GONE);
                    if (mValueChangeListener != null) {
                        mValueChangeListener.onValueChangedState(0f);
                    }
                    mInputRechargeEt.setCursorVisible(false);
                } else {
                    int newValue = Integer.valueOf(value);
                    // Only the maximum is enforced while typing, and mMinValue is not checked
                    // here. With max 1000000, typing 1000001 shows a toast and rewrites the text
                    // to 1000000. That rewrite runs this method again but stays within the cap,
                    // and the caret moves to the end.
                    if (newValue > mMaxValue) {
                        newValue = mMaxValue;
                        ToastUtils.showShortToast(getContext(), String.format(getContext().getString(R.string.Nh), "" + newValue));
                        mInputRechargeEt.setText(String.valueOf(newValue));
                        mInputRechargeEt.setSelection(String.valueOf(newValue).length());
                    }
                    // The tip uses the capped value times mRate. With rate 10 and 1000001 typed
                    // under a 1000000 cap, it shows 10000000.
                    mRechargeNumTip.setText(String.format(getContext().getString(R.string.Ye), "" + mRate * newValue));
                    if (mValueChangeListener != null) {
                        mValueChangeListener.onValueChanged();
                        mValueChangeListener.onValueChangedState(newValue);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Removing a leading zero edits the text again, so this watcher runs anew and
                // strips the next one. "007" becomes "07", then "7"; a lone "0" stays.
                if (s.toString().length() > 1) {//过滤掉字符头是0的字符
                    if (value.startsWith("0")) {
                        s.replace(0, 1, "");
                    }
                }
            }
        });

        mInputRechargeEt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap selects the field (look, focus, cursor, keyboard) and puts the caret after
                // the last digit.
                Tracker.onClick(v);
                setSelectState(true);
                mInputRechargeEt.setSelection(mInputRechargeEt.getText().toString().length());
            }
        });
        // The field starts unfocusable, so it neither takes focus nor opens the keyboard when
        // shown. setSelectState(true) or setEnabled(true) make it focusable.
        mInputRechargeEt.setFocusable(false);//防止默认获得焦点
        mInputRechargeEt.setFocusableInTouchMode(false);
        mInputRechargeEt.setCursorVisible(false);
        mInputRechargeEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                mInputRechargeEt.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenheight = mInputRechargeEt.getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenheight - r.bottom;
                // A gap under 200px between the root view's height and the visible frame's bottom
                // counts as no keyboard. For example, a root of 2000 and a bottom of 1200 give
                // 800, so the cursor shows.
                if (heightDifference < 200) {
                    mInputRechargeEt.setCursorVisible(false);
                }else{
                    mInputRechargeEt.setCursorVisible(true);
                }
            }
        });
    }

    /**
     * Only stores the values. Text already entered is not re-capped until it changes again.
     */
    public void setMinAndMaxValue(int minValue, int maxValue,int rate) {
        mMaxValue = maxValue;
        mMinValue = minValue;
        mRate = rate;
    }

    /**
     * Enabling also makes the field focusable and requests focus. Disabling removes focusability.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mInputRechargeEt.setEnabled(enabled);
        if(enabled){
            mInputRechargeEt.setFocusableInTouchMode(true);
            mInputRechargeEt.setFocusable(true);
            mInputRechargeEt.requestFocus();
        }else{
            mInputRechargeEt.setFocusable(false);
            mInputRechargeEt.setFocusableInTouchMode(false);
        }
    }

    /**
     * 设置选中状态
     * @param isSelect
     */
    public void setSelectState(boolean isSelect) {
        // Selecting applies the r0 look, makes the field focusable and focused, and calls
        // onValueChanged. Deselecting applies the C0 look and removes focusability. Either way
        // showImm runs last, after focus has been requested.
        if (isSelect) {
            mInputRechargeEt.setBackground(getResources().getDrawable(R.drawable.w3));
            mInputRechargeEt.setTextColor(getResources().getColor(R.color.r0));
            mRechargeSign.setTextColor(getResources().getColor(R.color.r0));
            mInputRechargeEt.setFocusable(true);
            mInputRechargeEt.setFocusableInTouchMode(true);
            mInputRechargeEt.setCursorVisible(true);
            mInputRechargeEt.requestFocus();
            if(mValueChangeListener!=null) {
                mValueChangeListener.onValueChanged();
            }
        } else {
            mInputRechargeEt.setBackground(getResources().getDrawable(R.drawable.v3));
            mRechargeSign.setTextColor(getResources().getColor(R.color.C0));
            mInputRechargeEt.setTextColor(getResources().getColor(R.color.C0));
            mInputRechargeEt.setFocusable(false);
            mInputRechargeEt.setFocusableInTouchMode(false);
            mInputRechargeEt.setCursorVisible(false);
        }
        showImm(isSelect);
    }

    public void showImm(boolean isShow) {
        if (isShow) {
            // The keyboard is shown only for a focused field, which is why setSelectState requests
            // focus first.
            if (mInputRechargeEt != null && mInputRechargeEt.isFocused()) {
                // 得到InputMethodManager的实例
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 显示输入法键盘
                imm.showSoftInput(mInputRechargeEt, 0);
            }
        } else {
            // Hiding goes through this view's window token and does not check focus.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏输入法键盘
           imm.hideSoftInputFromWindow(this.getWindowToken(),0);
        }
    }
    public int getChargeValue()
    {
        // Returns 0 for empty text. Otherwise it returns the parsed text, which the watcher has
        // already capped at mMaxValue.
        return !TextUtils.isEmpty(mInputRechargeEt.getText().toString()) ? Integer.valueOf(mInputRechargeEt.getText().toString()) : 0;
    }

    public void setValueChangeListener(ChargeView.ValueChangeListener valueChangeListener) {
        this.mValueChangeListener = valueChangeListener;
    }

    /**
     * The minimum is only exposed here for callers; this view does not apply it.
     */
    public int getmMinValue() {
        return mMinValue;
    }
}
