/*
 * Binds one comment row: the user info fills avatar and name, the 10-point star score is halved
 * for a five-star bar, and the text and the joined label values each hide when empty. A tap on the
 * avatar opens the commenter's user detail by uid.
 */
package com.bralefen.yuewan.reserve.adapter;

import android.view.View;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.reserve.bean.AttrInfoBean;
import com.bralefen.yuewan.reserve.bean.SkillCommentsBean;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.willy.ratingbar.BaseRatingBar;

import java.util.List;

/**
 * One comment on a skill: commenter, time, stars, text and the chosen labels.
 */
public class ServeCommentItemHolder extends ItemViewHolder<SkillCommentsBean.SkillComment> {

    private SimpleDraweeView comment_avatar;
    private TextView comment_name;
    private TextView comment_time;
    private BaseRatingBar comment_star;
    private TextView comment_content;
    private TextView comment_labels;

    @Override
    public void onCreate(int viewType) {
        comment_avatar = getView().findViewById(R.id.comment_avatar);
        comment_name = getView().findViewById(R.id.comment_name);
        comment_time = getView().findViewById(R.id.comment_time);
        comment_star = getView().findViewById(R.id.comment_star);
        comment_content = getView().findViewById(R.id.comment_content);
        comment_labels = getView().findViewById(R.id.comment_labels);
    }

    @Override
    public void onSetValues(final SkillCommentsBean.SkillComment item, PositionInfo positionInfo) {
        if (item.getUser_info() != null) {
            FrescoImageLoader.getInstance().loadImage(comment_avatar, item.getUser_info().getAvatar());
            comment_name.setText(item.getUser_info().getNickname());
        } else {
            // Rows are reused, so a comment without user info clears the avatar and name rather
            // than keeping the previous commenter's.
            comment_avatar.setImageURI((String) null);
            comment_name.setText("");
        }
        comment_time.setText(item.getCreated_at());
        // Stars come on a 10-point scale and the bar shows five, e.g. 7 becomes 3.5f.
        comment_star.setRating(item.getStar() / 2f);
        comment_content.setText(item.getContent());
        // Empty or null text hides the view, so the row closes up instead of leaving a blank line.
        comment_content.setVisibility(android.text.TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        // Label values are joined with two spaces, e.g. values A and B give "A  B"; a null list or
        // no labels leaves it empty.
        StringBuilder labels = new StringBuilder();
        List<AttrInfoBean> labelInfo = item.getLabel_info();
        if (labelInfo != null) {
            for (AttrInfoBean info : labelInfo) {
                if (labels.length() > 0) {
                    labels.append("  ");
                }
                labels.append(info.getValue());
            }
        }
        comment_labels.setText(labels);
        // An empty label string hides the view, just as empty text does above.
        comment_labels.setVisibility(labels.length() == 0 ? View.GONE : View.VISIBLE);
        comment_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is passed as a string along with an empty second argument.
                UserDetailActivity.start(getContext(), String.valueOf(item.getUid()), "");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_serve_comment;
    }
}
