/*
 * Binds a category heading row from the same bean type as the skill cells, so one list can hold
 * headings and skills; only the bean's name is shown.
 */
package com.bralefen.yuewan.reserve.adapter;

import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.reserve.bean.SkillCategoryBean;

/**
 * Title row of a skill category; it spans the whole grid row.
 */
public class ServeCategoryTitleHolder extends ItemViewHolder<SkillCategoryBean.SkillListBean> {

    private TextView category_title;

    @Override
    public void onCreate(int viewType) {
        category_title = getView().findViewById(R.id.category_title);
    }

    @Override
    public void onSetValues(SkillCategoryBean.SkillListBean item, PositionInfo positionInfo) {
        // Only the name is read; the bean's other fields are ignored for a heading.
        category_title.setText(item.getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_serve_category_title;
    }
}
