/*
 * Shows each condition choice as a radio button and keeps exactly one row marked as chosen. index
 * holds the adapter position of the chosen row. A click on a button moves index to that row and
 * redraws the whole list. While binding, the row at index is checked and its val is passed to the
 * listener, so the listener hears the current choice each time that row is bound, which can be
 * more than once.
 */
package com.bralefen.yuewan.adapter;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;
import com.bralefen.yuewan.bean.SearchConditionBean;

import java.util.List;

/**
 * Description: 单选adapter。index 为唯一的选中状态，默认第一项；选中项的 val 在绑定时上报。
 */
public class PlaceOrderSingleChioceAdapter extends BaseQuickAdapter<SearchConditionBean.ConditionBean, BaseViewHolder> {

    private PlaceOrderAdapter.OnChioceListener mOnChioceListener;
    /**
     * Starts at the first row; with an empty list no row matches and nothing is reported.
     */
    private int index = 0;

    public PlaceOrderSingleChioceAdapter(@Nullable List<SearchConditionBean.ConditionBean> data, PlaceOrderAdapter.OnChioceListener onChioceListener) {
        super(R.layout.x1, data);
        mOnChioceListener = onChioceListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SearchConditionBean.ConditionBean item) {
        RadioButton radioButton = helper.getView(R.id.h1);
        radioButton.setText(item.getName());
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((RadioButton) v).isChecked()) {
                    // The position is read when the click happens rather than at bind time, so it
                    // stays right after rows move.
                    index = helper.getAdapterPosition();
                    // A full redraw is needed so the previously checked row is bound again and
                    // unchecked.
                    notifyDataSetChanged();
                }
            }
        });
        // Both branches set the checked state because a recycled view keeps the state of the row
        // it showed before.
        if (index == helper.getAdapterPosition()) {
            radioButton.setChecked(true);
            if (mOnChioceListener != null) {
                mOnChioceListener.getChioceStr(item.getVal());
            }
        } else {
            radioButton.setChecked(false);
        }
        // The text colour follows the checked state just set above.
        if (radioButton.isChecked()) {
            helper.setTextColor(R.id.h1, mContext.getResources().getColor(R.color.A0));
        } else {
            helper.setTextColor(R.id.h1, mContext.getResources().getColor(R.color.r0));
        }
    }
}
