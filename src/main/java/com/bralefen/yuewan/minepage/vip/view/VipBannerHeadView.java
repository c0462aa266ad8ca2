/*
 * Inflates the VIP banner layout into itself and sets up the VipBannerView inside it. The banner
 * gets no padding, a height worked out from 100dp over the screen width, and a dot style, and the
 * header forwards banner lists to it.
 */
package com.bralefen.yuewan.minepage.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

import java.util.List;

public class VipBannerHeadView extends FrameLayout {
    private VipBannerView vipBannerView;

    public VipBannerHeadView(@NonNull Context context) {
        this(context, null);
    }

    public VipBannerHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipBannerHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView( context);
    }

    private void initView( final Context context) {
        View view = inflate(context, R.layout.vip_banner_head_view, this);
        vipBannerView = view.findViewById(R.id.vip_banner_view);
        // Width is the screen width and height is 100dp in pixels, so the pager aspect becomes
        // that height divided by the screen width. The corner radius passed is 0dp.
        vipBannerView.setViewPagerParam(0, 0, DisplayUtils.getScreenWidth(),  DisplayUtils.dip2px(100.0f));
        vipBannerView.setDot(false, false);
    }

    /**
     * refreshData ignores null or empty lists.
     */
    public void setData(List<VipInfo.BannerInfo> bannerInfos) {
        vipBannerView.refreshData(bannerInfos);
    }
}
