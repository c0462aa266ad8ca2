/*
 * Shows RecommendBean names as a single-choice list of check boxes and keeps the chosen row in
 * postion, with -1 meaning none. A click stores the row's adapter position, passes it to the
 * OnItemOnclick callback and redraws every row, so convert re-checks only the stored row.
 * Unchecking the stored row clears the choice. getCheckID turns the stored position into the
 * chosen item's id.
 */
package com.bralefen.yuewan.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;
import com.bralefen.yuewan.bean.RecommendBean;

public class PublishSortAdapter extends BaseQuickAdapter<RecommendBean,BaseViewHolder> {

    private OnItemOnclick onItemOnclick;
    private CheckBox checkBox;
    /**
     * Adapter position of the chosen row, or -1 when none; getCheckID uses it as an index into
     * getData(), so it must still point into the current list when read.
     */
    private int postion = -1;

    public PublishSortAdapter(OnItemOnclick onItemOnclick) {
        super(R.layout.Z6);
        this.onItemOnclick = onItemOnclick;
    }


    public String getCheckID(){
        if(postion == -1){
            return "";
        }
        return String.valueOf(getData().get(postion).getId());
    }



    @Override
    protected void convert(BaseViewHolder helper, RecommendBean item) {
        checkBox = helper.getView(R.id.eA);
        checkBox.setText(item.getName());
        // Either setChecked call can fire a listener left from this row's previous bind. That
        // listener only clears the choice when the stored row is unchecked, which this branch
        // never does.
        if(postion == helper.getAdapterPosition()){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);

        }


        // A CheckBox toggles before this listener runs, so clicking the chosen row first unchecks
        // it (postion becomes -1) and then this sets postion back, leaving the row chosen.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // click tracking
                Tracker.onClick(view);
                postion = helper.getAdapterPosition();
                if(onItemOnclick!=null){
                    onItemOnclick.onclick(postion);
                }

                notifyDataSetChanged();
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // check-state tracking
                Tracker.onCheckedChanged(compoundButton, b);
                if(!b){
                    if(postion == helper.getAdapterPosition()){
                        postion = -1;
                        notifyDataSetChanged();
                    }
                }
            }
        });

    }

    public interface OnItemOnclick{
        void onclick(int position);
    }
}
