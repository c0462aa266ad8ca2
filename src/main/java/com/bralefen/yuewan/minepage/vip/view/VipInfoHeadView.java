/*
 * Header card that shows the VIP anchor's avatar, name, badge and a progress bar with matching
 * text. Each setter updates only its own views and may be called in any order after construction.
 * switchBgStyle picks one of two color themes for the background, the texts and the progress bar.
 */
package com.bralefen.yuewan.minepage.vip.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.minepage.vip.view.progress.RoundCornerProgressBar;

/**
 * VIP
 */
public class VipInfoHeadView extends FrameLayout {
    /**
     * VIP主播头像View
     */
    private SimpleDraweeView vipAnchor;
    /**
     * VIP主播内容View
     */
    private TextView vipAnchorContent;
    /**
     * VIP主播徽章View
     */
    private SimpleDraweeView vipBadge;
    /**
     * VIP主播进度View
     */
    private TextView vipAnchorProgress;
    /**
     * Progress value and colors come only from setPercentage and switchBgStyle.
     */
    private RoundCornerProgressBar vipProgressBar;
    private ImageView vipPic;
    private ViewGroup party_content_layout;

    public VipInfoHeadView(@NonNull Context context) {
        this(context, null);
    }

    public VipInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.m8, this);
        vipAnchor = view.findViewById(R.id.BS);
        vipAnchorContent = view.findViewById(R.id.zS);
        vipBadge = view.findViewById(R.id.CS);
        vipProgressBar = view.findViewById(R.id.GS);
        vipPic = view.findViewById(R.id.rl);
        vipAnchorProgress = view.findViewById(R.id.AS);
        party_content_layout = view.findViewById(R.id.Ev);
    }

    /**
     * The argument is passed straight to loadRounded as the image source.
     */
    public void setAvatar(String buyuid) {
        FrescoImageLoader.getInstance().loadRounded(vipAnchor, buyuid);
    }

    public void setName(String name) {
        vipAnchorContent.setText(name);
    }

    public void setPercentage(int percentage) {
        // The value goes to the bar unchanged, with no clamping here.
        vipProgressBar.setProgress(percentage);
    }

    public void setStatus(String vipStatus) {
        // Only "1" picks the first drawable; any other value, null included, gets the second.
        Drawable drawable = "1".equals(vipStatus) ? getResources().getDrawable(R.drawable.mC) : getResources().getDrawable(R.drawable.yz);
        vipPic.setBackground(drawable);
    }

    public void setVipAnchorProgress(String vipStatus, int percentage) {
        // The "1" check picks which label fills the format string R.string.jo along with the
        // percentage. The "%" is added after formatting, so it is not part of the format pattern.
        String format = "1".equals(vipStatus) ? String.format(getResources().getString(R.string.jo), getResources().getString(R.string.go), percentage) + "%"
                : String.format(getResources().getString(R.string.jo), getResources().getString(R.string.Zk), percentage) + "%";
        vipAnchorProgress.setText(format);
    }

    public void setVipIcon(String badge) {
        // No empty check here, unlike the gift view, so a load is started even for an empty badge.
        FrescoImageLoader.getInstance().loadWithDefaults(vipBadge, badge);
    }

    /**
     * Themed only for vipStatus "3" with vipPopUp not "1". The default branch leaves both text
     * colors and the bar background at their starting values and sets only the layout background
     * and the two bar colors.
     */
    public void switchBgStyle(String vipStatus, String vipPopUp) {
        int processTextColor = getResources().getColor(R.color.U6);
        int contentColor = getResources().getColor(R.color.T6);
        // Always holds exactly two entries, one for each color slot passed to setProgressColors.
        int[] colors = new int[2];
        int bgColor = getResources().getColor(R.color.Q6);
        if (TextUtils.equals("3", vipStatus) && !"1".equals(vipPopUp)) {
            party_content_layout.setBackground(getResources().getDrawable(R.drawable.Q4));
            bgColor = getResources().getColor(R.color.t5);
            colors[0] = getResources().getColor(R.color.u5);
            colors[1] = getResources().getColor(R.color.w5);
            contentColor = getResources().getColor(R.color.r5);
            processTextColor = getResources().getColor(R.color.r5);
        } else {
            party_content_layout.setBackground(getResources().getDrawable(R.drawable.lC));
            colors[0] = getResources().getColor(R.color.R6);
            colors[1] = getResources().getColor(R.color.S6);
        }
        vipAnchorProgress.setTextColor(processTextColor);
        vipAnchorContent.setTextColor(contentColor);
        vipProgressBar.setProgressBackgroundColor(bgColor);
        vipProgressBar.setProgressColors(colors);
    }
}
