/*
 * Holds one titled group of selectable tags and its selection model. A tap on a ServeTagItemView
 * reaches onItemSelectedListener, which runs any extra listener first and then updateItemState.
 * That method updates selectedMap, keyed by child index, and the parallel selectedViews set,
 * enforces the maximum or single-select mode, refreshes the count title and posts an empty Tag on
 * the default event bus. The reset helpers change both collections together. An add tag opens an
 * AddEditTagDialog, and its input becomes a new edited tag.
 */
package com.bralefen.yuewan.reserve.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.manager.EventBusManager;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.tagging.views.AddEditTagDialog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 标签容器布局，包含标题和标签
 */
public class ServeTagContainerLayout extends LinearLayout {

    /**
     * Read from the application context when the class loads, so BaseApplication must already have
     * a context before the first container is built.
     */
    private static final float TAG_ITEM_VIEW_HORIZONTAL_MARGIN = BaseApplication.getContext().getResources().getDimension(R.dimen.P5);
    private static final float TAG_ITEM_VIEW_VERTICAL_MARGIN = BaseApplication.getContext().getResources().getDimension(R.dimen.Q5);
    private OnItemSelectedListener extraListener;
    private AddEditTagDialog mAddEditTagDialog;
    private Context mContext;
    public ServeTagView mTagContentLayout;
    public TextView mTagTitleTv;
    public TextView mTagTitleCountTv;

    public ArrayList<Tag> selectedTags = new ArrayList<>();
    public ArrayList<Tag> selectedEditTags = new ArrayList<>();
    /**
     * Keys are child indexes in mTagContentLayout, taken from the Tag.position the item view
     * reports; selectAllTag writes the same indexes.
     */
    public HashMap<Integer, Tag> selectedMap = new HashMap<>();
    public HashSet<View> selectedViews = new HashSet<>();

    /**
     * 最多可选标签数
     */
    private int mMaxSelectedTagCount = 2;
    /**
     * Turns true only through setMaxSelectedTagCount(1) and is never cleared, so a later, larger
     * count keeps single-select behaviour.
     */
    private boolean isSingleSelectMode = false;
    /**
     * 编辑的标签最大长度
     */
    private int maxEditLength = 4;

    /**
     * When 0, tags typed into the dialog get enableTagSuffixCount; the value also goes to the
     * dialog's setupLimits.
     */
    private int from = 0;

    OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener() {

        @Override
        public void itemSelected(Tag tag, int position) {
            // 如果用户设置了额外的监听
            if (extraListener != null) {
                extraListener.itemSelected(tag, position);
            }
            // Runs after the extra listener, so selections it cleared no longer count against the
            // maximum.
            updateItemState(tag, position);
        }

        @Override
        public void addEditItem() {
            int selectedTagCnt = selectedMap.keySet().size();
            // With a maximum of 2 and two tags selected, the toast appears and no dialog opens.
            if (selectedTagCnt >= mMaxSelectedTagCount) {
                ToastUtils.show(BaseApplication.getContext(), getResources().getString(R.string.rf, mMaxSelectedTagCount));
                return;
            }

            // The dialog is built on first use and reused; its tags and limits are refreshed
            // before every show.
            if (mAddEditTagDialog == null) {
                initTagInputPopup();
            }
            mAddEditTagDialog.setTags(mTagContentLayout.getList());
            mAddEditTagDialog.setupLimits(maxEditLength, from);
            mAddEditTagDialog.show();
        }
    };

    private void initTagInputPopup() {
        mAddEditTagDialog = new AddEditTagDialog(mContext);
        mAddEditTagDialog.setCallback(new AddEditTagDialog.TagInputCallBack() {
            @Override
            public void onInput(String input) {
                List<Tag> tags = mTagContentLayout.getList();
                if (tags != null) {
                    // The new tag's position is one less than the list size, so with five tags it
                    // gets position 4.
                    final int lastPosition = tags.size();
                    Tag tag = new Tag(lastPosition - 1, input, true, true, false);
                    if (from == 0) {
                        tag.enableTagSuffixCount = true;
                    }
                    tag.edit = true;
                    addTag(tag);
                }
            }
        });
    }


    public ServeTagContainerLayout(Context context) {
        super(context);
        initView(context);
    }

    public ServeTagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ServeTagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * initial view.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.Za, this);
        mTagTitleTv = findViewById(R.id.HI);
        mTagTitleCountTv = findViewById(R.id.GI);
        mTagContentLayout = findViewById(R.id.FN);
        mTagContentLayout.setTagMargin(TAG_ITEM_VIEW_HORIZONTAL_MARGIN);
        mTagContentLayout.setLineMargin(TAG_ITEM_VIEW_VERTICAL_MARGIN);
        mTagContentLayout.setOnSelectedListener(onItemSelectedListener);
    }

    private void updateItemState(Tag tag, int position) {
        if (mTagContentLayout != null) {
            int count = mTagContentLayout.getChildCount();
            // 单选模式
            if (isSingleSelectMode) {
                // Single-select: the map is emptied and every other child deselected. The tapped
                // child is recorded only if its tag is now selected, so tapping the chosen tag
                // again leaves nothing selected.
                selectedMap.clear();
                for (int i = 0; i < count; i++) {
                    View child = mTagContentLayout.getChildAt(i);
                    if (position != i) {
                        child.setSelected(false);
                        selectedViews.remove(child);
                    } else {
                        if (tag.selected) {
                            selectedMap.put(i, tag);
                            selectedViews.add(child);
                            child.setSelected(true);
                        }
                    }
                }
            } else {
                //超过了最大可选个数
                if (selectedMap.keySet().size() >= mMaxSelectedTagCount && tag.selected) {
                    // Reached only when the count taken before this tap already meets the maximum
                    // and the tap selected a tag. With a maximum of 2 and two tags held, a third
                    // tap is undone and a toast shown, and no event is posted; deselecting always
                    // passes.
                    View selectedView = mTagContentLayout.getChildAt(position);
                    selectedView.setSelected(false);
                    ToastUtils.show(BaseApplication.getContext(), getResources().getString(R.string.rf, mMaxSelectedTagCount));
                    return;
                }
                //多选 - 维护选中位置和视图状态
                for (int i = 0; i < count; i++) {
                    if (position == i) {
                        ServeTagItemView child = (ServeTagItemView) mTagContentLayout.getChildAt(i);
                        // Text is set again from getLabel so label changes on the tag show up.
                        child.mTextView.setText(tag.getLabel());
                        child.setSelected(tag.selected);
                        if (tag.selected) {
                            selectedMap.put(i, tag);
                            selectedViews.add(child);
                        } else {
                            selectedMap.remove(i);
                            selectedViews.remove(child);
                        }
                    }
                }
                // The title shows the selected count against the maximum, e.g. 1 of 3;
                // single-select mode leaves it untouched.
                mTagTitleCountTv.setText(StringUtils.format(R.string.gi, selectedMap.keySet().size(), mMaxSelectedTagCount));
            }
        }
        // Posted on every path that gets here, including single-select taps and a missing content
        // layout.
        EventBusManager.getInstance().getDefaultBus().post(new Tag());
    }

    public void addTag(Tag tag) {
        mTagContentLayout.addTag(tag);
    }

    public void addTags(List<Tag> tags) {
        mTagContentLayout.addTags(tags);
    }

    public List<Tag> getChildTags() {
        return mTagContentLayout.getList();
    }

    /**
     * Reflects only the last getSelectedTags call, which is the only code that refills this list.
     */
    public ArrayList<Tag> getSelectedEditTags() {
        return selectedEditTags;
    }

    public HashMap<Integer, Tag> getSelectedMap() {
        return selectedMap;
    }

    public ArrayList<Tag> getSelectedTags() {
        // Both lists are rebuilt from selectedMap on each call, in its iteration order.
        selectedTags.clear(); // 重置集合标签
        selectedEditTags.clear();
        for (Map.Entry<Integer, Tag> entry : selectedMap.entrySet()) {
            Integer position = entry.getKey();
            Tag tag = entry.getValue();
            selectedTags.add(tag);
            if (tag.edit) {
                selectedEditTags.add(tag);
            }
        }
        return selectedTags;
    }

    public boolean isSelectCondition() {
        // An empty selection, or one holding only "全部" tags, gives false.
        if (selectedMap != null && !selectedMap.isEmpty()) {
            for (Tag selectTag : selectedMap.values()) {
                if (!TextUtils.equals(selectTag.text, "全部")) {
                    return true;
                }
            }
        }
        return false;
    }


    public void reLayout() {
        if (mTagContentLayout != null) {
            mTagContentLayout.reLayout();
        }
    }

    /**
     * 重置选择
     */
    public void resetSelected() {
        for (View view : selectedViews) {
            view.setSelected(false);
        }
        selectedMap.clear();
        selectedViews.clear();
    }

    /**
     * 选中“全部”标签
     */
    public void selectAllTag() {
        List<Tag> alltags = mTagContentLayout.getList();
        // Assumes child i draws tag i. Every "全部" tag is selected and recorded without clearing
        // other selections first.
        for (int i = 0; i < alltags.size(); i++) {
            ServeTagItemView tagItemView = (ServeTagItemView) (mTagContentLayout.getChildAt(i));
            Tag selectedTag = alltags.get(i);
            if (TextUtils.equals(selectedTag.text, "全部")) {
                tagItemView.setSelected(true);
                selectedMap.put(i, selectedTag);
                selectedViews.add(tagItemView);
            }
        }

    }

    public void selectOtherTags() {
        // Deselects every held tag except "全部" ones, then empties both collections, so even a "全部"
        // view that stays highlighted drops out. The checkbox handler relies on updateItemState
        // re-adding the tapped tag right after.
        for (View view : selectedViews) {
            if (view instanceof ServeTagItemView) {
                ServeTagItemView tagItemView = (ServeTagItemView) view;
                if (!TextUtils.equals(tagItemView.getTag().text, "全部")) {
                    tagItemView.setSelected(false);
                }
            }
        }

        selectedMap.clear();
        selectedViews.clear();
    }

    public void setEditMaxLength(int maxLength, int from) {
        maxEditLength = maxLength;
        this.from = from;
    }

    public void setExtraListener(OnItemSelectedListener extraListener) {
        this.extraListener = extraListener;
    }

    /**
     * Also resets the title to 0 of the new maximum; a value of 1 turns on single-select mode.
     */
    public void setMaxSelectedTagCount(int maxCount) {
        mMaxSelectedTagCount = maxCount;
        mTagTitleCountTv.setText(StringUtils.format(R.string.gi, 0, mMaxSelectedTagCount));
        if (mMaxSelectedTagCount == 1) {
            isSingleSelectMode = true;
        }
    }

    public void unselectAllTag() {
        ServeTagItemView allView = null;
        Tag allTag = null;
        // The "全部" view is only remembered inside the loop and removed afterwards, because
        // removing from selectedViews while iterating it would throw
        // ConcurrentModificationException.
        for (View view : selectedViews) {
            if (view instanceof ServeTagItemView) {
                ServeTagItemView tagItemView = (ServeTagItemView) view;
                Tag tag = tagItemView.getTag();
                if (TextUtils.equals(tag.text, "全部")) {
                    tagItemView.setSelected(false);
                    allView = tagItemView;
                    allTag = tag;
                }
            }
        }

        if (allView != null) {
            selectedViews.remove(allView);
        }
        if (allTag != null) {
            // Removes one map entry whose value is that tag, freeing its index key.
            selectedMap.values().remove(allTag);
        }
    }

    public interface OnItemSelectedListener {
        void itemSelected(Tag tag, int position);

        void addEditItem();
    }
}
