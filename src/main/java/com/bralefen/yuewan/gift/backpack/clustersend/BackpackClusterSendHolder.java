/*
 * Binds a backpack item as one row of a bulk-send list, showing its icon, name, owned count and a
 * count control tied to the item. The selection state sets the row background and whether the
 * control accepts input. A full bind also loads the image and text and hooks up the control, so
 * that a finished entry writes the count into the item's clusterSendCount. A bind with a payload
 * updates only the selection look.
 */
package com.bralefen.yuewan.gift.backpack.clustersend;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.UserProperty;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.view.GoodsCtrBtn;

public class BackpackClusterSendHolder extends ItemViewHolder {
    private ConstraintLayout root;
    private SimpleDraweeView icon;
    private TextView name;
    private TextView maxValue;
    private GoodsCtrBtn ctrBtn;
    /**
     * Remembers which item the control was last set for, so rebinding the same item keeps the
     * count already typed into it.
     */
    private BackpackItem boundItem;

    @Override
    public void onCreate(int i) {
        root = getView().findViewById(R.id.SD);
        icon = getView().findViewById(R.id.Pj);
        name = getView().findViewById(R.id.Sj);
        maxValue = getView().findViewById(R.id.Oj);
        ctrBtn = getView().findViewById(R.id.Nj);
    }

    @Override
    public void onSetValues(Object o, PositionInfo positionInfo) {
        // Passes null payloads, which means a full bind.
        onSetValues(o, positionInfo, null);
    }

    @Override
    public void onSetValues(Object o, PositionInfo positionInfo, Object payloads) {
        if (o instanceof BackpackItem){
            final BackpackItem item = (BackpackItem) o;
            if (item.isClusterSelected) {
                root.setBackgroundResource(R.drawable.V1);
                ctrBtn.setChildViewEnable(true);
            } else {
                root.setBackgroundResource(R.drawable.W1);
                ctrBtn.setChildViewEnable(false);
            }
            // A bind with a payload stops here, leaving the image, name and typed count unchanged.
            if (payloads != null) {
                return;
            }
            FrescoImageLoader.getInstance().loadWithDefaults(icon,((BackpackItem) o).icon);
            name.setText(((BackpackItem) o).name);
            UserProperty userProperty = ((BackpackItem) o).user_property;
            // With no user_property, or a free_num of zero or less, the count text, listener and
            // limit are not touched, and boundItem keeps its old value.
            if (userProperty != null) {
                int freeNum = userProperty.free_num;
                if (freeNum > 0) {
                    maxValue.setText(String.format("已有数量："+"%d", freeNum));
                    ctrBtn.setSateListener(new GoodsCtrBtn.OnGoodsStateListener() {
                        @Override
                        public void onExceedLimit(int number) {

                        }

                        @Override
                        public void onInputFinish(int number) {
                            // Writes into the item captured at bind time, not into boundItem;
                            // going over the limit is ignored.
                            item.clusterSendCount = number;
                        }
                    });
                    // The limit and starting count are set when the cell gets a different item or
                    // the input is empty, so rebinding the same item does not overwrite a typed
                    // value. For example, free_num 5 gives a limit of 5 and a count of 5. The
                    // listener is set first, so the count goes to this item, not the previous one.
                    if (boundItem != item || TextUtils.isEmpty(ctrBtn.getInputCount())) {
                        ctrBtn.setLimit(freeNum).setCurrentNumber(freeNum);
                    }
                    boundItem = item;
                }
            }
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each touch moves focus onto the row; returning false lets the touch still
                    // reach its normal handling.
                    root.setFocusable(true);
                    root.setFocusableInTouchMode(true);
                    root.requestFocus();
                    return false;
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.F1;
    }
}
