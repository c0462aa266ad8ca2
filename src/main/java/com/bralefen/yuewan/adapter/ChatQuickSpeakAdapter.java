package com.bralefen.yuewan.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;

public class ChatQuickSpeakAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ChatQuickSpeakAdapter() {
        super(R.layout.l1);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Only the first row gets a zero left margin, so it sits flush with the list's start edge.
        if (helper!= null && helper.getAdapterPosition() == 0 && helper.itemView != null && helper.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).leftMargin = 0;
        }
        helper.setText(R.id.U6, item);
    }

}
