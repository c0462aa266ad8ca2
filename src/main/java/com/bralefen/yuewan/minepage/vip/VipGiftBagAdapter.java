/*
 * Binds each gift bag to a row holding its icon and a nested three-column grid of that bag's
 * gifts, and relays grid taps outward. A tap on a grid cell becomes the GiftBagList at that
 * position plus the bag's type, and is passed to the listener, which the activity uses to choose a
 * dialog. vip_status should be set before data arrives, since convert reads it on every bind.
 */
package com.bralefen.yuewan.minepage.vip;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

public class VipGiftBagAdapter extends BaseQuickAdapter<VipInfo.GiftBagInfo, BaseViewHolder> {

    private String vip_status;
    public OnVipGiftBagListener onVipGiftBagListener;

    public interface OnVipGiftBagListener {
        void onItemClick(VipInfo.GiftBagInfo.GiftBagList bean, int position, int type);
    }

    public void setOnVipGiftBagListener(OnVipGiftBagListener onVipGiftBagListener) {
        this.onVipGiftBagListener = onVipGiftBagListener;
    }

    public VipGiftBagAdapter() {
        super(R.layout.K6);
    }

    public void setVip_status(String vip_status) {
        this.vip_status = vip_status;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipInfo.GiftBagInfo item) {
        // An empty or null icon clears the image, so a recycled row does not keep the previous
        // bag's picture.
        if (!TextUtils.isEmpty(item.icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults((SimpleDraweeView) helper.getView(R.id.hi), item.icon);
        } else {
            ((SimpleDraweeView) helper.getView(R.id.hi)).setImageURI((Uri) null);
        }

        // A new layout manager and grid adapter are built on each bind, replacing whatever the
        // recycled row held before.
        RecyclerView mRecyclerView = (RecyclerView) helper.getView(R.id.gC);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        VipGiftBagGridAdapter mGridAdapter = new VipGiftBagGridAdapter();
        mGridAdapter.setVip_status(vip_status);
        mGridAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The position i comes from a grid filled from item.list, so it indexes that same
                // list. item.type is forwarded unchanged, and without a listener the tap is
                // ignored.
                VipInfo.GiftBagInfo.GiftBagList bean = item.list.get(i);
                if(onVipGiftBagListener!=null){
                    onVipGiftBagListener.onItemClick(bean,i,item.type);
                }
            }
        });
        mGridAdapter.setNewData(item.list);
        mRecyclerView.setAdapter(mGridAdapter);

        // The two backgrounds are swapped as a pair: one pair for status "3", the other for
        // anything else, including null.
        if (TextUtils.equals("3", vip_status)) {
            helper.setBackgroundRes(R.id.H3, R.drawable.ok);
            helper.setBackgroundRes(R.id.a9, R.drawable.pk);
        } else {
            helper.setBackgroundRes(R.id.H3, R.drawable.Lk);
            helper.setBackgroundRes(R.id.a9, R.drawable.Mk);
        }
    }
}
