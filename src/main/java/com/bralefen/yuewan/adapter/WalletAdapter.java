/*
 * Renders a list of wallet sections, each with a nested vertical list of submenu titles; tapping a
 * submenu opens its URL as an in-app web page with sharing turned off. Both item types use the
 * same row layout and differ only in how convert treats the header text view: type 0 hides it,
 * type 1 shows it with the section name. Every bind builds a new inner adapter and layout manager
 * for the nested list, so a recycled row shows the submenus of the section now bound to it.
 */
package com.bralefen.yuewan.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;
import com.bralefen.utils.JumpUtils;
import com.bralefen.yuewan.bean.WalletSateBean;

import java.util.List;

public class WalletAdapter extends BaseMultiItemQuickAdapter<WalletSateBean, BaseViewHolder> {

    /**
     * Starts with no data, and both type ids map to one layout, so convert is the only place the
     * two types differ.
     */
    public WalletAdapter() {
        super(null);
        addItemType(0, R.layout.s7);
        addItemType(1, R.layout.s7);
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletSateBean item) {
        switch (item.getItemType()) {
            case 0:
                // With this adapter's BaseViewHolder, false sets the view to GONE, so a type 0
                // section takes no header space.
                helper.setGone(R.id.Rs,false);
                RecyclerView rcOther = helper.getView(R.id.Qs);
                // The layout manager and adapter are replaced on each bind rather than reused, so
                // stale submenus from the row's previous section are dropped.
                rcOther.setLayoutManager(new LinearLayoutManager(mContext));
                WalletItemAdapter adapterOther = new WalletItemAdapter(item.getSubmenus());
                rcOther.setAdapter(adapterOther);
                adapterOther.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The position belongs to the nested adapter, so its data list yields the
                        // tapped SubmenusBean and its URL.
                        String outurl = ((WalletSateBean.SubmenusBean)adapter.getData().get(position)).getUrl();
                        JumpUtils.H5Inner inner = JumpUtils.H5Inner.fromUrl(outurl);
                        inner.setShareEnabled(false).build();

                    }
                });
                break;
            case 1:
                helper.setVisible(R.id.Rs,true);
                // Type 1 shows the header view, which may have been hidden, and fills it with the
                // section name.
                helper.setText(R.id.Rs,item.getName());
                RecyclerView rc = helper.getView(R.id.Qs);
                rc.setLayoutManager(new LinearLayoutManager(mContext));
                WalletItemAdapter adapter = new WalletItemAdapter(item.getSubmenus());
                rc.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        String url = ((WalletSateBean.SubmenusBean)adapter.getData().get(position)).getUrl();
                        JumpUtils.H5Inner inner = JumpUtils.H5Inner.fromUrl(url);
                        inner.setShareEnabled(false).build();

                    }
                });
                break;
        }
    }

    /**
     * Binds only each submenu's title; taps are handled by the listener WalletAdapter attaches
     * after creating it.
     */
    private class WalletItemAdapter extends BaseQuickAdapter<WalletSateBean.SubmenusBean, BaseViewHolder> {
        public WalletItemAdapter(@Nullable List<WalletSateBean.SubmenusBean> data) {
            super(R.layout.t7, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WalletSateBean.SubmenusBean item) {
            helper.setText(R.id.Ts,item.getTitle());
        }
    }
}
