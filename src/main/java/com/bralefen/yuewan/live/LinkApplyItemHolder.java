/*
 * Binds one row of a link-apply user list: a 1-based rank, the avatar, the nickname and a level
 * badge. The current user's row is shown in solid white and every other row in translucent white.
 */
package com.bralefen.yuewan.live;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkUserListData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.level.UserLevelViewNew;

public class LinkApplyItemHolder extends ItemViewHolder<LinkUserListData.LinkUserItemBean> {
    private TextView apply_index;
    private SimpleDraweeView apply_ic;
    private TextView apply_name;
    private UserLevelViewNew user_level_new;

    @Override
    public void onCreate(int position) {
        apply_index = findViewById(R.id.V1);
        apply_ic = findViewById(R.id.U1);
        apply_name = findViewById(R.id.W1);
        user_level_new = findViewById(R.id.SQ);
    }

    @Override
    public void onSetValues(LinkUserListData.LinkUserItemBean model, PositionInfo positionInfo) {
        // Positions are zero-based, so the first row shows 1.
        apply_index.setText(String.valueOf(positionInfo.getPosition()+1));
        FrescoImageLoader.getInstance().loadWithDefaults(apply_ic, model.user.avatar);
        apply_name.setText(model.user.nickname);

        // The logged-in user's uid is compared as a string. A match gets full white; any other
        // user gets #a5ffffff, whose leading byte is the alpha, so that text is partly
        // transparent.
        if(TextUtils.equals(UserUtilsLite.getUid(),model.user.uid)){
            apply_index.setTextColor(Color.WHITE);
            apply_name.setTextColor(Color.WHITE);
        } else {
            apply_index.setTextColor(Color.parseColor("#a5ffffff"));
            apply_name.setTextColor(Color.parseColor("#a5ffffff"));
        }

        user_level_new.setLevel(model.user.level);
    }

    @Override
    public int getLayoutId() {
        return R.layout.s8;
    }
}
