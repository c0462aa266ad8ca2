/*
 * Lays out a search result page as sections, one per SearchResultMultiple item, whose item type
 * picks both the layout and how getContent() is cast. Each section binds a nested RecyclerView
 * with a new vertical LinearLayoutManager and a new SearchUserAdapter or SearchRoomAdapter over
 * the section's list, so every rebind replaces the inner adapter. The keyword and the user click
 * listener are copied into those inner adapters at bind time, so setKeyWord and
 * setOnItemClickListenerExt only take effect for sections bound afterwards. Each section's "more"
 * view is shown according to isMore() and registered as a child click.
 */
package com.bralefen.yuewan.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;
import com.bralefen.yuewan.bean.SearchKeywordResultBean;
import com.bralefen.yuewan.bean.SearchResultMultiple;

public class SearchResultPageAdapter extends BaseMultiItemQuickAdapter<SearchResultMultiple,BaseViewHolder> {

    /**
     * Search word handed to the room sections for their click report; it stays null until
     * setKeyWord is called.
     */
    String keyword;
    private OnItemClickListenerExt mOnItemClickListener;
    public SearchResultPageAdapter() {
        // No list is passed here; data is supplied later through the base adapter.
        super(null);
        // 1: users, 3: offline rooms, 2: online rooms
        addItemType(1, R.layout.A1);
        addItemType(3, R.layout.y1);
        addItemType(2, R.layout.z1);
    }



    public void setKeyWord(String keyword){
        this.keyword = keyword;
    }

    public void setOnItemClickListenerExt(OnItemClickListenerExt listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultMultiple item) {

        switch (item.getItemType()){
            case 1:
                // Type 1 content must be a UserBean; any other content type fails this cast with
                // ClassCastException.
                SearchKeywordResultBean.UserBean userBean = (SearchKeywordResultBean.UserBean)item.getContent();
                RecyclerView recyclerView = helper.getView(R.id.zF);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                SearchUserAdapter userAdapter = new SearchUserAdapter(userBean.getList());
                recyclerView.setAdapter(userAdapter);
                helper.setVisible(R.id.AF,userBean.isMore());
                // Only the view id is registered here; the click itself goes to whatever
                // item-child click listener the owner sets on this adapter.
                helper.addOnClickListener(R.id.AF);
                userAdapter.setOnItemClickListenerExt(mOnItemClickListener);
                break;
            case 2:
                SearchKeywordResultBean.RoomBean onlineRoomBean = (SearchKeywordResultBean.RoomBean)item.getContent();
                helper.setVisible(R.id.yF,onlineRoomBean.isMore());
                RecyclerView roomOnlineRecycler = helper.getView(R.id.xF);
                roomOnlineRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                SearchRoomAdapter roomOnlineAdapter = new SearchRoomAdapter(onlineRoomBean.getList());
                roomOnlineRecycler.setAdapter(roomOnlineAdapter);
                roomOnlineAdapter.setKeyWord(keyword);
                helper.setVisible(R.id.yF,onlineRoomBean.isMore());
                helper.addOnClickListener(R.id.yF);
                break;
            case 3:
                SearchKeywordResultBean.RoomBean offlineRoomBean = (SearchKeywordResultBean.RoomBean)item.getContent();
                helper.setVisible(R.id.wF,offlineRoomBean.isMore());
                RecyclerView roomOfflineRecycler = helper.getView(R.id.vF);
                roomOfflineRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                SearchRoomAdapter roomOfflineAdapter = new SearchRoomAdapter(offlineRoomBean.getList());
                roomOfflineRecycler.setAdapter(roomOfflineAdapter);
                roomOfflineAdapter.setKeyWord(keyword);
                helper.setVisible(R.id.wF,offlineRoomBean.isMore());
                helper.addOnClickListener(R.id.wF);
                break;
        }
    }

    public interface OnItemClickListenerExt {
        void onItemClick(String uid);
    }

}
