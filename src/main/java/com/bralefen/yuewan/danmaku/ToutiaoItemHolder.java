/*
 * Binds one recent headline message into a list row. onCreate looks up the noble badge, avatar and
 * text views, and onSetValues then fills them, so onCreate must run first. The badge is shown only
 * when privilege key "1" has a non-empty icon; every other path sets it GONE.
 */
package com.bralefen.yuewan.danmaku;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.bean.HeadLineInfoBean;

import java.util.HashMap;

public class ToutiaoItemHolder extends ItemViewHolder<HeadLineInfoBean.RecentMsgBean> {
    private SimpleDraweeView user_avatar;
    private TextView user_content;
    private SimpleDraweeView noble_view;

    @Override
    public int getLayoutId() {
        return R.layout.nb;
    }

    /**
     * Keeps the first maxLength characters and adds "...", so a 20-character value with maxLength
     * 16 becomes 19 characters. A value of exactly maxLength is returned unchanged, and a null
     * value throws.
     */
    private String handleStringContentEllipsize(String value, int maxLength) {
        if (value.length() > maxLength) {
            return value.substring(0, maxLength) + "...";
        }
        return value;
    }

    @Override
    public void onCreate(int position) {
        noble_view = getView().findViewById(R.id.Np);
        user_avatar = getView().findViewById(R.id.ON);
        user_content = getView().findViewById(R.id.TN);
    }

    @Override
    public void onSetValues(HeadLineInfoBean.RecentMsgBean headlineInfo, PositionInfo pos) {
        NewNobleBean nobleBean = headlineInfo.getNew_noble();
        if (nobleBean != null) {
            HashMap<String, NewNobleBean.PrivilegeBean> map = nobleBean.my_privilege;
            if (map != null) {
                NewNobleBean.PrivilegeBean bean = map.get("1");
                if (bean != null && !TextUtils.isEmpty(bean.icon)) {
                    FrescoImageLoader.getInstance().loadIconImage(noble_view, bean.icon);
                    noble_view.setVisibility(View.VISIBLE);
                } else {
                    noble_view.setVisibility(View.GONE);
                }
            } else {
                noble_view.setVisibility(View.GONE);
            }
        } else {
            noble_view.setVisibility(View.GONE);
        }

        FrescoImageLoader.getInstance().loadImage(user_avatar, headlineInfo.getAvatar());
        // The nickname is capped at 16 characters and the content at 40 before they are joined
        // with ": ", which keeps one row's text bounded.
        String contentStr = handleStringContentEllipsize(headlineInfo.getNickname(), 16) + ": " + handleStringContentEllipsize(headlineInfo.getContent(), 40);
        user_content.setText(contentStr);
    }
}
