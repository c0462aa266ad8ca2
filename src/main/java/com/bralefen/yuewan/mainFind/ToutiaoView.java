package com.bralefen.yuewan.mainFind;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.views.adapter.EasyRecyclerAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.yuewan.bean.HeadLineInfoBean;
import com.bralefen.yuewan.danmaku.ToutiaoNewItemHolder;

/**
 * Vertical list of headline messages that also records its scroll state, so callers can tell
 * whether the user is mid-scroll.
 */
public class ToutiaoView extends RelativeLayout {
    public RecyclerView recyclerView;
    public View itemClickView;
    public LinearLayoutManager layoutManager;
    public EasyRecyclerAdapter<HeadLineInfoBean.RecentMsgBean> adapter;
    public int scrollState=RecyclerView.SCROLL_STATE_IDLE;

    public ToutiaoView(Context context) {
        super(context);
        initView(context);
    }


    public ToutiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        inflate(context, R.layout.o4, this);
        itemClickView=findViewById(R.id.qL);

        recyclerView = findViewById(R.id.vL);
        // A pool of its own keeps this list's item views from being shared with any other
        // RecyclerView.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(pool);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("zsn","---->>onScrollStateChanged"+newState);
                // Holds the last state reported, which is idle, dragging or settling.
                scrollState=newState;
            }

        });

        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, this list does not pass its scroll to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        adapter=new EasyRecyclerAdapter<HeadLineInfoBean.RecentMsgBean>(getContext()) {
            @Override
            protected ItemViewHolder getViewHolder(int position) {
                // Every position gets the same holder type.
                return new ToutiaoNewItemHolder();
            }
        };
        recyclerView.setAdapter(adapter);

    }
    /**
     * True while dragging or settling. False only once the list has gone idle.
     */
    public boolean isScrolling(){
        return scrollState!=RecyclerView.SCROLL_STATE_IDLE;
    }
}
