// Stand-in for Android-PickerView (com.bigkoo.pickerview.builder.OptionsPickerBuilder): collects
// the settings of an OptionsPickerView and builds it.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Only some of the library's settings exist here; labels, cyclic wheels and custom layouts are not
 * offered.
 */
public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener optionsSelectListener;
    public String textContentTitle = "";
    public int textSizeTitle = 18;
    public int textSizeContent = 18;
    public int option1;
    public int option2;
    public int option3;
    public int textColorConfirm = Color.parseColor("#057dff");
    public int textColorCancel = Color.parseColor("#057dff");
    public int dividerColor = Color.parseColor("#d5d5d5");
    public int textColorCenter = Color.parseColor("#2a2a2a");
    public int textColorOut = Color.parseColor("#a8a8a8");
    public boolean cancelable = true;
    public int outSideColor = Color.parseColor("#60000000");

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String textContentTitle) {
        this.textContentTitle = textContentTitle;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int textSizeTitle) {
        this.textSizeTitle = textSizeTitle;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int textSizeContent) {
        this.textSizeContent = textSizeContent;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int textColorConfirm) {
        this.textColorConfirm = textColorConfirm;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int textColorCancel) {
        this.textColorCancel = textColorCancel;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public OptionsPickerBuilder setOutSideColor(int outSideColor) {
        this.outSideColor = outSideColor;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
