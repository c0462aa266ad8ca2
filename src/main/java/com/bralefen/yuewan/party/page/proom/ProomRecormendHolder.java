/*
 * Header row showing up to two pinned room cards, for lock positions 1 and 2, and a vertical list
 * of other recommended rooms sized to the space the cards leave. onSetValues hides everything,
 * fills the pinned cards from lock_data, then picks a list type (0 hidden, 1 one row tall, 2 148
 * dp tall) and a color value for the adapter. When the list has more rooms than fit, a
 * RefreshTimer scrolls it by one row at ten-second steps; onPause and onResume pause and resume
 * that timer. User drags are blocked through the layout manager so that only the timer moves the
 * list.
 */
package com.bralefen.yuewan.party.page.proom;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.main.media.player.RefreshTimer;
import com.bralefen.utils.DensityUtil;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.party.bean.PartyHeaderBean;
import com.bralefen.yuewan.party.bean.PartyRecomendBean;
import com.bralefen.yuewan.party.page.UnClickRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ProomRecormendHolder extends ItemViewHolder<PartyHeaderBean> {
    private ProomRecommendFixedView recommendFixedView1;
    private ProomRecommendFixedView recommendFixedView2;
    private UnClickRecyclerView recormend_list;
    private RecommentAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * One row step is 66 dp plus 8 dp, 74 dp in all. It is used both as the one-row list height
     * and as the scroll step.
     */
    private final int  ITEM_HEIGHT=66;
    private final int  ITEM_HEIGHT_MAR=8;
    private int type= 0;
    /**
     * Reset to 0 on each bind. It becomes 2 when only card 1 is shown and 1 when only card 2 is
     * shown, and is handed to the adapter.
     */
    private int mColorValue=0;
    private RefreshTimer refreshTimer;

    @Override
    public void onCreate(int type) {
        recommendFixedView1=   (ProomRecommendFixedView) findViewById(R.id.recommend_fixed_view1);
        recommendFixedView2=   (ProomRecommendFixedView) findViewById(R.id.recommend_fixed_view2);
        recormend_list=getView().findViewById(R.id.recormend_list);
        // Vertical scrolling depends on enableScroll, which the scroll listener sets to false
        // while the user is dragging, so manual drags are refused while the timer's smooth scrolls
        // still run.
        layoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return enableScroll;
            }
        };
        recormend_list.setLayoutManager(layoutManager);
        recormend_list.setHasFixedSize(true);
        recormend_list.setNestedScrollingEnabled(false);
        recormend_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                    @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        recormend_list.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                    int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any other state, idle or settling, allows scrolling again.
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    enableScroll=false;
                }else{
                    enableScroll=true;
                }
            }
        });
        adapter=  new RecommentAdapter();
        recormend_list.setAdapter(adapter);

        // One timer per holder, reused across binds; each bind either restarts it or stops it.
        refreshTimer = new RefreshTimer();
    }

    public void onPause() {
        if(refreshTimer!=null){
            refreshTimer.pause();
        }

    }

    public void onResume() {
        if(refreshTimer!=null){
            refreshTimer.resume();
        }
    }

    @Override
    public void onSetValues(PartyHeaderBean item,
            PositionInfo extra) {
        // Unchecked cast; list may be null, and that case is treated like an empty list below.
        List<PartyRecomendBean> list=(List<PartyRecomendBean>) item.data;

        List<PartyRecomendBean> listTops = new ArrayList<>();
        if (item.lock_data != null) {
            List<PartyRecomendBean> lockData = (List<PartyRecomendBean>)  item.lock_data;
            listTops.addAll(lockData);

        }
        // Everything is hidden first, because setData shows a card only when it is given data, so
        // a card with no pinned room in this bind stays hidden.
        recommendFixedView1.setVisibility(View.GONE);
        recommendFixedView2.setVisibility(View.GONE);
        recormend_list.setVisibility(View.GONE);
        // Lock positions other than 1 and 2 are ignored; if two rooms share a position, the later
        // one wins.
        for (PartyRecomendBean data : listTops) {
             if(data.lock_position==1){
                 recommendFixedView1.setData(data);
             }else if(data.lock_position==2){
                 recommendFixedView2.setData(data);
             }
        }
        mColorValue=0;
        // && binds tighter than ||, so the list is hidden when both cards are shown or when the
        // list is null or empty; this also keeps list non-null in every later branch.
        if(recommendFixedView1.getVisibility()==View.VISIBLE && recommendFixedView2.getVisibility()==View.VISIBLE || (list==null || list.size()==0)){
            recormend_list.setVisibility(View.GONE);
            type=0;

        }else if(recommendFixedView1.getVisibility()==View.VISIBLE && recommendFixedView2.getVisibility()!=View.VISIBLE){
            ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) recormend_list.getLayoutParams();
            layoutParams.height= DensityUtil.dip2px(ITEM_HEIGHT +ITEM_HEIGHT_MAR);
            recormend_list.setVisibility(View.VISIBLE);
            type=1;
            mColorValue=2;
        }else if(recommendFixedView2.getVisibility()==View.VISIBLE && recommendFixedView1.getVisibility()!=View.VISIBLE){
            ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) recormend_list.getLayoutParams();
            layoutParams.height= DensityUtil.dip2px(ITEM_HEIGHT +ITEM_HEIGHT_MAR);
            recormend_list.setVisibility(View.VISIBLE);
            type=1;
            mColorValue=1;
        }else{
            ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) recormend_list.getLayoutParams();
            // With neither card shown: one room gives a single 74 dp row (type 1), and more than
            // one gives 148 dp, which is two 74 dp rows (type 2).
            if(list.size()>1){
                layoutParams.height= DensityUtil.dip2px(148f);
                type=2;
            }else if(list.size()==1){
                layoutParams.height= DensityUtil.dip2px(ITEM_HEIGHT +ITEM_HEIGHT_MAR);
                type=1;
            }
            recormend_list.setVisibility(View.VISIBLE);

        }
        adapter.setType(type);
        adapter.setColorValue(mColorValue);

        // With type 0 the adapter is not given new data and keeps what it held before.
        if(type!=0){
            adapter.setNewData(list);
        }

        // Every bind starts the list back at the top.
        layoutManager.scrollToPositionWithOffset(0,0);
        // The timer runs only when rooms overflow the visible rows: type 2 with 3 or more rooms,
        // or type 1 with 2 or more. list is dereferenced only when type is non-zero, which needs a
        // non-empty list.
        if(type==2&& list.size()>2 || type ==1 && list.size()>1 ){
             refreshTimer.startWithDelay(new RefreshTimer.TimerListener() {
                 @Override
                 public void onRefresh() {
                     // Ticks are skipped while isInActivityPage returns false.
                     if(!isInActivityPage()){
                         return;
                     }
                     // Each tick moves the list by one 74 dp row step.
                     int scrollHeight= DensityUtil.dip2px(ITEM_HEIGHT +ITEM_HEIGHT_MAR);
                     recormend_list.smoothScrollBy(0,scrollHeight);
                 }
             },10*1000,10*1000);

        }else{
            // Stops a timer left running from an earlier bind when the new data does not overflow.
            refreshTimer.stop();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_proom_recormend;
    }

    /**
     * Shared between the scroll listener and the layout manager's canScrollVertically; it starts
     * true.
     */
    private boolean  enableScroll=true;
}
