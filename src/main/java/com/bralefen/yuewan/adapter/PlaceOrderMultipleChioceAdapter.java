/*
 * Shows the options of one condition as checkboxes. `keySelect` records the checked state by
 * position, and position 0 acts as an exclusive option. Checking position 0 clears every other
 * choice, and checking any other option clears position 0. After each change, all rows are redrawn
 * and the comma-joined values of the checked options are sent to the listener.
 */
package com.bralefen.yuewan.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;
import com.bralefen.yuewan.bean.SearchConditionBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description: 多选adapter
 */
public class PlaceOrderMultipleChioceAdapter extends BaseQuickAdapter<SearchConditionBean.ConditionBean, BaseViewHolder> {

    private PlaceOrderAdapter.OnChioceListener mOnChioceListener;

    /**
     * Every position starts unchecked except position 0. The constructor reads `data.size()`, so
     * `data` must not be null.
     */
    private Map<Integer,Boolean> keySelect = new HashMap<>();

    public PlaceOrderMultipleChioceAdapter(@Nullable List<SearchConditionBean.ConditionBean> data,PlaceOrderAdapter.OnChioceListener onChioceListener) {
        super(R.layout.q1, data);
        mOnChioceListener = onChioceListener;
        for(int i=0;i<data.size();i++){
            keySelect.put(i,false);
        }
        keySelect.put(0,true);
    }

    /**
     * Joins the values of the checked positions. With positions 1 and 3 checked and values a and
     * c, the buffer becomes ",a,c" and then "a,c". With nothing checked it returns "".
     */
    public String getSelectValue(){
        StringBuffer stringBuffer = new StringBuffer();
        Iterator<Integer> iterator = keySelect.keySet().iterator();
        while (iterator.hasNext()){
            int key = iterator.next();
            boolean value = keySelect.get(key);
            if(value){
                stringBuffer.append("," + getData().get(key).getVal());
            }
        }

        if(stringBuffer.length()>0){
            stringBuffer.replace(0,1,"");
        }
        return stringBuffer.toString();
    }


    @Override
    protected void convert(final BaseViewHolder helper, SearchConditionBean.ConditionBean item) {
        CheckBox checkBox = helper.getView(R.id.Av);
        checkBox.setText(item.getName());
        // The old listener is detached before `setChecked`, so restoring a recycled box's state
        // does not trigger the handler.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(keySelect.get(helper.getAdapterPosition()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Tapping position 0 always leaves only position 0 checked, even when the tap
                // tries to uncheck it. Another tap unchecks position 0 and stores that box's own
                // state; unchecking the last other option leaves nothing checked.
                if(helper.getAdapterPosition() == 0){
                    for(int i=0;i<getItemCount();i++){
                        keySelect.put(i,false);
                    }
                    keySelect.put(0,true);
                }else{
                    keySelect.put(0,false);
                    keySelect.put(helper.getAdapterPosition(),isChecked);
                }
                // A full redraw is needed because a change at one position can flip position 0 or
                // every other box.
                notifyDataSetChanged();
                mOnChioceListener.getChioceStr(getSelectValue());

            }
        });
    }
}
