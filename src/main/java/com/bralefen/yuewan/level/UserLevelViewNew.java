/*
 * Custom view that shows a level badge, an icon image with the level number drawn over it. Every
 * constructor calls init, which inflates the layout and binds both child views. setLevel then
 * picks the icon source and hides the whole view when there is none. Otherwise it loads the image
 * and styles the number.
 */
package com.bralefen.yuewan.level;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.ViewUtils;

public class UserLevelViewNew extends FrameLayout {

    private TextView grid_tip;
    private SimpleDraweeView level_icon;

    public UserLevelViewNew(@NonNull Context context) {
        super(context);
        init();
    }

    public UserLevelViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserLevelViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.user_level_view_new, this, true);
        level_icon = findViewById(R.id.level_icon);
        grid_tip = findViewById(R.id.grid_tip);
    }

    public void setLevel(int level) {
        String url;
        // A local file for this level takes priority over the remote template URL; the number
        // overlay is hidden for local icons and shown for remote ones.
        String localPath = AppResLocalMgr.getInstance().getLevelIconLocalPath(level);
        if (!TextUtils.isEmpty(localPath)) {
            url = FrescoImageLoader.ensureFileScheme(localPath);
            ViewUtils.hide(grid_tip);
        } else {
            url = UserLevelManager.getInstance().getLevelIcon(level);
            ViewUtils.show(grid_tip);
        }

        // With neither a local file nor a remote URL, for example before UserLevelManager has
        // parsed its template, the view hides itself.
        if (TextUtils.isEmpty(url)) {
            ViewUtils.hide(this);
        } else {
            ViewUtils.show(this);
            FrescoImageLoader.getInstance().loadWithDefaults(level_icon, url);

            grid_tip.setText(String.valueOf(level));
            // Level 999 gets the fixed dark text color; every other level gets white.
            if (level == 999) {
                grid_tip.setTextColor(Color.parseColor("#FF7A4800"));
            } else {
                grid_tip.setTextColor(Color.WHITE);
            }
        }
    }

}
