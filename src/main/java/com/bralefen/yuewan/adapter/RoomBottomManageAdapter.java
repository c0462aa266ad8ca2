/*
 * Turns command keys ("set", "share", "mic", "check", "giftWish", "feedback") into a label and an
 * icon, one per menu row.
 */
package com.bralefen.yuewan.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;

public class RoomBottomManageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public RoomBottomManageAdapter() {
        super(R.layout.L8);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {


        // Items must be non-null, because item.equals runs before any TextUtils check. A key that
        // matches no branch sets nothing, so a recycled row keeps the previous label and icon.
        if(item.equals("set")){
            helper.setText(R.id.ir,"房间设置");
            helper.setImageResource(R.id.hr,R.drawable.qd);


        }else if(item.equals("share")){
            helper.setText(R.id.ir,"分享房间");
            helper.setImageResource(R.id.hr,R.drawable.he);

        }else if (item.equals("mic")){
            helper.setText(R.id.ir,"麦序管理");
            helper.setImageResource(R.id.hr,R.drawable.fe);

        }else if (item.equals("check")){
            // Unlike the other branches, this label comes from a string resource.
            helper.setText(R.id.ir,R.string.x9);
            helper.setImageResource(R.id.hr,R.drawable.de);

        }else if(TextUtils.equals(item,"giftWish")){
            helper.setText(R.id.ir,"心愿设置");
            helper.setImageResource(R.id.hr,R.drawable.pl);
        }else if(TextUtils.equals(item,"feedback")){
            helper.setText(R.id.ir,"卡顿上报");
            helper.setImageResource(R.id.hr,R.drawable.ui);
        }
    }
}
