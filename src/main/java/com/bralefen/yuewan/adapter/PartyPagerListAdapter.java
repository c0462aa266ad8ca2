/*
 * Binds the voice-room list with two item types: type 1 is a live-feed card and type 2 is a banner
 * carousel. The `styleType` given at construction chooses the type-1 layout, and in `convert` it
 * decides which text goes into labels xu and su and which colour they use. Each card shows its
 * lock icon, optional label icon, cover and optional edge image, and runs a Lottie animation only
 * while `link_num` is positive.
 */
package com.bralefen.yuewan.adapter;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.yuewan.bean.PartyPageListBean;
import com.bralefen.yuewan.view.ActivityViewNew;

/**
 * Description: 语音房
 */
public class PartyPagerListAdapter extends BaseMultiItemQuickAdapter<PartyPageListBean,BaseViewHolder> {

    /**
     * Fixed per adapter. The value 2 selects layout S6 and the newer text arrangement, and any
     * other value selects R6.
     */
    private int styleType;

    public PartyPagerListAdapter(int styleType) {
        // Starts with no data. Item types are registered here, before any binding, so each item's
        // type maps to a layout.
        super(null);
        this.styleType = styleType;
        if(styleType == 2){
            addItemType(1, R.layout.S6);
        }else{
            addItemType(1, R.layout.R6);
        }
        addItemType(2, R.layout.T6);
    }

    @Override
    protected void convert(BaseViewHolder helper, PartyPageListBean item) {
        switch (item.getItemType()){
            case 1:
                LiveFeed liveFeed = item.getLiveFeed();
                helper.setVisible(R.id.Au,liveFeed.is_encryption);
                // The icon view is hidden when the URL is empty, so a recycled card shows no stale
                // icon.
                if(TextUtils.isEmpty(liveFeed.label_icon)){
                    helper.setVisible(R.id.tu,false);
                }else{
                    helper.setVisible(R.id.tu,true);
                    FrescoImageLoader.getInstance().display((SimpleDraweeView) helper.getView(R.id.tu),liveFeed.label_icon);
                }
                FrescoImageLoader.getInstance().display((SimpleDraweeView) helper.getView(R.id.vu),liveFeed.image);
                // The edge overlay uses GONE rather than invisible, so it takes no space when
                // absent.
                if(TextUtils.isEmpty(liveFeed.edge)){
                    helper.getView(R.id.Vj).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.Vj).setVisibility(View.VISIBLE);
                    FrescoImageLoader.getInstance().display((SimpleDraweeView) helper.getView(R.id.Vj),liveFeed.edge);
                }
                //新样式
                if(styleType == 2){
                    helper.setTextColor(R.id.xu,mContext.getResources().getColor(R.color.P6));
                    helper.setTextColor(R.id.su,mContext.getResources().getColor(R.color.P6));
                    helper.setText(R.id.xu,liveFeed.anchor_name);
                    AuchorBean author = liveFeed.author;
                    if(author != null && !TextUtils.isEmpty(author.nickname)){
                        helper.setText(R.id.su,liveFeed.author.nickname);
                    }else{
                        helper.setText(R.id.su,"");
                    }
                }else{//兼容老样式
                    ((TextView)helper.getView(R.id.su)).getPaint().setFakeBoldText(true);
                    helper.setTextColor(R.id.xu,mContext.getResources().getColor(R.color.s0));
                    helper.setTextColor(R.id.su,mContext.getResources().getColor(R.color.s0));
                    AuchorBean author = liveFeed.author;
                    if(author != null && !TextUtils.isEmpty(author.nickname)){
                        helper.setText(R.id.xu,liveFeed.author.nickname);
                    }else{
                        helper.setText(R.id.xu,"");
                    }
                    helper.setText(R.id.su,liveFeed.sub_title);
                }

                LottieAnimationView lottieAnimationView = helper.getView(R.id.uu);
                if(liveFeed.link_num>0){
                    helper.setVisible(R.id.uu,true);
                    // The animation is started only if it is not already running, so rebinding
                    // does not restart it from the beginning. It is cancelled before being hidden.
                    if(!lottieAnimationView.isAnimating()){
                        lottieAnimationView.playAnimation();
                    }
                }else{
                    if(lottieAnimationView.isAnimating()){
                        lottieAnimationView.cancelAnimation();
                    }
                    helper.setVisible(R.id.uu,false);
                }
                // Existing listeners are removed before one is added, so rebinding a recycled view
                // does not pile up listeners. The added listener's callbacks are empty.
                lottieAnimationView.removeAllAnimatorListeners();
                lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                break;
            case 2:
                ActivityViewNew activityViewNew = helper.getView(R.id.zu);
                // Passes the carousel's pager parameters and dot flags as fixed values, then loads
                // this item's banners.
                activityViewNew.setViewPagerParam(0, 0, 394.0F, 65.0F);
                activityViewNew.setDot(false, true);
                activityViewNew.refreshData(item.getBanners());
                break;
        }
    }
}
