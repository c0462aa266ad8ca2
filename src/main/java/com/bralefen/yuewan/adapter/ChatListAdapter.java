/*
 * Renders the live-room list from BaseFeed items. For each LiveFeed it loads the cover image,
 * writes the author nickname and the public room ID, and toggles an indicator from open_mic_act.
 */
package com.bralefen.yuewan.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;

/**
 * 直播间列表
 */
public class ChatListAdapter extends BaseQuickAdapter<BaseFeed, BaseViewHolder> {

    public ChatListAdapter() {
        super(R.layout.k1);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseFeed item) {
        // Items of any other BaseFeed type are skipped, so the recycled row keeps whatever the
        // previous bind wrote into it.
        if (item instanceof LiveFeed){
            LiveFeed live = (LiveFeed) item;
            SimpleDraweeView img = helper.getView(R.id.a9);
            FrescoImageLoader.getInstance().loadWithDefaults(img,live.image);
            // The nickname is written when an author with a non-empty nickname is present; otherwise it is cleared.
            if (live.author!=null&&!TextUtils.isEmpty(live.author.nickname)){
                helper.setText(R.id.X6,live.author.nickname);
            } else {
                helper.setText(R.id.X6,"");
            }
            helper.setText(R.id.W6,"ID  "+live.publicroom);
            // Any non-zero open_mic_act shows the view, and zero hides it.
            helper.setVisible(R.id.Uc,live.open_mic_act!=0);
        }
    }
}
