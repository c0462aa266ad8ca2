/*
 * Bottom dialog that lets the user pick skill labels from a flow-laid list of check boxes and
 * saves the choice to the server. setBundler stores the skill id and a UserSkillSetInfoBean in the
 * arguments; bindView reads them back, builds SetLabelDialogAdapter over the bean's label_arr and
 * wires the confirm button. The adapter keeps the checked label values in a map and pushes their
 * comma-joined form through OnChioceListener into mLabels whenever a checked row binds or a box is
 * toggled. On confirm, mLabels goes out as the labels field, and OnSetAcceptyOrderListener hears
 * of any response whose errno is 0.
 */
package com.bralefen.yuewan.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置技能标签的弹窗
 */
public class SetLablesDialog extends BaseBottomDialog {

    private TextView mPriceTv;
    private RecyclerView mRecyclerView;
    private SetLabelDialogAdapter mPlaceOrderSingleChioceAdapter;
    private String user_skill_id;
    /**
     * Parcelled skill settings: label_arr supplies the options and label the names checked at
     * start. When the arguments carry no bean, the list gets no adapter.
     */
    private UserSkillSetInfoBean mUserSkillSetInfoBean;
    /*选中的标签字符串*/
    private String mLabels = "";
    private String mDefaultLabels = "";
    private OnSetAcceptyOrderListener mOnSetAcceptyOrderListener;

    @Override
    public void bindView(View v) {
        // Both keys are written by setBundler; without a prior call getArguments() returns null
        // here.
        user_skill_id = getArguments().getString("user_skill_id");
        mUserSkillSetInfoBean = getArguments().getParcelable("pricelist");
        mPriceTv = v.findViewById(R.id.wF);
        mRecyclerView = v.findViewById(R.id.vF);

        //标签流布局
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        mRecyclerView.setLayoutManager(layoutManager);

        v.findViewById(R.id.yF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network the dialog closes at once and no request is made.
                if (!HttpUtilsLite.isNetworkAvailable(v.getContext())) {
                    ToastUtils.showToast(v.getContext(), R.string.gb);
                    dismiss();
                } else {
                    // mLabels stays empty until a checked row binds or the user ticks a box, and
                    // turns empty again when every box is unticked, so saving is refused with a
                    // toast while nothing is selected.
                    if (!TextUtils.isEmpty(mLabels)) {
                        // Only the labels field carries data; the price, style, attribute and
                        // remark arguments go out as empty strings.
                        requestSaveUserSkill(user_skill_id, "", "", "", "", mLabels);
                    } else {
                        ToastUtils.showToast(getActivity(), getString(R.string.Hb));
                    }
                }
            }
        });
        /* 默认的标签*/
        if (mUserSkillSetInfoBean != null) {
            // A missing or empty label_arr leaves the RecyclerView without an adapter, so nothing
            // can be selected.
            if (mUserSkillSetInfoBean.getLabel_arr() != null && mUserSkillSetInfoBean.getLabel_arr().size() > 0) {
                List<UserSkillSetInfoBean.LabelArrBean> label_arr = mUserSkillSetInfoBean.getLabel_arr();
                mPlaceOrderSingleChioceAdapter = new SetLabelDialogAdapter(mUserSkillSetInfoBean, label_arr, new PlaceOrderAdapter.OnChioceListener() {
                    @Override
                    public void getChioceStr(String chioceStr) {
                        mLabels = chioceStr;
                    }
                });
                mRecyclerView.setAdapter(mPlaceOrderSingleChioceAdapter);
            }
        }

    }

    /**
     * 保存技能设置
     */
    private void requestSaveUserSkill(String user_skill_id, String pricelist, String style, String attr, String remark, String labels) {
        // Both paths dismiss the dialog; a failure shows the errmsg of the bean handed to
        // onFailure.
        HttpNetHelper.saveUserSkill(user_skill_id, pricelist, style, attr, remark, labels, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errorNo, String error_msg, BaseBean bean) {
                ToastUtils.showToast(getActivity(), bean.errmsg);
                dismiss();
            }

            @Override
            public void onResponse(BaseBean bean) {
                if (bean.errno == 0) {
                    ToastUtils.showToast(getActivity(), bean.errmsg);
                } else {
                    ToastUtils.showToast(getActivity(), bean.errmsg);
                }
                // Dismissal runs for every parsed response, whatever errno holds; the success
                // callback runs only when errno is 0. onFailure never calls the listener.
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
     * Must run before the dialog's view is bound, because bindView reads these two keys back; the
     * key "pricelist" holds the whole bean, not only prices.
     */
    public void setBundler(String user_skill_i_d, UserSkillSetInfoBean bean) {
        Bundle args = new Bundle();
        args.putString("user_skill_id", user_skill_i_d);
        args.putParcelable("pricelist", bean);
        setArguments(args);
    }

    public void setOnSetAcceptyOrderListener(OnSetAcceptyOrderListener mOnSetAcceptyOrderListener) {
        this.mOnSetAcceptyOrderListener = mOnSetAcceptyOrderListener;
    }

    /**
     * Fired only after a parsed response with errno 0; SetPriceDialog uses this same interface.
     */
    public interface OnSetAcceptyOrderListener {
        void onSetSuccess();
    }


    public class SetLabelDialogAdapter extends BaseQuickAdapter<UserSkillSetInfoBean.LabelArrBean, BaseViewHolder> {
        /**
         * Stores the val of each checked label as both key and value, so the key set is the
         * current selection and a label checked twice stays a single entry.
         */
        private Map<String, String> keysMap = new HashMap<>();
        private PlaceOrderAdapter.OnChioceListener mOnChioceListener;

        public SetLabelDialogAdapter(UserSkillSetInfoBean mUserSkillSetInfoBean, @Nullable List<UserSkillSetInfoBean.LabelArrBean> data, PlaceOrderAdapter.OnChioceListener mOnChioceListener) {
            super(R.layout.y1, data);
            this.mOnChioceListener = mOnChioceListener;
            // Seeds keysMap with the defaults: each name in getLabel() is compared with every
            // label_arr entry by name and the matching entry's val is stored. For example, label
            // ["A"] with entries A→5 and B→6 leaves keysMap as {5=5}.
            List<String> labelArr = mUserSkillSetInfoBean.getLabel();
            List<UserSkillSetInfoBean.LabelArrBean> mLabelArr = mUserSkillSetInfoBean.getLabel_arr();

            //默认选中的标签
            for (int i = 0; i < labelArr.size(); i++) {
                for (int j = 0; j < mLabelArr.size(); j++) {
                    if (labelArr.get(i).equals(mLabelArr.get(j).getName())) {
                        keysMap.put(mLabelArr.get(j).getVal(), mLabelArr.get(j).getVal());
                    }
                }
            }

        }

        /**
         * Prefixes every value with a comma, then drops the first character; values 5 and 8 give
         * ",5,8" and then "5,8", and an empty map gives "". The order follows HashMap iteration,
         * not list order.
         */
        private String getKeys() {
            StringBuffer sb = new StringBuffer();
            for (String key : keysMap.keySet()) {
                sb.append("," + keysMap.get(key));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(0);
            }
            return sb.toString();
        }

        @Override
        protected void convert(BaseViewHolder helper, UserSkillSetInfoBean.LabelArrBean item) {
            CheckBox radioButton = helper.getView(R.id.Av);
            radioButton.setText(item.getName());


            // Clearing the listener first stops setChecked below from firing a recycled row's old
            // listener, which would change keysMap for a different label.
            radioButton.setOnCheckedChangeListener(null);
            if (keysMap.containsValue(item.getVal())) {
                radioButton.setChecked(true);

                if (mOnChioceListener != null) {
                    // Reporting during bind is how the default selection reaches mLabels before
                    // any tap; it runs for each checked row as it binds.
                    mOnChioceListener.getChioceStr(getKeys());
                }
            } else {
                radioButton.setChecked(false);
            }

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking adds this label's val and switches the text color; unticking removes
                    // the val and switches the color back.
                    if (isChecked) {
                        keysMap.put(item.getVal(), item.getVal());
                        buttonView.setTextColor(mContext.getResources().getColor(R.color.A0));
                    } else {
                        if (keysMap.size() > 0) {
                            buttonView.setTextColor(mContext.getResources().getColor(R.color.r0));
                            keysMap.remove(item.getVal());
                        }
                    }

                    if (mOnChioceListener != null) {
                        if (keysMap.size() >= 0) {
                            mOnChioceListener.getChioceStr(getKeys());
                        }
                    }


                }
            });
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.F2;
    }
}
