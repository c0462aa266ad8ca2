/*
 * Card for one pinned party room: cover, optional label icon, bold title, up to five overlapping
 * avatars of linked-in users, and a head image plus PAG animation chosen by whether lock_position
 * is odd or even. init inflates and wires the views once from every constructor. setData fills the
 * views on each bind, and a null bean hides the card. Clicks on the card are throttled to one per
 * second and open the live room for the stored liveid.
 */
package com.bralefen.yuewan.party.page.proom;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DisplayUtils;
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

public class ProomRecommendFixedView extends FrameLayout {
    private ImageView mImageHead;
    private ImageView mImageHeadBg;
    private PAGView mPagView;
    private SimpleDraweeView proom_ic;
    private SimpleDraweeView lockproom;
    private TextView proom_title;
    private RecyclerView anchor_list;
    private PartyRecomendBean partyRecomendBean;
    private HeaderEasyAdapter<PartyRecomendBean.RecomendUser> adapter;

    public ProomRecommendFixedView(@NonNull Context context) {
        super(context);
        init();
    }

    public ProomRecommendFixedView(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProomRecommendFixedView(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_proom_recommend_fixed,this,true);

        mImageHead = findViewById(R.id.image_head);
        mPagView = findViewById(R.id.pag_view);
        mImageHeadBg = findViewById(R.id.image_head_bg);
        proom_ic = findViewById(R.id.proom_ic);
        lockproom=findViewById(R.id.lock_proom);
        proom_title=findViewById(R.id.proom_title);
        anchor_list=findViewById(R.id.anchor_list);
        // Horizontal scrolling is turned off, so the avatar row stays fixed and shows the first
        // items from the left.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        anchor_list.setLayoutManager(linearLayoutManager);
        anchor_list.setHasFixedSize(true);
        // Every view type gets a ProomAuchorHolder with zero spacing and size.
        adapter=new HeaderEasyAdapter<PartyRecomendBean.RecomendUser>(getContext()){
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return         new ProomAuchorHolder(0, 0);
            }
        };

        anchor_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each avatar after the first gets a 5 dp negative left offset so it overlaps its
                // neighbour; five avatars make four overlaps, which is 20 dp narrower than placing
                // them side by side.
                if(parent.getChildAdapterPosition(view)!=0){
                    outRect.left=-DisplayUtils.dip2px(5f);
                }
            }
        });
        anchor_list.setAdapter(adapter);

        // throttleFirst lets only the first click in each one-second window through. Clicks are
        // ignored until setData has stored a bean with a non-empty liveid.
        RxView.clicks(this).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(partyRecomendBean!=null && !TextUtils.isEmpty(partyRecomendBean.liveid)){
                    ActivityJumpCenter.jumpToLive(getContext(),partyRecomendBean.liveid,"","");
                }


            }
        });
    }

    public void setData(PartyRecomendBean data) {
        // A null bean hides the card but keeps the previous bean and views unchanged.
        if(data==null){
            setVisibility(GONE);
            return;
        }
        partyRecomendBean=data;
        setVisibility(VISIBLE);
        // Replaces a null user list in the caller's bean with an empty list, so the size check and
        // the adapter below never see null.
        if(data.link_in_user==null){
            data.link_in_user=new ArrayList<>();
        }
        FrescoImageLoader.getInstance().loadImage(proom_ic,data.cover);

        // INVISIBLE rather than GONE keeps the icon's layout space when there is no label.
        if(TextUtils.isEmpty(data.label_icon)){
            lockproom.setVisibility(INVISIBLE);
        }else{
            lockproom.setVisibility(VISIBLE);
            FrescoImageLoader.getInstance().loadImage(lockproom,data.label_icon);
        }
        proom_title.setText(data.prname);
        List<PartyRecomendBean.RecomendUser> link_in_user=data.link_in_user;
        // subList is a view over the bean's own list; for example, 8 users leave only the first 5
        // in the row.
        if(link_in_user.size()>5){
            link_in_user=link_in_user.subList(0,5);
        }
        adapter.setItems(link_in_user);
        PAGFile load=null;
        // Odd positions get the blue assets and even positions the violet ones, so slot 1 is blue
        // and slot 2 is violet. A negative odd value gives -1 here and so falls to violet.
        if(data.lock_position%2==1){
            mImageHead.setImageResource(R.drawable.proom_recommend_head_blue);
            mImageHeadBg.setImageResource(R.drawable.proom_recommend_head_bg_blue);
            load=PAGFile.Load(AppEnvLite.getContext().getAssets(),"pag/proom_recomment_blue.pag");
        }else{
            mImageHead.setImageResource(R.drawable.proom_recommend_head_violet);
            mImageHeadBg.setImageResource(R.drawable.proom_recommend_head_bg_violet);
            load=PAGFile.Load(AppEnvLite.getContext().getAssets(),"pag/proom_recomment_violet.pag");
        }
        TextPaint paint=proom_title.getPaint();
         paint.setFakeBoldText(true);

        // Stops any animation that is running before swapping in the new file; if loading the
        // asset returned null, the previous animation is left as it is.
        if (mPagView != null && load!=null) {
            mPagView.stop();
            mPagView.setVisibility(VISIBLE);
            mPagView.setRepeatCount(0);
            mPagView.setFile(load);
            mPagView.play();
        }

    }
}
