/*
 * Binds room entries into a two-column card grid. Each card gets one of four backgrounds in
 * rotation by position, margins that depend on its column, the entry's tags, its name and the
 * nickname in bold. Only view type 0 is registered, so every entry uses the same layout.
 */
package com.pelmevio.newparty;

import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import co.lujun.androidtagview.TagContainerLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.yuewan.party.bean.PartyNewHome;

public class PartyNewCollectPagerListAdapter extends BaseMultiItemQuickAdapter<PartyNewHome.ListBean, BaseViewHolder> {

    public PartyNewCollectPagerListAdapter() {
        // Starts with no data; the owner supplies entries later through the library's data
        // methods.
        super(null);
        addItemType(0, R.layout.E7);
    }

    @Override
    protected void convert(BaseViewHolder helper, PartyNewHome.ListBean item) {
        // Cycles through four backgrounds. For example, layout position 5 gives 5 % 4 = 1, which
        // selects the second drawable.
        int headIndex = helper.getLayoutPosition() % 4;
        switch (headIndex) {
            case 0:
                helper.setBackgroundRes(R.id.Ev, R.drawable.Mj);
                break;
            case 1:
                helper.setBackgroundRes(R.id.Ev, R.drawable.Oj);
                break;
            case 2:
                helper.setBackgroundRes(R.id.Ev, R.drawable.Nj);
                break;
            case 3:
                helper.setBackgroundRes(R.id.Ev, R.drawable.Pj);
                break;
        }

        // The cast requires the card's layout params to come from a GridLayoutManager. Even
        // positions get a 10 dp left margin and a 5 dp right margin, and odd positions get the
        // mirror of that. This matches a two-column grid in which position 0 sits in the left
        // column.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) ((RelativeLayout) helper.getView(R.id.Ev)).getLayoutParams();
        if (helper.getLayoutPosition() % 2 == 0) {
            layoutParams.leftMargin = DisplayUtils.dip2px(10.0F);
            layoutParams.rightMargin = DisplayUtils.dip2px(5.0F);
        } else {
            layoutParams.leftMargin = DisplayUtils.dip2px(5.0F);
            layoutParams.rightMargin = DisplayUtils.dip2px(10.0F);
        }

        // Both branches write the tag view, so a recycled card never keeps the tags of the entry
        // it showed before.
        if (item.room_tag != null) {
            ((TagContainerLayout) helper.getView(R.id.kK)).setTags(item.room_tag);
        } else {
            ((TagContainerLayout) helper.getView(R.id.kK)).removeAllTags();
        }
        ((TextView) helper.getView(R.id.Hv)).getPaint().setFakeBoldText(true);
        // A null or empty name is set to an empty string for the same reason, so no earlier text
        // remains.
        if (!TextUtils.isEmpty(item.prname)) {
            helper.setText(R.id.Mv, item.prname);
        } else {
            helper.setText(R.id.Mv, "");
        }
        helper.setText(R.id.Hv, item.nickname);

    }
}
