/*
 * Dialog opened for bags of type 1. It shows a gift's title, a three-column list of detail
 * entries, an image and a description, all filled from its base class's gift-detail request. The
 * activity creates it once, then calls setVip_status, setAward_id and setGIftTitle before each
 * show. The base show makes the request, and on success updateView fills the views. The
 * constructor sets the layout before sizing the window and finding views, so those steps can rely
 * on the content view.
 */
package com.bralefen.yuewan.minepage.vip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class VipGiftBagJLDialog extends VipGiftBagBaseDialog {

    private RelativeLayout bg_view;
    private ImageView close_view;
    private LinearLayout content_layout;
    private TextView title_desc;

    public RecyclerView recycler_view;
    public VipGiftBagDetailAdapter adapter;
    public TextView title_view;
    private ImageView top_icon_view;

    private SimpleDraweeView qrcode_view;

    private String title;

    public VipGiftBagJLDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.d4);
        initParams();
        initView();
    }

    private void initParams() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is a fixed 306dp converted to pixels, the height wraps the content, and the
        // window behind the dialog is dimmed by half.
        params.width = DisplayUtils.dpToPx(306f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setDimAmount(0.5f);
    }

    private void initView() {
        bg_view = findViewById(R.id.H3);
        // Assigns the base class field, so show and the request callbacks toggle this view.
        loadingView = (RelativeLayout) findViewById(R.id.Pp);
        title_view = findViewById(R.id.aM);
        top_icon_view = findViewById(R.id.GM);
        content_layout = findViewById(R.id.G8);

        recycler_view = findViewById(R.id.hC);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(mLayoutManager);
        // Type 1 selects the detail adapter's type-1 backgrounds.
        adapter = new VipGiftBagDetailAdapter(1);
        recycler_view.setAdapter(adapter);

        qrcode_view=(SimpleDraweeView) findViewById(R.id.rB);

        close_view = findViewById(R.id.X7);
        close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
        title_desc=(TextView) findViewById(R.id.RL);
    }

    /**
     * Only stored here. It replaces the shown title only in updateView, after a request succeeds.
     */
    public void setGIftTitle(String title) {
        this.title = title;
    }

    /**
     * Dereferences the views directly, so it relies on initView having run, which the constructor
     * ensures. The status is also forwarded to the adapter for its next bind.
     */
    public void setVip_status(String vip_status) {
        if (adapter != null) {
            adapter.setVip_status(vip_status);
        }
        if (TextUtils.equals(vip_status, "3")) {
            bg_view.setBackgroundResource(R.drawable.J4);
            title_view.setTextColor(Color.parseColor("#ffffce99"));
            title_view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lk, 0, R.drawable.mk, 0);
            top_icon_view.setVisibility(View.GONE);
            content_layout.setBackgroundResource(R.drawable.K4);
        }else{
            bg_view.setBackgroundResource(R.drawable.b4);
            title_view.setTextColor(Color.parseColor("#ff743a3e"));
            title_view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ik, 0, R.drawable.Jk, 0);
            top_icon_view.setImageResource(R.drawable.Kk);
            top_icon_view.setVisibility(View.VISIBLE);
            content_layout.setBackgroundResource(R.drawable.f5);
        }
    }

    @Override
    protected void updateView(VipBagDetailBean bean) {
        title_view.setText(title);
        // The old entries are cleared before the new list is set. When bean is null, the title is
        // still applied and the list data emptied, while the image and description keep their
        // previous values.
        BaseQuickAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            if (currentAdapter.getData() != null) {
                adapter.getData().clear();
            }
        }
        if (bean != null) {
            FrescoImageLoader.getInstance().loadWithDefaults(qrcode_view, bean.icon);
            if (adapter != null) {
                adapter.setNewData(bean.list);
            }
            title_desc.setText(bean.title);
        }
    }
}
