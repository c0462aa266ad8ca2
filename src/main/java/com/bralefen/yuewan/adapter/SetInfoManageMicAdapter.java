/*
 * Lists mic positions as check boxes and collects their states in map, keyed by position string.
 * getBossPosition joins the checked keys, each followed by a comma. For example, positions 1 and 3
 * checked give "1,3," or "3,1,", since HashMap order is not list order. With none checked it
 * returns an empty string.
 */
package com.bralefen.yuewan.adapter;

import android.widget.CompoundButton;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;
import com.bralefen.yuewan.bean.LiveRoomManageInfoBean;

import java.util.HashMap;
import java.util.Map;

public class SetInfoManageMicAdapter extends BaseQuickAdapter<LiveRoomManageInfoBean.PositionsBean,BaseViewHolder> {

    private Map<String,Boolean> map = new HashMap<>();
    public SetInfoManageMicAdapter() {
        super(R.layout.t1);
    }


    public String getBossPosition(){
        StringBuffer buffer = new StringBuffer();
        for(String key:map.keySet()){
           if(map.get(key)){
               buffer.append(key+",");
           }
        }
        return buffer.toString();
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRoomManageInfoBean.PositionsBean item) {

        helper.setText(R.id.DG,item.getPos()+"号麦");

        // The listener is set before setChecked, so the programmatic check updates this item's key
        // rather than the key captured by a recycled row's old listener.
        helper.setOnCheckedChangeListener(R.id.DG,new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // check-state tracking
                Tracker.onCheckedChanged(compoundButton, b);

                map.put(item.getPos(),b);

            }
        });

        helper.setChecked(R.id.DG,item.isChecked());

        map.put(item.getPos(),item.isChecked());

    }
}
