/*
 * Fills ranked user rows. The first three positions get their own badge and row backgrounds with
 * no number, and later rows show their 1-based rank. The avatar view keeps the URL it last loaded
 * in its tag, which skips reloading the same image on rebind. The h7 view is registered for child
 * clicks so the holder's child-click listener receives them.
 */
package com.pelmevio.newmine;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

public class PayHighUserItemAdapter extends BaseQuickAdapter<PayUserBean.ListBean, BaseViewHolder> {
    public PayHighUserItemAdapter() {
        super(R.layout.M7);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayUserBean.ListBean item) {
        // Positions 0 to 2 clear the rank text and use special drawables. Position 4, for example,
        // goes to default, shows "5" and removes the row background with resource 0.
        switch (helper.getLayoutPosition()) {
            case 0:
                helper.setText(R.id.GB, "");
                helper.setBackgroundRes(R.id.GB, R.drawable.gs);
                helper.setBackgroundRes(R.id.Lg, R.drawable.js);
                break;
            case 1:
                helper.setText(R.id.GB, "");
                helper.setBackgroundRes(R.id.GB, R.drawable.hs);
                helper.setBackgroundRes(R.id.Lg, R.drawable.ks);

                break;
            case 2:
                helper.setText(R.id.GB, "");
                helper.setBackgroundRes(R.id.GB, R.drawable.is);
                helper.setBackgroundRes(R.id.Lg, R.drawable.ls);
                break;
            default:
                helper.setText(R.id.GB, (helper.getLayoutPosition() + 1) + "");
                helper.setBackgroundRes(R.id.GB, R.drawable.yA);
                helper.setBackgroundRes(R.id.Lg, 0);
        }

        SimpleDraweeView iv = (SimpleDraweeView) helper.getView(R.id.ci);
        // The tag holds the avatar URL last loaded into this recycled view.
        String oldIconUrl = (String) iv.getTag();
        // An empty avatar loads a default drawable and stores a fixed string as the tag, so the
        // next real URL always differs from the tag and gets loaded.
        if (TextUtils.isEmpty(item.avatar)) {
            FrescoImageLoader.getInstance().loadResourceId(iv, R.drawable.xc);
            iv.setTag("2131165889");
        } else if (!TextUtils.equals(item.avatar, oldIconUrl)) {
            FrescoImageLoader.getInstance().loadRounded(iv,item.avatar);
            iv.setTag(item.avatar);
        }

        // Without this registration the holder's OnItemChildClickListener is not called for h7.
        helper.addOnClickListener(R.id.h7);
        // Appending "" turns a null nickname or point into the text "null" rather than throwing.
        helper.setText(R.id.mt,item.nickname+"");
        helper.setText(R.id.rs,item.point+"");
    }
}
