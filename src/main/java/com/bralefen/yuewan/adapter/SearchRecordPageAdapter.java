/*
 * Shows each string of the list given to the constructor as the text of one row, with no click
 * handling of its own.
 */
package com.bralefen.yuewan.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;

import java.util.List;

public class SearchRecordPageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {


    public SearchRecordPageAdapter(List<String> data) {
        super(R.layout.x1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.BF);
        textView.setText(item);
    }
}
