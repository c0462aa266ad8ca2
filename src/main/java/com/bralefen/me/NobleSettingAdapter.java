/*
 * Binds each setting item to a row showing its title, its description and a switch. Tapping the
 * switch only reports the switch and the item to the registered listener. The checked state comes
 * from item.status, where 1 means on and 0 means off.
 */
package com.bralefen.me;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;
import com.bralefen.main.view.MySwitch;
import com.bralefen.me.bean.NobleSettingBean;

public class NobleSettingAdapter extends BaseQuickAdapter<NobleSettingBean.ListBean, BaseViewHolder> {

    public interface OnSwitchItemClick {
        void onSwitchClick(MySwitch userSwitch, NobleSettingBean.ListBean item);
    }

    /**
     * When it is null, taps on a switch do nothing.
     */
    public OnSwitchItemClick switchItemClickListener;

    public NobleSettingAdapter() {
        super(R.layout.E6);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NobleSettingBean.ListBean item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.GL, item.title);
        helper.setText(R.id.rJ, item.desc);
        MySwitch userSwitch = (MySwitch) helper.getView(R.id.Vd);
        // A new listener is set on every bind, so a recycled row always reports the item it
        // currently shows.
        userSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (switchItemClickListener != null) {
                    //点击之后，但是其实还没有变换
                    switchItemClickListener.onSwitchClick(userSwitch, item);
                }
            }
        });
        // For any status other than 0 or 1, the switch keeps whatever checked state the view
        // already had.
        switch (item.status) {
            case 1:
                // 功能开启
                userSwitch.setChecked(true);
                break;
            case 0:
                // 功能关闭
                userSwitch.setChecked(false);
                break;
            default:
                break;
        }
    }

    public void setOnSwitchItemClickListener(OnSwitchItemClick switchItemClickListener) {
        this.switchItemClickListener = switchItemClickListener;
    }
}
