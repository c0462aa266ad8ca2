/*
 * Builds a demand form with three row types: type 1 is a single choice, type 3 is a multiple
 * choice and type 2 is a numeric stepper. Each row hands a callback to its child adapter or view,
 * and the callback writes the current choice into `map` under the condition's key.
 * `getChioceCondition` serializes whatever the map holds, so rows the user never touched add
 * nothing.
 */
package com.bralefen.yuewan.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.yuewan.bean.FilterAnchorMultipleItem;
import com.bralefen.yuewan.bean.SearchConditionBean;
import com.bralefen.yuewan.view.ChioceNumberTextView;
import com.bralefen.yuewan.view.flowmanager.FlowLayoutManager;
import com.bralefen.yuewan.view.flowmanager.SpaceItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 需求发布
 */
public class PlaceOrderAdapter extends BaseMultiItemQuickAdapter<FilterAnchorMultipleItem, BaseViewHolder> {

    /**
     * Maps a condition key to its chosen value. Each key holds one entry, and a later choice
     * overwrites the earlier one.
     */
    private Map<String, String> map = new HashMap<>();

    public PlaceOrderAdapter(List<FilterAnchorMultipleItem> data) {
        super(data);
        addItemType(1, R.layout.u1);
        addItemType(3, R.layout.s1);
        addItemType(2, R.layout.t1);
    }

    /**
     * 获取用户选中的条件
     */
    public String getChioceCondition() {
        // Returns the JSON of the values stored so far; it is empty when no callback has fired.
        return JSONUtils.toJson(map);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterAnchorMultipleItem item) {
        switch (item.getItemType()) {
            case 1://单选
                final SearchConditionBean searchConditionBean = (SearchConditionBean) item.getContent();
                helper.setText(R.id.hw, searchConditionBean.getDesc());
                RecyclerView recyclerView1 = helper.getView(R.id.iw);
                FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
                // A recycled RecyclerView keeps its decorations, so spacing is added only once;
                // without the check, the gaps would widen on every bind.
                if (recyclerView1.getItemDecorationCount() == 0) {
                    recyclerView1.addItemDecoration(new SpaceItemDecoration(10));
                }
                // A fresh layout manager and child adapter are made on each bind, so a rebound row
                // starts from the child adapter's initial selection.
                recyclerView1.setLayoutManager(flowLayoutManager);
                recyclerView1.setAdapter(new PlaceOrderSingleChioceAdapter(searchConditionBean.getCondition(), new OnChioceListener() {
                    @Override
                    public void getChioceStr(String value) {
                        // Stores the single choice reported by the child adapter under this
                        // condition's key.
                        map.put(searchConditionBean.getKey(), value);
                    }
                }));
                break;
            case 3://多选
                final SearchConditionBean searchConditionBean1 = (SearchConditionBean) item.getContent();
                helper.setText(R.id.mw, searchConditionBean1.getDesc());
                RecyclerView recyclerView2 = helper.getView(R.id.zv);
                FlowLayoutManager flowLayoutManager2 = new FlowLayoutManager();
                if (recyclerView2.getItemDecorationCount() == 0) {
                    recyclerView2.addItemDecoration(new SpaceItemDecoration(10));
                }
                recyclerView2.setLayoutManager(flowLayoutManager2);
                recyclerView2.setAdapter(new PlaceOrderMultipleChioceAdapter(searchConditionBean1.getCondition(), new OnChioceListener() {
                    @Override
                    public void getChioceStr(String value) {
                        // The multi-choice child reports its selected values joined by commas, for
                        // example "a,c".
                        map.put(searchConditionBean1.getKey(), value);
                    }
                }));
                break;
            case 2:// 输入
                final SearchConditionBean searchConditionBean2 = (SearchConditionBean) item.getContent();
                final  SearchConditionBean.RangeBean range = searchConditionBean2.getRange();
                helper.setText(R.id.jw, searchConditionBean2.getDesc());
                ChioceNumberTextView chioceNumberTextView = helper.getView(R.id.kw);
                chioceNumberTextView.setOnChioceNumberListener(new ChioceNumberTextView.OnChioceNumberListener() {
                    @Override
                    public void onNumberChange(String number) {
                        // The stepper's number is stored as the string it reports.
                        map.put(searchConditionBean2.getKey(), number);
                    }
                });
                helper.setText(R.id.lw,searchConditionBean2.getUnit_hint());
                // Min, step and max are parsed with `Integer.valueOf`, in that order, so a
                // non-numeric range string throws `NumberFormatException` during binding.
                chioceNumberTextView.setAttribute(Integer.valueOf(range.getMin()),Integer.valueOf(range.getStep()),Integer.valueOf(range.getMax()));
                break;
        }
    }

    /**
     * Callback through which child adapters report the current selection as a single string.
     */
    public interface OnChioceListener {
        void getChioceStr(String value);
    }

}
