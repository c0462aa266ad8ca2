/*
 * Builds a drop-down filter panel. dynamicLoadTags turns each AnchorFilterBean into a
 * ServeTagContainerLayout, and Confirm merges every group's selected tag values into one
 * key-to-value map for the OnFilterListener. children and data are parallel lists, so the group at
 * index i belongs to the bean at the same index. Reset returns each group to its "全部" tag, and
 * showing and dismissing are reported too. The listener is called with no null check, so the
 * constructor must receive one.
 */
package com.bralefen.yuewan.reserve.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bralefen.R;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.yuewan.bean.ConditionBean;
import com.bralefen.yuewan.reserve.bean.AnchorFilterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServeAnchorFilterPop {
    private Context context;
    private Button confirm;
    /**
     * Holds one container per loaded bean, in the same order as data; getFilterMap pairs them by
     * index.
     */
    private List<ServeTagContainerLayout> children = new ArrayList<>();
    private List<AnchorFilterBean> data;
    private LinearLayout tagContainer;
    private PopupWindow pop;
    private OnFilterListener onFilterListener;
    private Button reset;

    public interface OnFilterListener {
        void onConfirmClick(HashMap<String, String> filter, boolean isSelectCondition);

        void onPopDismiss();

        void onPopShowing();

        void onResetClick();
    }

    /**
     * Joins the val of every selected tag in a group into one comma-separated value under the
     * group's key, e.g. a group keyed "age" with vals "1" and "3" selected yields "1,3". Groups
     * with no selection add no key. Order follows the selected map's iteration, and a container
     * whose index is past the end of data is skipped.
     */
    private HashMap<String, String> getFilterMap() {
        HashMap<String, String> paramsMap = new HashMap<>();
        for (int i = 0; i < children.size(); i++) {
            ServeTagContainerLayout layout = children.get(i);
            if (layout != null && layout.getSelectedMap() != null) {
                for (Map.Entry<Integer, Tag> entry : layout.getSelectedMap().entrySet()) {
                    if (data != null && i < data.size()) {
                        AnchorFilterBean bean = data.get(i);
                        if (bean != null && entry.getValue() != null) {
                            if (paramsMap.containsKey(bean.getKey())) {
                                paramsMap.put(bean.getKey(), paramsMap.get(bean.getKey()) + "," + entry.getValue().val);
                            } else {
                                paramsMap.put(bean.getKey(), entry.getValue().val);
                            }
                        }
                    }
                }
            }
        }
        return paramsMap;
    }

    private void initPopupWindow(View contentView) {
        this.pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.pop.setContentView(contentView);
        this.pop.setTouchable(true);
        this.pop.setFocusable(true);
        this.pop.setOutsideTouchable(true);
        this.pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onFilterListener.onPopDismiss();
            }
        });
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.Pa, null);
        this.tagContainer = root.findViewById(R.id.CI);
        this.reset = root.findViewById(R.id.ud);
        this.confirm = root.findViewById(R.id.td);
        initPopupWindow(root);
        this.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterListener.onResetClick();
                // Clearing must come first, because selectAllTag adds the "全部" tag on top of
                // whatever is still selected; nothing is confirmed until Confirm is tapped.
                for (ServeTagContainerLayout layout : children) {
                    layout.resetSelected();
                    layout.selectAllTag();
                }
            }
        });
        this.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                // Turns true once any group has a selection other than its "全部" tag and then stays
                // true; with no groups it stays false.
                boolean isSelectCondition = false;
                for (ServeTagContainerLayout layout : children) {
                    if (isSelectCondition || layout.isSelectCondition()) {
                        isSelectCondition = true;
                    } else {
                        isSelectCondition = false;
                    }
                }
                onFilterListener.onConfirmClick(getFilterMap(), isSelectCondition);
            }
        });
    }

    public ServeAnchorFilterPop(Context context, OnFilterListener onFilterListener) {
        this.context = context;
        this.onFilterListener = onFilterListener;
        initView(context);
    }

    public void dismiss() {
        if (this.pop != null) {
            this.pop.dismiss();
        }
    }

    public void dynamicLoadTags(List<AnchorFilterBean> filters) {
        // A null or empty list changes nothing; otherwise the new beans replace data, and their
        // containers are appended after any already loaded.
        if (filters != null && !filters.isEmpty()) {
            this.data = filters;
            for (AnchorFilterBean bean : filters) {
                final ServeTagContainerLayout layout = new ServeTagContainerLayout(this.context);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // "radio" allows one tag, which switches the container to single-select;
                // "checkbox" and any other type allow as many as there are conditions, so a
                // one-condition group is single-select too.
                layout.setMaxSelectedTagCount(bean.getCondition().size());
                if (TextUtils.equals(bean.getType(), "radio")) {
                    layout.setMaxSelectedTagCount(1);
                } else if (TextUtils.equals(bean.getType(), "checkbox")) {
                    layout.setMaxSelectedTagCount(bean.getCondition().size());
                }
                layout.mTagTitleTv.setText(bean.getDesc());
                layout.mTagTitleCountTv.setVisibility(View.GONE);
                List<Tag> tags = new ArrayList<>();
                // Only the index-0 condition's tag is created with selected set.
                for (int i = 0; i < bean.getCondition().size(); i++) {
                    ConditionBean conditionBean = (ConditionBean) bean.getCondition().get(i);
                    Tag tag = new Tag();
                    tag.text = conditionBean.getName();
                    tag.val = conditionBean.getVal();
                    boolean z;
                    if (i == 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    tag.selected = z;
                    tags.add(tag);
                }
                layout.addTags(tags);
                if (TextUtils.equals(bean.getType(), "checkbox")) {
                    // Runs before the container records the tap, so it can clear conflicting picks
                    // first. Tapping any tag other than the one with val "0" and text "全部" drops
                    // "全部", and tapping that tag drops all others. For example, with "全部" held,
                    // tapping another tag removes "全部", and the container then records only the
                    // tapped tag.
                    layout.setExtraListener(new ServeTagContainerLayout.OnItemSelectedListener() {
                        @Override
                        public void itemSelected(Tag item, int position) {
                            if (!TextUtils.equals(item.val, "0") || !TextUtils.equals(item.text, "全部")) {
                                layout.unselectAllTag();
                            } else if (TextUtils.equals(item.val, "0") && TextUtils.equals(item.text, "全部")) {
                                layout.selectOtherTags();
                            }
                        }

                        @Override
                        public void addEditItem() {
                        }
                    });
                }
                this.children.add(layout);
                this.tagContainer.addView(layout);
            }
        }
    }

    public boolean isShowing() {
        return this.pop != null && this.pop.isShowing();
    }

    public void showPop(View view) {
        // The listener is told before the window appears under the anchor view.
        this.onFilterListener.onPopShowing();
        pop.showAsDropDown(view);
    }
}
