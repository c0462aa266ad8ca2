/*
 * Bottom dialog that lets the user pick one price for a skill from a flow-laid list of radio
 * buttons and saves it. setBundler stores the skill id and a UserSkillSetInfoBean; bindView finds
 * the preselected position from the bean's current price and builds SetPriceDialogAdapter with
 * that index and the price unit. The adapter tracks a single selected index and reports that row's
 * price string through OnChioceListener each time the row binds, which updates mPriceStr and the
 * price text. On confirm, mPriceStr goes out as the pricelist field, and the listener type from
 * SetLablesDialog hears of any response whose errno is 0.
 */
package com.bralefen.yuewan.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralefen.R;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.adapter.PlaceOrderAdapter;
import com.bralefen.yuewan.bean.UserSkillSetInfoBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.flowmanager.FlowLayoutManager;
import com.bralefen.yuewan.view.flowmanager.SpaceItemDecoration;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 设置价格的弹窗类
 */
public class SetPriceDialog extends BaseBottomDialog {

    private TextView mPriceTv;
    private RecyclerView mRecyclerView;
    private SetPriceDialogAdapter mPlaceOrderSingleChioceAdapter;
    private String user_skill_id;
    /**
     * Price string last reported by the adapter, without the unit; it is what the confirm button
     * sends.
     */
    private String mPriceStr;
    private UserSkillSetInfoBean mUserSkillSetInfoBean;
    private SetLablesDialog.OnSetAcceptyOrderListener mOnSetAcceptyOrderListener;

    @Override
    public void bindView(View v) {
        mUserSkillSetInfoBean = getArguments().getParcelable("pricelist");
        user_skill_id = getArguments().getString("user_skill_id");
        mPriceTv = v.findViewById(R.id.wF);
        mRecyclerView = v.findViewById(R.id.vF);

        //价格流布局
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        mRecyclerView.setLayoutManager(layoutManager);

        v.findViewById(R.id.yF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network the dialog closes and nothing is sent.
                if (!HttpUtilsLite.isNetworkAvailable(v.getContext())) {
                    ToastUtils.showToast(v.getContext(), R.string.gb);
                    dismiss();
                } else {
                    // Only the pricelist field carries data; the other fields go out as empty
                    // strings.
                    requestSaveUserSkill(user_skill_id, mPriceStr, "", "", "", "");
                }
            }
        });
        /*设置默认价格*/
        if (mUserSkillSetInfoBean != null && mUserSkillSetInfoBean.getPrice_arr() != null && !mUserSkillSetInfoBean.getPrice_arr().isEmpty()) {
            List<String> priceArr = mUserSkillSetInfoBean.getPrice_arr();
            // Shows the first price at once; the choice listener overwrites this text when the
            // selected row binds.
            mPriceTv.setText(priceArr.get(0) + mUserSkillSetInfoBean.getPrice_unit());
            int index = 0;
            /*查询默认的选中*/
            for (int j = 0; j < priceArr.size(); j++) {
                String oneStr = priceArr.get(j);
                // Keeps the last position whose entry, parsed as an integer, equals the bean's
                // current price; empty entries are skipped and index stays 0 when nothing matches.
                // For price_arr ["10","20","30"] and price 20, index becomes 1.
                if (!TextUtils.isEmpty(oneStr) && Integer.valueOf(oneStr).intValue() == mUserSkillSetInfoBean.getPrice()) {
                    index = j;
                }
            }

            mPlaceOrderSingleChioceAdapter = new SetPriceDialogAdapter(mUserSkillSetInfoBean.getPrice_unit(), index, new PlaceOrderAdapter.OnChioceListener() {
                @Override
                public void getChioceStr(String chioceStr) {
                    mPriceStr = chioceStr;
                    mPriceTv.setText(mPriceStr + mUserSkillSetInfoBean.getPrice_unit());
                }
            });
            // The items come only from setNewData, since the adapter's constructor takes no data
            // list.
            mPlaceOrderSingleChioceAdapter.setNewData(priceArr);
            mRecyclerView.setAdapter(mPlaceOrderSingleChioceAdapter);
        }

    }

    /**
     * 保存技能设置
     */
    private void requestSaveUserSkill(String user_skill_id, String pricelist, String style, String attr, String remark, String labels) {
        HttpNetHelper.saveUserSkill(user_skill_id, pricelist, style, attr, remark, labels, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errorNo, String error_msg, BaseBean bean) {
                // A failure shows the error_msg passed to the callback, whereas SetLablesDialog
                // shows the bean's errmsg.
                ToastUtils.showToast(getActivity(), error_msg);
                dismiss();
            }

            @Override
            public void onResponse(BaseBean bean) {
                if (bean.errno == 0) {
                    ToastUtils.showToast(getActivity(), bean.errmsg);
                } else {
                    ToastUtils.showToast(getActivity(), bean.errmsg);
                }
                dismiss();
                if (bean.errno == 0 && mOnSetAcceptyOrderListener != null) {
                    mOnSetAcceptyOrderListener.onSetSuccess();
                }
            }

            @Override
            public void onAsyncResponse(BaseBean bean) {

            }
        });
    }

    /**
     * Must run before the view binds, because bindView reads both keys back from the arguments.
     */
    public void setBundler(String user_skill_id, UserSkillSetInfoBean bean) {
        Bundle args = new Bundle();
        args.putString("user_skill_id", user_skill_id);
        args.putParcelable("pricelist", bean);
        setArguments(args);
    }

    /**
     * Takes the listener type declared in SetLablesDialog; it runs only after a response with
     * errno 0.
     */
    public void setOnSetAcceptyOrderListener(SetLablesDialog.OnSetAcceptyOrderListener mOnSetAcceptyOrderListener) {
        this.mOnSetAcceptyOrderListener = mOnSetAcceptyOrderListener;
    }

    public class SetPriceDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private List<String> mList;
        /**
         * Position of the single selected row; only the row at this position binds as checked.
         */
        private int index = 0;
        private String mUnit;
        private PlaceOrderAdapter.OnChioceListener mOnChioceListener;

        public SetPriceDialogAdapter(String unit, int curentIndex, PlaceOrderAdapter.OnChioceListener mOnChioceListener) {
            super(R.layout.x1);
            this.mOnChioceListener = mOnChioceListener;
            mUnit = unit;
            index = curentIndex;
        }

        public int getPosition() {
            return index;
        }

        @Override
        protected void convert(final BaseViewHolder helper, String item) {
            final RadioButton radioButton = helper.getView(R.id.h1);
            radioButton.setText(item + mUnit);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap that leaves the button checked moves the selection to this row;
                    // notifyDataSetChanged then rebinds every row, so the old row unchecks and the
                    // new one reports its price.
                    if (((RadioButton) v).isChecked()) {
                        index = helper.getPosition();

                        notifyDataSetChanged();
                    }
                }
            });

            //index 当前选中的position
            if (index == helper.getAdapterPosition()) {
                //设置选中
                radioButton.setChecked(true);
                // Every bind of the selected row reports its price, so mPriceStr and the price
                // text follow the selection after each rebind.
                if (mOnChioceListener != null) {
                    mOnChioceListener.getChioceStr(item);
                }

            } else {
                //设置未选中

                radioButton.setChecked(false);

            }
            // The text color is picked from the checked state set just above, so a recycled row
            // does not keep the color of its earlier item.
            if (radioButton.isChecked()) {
                helper.setTextColor(R.id.h1, mContext.getResources().getColor(R.color.A0));
            } else {
                helper.setTextColor(R.id.h1, mContext.getResources().getColor(R.color.r0));
            }

        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.G2;
    }
}
