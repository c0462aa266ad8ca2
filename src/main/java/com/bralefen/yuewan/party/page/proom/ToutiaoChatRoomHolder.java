/*
 * Drives a header item with a headline-user section and a strip of recent chat messages in three
 * rows that scroll horizontally. Tapping the event view opens group chat. onCreate wires the
 * views, the message adapter and a ToutiaoViewHolder for the headline section, then fetches data
 * at once and starts a ten-minute refresh loop. Each response feeds updateHeadUserInfo and
 * updateDanmakuViews, and any failure clears both. With two or more messages the adapter reports
 * Integer.MAX_VALUE items and wraps positions by modulo, so a slow smooth scroller aimed at
 * Integer.MAX_VALUE keeps the strip drifting until it is stopped.
 */
package com.bralefen.yuewan.party.page.proom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.adapter.EasyRecyclerAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.bean.HeadLineInfoBean;
import com.bralefen.yuewan.danmaku.TouTiaoManager;
import com.bralefen.yuewan.danmaku.ToutiaoItemHolder;
import com.bralefen.yuewan.message.chat.group.GroupChatActivity;
import com.bralefen.yuewan.party.bean.PartyHeaderBean;
import com.bralefen.yuewan.party.page.PartyPageHeaderEvent;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 直播的文字列表
 */
public class ToutiaoChatRoomHolder extends ItemViewHolder<PartyHeaderBean> {
    private RecyclerView toutiao_list;
    private EasyRecyclerAdapter<HeadLineInfoBean.RecentMsgBean> adapter;
    /**
     * Headline data shared by the click handler, refresh events and the headline view. It is set
     * by initHeadData and replaced by every response, including with null.
     */
    private HeadLineInfoBean.HeadlineBean bean;
    private StaggeredGridLayoutManager layoutManager;
    private TouTiaoManager manager;
    private ToutiaoViewHolder toutiaoViewHolder;
    private int topOffset=DensityUtil.dip2px(7);
    private int rightOffset=DensityUtil.dip2px(5);
    private static final String TAG=ToutiaoChatRoomHolder.class.getSimpleName();
    /**
     * Read by the layout manager's canScrollHorizontally, so it gates horizontal scrolling of the
     * strip.
     */
    private boolean enableScroll=true;
    private Disposable mAutoTask;

    /**
     * A LinearSmoothScroller, despite its name. The stored offset is only handed back by
     * getOffset.
     */
    public static class ToutiaoScrollListener extends LinearSmoothScroller{
        private int offset;
        public ToutiaoScrollListener(Context context,int offset) {
            super(context);
            this.offset=offset;
        }

        public int getOffset(){
            return offset;
        }

        /**
         * Exposes the protected stop() so code outside the scroller can halt it.
         */
        public void stopSmooth(){
            super.stop();
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // LinearSmoothScroller reads this as milliseconds per pixel, so 5 gives about 200
            // pixels per second whatever the screen density.
            return 5;
        }
    }

    private ToutiaoScrollListener scroller;

    private int mFromType;
    private View event_view;

    /**
     * Jumps back to the first item, but only once children have been laid out.
     */
    private void resetScroll(LinearLayoutManager linearLayoutManager){
        if(linearLayoutManager.getChildCount() > 0){
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Cancels any earlier ticker first so that two cannot run at once. It then scrolls 5px every
     * 18ms on the main thread after a 100ms delay, about 278 pixels per second.
     */
    private void startScrollView(){
        if (mAutoTask != null && !mAutoTask.isDisposed()) {
            mAutoTask.dispose();
        }
        mAutoTask = Observable.interval(100L, 18L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                toutiao_list.scrollBy(5, 0);
            }
        });
    }

    /**
     * Posted to the list so the scroll starts on the UI thread after the delay, once layout has
     * had time to run. The target Integer.MAX_VALUE is never reached, so the drift lasts until
     * stopScroll. A new scroller is built each time, and the layout manager stops any smooth
     * scroll already running before it starts this one.
     */
    private void startScroller(int delay){
        //启动定时器
        toutiao_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                scroller=new ToutiaoScrollListener(getContext(),0);
                scroller.setTargetPosition(Integer.MAX_VALUE);
                layoutManager.startSmoothScroll(scroller);
                LivingLog.log(TAG,"startSmoothScroll");
            }
        }, delay);
    }

    private void stopScrollView(){
        if (mAutoTask != null && !mAutoTask.isDisposed()) {
            mAutoTask.dispose();
        }
    }

    /**
     * Only stores the bean and does not update the headline view.
     */
    public void initHeadData(HeadLineInfoBean.HeadlineBean headlineBean){
        bean=headlineBean;
    }

    /**
     * Left empty because content arrives through the network calls rather than the bound model.
     */
    @Override
    public void onSetValues(PartyHeaderBean model, PositionInfo position) {

    }

    @Override
    public void onSetValues(PartyHeaderBean model, PositionInfo position, Object object) {
        // A refresh event pushes the stored bean to the headline view again without a new request.
        // Any other payload falls through to the empty two-argument version.
        if(object instanceof PartyPageHeaderEvent){
            PartyPageHeaderEvent event=(PartyPageHeaderEvent)object;
            if(event.refreshChatRoomHead){
                updateHeadUserInfo(bean);
                return;
            }
        }
        onSetValues(model,position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.P6;
    }


    @Override
    public void onCreate(int position) {
        // The adapter and manager must exist before the requests at the end, because responses
        // write into the adapter.
        toutiao_list=getView().findViewById(R.id.tL);
        event_view=getView().findViewById(R.id.Oc);
        RxView.clicks(event_view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "pelmevio_publicChat_in");
                GroupChatActivity.start((Activity) getContext(), mFromType, bean);
            }
        });
        // With horizontal orientation, the 3 spans are rows, so messages fill three lines that run
        // left to right.
        layoutManager=new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.HORIZONTAL){
            @Override
            public boolean canScrollHorizontally() {
                return enableScroll;
            }
        };
        toutiao_list.setLayoutManager(layoutManager);
        toutiao_list.setNestedScrollingEnabled(false);
        adapter=new EasyRecyclerAdapter<HeadLineInfoBean.RecentMsgBean>(getContext()){

            @Override
            public int getItemCount() {
                // 0 or 1 message is shown as is. Two or more report Integer.MAX_VALUE so the strip
                // never runs out.
                int itemsCount=getItems().size();
                if(itemsCount==0||itemsCount==1){
                    return  itemsCount;
                }else {
                    return Integer.MAX_VALUE;
                }
            }

            @Override
            protected ItemViewHolder<?> getViewHolder(int viewType) {
                return new ToutiaoItemHolder();
            }

            // Wraps the virtual position onto the real list; e.g. with 4 messages, position 10
            // returns item 2.
            @Override
            public HeadLineInfoBean.RecentMsgBean getItem(int position) {
                if(adapter.getItems().size()==0){
                    return null;
                }else {
                    position%=adapter.getItems().size();
                    return adapter.getItems().get(position);
                }
            }

            // Every row shares a single view type, so one holder kind serves the whole strip.
            @Override
            public int getItemViewType(int position)
            {
                return 4000;
            }
        };
        toutiao_list.setAdapter(adapter);

        manager=new TouTiaoManager();
        toutiao_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            // Adds a 5dp gap after each message.
            outRect.right=rightOffset;
            }
        });
        // Bound to the same root view as this holder. It reads mFromType here, so setFromType must
        // be called before onCreate for the headline view to get it.
        toutiaoViewHolder=new ToutiaoViewHolder();
        toutiaoViewHolder.bindView(getView());
        toutiaoViewHolder.onCreate(0);
        toutiaoViewHolder.setType(mFromType);
        // Fetches once at once, and the loop's first tick follows ten minutes later.
        requestHeadlineInfo();
        startRequestHeadlineInfoLoop();
    }

    @Override
    public void onDestroy() {
        // Only the refresh loop is disposed here.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public void onPause(){
        LivingLog.log(TAG,"onPause");
        // stopScroll also halts the running smooth scroller.
        toutiao_list.stopScroll();
    }

    public void onResume(){
        LivingLog.log(TAG,"onResume");
        // Starts a fresh endless scroller 100ms later.
        startScroller(100);
    }

    public void requestHeadlineInfo(){
        // Does nothing before onCreate, because the manager is created there.
        if(manager!=null){
            manager.requestHeadlineInfo(new ModelRequestListener<HeadLineInfoBean>() {

                @Override
                public void onAsyncResponse(HeadLineInfoBean response) {

                }

                @Override
                public void onResponse(HeadLineInfoBean response) {
                    // errno 0 means success. A null response or any other errno clears both
                    // sections, the same as a failure.
                    if(response!=null&&response.errno==0){
                        updateHeadUserInfo(response.getHeadline());
                        updateDanmakuViews(response.getRecent_msg());
                    }else {
                        updateHeadUserInfo(null);
                        updateDanmakuViews(null);
                    }

                }

                @Override
                public void onFailure(HttpError error, int errorCode, String message, HeadLineInfoBean response) {
                    updateHeadUserInfo(null);
                    updateDanmakuViews(null);
                }
            });
        }
    }

    public void setFromType(int type) {
        // Read on each tap by the click handler, but passed to the headline view only once, in
        // onCreate.
        mFromType = type;
    }

    //请求定时器
    private Disposable timerDisposable;
    public void startRequestHeadlineInfoLoop() {

        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        // interval emits on RxJava's computation scheduler by default, so each request starts off
        // the main thread, every ten minutes. A new call disposes the previous loop so requests
        // are not doubled.
        timerDisposable = Flowable.interval(10, TimeUnit.MINUTES).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                requestHeadlineInfo();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    public void updateDanmakuViews(List<HeadLineInfoBean.RecentMsgBean> list){
        // A null list becomes empty so the adapter clears. Scrolling starts only with two or more
        // messages, which is when the count turns into Integer.MAX_VALUE, and the 300ms delay
        // gives the new items time to lay out.
        if(list==null){
            list=new ArrayList<>();
        }
        adapter.setItems(list);
        if(adapter.getItems().size()>1) {
            startScroller(300);
        }
    }

    public void updateHeadUserInfo(HeadLineInfoBean.HeadlineBean headinfo){
        // Stored even when null, so a later tap passes null to the group chat. The headline view
        // is updated only after onCreate has created it.
        bean=headinfo;
        if(toutiaoViewHolder!=null){
            toutiaoViewHolder.updateHeadUserInfo(headinfo);
        }
    }
}
