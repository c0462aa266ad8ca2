/*
 * Shows a list of plain strings, one per row, by writing each string into the row's text view on
 * every bind.
 */
package com.pelmevio.newmine;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;

public class MineEditTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MineEditTagAdapter(){
        super(R.layout.z6);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.Xj,item);//名称

    }



}
