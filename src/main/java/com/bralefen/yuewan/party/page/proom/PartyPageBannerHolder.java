/*
 * Banner row of a party page header that shows the list held in the header bean's data, or hides
 * the banner when that list is null or empty. onCreate configures the pager and its dots once;
 * onSetValues reloads the data on every bind.
 */
package com.bralefen.yuewan.party.page.proom;

import android.view.View;

import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.party.bean.PartyHeaderBean;
import com.bralefen.yuewan.view.ActivityViewNew;

import java.util.List;

public class PartyPageBannerHolder extends ItemViewHolder<PartyHeaderBean>{
    private ActivityViewNew mActivityView;

    @Override
    public void onCreate(int type) {
        mActivityView=(ActivityViewNew) getView().findViewById(R.id.activity_view);
        mActivityView.setViewPagerParam(0, 0, 394, 100);
        mActivityView.setDot(true, true);
        
    }

    @Override
    public void onSetValues(PartyHeaderBean item,
            PositionInfo extra) {
        
        // Unchecked raw cast: item.data must be a List or null, and it is passed unchanged to
        // refreshData.
        List list =(List) item.data;
        if(list!=null && list.size()>0){
            mActivityView.setVisibility(View.VISIBLE);
            mActivityView.refreshData(list);
        }else{
            mActivityView.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.item_party_page_banner;
    }
    
}
