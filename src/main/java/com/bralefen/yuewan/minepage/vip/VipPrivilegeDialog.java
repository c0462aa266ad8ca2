/*
 * Shows one privilege in a dialog, with its name, description and picture, styled by a VIP status.
 * The constructor inflates the layout, sizes the window and finds the views. After that,
 * setPrivilege fills in the content and hides the loading view, and setVip_status switches between
 * two colour schemes. The two setters touch different properties, so they can be called in either
 * order. The close button reports the click to Tracker and then dismisses the dialog.
 */
package com.bralefen.yuewan.minepage.vip;

import android.app.Dialog;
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

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

public class VipPrivilegeDialog extends Dialog {

    private RelativeLayout bg_view;//背景布局
    public TextView title_view;//标题
    private ImageView top_icon_view;//标题Top按钮
    public TextView desc_view;//描述
    private RelativeLayout loadingView;//loading布局
    private SimpleDraweeView icon_view;//权益图标
    private RelativeLayout icon_layout;
    private ImageView close_view;//关闭按钮

    private String vip_status;

    public VipPrivilegeDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.f4);
        initParams();
        initView();
    }

    /**
     * Width is fixed from DisplayUtils.dip2px(306) and height follows content; unlike the gift-bag
     * dialog, no dim amount is set here, so the window keeps whatever dim level it already has.
     */
    private void initParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dip2px(306);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initView() {
        bg_view = findViewById(R.id.H3);
        loadingView = findViewById(R.id.Pp);
        title_view = findViewById(R.id.aM);
        top_icon_view = findViewById(R.id.GM);
        desc_view = findViewById(R.id.B9);
        loadingView = findViewById(R.id.Pp);
        icon_view = findViewById(R.id.hi);
        icon_layout = findViewById(R.id.di);
        close_view = findViewById(R.id.X7);
        close_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
    }

    public void setPrivilege(VipInfo.PrivilegeInfo privilegeInfo) {
        // The loading view is hidden on every call, whatever the input, including a null
        // privilege.
        loadingView.setVisibility(View.GONE);
        Integer defaultImgId = R.drawable.yA;
        if (privilegeInfo != null) {
            title_view.setText(privilegeInfo.getName());//标题
            desc_view.setText(privilegeInfo.getDesc());//描述
            // A non-empty image address is loaded through FrescoImageLoader; an empty or null one
            // falls back to the default drawable, the same one used when the whole privilege is
            // null.
            if (!TextUtils.isEmpty(privilegeInfo.getImage())) {//图标
                FrescoImageLoader.getInstance().loadWithDefaults(icon_view, privilegeInfo.getImage());
            } else {
                FrescoImageLoader.getInstance().loadResourceId(icon_view, defaultImgId);
            }
        } else {
            // With no privilege the text is blanked rather than left as it was, so a reused dialog
            // shows no earlier name or description.
            title_view.setText("");//标题
            desc_view.setText("");//描述
            FrescoImageLoader.getInstance().loadResourceId(icon_view, defaultImgId);//图标
        }
    }

    public void setVip_status(String vip_status) {
        this.vip_status = vip_status;
        // Status "3" selects one scheme and every other value, null included, selects the other.
        // Both branches set the same six things: background, title colour, title side drawables,
        // top icon visibility, icon frame background and description colour. Switching status back
        // and forth therefore leaves nothing of the earlier scheme behind.
        if (TextUtils.equals(vip_status, "3")) {
            bg_view.setBackgroundResource(R.drawable.J4);
            // Colours are parsed from ARGB strings; the leading ff makes each one fully opaque.
            title_view.setTextColor(Color.parseColor("#ffffce99"));
            title_view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lk,0,R.drawable.mk,0);
            top_icon_view.setVisibility(View.GONE);
            icon_layout.setBackgroundResource(R.drawable.I4);
            desc_view.setTextColor(Color.parseColor("#ffffce99"));
        } else {
            bg_view.setBackgroundResource(R.drawable.b4);
            title_view.setTextColor(Color.parseColor("#ff743a3e"));
            title_view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ik,0,R.drawable.Jk,0);
            top_icon_view.setImageResource(R.drawable.Kk);
            top_icon_view.setVisibility(View.VISIBLE);
            icon_layout.setBackgroundResource(R.drawable.d5);
            desc_view.setTextColor(Color.parseColor("#ff915442"));
        }
    }
}
