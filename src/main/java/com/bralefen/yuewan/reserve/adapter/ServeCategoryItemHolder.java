package com.bralefen.yuewan.reserve.adapter;

import android.view.View;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.minepage.authorize.UserServeAuthorizeFragment;
import com.bralefen.yuewan.reserve.ServeAnchorsSelectFragment;
import com.bralefen.yuewan.reserve.bean.SkillCategoryBean;

/**
 * One skill in the category grid. With cateType 2 (the anchor picks a skill to be authorized
 * for) a tap opens the skill's authorization; otherwise it lists the anchors offering the skill.
 */
public class ServeCategoryItemHolder extends ItemViewHolder<SkillCategoryBean.SkillListBean> {

    private final int cateType;
    private SimpleDraweeView category_cover;
    private TextView category_name;

    public ServeCategoryItemHolder(int cateType) {
        this.cateType = cateType;
    }

    @Override
    public void onCreate(int viewType) {
        category_cover = getView().findViewById(R.id.category_cover);
        category_name = getView().findViewById(R.id.category_name);
    }

    @Override
    public void onSetValues(final SkillCategoryBean.SkillListBean item, PositionInfo positionInfo) {
        FrescoImageLoader.getInstance().loadImage(category_cover, item.getCover());
        category_name.setText(item.getName());
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cateType == 2) {
                    // A skill with no user skill yet starts a new application (status 2); an
                    // existing one opens in the state the server keeps for it.
                    int status = item.getUser_skill_id() == 0 ? 2 : item.getAuth_status();
                    UserServeAuthorizeFragment.newInstance(getContext(), item.getName(), String.valueOf(item.getId()),
                            String.valueOf(item.getUser_skill_id()), status);
                } else {
                    ServeAnchorsSelectFragment.newInstance(String.valueOf(item.getId()), item.getName());
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_serve_category;
    }
}
