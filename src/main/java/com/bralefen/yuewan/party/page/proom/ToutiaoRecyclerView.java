/*
 * A horizontal RecyclerView that shows messages as one endless row and drifts slowly through them.
 * init builds the LinearLayoutManager, the wrapping adapter and the spacing, and it must run
 * before getDataSize, setDatas or onResume, which all use the fields it creates. onResume starts a
 * slow smooth scroll toward position 1000, and onPause stops it.
 */
package com.bralefen.yuewan.party.page.proom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.utils.DensityUtil;
import com.bralefen.views.adapter.EasyRecyclerAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.yuewan.bean.HeadLineInfoBean;
import com.bralefen.yuewan.danmaku.ToutiaoItemHolder;

import java.util.List;

public class ToutiaoRecyclerView extends RecyclerView {
    private EasyRecyclerAdapter<HeadLineInfoBean.RecentMsgBean> adapter1;
    private LinearLayoutManager layoutManager1;
    private ToutiaoChatRoomHolder.ToutiaoScrollListener scroller;
    private int topOffset=DensityUtil.dip2px(7);
    private int rightOffset=DensityUtil.dip2px(20);
    public ToutiaoRecyclerView(Context context) {
        super(context);
    }

    public ToutiaoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToutiaoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the real number of messages, not the Integer.MAX_VALUE that getItemCount reports.
     */
    public int getDataSize(){
        return adapter1.getItems().size();
    }

    /**
     * Call it once. Each call adds another decoration, and RecyclerView sums the offsets of all
     * decorations, so a second call would make the gap 40dp.
     */
    public void init(){
        layoutManager1 =new LinearLayoutManager(getContext(), HORIZONTAL, false);
        setLayoutManager(layoutManager1);
        adapter1=new EasyRecyclerAdapter<HeadLineInfoBean.RecentMsgBean>(getContext()){

            @Override
            public int getItemCount() {
                // 0 or 1 message is shown as is, and two or more wrap endlessly.
                int itemCount=getItems().size();
                if(itemCount==0||itemCount==1){
                    return itemCount;
                }else {
                    return Integer.MAX_VALUE;
                }
            }

            @Override
            protected ItemViewHolder<?> getViewHolder(int viewType) {
                return new ToutiaoItemHolder();
            }

            @Override
            public HeadLineInfoBean.RecentMsgBean getItem(int position) {
                if(adapter1.getItems().size()==0){
                    return null;
                }else {
                    // Wraps the virtual position; e.g. with 3 messages, position 1000 returns item
                    // 1.
                    position %=adapter1.getItems().size();
                    return adapter1.getItems().get(position);
                }
            }

            @Override
            public int getItemViewType(int position)
            {
                // One shared view type for every row.
                return 40000;
            }
        };
        setAdapter(adapter1);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 20dp gap after each message.
                outRect.right=rightOffset;
            }
        });
    }

    public void onPause(){
        // Stops only a scroller that is running, then drops the reference so the next onResume
        // builds a fresh one.
        if(scroller!=null&&scroller.isRunning()){
            scroller.stopSmooth();
            scroller=null;
        }
    }

    public void onResume(){
        scroller=new ToutiaoChatRoomHolder.ToutiaoScrollListener(getContext(),0);
        // Unlike the chat room holder's Integer.MAX_VALUE target, this drift ends once position
        // 1000 is reached, moving at the scroller's 5 ms per pixel.
        scroller.setTargetPosition(1000);
        layoutManager1.startSmoothScroll(scroller);
    }

    public void scrollBy(int dx){
        // Horizontal-only shortcut for the two-argument scrollBy.
        super.scrollBy(dx,0);
    }

    public void setDatas(List<HeadLineInfoBean.RecentMsgBean> datas){
        adapter1.setItems(datas);
    }
}
