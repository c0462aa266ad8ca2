/*
 * Renders one row of a ranked guard list. onCreate looks up the row's child views into fields, and
 * onSetValues later fills them from a list entry and its position. onSetValues uses those fields
 * without null checks, so onCreate must have run first.
 */
package com.pelmevio.guard.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.pelmevio.guard.info.GuardListInfo;

public class GuardInfoHolder extends ItemViewHolder<GuardListInfo.ListBean> {
    private ImageView rankIcon;
    private TextView rankText;
    private SimpleDraweeView avatar;
    private TextView nicknameText;
    private TextView scoreText;
    @Override
    public int getLayoutId() {
        return R.layout.f6;
    }

    @Override
    public void onSetValues(GuardListInfo.ListBean data, PositionInfo pInfo) {
        // With no data or no position info, the row's views keep whatever they showed before.
        if (data == null || pInfo == null) {
            return;
        }
        // Positions are zero-based. The first three rows show an image badge instead of a number,
        // and later rows show the one-based rank, so position 3 displays "4".
        int position = pInfo.getPosition();
        if (position < 3) {
            rankIcon.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            if (position == 0) {
                rankIcon.setImageResource(R.drawable.jc);
            } else if (position == 1) {
                rankIcon.setImageResource(R.drawable.kc);
            } else if (position == 2) {
                rankIcon.setImageResource(R.drawable.lc);
            }
        } else {
            rankIcon.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(String.valueOf(position + 1));
        }
        FrescoImageLoader.getInstance().loadRounded(avatar, data.avatar);
        nicknameText.setText(data.nickname);
        scoreText.setText(String.valueOf(data.score));
    }

    @Override
    public void onCreate(int position) {
        // Each lookup fills a field that onSetValues later dereferences directly.
        rankIcon = findViewById(R.id.Ii);
        avatar = findViewById(R.id.IQ);
        nicknameText = findViewById(R.id.lL);
        scoreText = findViewById(R.id.RK);
        rankText = findViewById(R.id.fL);
    }
}
