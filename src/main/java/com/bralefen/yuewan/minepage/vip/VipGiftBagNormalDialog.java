/*
 * Shows a gift-bag dialog whose look follows a VIP status and whose three-column grid lists the
 * items of a VipBagDetailBean. The constructor inflates the layout, sizes the window and finds the
 * views, so the setters below can use them straight away. Callers give the title with setGIftTitle
 * and the style with setVip_status. The title and list reach the screen only when updateView is
 * called, and the close button dismisses the dialog.
 */
package com.bralefen.yuewan.minepage.vip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class VipGiftBagNormalDialog extends VipGiftBagBaseDialog {

    private RelativeLayout bg_view;//背景布局
    public TextView title_view;//标题
    private String title;//标题文字
    private ImageView top_icon_view;//标题Top按钮
    public RecyclerView recycler_view;//类型列表
    public VipGiftBagDetailAdapter adapter;//详情列表
    private ImageView close_view;//关闭按钮

    /**
     * Handed to the adapter in initView and again by setVip_status; it stays null until
     * setVip_status is first called.
     */
    private String vip_status;

    public VipGiftBagNormalDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.e4);
        initParams();
        initView();
    }

    private void initParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window gets a fixed width from DisplayUtils.dip2px(306) and a height that follows
        // its content; the changes take effect only once they are written back with setAttributes.
        params.width = DisplayUtils.dip2px(306);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setDimAmount(0.5f);
    }

    private void initView() {
        bg_view = findViewById(R.id.H3);
        loadingView = findViewById(R.id.Pp);
        title_view = findViewById(R.id.aM);
        top_icon_view = findViewById(R.id.GM);
        recycler_view = findViewById(R.id.hC);
        // Three columns that scroll vertically; being staggered, cells of different heights pack
        // without row gaps.
        StaggeredGridLayoutManager mAdapterManager =  new  StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(mAdapterManager);
        adapter = new VipGiftBagDetailAdapter(2);
        adapter.setVip_status(vip_status);
        recycler_view.setAdapter(adapter);
        close_view = findViewById(R.id.X7);
        close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Only stores the text; title_view shows it the next time updateView runs.
     */
    public void setGIftTitle(String title) {
        this.title = title;
    }

    public void setVip_status(String vip_status) {
        this.vip_status = vip_status;
        if (adapter != null) {
            adapter.setVip_status(vip_status);
        }
        // Status "3" picks one style and any other value, null included, picks the other. Each
        // branch sets the background, the title colour, both title drawables and the top icon, so
        // calling again with a new status fully restyles the dialog.
        if (TextUtils.equals(vip_status, "3")) {
            bg_view.setBackgroundResource(R.drawable.J4);
            title_view.setTextColor(Color.parseColor("#ffffce99"));
            title_view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lk,0,R.drawable.mk,0);
            top_icon_view.setVisibility(View.GONE);
        } else {
            bg_view.setBackgroundResource(R.drawable.b4);
            title_view.setTextColor(Color.parseColor("#ff743a3e"));
            title_view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ik,0,R.drawable.Jk,0);
            top_icon_view.setImageResource(R.drawable.Kk);
            top_icon_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateView(VipBagDetailBean vipBagDetailBean) {
        title_view.setText(title);//标题
        // Clearing first means that a null bean leaves the adapter with no old items; with a bean,
        // setNewData then installs its list.
        if (adapter != null && adapter.getData() != null) {
            adapter.getData().clear();
        }
        if (vipBagDetailBean != null && adapter != null) {
            adapter.setNewData(vipBagDetailBean.list);
        }
    }
}
