/*
 * Shows recommended party rooms as cards. Each card has a cover, a bold title, an optional label
 * icon, a looping PAG background animation and a fixed horizontal row of overlapping user avatars.
 * Callers set the type and an optional colour value, then pass data through setNewData. When there
 * is enough data, getItemCount reports Integer.MAX_VALUE so the list seems endless, and
 * onBindViewHolder maps each position back onto the real data with a modulo. Tapping the card or
 * any avatar opens the live room for the bound bean's liveid, and card taps are throttled to one
 * per second.
 */
package com.bralefen.yuewan.party.page.proom;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.yuewan.party.bean.PartyRecomendBean;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.libpag.PAGFile;
import org.libpag.PAGView;

public class RecommentAdapter extends RecyclerView.Adapter<RecommentAdapter.MyViewHolder> {
    /**
     * Only 1 and 2 give a non-zero item count; any other value leaves the list empty.
     */
    private int type;
    private List<PartyRecomendBean> dataList = new ArrayList<>();
    /**
     * 1 forces the blue look, 2 forces the violet look, and any other value keeps the look that
     * alternates by position.
     */
    private int mColorValue;

    @Override
    public int getItemCount() {
        // For type 2, lists of 0 to 2 items are shown as they are, while 3 or more report
        // Integer.MAX_VALUE positions so scrolling wraps around; e.g. with 3 items, position 7
        // binds dataList.get(1).
        int itemsCount=dataList.size();
        if(type==2){
            if(itemsCount==0||itemsCount==1||itemsCount==2){
                return itemsCount;
            }else {
                return Integer.MAX_VALUE;
            }

        }else if(type==1){
            // For type 1, fewer than two items always reports exactly one row, even for an empty
            // list, and two or more wrap endlessly.
            if(itemsCount<2){
                return 1;
            }else {
                return Integer.MAX_VALUE;
            }

        }
        // Any other type shows nothing.
        return 0;
    }

    public void setColorValue(int mColorValue){
        this.mColorValue=mColorValue;
    }

    /**
     * A null list is ignored and the current data stays. Otherwise the contents are replaced in
     * the adapter's own list and every row is rebound.
     */
    public void setNewData(List<PartyRecomendBean> data){
        if(data!=null){
            dataList.clear();
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }
    /**
     * Does not notify the view, so set the type before setNewData if it should apply to the next
     * refresh.
     */
    public void setType(int type){
        this.type=type;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        int itemsCount=dataList.size();
        // Maps the virtual position onto a real index; e.g. with 5 items, position 12 binds index
        // 2.
        PartyRecomendBean bean=dataList.get(position%itemsCount);

        // Puts an empty list on the bean itself, so the avatar adapter never receives null and the
        // check below always passes.
        if(bean.link_in_user==null){
            bean.link_in_user=new ArrayList<>();
        }
        FrescoImageLoader.getInstance().loadWithDefaults(holder.proom_ic, bean.cover);
        holder.proom_title.setText(bean.prname);
        if(bean.link_in_user!=null){
            holder.adapter.setItems(bean.link_in_user);
        }
        holder.proom_title.getPaint().setFakeBoldText(true);
        // INVISIBLE rather than GONE keeps the icon's space reserved, so the layout does not shift
        // between cards.
        if(TextUtils.isEmpty(bean.label_icon)){
            holder.lockproom.setVisibility(View.INVISIBLE);
        }else {
            holder.lockproom.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadWithDefaults(holder.lockproom, bean.label_icon);
        }
        PAGFile showBgPag ;
        // Even virtual positions get the blue set and odd ones the violet set. Because the virtual
        // position is used, a bean can change colour between passes when the data size is odd;
        // e.g. with 3 items, bean 0 is blue at position 0 and violet at position 3.
        if(position%2==0){
            holder.mImageHead.setImageResource(R.drawable.ge);
            holder.mImageHeadBg.setImageResource(R.drawable.fe);
            showBgPag= PAGFile.Load(AppEnvLite.getContext().getAssets(),"pag/proom_recomment_blue.pag");
        }else {
            holder.mImageHead.setImageResource(R.drawable.ie);
            holder.mImageHeadBg.setImageResource(R.drawable.he);
            showBgPag= PAGFile.Load(AppEnvLite.getContext().getAssets(),"pag/proom_recomment_violet.pag");
        }
        // Runs after the alternation, so a colour value of 1 or 2 overrides it and the matching
        // PAG file is loaded again.
        if(mColorValue==1){
            holder.mImageHead.setImageResource(R.drawable.ge);
            holder.mImageHeadBg.setImageResource(R.drawable.fe);
            showBgPag= PAGFile.Load(AppEnvLite.getContext().getAssets(),"pag/proom_recomment_blue.pag");
        }else if(mColorValue==2){
            holder.mImageHead.setImageResource(R.drawable.ie);
            holder.mImageHeadBg.setImageResource(R.drawable.he);
            showBgPag= PAGFile.Load(AppEnvLite.getContext().getAssets(),"pag/proom_recomment_violet.pag");
        }
        // Stopping before swapping the file keeps a recycled holder from carrying on with its
        // previous animation. A repeat count of 0 makes libpag loop without end.
        if(holder.mPagView!=null && showBgPag!=null) {
            holder.mPagView.stop();
            holder.mPagView.setVisibility(View.VISIBLE);
            holder.mPagView.setRepeatCount(0);
            holder.mPagView.setFile(showBgPag);
            holder.mPagView.play();
        }
        // Set again on every bind so the listener captures this card's bean. The tapped avatar and
        // its index are ignored, so any avatar opens the same room.
        holder.adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<PartyRecomendBean.RecomendUser>() {
            @Override
            public void onItemClick(int position, PartyRecomendBean.RecomendUser item) {
                //点击跳转进入房间
                if (bean != null && !TextUtils.isEmpty(bean.liveid)) {
                    ActivityJumpCenter.jumpToLive(holder.mItemView.getContext(),
                            bean.liveid,
                            "",
                            "");
                }
            }
        });
        // throttleFirst passes the first click and drops any further clicks within the next
        // second.
        RxView.clicks(holder.mItemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                //点击跳转进入房间
                if (bean != null && !TextUtils.isEmpty(bean.liveid)) {
                    ActivityJumpCenter.jumpToLive(holder.mItemView.getContext(),
                            bean.liveid,
                            "",
                            "");
                }
            }
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches item views itself.
        View childView= LayoutInflater.from(parent.getContext()).inflate(R.layout.ec,parent,false);
        return new MyViewHolder(childView);
    }

    /**
     * Looks up the card's views once and builds the nested avatar list that every bind reuses.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private SimpleDraweeView lockproom;
        private TextView proom_title;
        private SimpleDraweeView proom_ic;
        private RecyclerView anchor_list;
        private PAGView mPagView;//pag动画
        private ImageView mImageHead, mImageHeadBg;//主播位图
        /**
         * Passed into every avatar holder the nested adapter creates.
         */
        private int mAuchorSize;   //头像大小
        private int mAuchorSpace;  //头像间距
        private HeaderEasyAdapter<PartyRecomendBean.RecomendUser> adapter;
        private View mItemView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemView=itemView;
            mPagView=itemView.findViewById(R.id.Iy);
            mImageHead=itemView.findViewById(R.id.Gy);
            mImageHeadBg=itemView.findViewById(R.id.Hy);
            lockproom=itemView.findViewById(R.id.Ny);
            proom_ic=itemView.findViewById(R.id.Fy);
            proom_title=itemView.findViewById(R.id.rz);
            anchor_list=itemView.findViewById(R.id.P1);
            // Horizontal, but canScrollHorizontally returns false, so the avatar row stays fixed
            // and does not take horizontal drags.
            anchor_list.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false){
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
            // Tells RecyclerView that adapter changes never change its own size, so it can skip
            // re-measuring.
            anchor_list.setHasFixedSize(true);

            // The nested adapter is created once per holder, and each bind gives it a new item
            // list.
            adapter=new HeaderEasyAdapter<PartyRecomendBean.RecomendUser>(itemView.getContext()){
                @Override
                protected ItemViewHolder<?> getViewHolder(int viewType) {
                    return new ProomAuchorHolder(mAuchorSpace,mAuchorSize);
                }
            };

            // Every avatar except the first gets a negative left offset of 7dp, so it slides under
            // its left neighbour and the row looks stacked.
            anchor_list.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if(parent.getChildAdapterPosition(view)!=0){
                        outRect.left = -DisplayUtils.dip2px(7);
                    }
                }
            });
            anchor_list.setAdapter(adapter);

        }
    }
}
