/*
 * Binds the privilege rows that sit under the page's header views. Each VIP_PRIVILEGE row builds
 * its own two-column staggered grid of PrivilegeInfo items, and a click in that grid is passed up
 * through OnVipPrivilegeListener. The status and popup values stored by switchStyle pick the row
 * background and the fallback icon at bind time.
 */
package com.bralefen.yuewan.minepage.vip;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

public class VipAdapter extends BaseMultiItemQuickAdapter<VipInfo.Privilege, BaseViewHolder> {
    public static final int VIP_PRIVILEGE = 3;

    private OnVipPrivilegeListener onVipPrivilegeListener;

    private String vipStatus;
    private String vipPop;

    public interface OnVipPrivilegeListener {
        void onItemClick(VipInfo.PrivilegeInfo privilegeInfo);
    }

    public void setOnVipPrivilegeListener(OnVipPrivilegeListener onVipPrivilegeListener) {
        this.onVipPrivilegeListener = onVipPrivilegeListener;
    }

    /**
     * Only stores the values. Nothing is refreshed here, so they take effect on rows bound
     * afterwards.
     */
    public void switchStyle(String vipStatus, String vipPop) {
        this.vipStatus = vipStatus;
        this.vipPop = vipPop;
    }


    /**
     * Starts with no data. A layout is registered only for VIP_PRIVILEGE, and convert handles only
     * that type.
     */
    public VipAdapter() {
        super(null);
        addItemType(VIP_PRIVILEGE, R.layout.o8);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipInfo.Privilege item) {
        switch (item.getItemType()) {
            case VIP_PRIVILEGE:
                // A new layout manager and inner adapter are built on every bind. The click lambda
                // reads onVipPrivilegeListener when clicked, so a listener set after binding is
                // still used.
                RecyclerView recyclerView = helper.getView(R.id.iE);
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                VipPrivilegeAdapter vipPrivilegeAdapter = new VipPrivilegeAdapter();
                vipPrivilegeAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (onVipPrivilegeListener != null) {
                        onVipPrivilegeListener.onItemClick((VipInfo.PrivilegeInfo) adapter.getItem(position));
                    }
                });
                vipPrivilegeAdapter.getData().clear();
                vipPrivilegeAdapter.setNewData(item.getList());
                recyclerView.setAdapter(vipPrivilegeAdapter);

                // The inner adapter gets the stored status and popup values after it is attached.
                vipPrivilegeAdapter.setVipStatus(vipStatus, vipPop);

                ViewGroup vg_root = helper.getView(R.id.E7);
                // Example: status "3" with popup not "1" gives the Az fallback icon and the zz
                // background. Otherwise the row uses oC and nC. The fallback icon is loaded only
                // when the item's icon is empty.
                int resId = R.drawable.oC;
                if (TextUtils.equals("3", vipStatus) && !"1".equals(vipPop)) {
                    resId = R.drawable.Az;
                    vg_root.setBackground(mContext.getResources().getDrawable(R.drawable.zz));
                } else {
                    vg_root.setBackground(mContext.getResources().getDrawable(R.drawable.nC));
                }

                if (!TextUtils.isEmpty(item.getIcon())) {
                    FrescoImageLoader.getInstance().loadWithDefaults(helper.getView(R.id.Ox), item.getIcon());
                } else {
                    FrescoImageLoader.getInstance().loadResourceId(helper.getView(R.id.Ox), resId);
                }
                break;
        }
    }
}
