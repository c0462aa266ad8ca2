/*
 * Screen where the user picks search conditions for one skill and places a quick order. Route
 * extras fill cateId, skillId and title. loadingData fetches the conditions for skillId, wraps
 * each one in a FilterAnchorMultipleItem and hands the list to the adapter. Tapping the
 * place-order button requires a login, then sends skillId with the adapter's chosen conditions. On
 * success, the returned demand id and timeout open PlaceOrderChioceAnchorAct.
 */
package com.bralefen.yuewan.homepage.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.adapter.PlaceOrderAdapter;
import com.bralefen.yuewan.bean.FilterAnchorMultipleItem;
import com.bralefen.yuewan.bean.SearchConditionBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/activity/quick_order/place_order")
public class PlaceOrderAct extends BaseActivityNew implements View.OnClickListener {
    /**
     * Declaring this field here hides any inherited mTitleTv inside this class, which is why
     * initView looks it up and sets it itself.
     */
    private TextView mTitleTv;
    private TextView mTypeNameTv;
    private RecyclerView recyclerView;
    private PlaceOrderAdapter mPlaceOrderAdapter;

    @Autowired
    public int cateId;

    @Autowired
    public int skillId;

    @Autowired
    public String title;

    /**
     * This same list instance is passed to the adapter's constructor, then cleared and refilled in
     * place by the response handler, so both sides share one list.
     */
    private List<FilterAnchorMultipleItem> SearchConditionList = new ArrayList<>();

    public static void startToActivity(int cateId, int skillId, String title) {
        ARouter.getInstance()
                .build("/activity/quick_order/place_order")
                .withInt("cateId", cateId)
                .withInt("skillId", skillId)
                .withString("title", title)
                .navigation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.M0;
    }

    @Override
    public void initData() {
        // The header holds the title extra above the condition rows; the place-order button's
        // click listener is also wired here.
        View headerView = getLayoutInflater().inflate(R.layout.O0, null);
        mTypeNameTv = headerView.findViewById(R.id.nw);
        mTypeNameTv.setText(title);

        recyclerView = findViewById(R.id.gw);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPlaceOrderAdapter = new PlaceOrderAdapter(SearchConditionList);
        mPlaceOrderAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(mPlaceOrderAdapter);
        findViewById(R.id.dw).setOnClickListener(this);
    }

    @Override
    public void initView() {
        mTitleTv = findViewById(R.id.hN);
        mTitleTv.setText(getString(R.string.ld));

    }

    @Override
    public void loadingData() {
        super.loadingData();
        // skillId is 0 when the launching Intent carried no "skillId" extra, and that 0 is still
        // sent as "0".
        requestSkillSearchCondition(skillId);
    }

    @Override
    public Object loadingPagerHostView() {
        return findViewById(R.id.Cv);
    }

    private void requestSkillSearchCondition(int skill_id) {
        HttpNetHelper.skillSearchCondition(String.valueOf(skill_id), new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {
                dismissLoading();
                ToastUtils.showToast(PlaceOrderAct.this, errmsg);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                // The conditions are replaced only when parsing yields a non-null, non-empty list;
                // an empty result or a non-zero errno keeps the rows already shown.
                if (baseBean.errno == 0) {
                    List<SearchConditionBean> searchConditionBeans =
                            JSONUtils.fromJsonArray(SearchConditionBean[].class, baseBean.data);
                    if (searchConditionBeans != null && searchConditionBeans.size() > 0) {
                        // Clearing first keeps a reload from adding the new conditions on top of
                        // the old ones.
                        SearchConditionList.clear();
                        for (SearchConditionBean bean : searchConditionBeans) {
                            // Each item takes its type from the bean's own getType value and keeps
                            // the bean itself alongside it.
                            FilterAnchorMultipleItem item =
                                    new FilterAnchorMultipleItem(bean.getType(), bean);
                            SearchConditionList.add(item);
                        }
                        mPlaceOrderAdapter.setNewData(SearchConditionList);
                    }
                }
                // Dismissed after parsing whatever the errno is, but a non-zero errno shows no
                // toast here, unlike in requestDemandDisp.
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.dw) {
            // The login check runs before the click event is logged, so a logged-out tap opens the
            // login screen and is not counted.
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpCenter.jumpLoginActivity(PlaceOrderAct.this);
                return;
            }
            EventAgentWrapper.onEvent(this,"click_place_order");
            // The chosen conditions are read from the adapter at click time, so they reflect the
            // user's current selections in the list.
            requestDemandDisp(String.valueOf(skillId),mPlaceOrderAdapter.getChioceCondition());
        }
    }

    private void requestDemandDisp(String skill_id,String search_condition) {
        showLoading();
        HttpNetHelper.demandDisp(skill_id, search_condition, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {
                dismissLoading();
                ToastUtils.showToast(PlaceOrderAct.this, errmsg);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                dismissLoading();
                if (baseBean.errno == 0) {
                    try {
                        // data must be a JSON object with a string "demand_id" and an int
                        // "timeout"; malformed JSON or a missing key throws JSONException, which
                        // is only printed, so no screen opens and no toast appears.
                        JSONObject jsonObject = new JSONObject(baseBean.data);
                        String demand_id = jsonObject.getString("demand_id");
                        int timeout = jsonObject.getInt("timeout");
                        PlaceOrderChioceAnchorAct.startToActivity(demand_id,timeout,false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero errno on an otherwise normal response shows the server's own
                    // errmsg.
                    ToastUtils.showToast(PlaceOrderAct.this, baseBean.errmsg);
                }
            }
        });
    }

}
