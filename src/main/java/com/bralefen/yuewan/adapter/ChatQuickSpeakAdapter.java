/*
 * Binds quick-speak phrase strings to R.layout.l1 items. It sets each item's text and removes the
 * left margin only from the item at adapter position 0.
 */
package com.bralefen.yuewan.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;

public class ChatQuickSpeakAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Left margin read from the first bound item's layout params before any change is made to
     * them; it stays null until then and is reused for later items. For example, a 12px margin
     * gives position 0 a margin of 0 and all other positions 12.
     */
    private Integer mDefaultLeftMargin;

    public ChatQuickSpeakAdapter() {
        super(R.layout.l1);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (helper!= null && helper.itemView != null && helper.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            if (mDefaultLeftMargin == null) {
                mDefaultLeftMargin = params.leftMargin;
            }
            params.leftMargin = helper.getAdapterPosition() == 0 ? 0 : mDefaultLeftMargin;
        }
        helper.setText(R.id.U6, item);
    }

}
