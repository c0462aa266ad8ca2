/*
 * Shows a rounded cover image together with a PAG animation loaded from the app's assets. The
 * animation starts as soon as the view is built. setBossSeatInfo picks the cover and setSizes
 * resizes both children in dp. Every touch is intercepted, so the children never receive touch
 * events.
 */
package com.bralefen.proom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.chat.BossSeatUserInfoBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DisplayUtils;

import org.libpag.PAGFile;
import org.libpag.PAGView;

public class ProomPowerSeatView extends FrameLayout {

    private SimpleDraweeView coverImage;
    private PAGView pagView;
    private PAGFile pagFile;

    public ProomPowerSeatView(Context context) {
        super(context);
        initView(context);
    }

    public ProomPowerSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProomPowerSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated into this view, and its two children are found by id.
        LayoutInflater.from(context).inflate(R.layout.id, this, true);
        coverImage = findViewById(R.id.ux);
        pagView = findViewById(R.id.vx);

        // The animation is read through the global application context. If loading fails, pagFile
        // is null and the view shows only the cover.
        pagFile = PAGFile.Load(AppEnvLite.getContext().getAssets(), "pag/proom_power_seat.pag");

        if (pagView != null && pagFile != null) {
            pagView.stop();
            pagView.setVisibility(VISIBLE);
            // The repeat count is set to 0, which PAGView treats as repeating without end.
            pagView.setRepeatCount(0);
            pagView.setFile(pagFile);
            pagView.play();
        }

    }

    public void setBossSeatInfo(BossSeatUserInfoBean info) {
        if (info != null) {
            FrescoImageLoader.getInstance().loadRounded(coverImage, info.getCover());
        } else {
            // With null info, loadWithDefaults is given a fixed string in place of a cover URL.
            FrescoImageLoader.getInstance().loadWithDefaults(coverImage, "erro");
        }

    }


    /**
     * Arguments are in dp and are converted to pixels. Both children must have ConstraintLayout
     * params, or the casts throw. The params are changed in place without requesting layout, so
     * the sizes take effect at the next layout pass.
     */
    public void setSizes(int pagWidth, int PagHeight, int coverWidth, int coverHeight) {
        ConstraintLayout.LayoutParams pagViewLp = (ConstraintLayout.LayoutParams) pagView.getLayoutParams();
        pagViewLp.width = DisplayUtils.dip2px(pagWidth);
        pagViewLp.height = DisplayUtils.dip2px(PagHeight);

        ConstraintLayout.LayoutParams ivLp = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();
        ivLp.width = DisplayUtils.dip2px(coverWidth);
        ivLp.height = DisplayUtils.dip2px(coverHeight);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event keeps all touches away from the cover and the animation.
        return true;
    }
}
