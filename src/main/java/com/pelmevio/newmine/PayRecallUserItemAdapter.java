/*
 * Fills rows of users to recall with an avatar, a nickname and the last interaction date. The
 * avatar view keeps the URL it last loaded in its tag, so a recycled row with the same avatar
 * skips the reload. An empty avatar gets a default drawable and a fixed tag, so the next real URL
 * always loads.
 */
package com.pelmevio.newmine;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

/**
 * 召回用户
 */
public class PayRecallUserItemAdapter extends BaseQuickAdapter<PayUserBean.ListBean, BaseViewHolder> {
    public PayRecallUserItemAdapter() {
        super(R.layout.N7);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayUserBean.ListBean item) {
        SimpleDraweeView iv = (SimpleDraweeView) helper.getView(R.id.ci);
        // The tag holds the avatar URL last loaded into this recycled view.
        String oldIconUrl = (String) iv.getTag();
        if (TextUtils.isEmpty(item.avatar)) {
            FrescoImageLoader.getInstance().loadResourceId(iv, R.drawable.xc);
            iv.setTag("2131165889");
        } else if (!TextUtils.equals(item.avatar, oldIconUrl)) {
            FrescoImageLoader.getInstance().loadRounded(iv,item.avatar);
            iv.setTag(item.avatar);
        }

        // Appending "" turns a null nickname into the text "null" rather than throwing.
        helper.setText(R.id.mt,item.nickname+"");
        // Keeps only the text before the first space, so "x y" shows "x". An empty last_login
        // clears the text.
        if(!TextUtils.isEmpty(item.last_login)){
            helper.setText(R.id.zL,"最后互动时间："+item.last_login.split(" ")[0]);
        } else {
            helper.setText(R.id.zL,"");
        }

    }
}
