/*
 * ListView that creates and owns a ShareGridAdapter set to 3 columns and a content width read from
 * resources. Listener and item calls pass straight through to that adapter.
 */
package com.bralefen.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.bralefen.R;
import com.bralefen.share.bean.ShareViewType;

import java.util.List;

public class ShareListView extends ListView {
    private ShareGridAdapter adapter;

    public ShareListView(Context context) {
        this(context, null);
    }

    public ShareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ShareGridAdapter(context);
        adapter.setColumnCount(3);
        // The share_list_content_width dimension, in pixels, becomes the adapter's content width.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.share_list_content_width);
        adapter.setContentWidth(padding);
        this.setAdapter(adapter);
    }

    public void setViewListener(ShareViewListener listener) {
        if (adapter != null) {
            adapter.setViewListener(listener);
        }
    }

    public void addItems(List<ShareViewType> viewTypes) {
        if (adapter != null) {
            adapter.addItems(viewTypes);
        }
    }
}
