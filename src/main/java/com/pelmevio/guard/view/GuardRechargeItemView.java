/*
 * One selectable price option in the guard purchase panel. bindData fills the texts from a gear
 * and keeps its price, gears id and day for the caller to read back. setChosen stores the
 * selection and switches the title color, price color and background between two styles. The
 * chosen state is only set from outside; this class attaches no click handling of its own.
 */
package com.pelmevio.guard.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.pelmevio.guard.info.PriceGearsInfo;

public class GuardRechargeItemView extends RelativeLayout {

    // 是否选中
    private boolean chosen = false;

    // 标题
    private TextView titleView = null;
    // 优惠标题
    private TextView discountTitleView = null;
    // 原价
    private TextView originalPriceView = null;
    // 原价布局
    private RelativeLayout originalPriceLayout = null;
    // 背景
    private RelativeLayout bgLayout = null;
    // 价格
    private TextView discountPriceView = null;

    // 价格
    private String price = null;
    // gears_id
    private String gearsId = null;
    // day
    private String day = null;

    public GuardRechargeItemView(Context context) {
        this(context, null);
    }

    public GuardRechargeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardRechargeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.i6, this);

        titleView = (TextView) findViewById(R.id.NK);
        discountTitleView = (TextView) findViewById(R.id.PK);
        originalPriceLayout = (RelativeLayout) findViewById(R.id.rC);

        originalPriceView = (TextView) findViewById(R.id.QK);
        discountPriceView = (TextView) findViewById(R.id.zg);

        bgLayout = (RelativeLayout) findViewById(R.id.xC);
    }

    /**
     * A null gear leaves all views and stored values untouched. When is_discount is 1, the main
     * price shows discount_price, the discount title and original price appear only if non-empty,
     * and price becomes discount_price. Otherwise the main price shows original_price, both extras
     * are hidden, and price becomes original_price. For example, is_discount 1 with discount_price
     * "80" and original_price "100" shows 80 and 100 and submits 80.
     */
    public void bindData(PriceGearsInfo.ListBean listBean) {
        if (listBean != null) {
            if (titleView != null) {
                titleView.setText(listBean.title);
            }

            // day is kept for the caller to read back and is not displayed here.
            day = listBean.day;

            if (listBean.is_discount == 1) {
                if (discountPriceView != null) {
                    discountPriceView.setText(listBean.discount_price);
                }

                if (discountTitleView != null) {
                    if (!TextUtils.isEmpty(listBean.discount_title)) {
                        discountTitleView.setText(listBean.discount_title);
                        discountTitleView.setVisibility(VISIBLE);
                    } else {
                        discountTitleView.setVisibility(GONE);
                    }
                }

                if (originalPriceLayout != null) {
                    if (!TextUtils.isEmpty(listBean.original_price)) {
                        // originalPriceView is used without a null check, so it must exist
                        // whenever its layout does.
                        originalPriceView.setText(listBean.original_price);
                        originalPriceLayout.setVisibility(VISIBLE);
                    } else {
                        originalPriceLayout.setVisibility(GONE);
                    }
                }

                price = listBean.discount_price;
            } else {
                if (discountPriceView != null) {
                    discountPriceView.setText(listBean.original_price);
                }

                if (discountTitleView != null) {
                    discountTitleView.setVisibility(GONE);
                }
                if (originalPriceLayout != null) {
                    originalPriceLayout.setVisibility(GONE);
                }

                price = listBean.original_price;
            }

            // gearsId is set in both branches; GuardOpenView sends it as gears_id.
            gearsId = listBean.gears_id;
        }
    }

    public String getPrice() {
        return price;
    }

    public String getGearsId() {
        return gearsId;
    }

    public String getDay() {
        return day;
    }

    public boolean isChosen() {
        return chosen;
    }

    /**
     * Changes only the flag and the looks. The caller must clear the other item itself, as
     * GuardOpenView does, to keep a single choice.
     */
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        if (chosen) {
            if (titleView != null) {
                titleView.setTextColor(Color.parseColor("#FFC7754E"));
            }
            if (discountPriceView != null) {
                discountPriceView.setTextColor(Color.parseColor("#FFFF9824"));
            }
            if (bgLayout != null) {
                bgLayout.setBackgroundResource(R.drawable.fc);
            }

        } else {
            if (titleView != null) {
                titleView.setTextColor(Color.parseColor("#FF626468"));
            }
            if (discountPriceView != null) {
                discountPriceView.setTextColor(Color.parseColor("#FF2A2B2E"));
            }
            if (bgLayout != null) {
                bgLayout.setBackgroundResource(R.drawable.dc);
            }
        }
    }

}
