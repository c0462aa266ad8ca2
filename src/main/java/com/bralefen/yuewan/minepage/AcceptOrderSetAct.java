/*
 * Shows and edits one user skill's order-taking settings. loadingData asks the server for them
 * with the injected user_skill_id, caches the reply in mUserSkillSetInfoBean and renders it
 * through setUserSkillSetInfo. Each of the three checkboxes sends a save carrying only its own
 * flag, and a failed save triggers a reload so the boxes go back to the server's values. Price and
 * label changes go through dialogs that get the cached bean and report back to onSetSuccess, which
 * reloads the screen. initView must assign the views before initData runs or any response arrives.
 */
package com.bralefen.yuewan.minepage;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.me.MeFunctionItemView;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.bean.UserSkillSetInfoBean;
import com.bralefen.yuewan.minepage.authorize.UserServeAuthorizeFragment;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.dialog.SetLablesDialog;
import com.bralefen.yuewan.view.dialog.SetPriceDialog;
import com.lidroid.xutils.BaseBean;

/**
 * 接单设置
 */
@Route(path = "/activity/accept_order_set")
public class AcceptOrderSetAct extends BaseActivityNew implements android.widget.CompoundButton.OnCheckedChangeListener, SetLablesDialog.OnSetAcceptyOrderListener {

    /**
     * Set by the generated Autowired injector from the "user_skill_id" extra that startToActivity
     * adds. Every load and save request sends it as the skill id.
     */
    @Autowired
    String user_skill_id;

    //接单列表关闭和开启时显示
    private LinearLayout mContentLl;

    //技能名称
    private TextView mSkillName;
    //单价
    private TextView mPriceTv;
    //标签
    private LinearLayout mLabelContentLl;

    private CheckBox mSkillCheckbox;
    private CheckBox mSetMainCheckBox;
    private CheckBox mAcceptyOrderCheckBox;

    public static final String MINE_ACCEPTY_ORDER_TAG = "AcceptOrderSetAct";

    private MeFunctionItemView mMeFunctionLabelView;
    private MeFunctionItemView mMeFunctionPriceView;

    /**
     * Holds the last reply with errno 0 and stays null until one arrives, so setPrice, setLabel
     * and the authorize click all check it before use.
     */
    private UserSkillSetInfoBean mUserSkillSetInfoBean;

    @Override
    public int getLayoutId() {
        return R.layout.V;
    }

    @Override
    public void initData() {
        // Uses item views that initView assigned, so it depends on initView having run first. The
        // clicks it registers are dispatched by view id in onClick.
        mTitleTv.setText(getString(R.string.Kb));
        mMeFunctionLabelView.setOnClickListener(this);
        mMeFunctionPriceView.setOnClickListener(this);
        findViewById(R.id.OG).setOnClickListener(this);
    }

    @Override
    public Object loadingPagerHostView() {
        return findViewById(R.id.aF);
    }

    @Override
    public void loadingData() {
        super.loadingData();
        // Starts the settings fetch. The result only reaches the screen through onResponse below.
        requestAcceptOrder(user_skill_id);
    }

    //设置接单信息
    private void requestAcceptOrder(final String userkillid) {
        // onAsyncResponse does nothing here. Both onResponse and onFailure dismiss the loading
        // state.
        HttpNetHelper.getUserSkillSetInfo(userkillid, new ModelRequestListener<UserSkillSetInfoBean>() {
            @Override
            public void onAsyncResponse(UserSkillSetInfoBean response) {

            }

            @Override
            public void onResponse(UserSkillSetInfoBean response) {
                dismissLoading();
                // A nonzero errno leaves the old bean and screen unchanged. The bean is stored
                // before rendering, so it stays cached even if rendering throws partway; such
                // exceptions are logged rather than rethrown.
                if (response.errno == 0) {
                    try {
                        mUserSkillSetInfoBean = response;
                        setUserSkillSetInfo(mUserSkillSetInfoBean);
                    } catch (Exception e) {
                        HLog.log(MINE_ACCEPTY_ORDER_TAG, e.toString());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, UserSkillSetInfoBean response) {
                dismissLoading();
            }
        });
    }

    @Override
    public void initView() {
        mContentLl = findViewById(R.id.PG);
        mSkillName = findViewById(R.id.cF);

        mMeFunctionPriceView = findViewById(R.id.RG);
        mMeFunctionLabelView = findViewById(R.id.QG);

        mSkillCheckbox = findViewById(R.id.Y7);
        mSetMainCheckBox = findViewById(R.id.X7);

        // These two lookups search inside the item views, so they resolve to children of the label
        // and price rows rather than of the whole layout.
        mLabelContentLl = mMeFunctionLabelView.findViewById(R.id.tF);
        mPriceTv = mMeFunctionPriceView.findViewById(R.id.bF);

        mAcceptyOrderCheckBox = findViewById(R.id.W7);
    }

    public static void startToActivity(String userkillid, boolean iscreate) {
        ARouter.getInstance().build("/activity/accept_order_set").withString("user_skill_id", userkillid).navigation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The handled ids are the three views registered in initData: the label row, the price row
        // and the view found by OG.
        switch (v.getId()) {
            case R.id.QG:
                setLabel();
                break;
            case R.id.RG:
                setPrice();
                break;
            case R.id.OG:
                // With no network only a toast is shown. With a network, nothing happens until a
                // load has succeeded and filled the cached bean.
                if (!HttpUtilsLite.isNetworkAvailable(v.getContext())) {
                    ToastUtils.showToastRes(v.getContext(), R.string.gb);
                } else if (mUserSkillSetInfoBean != null) {
                    UserServeAuthorizeFragment.newInstance(this, mUserSkillSetInfoBean.getName(), mUserSkillSetInfoBean.getId(), user_skill_id, 1);
                }
                break;
            default:
                break;
        }
    }

    //修改价格
    private void setPrice() {
        // The price dialog opens only when there is more than one price option. A null bean, a
        // null list, or a list of size 0 or 1 shows a toast instead; for example, a list of size 1
        // is refused.
        if (mUserSkillSetInfoBean == null || mUserSkillSetInfoBean.getPrice_arr() == null || mUserSkillSetInfoBean.getPrice_arr().size() <= 1) {
            ToastUtils.showToast(this, getString(R.string.Jb));
            return;
        }

        SetPriceDialog dialog = new SetPriceDialog();
        dialog.setIsCancelOutside(true);
        dialog.setOnSetAcceptyOrderListener(this);
        // The dialog receives the skill id and the cached bean and reports back through
        // onSetSuccess, which reloads this screen.
        dialog.setBundler(user_skill_id, mUserSkillSetInfoBean);
        dialog.show(getSupportFragmentManager());
    }

    //修改标签
    private void setLabel() {
        // This is the same gate as setPrice, applied to the label options list: fewer than two
        // options shows a toast and no dialog.
        if (mUserSkillSetInfoBean == null || mUserSkillSetInfoBean.getLabel_arr() == null || mUserSkillSetInfoBean.getLabel_arr().size() <= 1) {
            ToastUtils.showToast(this, getString(R.string.Ib));
            return;
        }
        SetLablesDialog dialog = new SetLablesDialog();
        dialog.setIsCancelOutside(true);
        dialog.setOnSetAcceptyOrderListener(this);
        dialog.setBundler(user_skill_id, mUserSkillSetInfoBean);
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Each checkbox saves only its own flag as "1" or "0" and passes "" for the other fields. For
     * example, unchecking the main-skill box sends ("", "", "0", "", "") after the id. The
     * listener is only attached after setUserSkillSetInfo has set the boxes, so only user toggles
     * get here.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.Y7:
                if (!isChecked) {
                    // The content area follows the skill switch at once, before the server
                    // answers. A failed save reloads and resets both the area and the box.
                    mContentLl.setVisibility(View.GONE);
                } else {
                    mContentLl.setVisibility(View.VISIBLE);
                }
                requestSaveUserSkill(user_skill_id, "", mSkillCheckbox.isChecked() ? "1" : "0", "", "", "");
                break;
            case R.id.X7:
                requestSaveUserSkill(user_skill_id, "", "", mSetMainCheckBox.isChecked() ? "1" : "0", "", "");
                break;
            case R.id.W7:
                requestSaveUserSkill(user_skill_id, "", "", "", mAcceptyOrderCheckBox.isChecked() ? "1" : "0", "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setUserSkillSetInfo(UserSkillSetInfoBean mUserSkillSetInfoBean) {
        // The empty-string prefix makes a null name display as the text "null" instead of passing
        // null to setText.
        mSkillName.setText("" + mUserSkillSetInfoBean.getName());
        // Price and unit are joined directly with no separator between them.
        mPriceTv.setText(mUserSkillSetInfoBean.getPrice() + mUserSkillSetInfoBean.getPrice_unit());
        // Only status 1 shows the content area. Every other value hides it, which matches the
        // skill checkbox being set from the same status below.
        if (mUserSkillSetInfoBean.getStatus() == 1) {
            mContentLl.setVisibility(View.VISIBLE);
        } else {
            mContentLl.setVisibility(View.GONE);
        }
        mMeFunctionPriceView.setTitle("单价/" + mUserSkillSetInfoBean.getUnit_hint());
        mSkillCheckbox.setOnCheckedChangeListener(null);
        mSetMainCheckBox.setOnCheckedChangeListener(null);
        mAcceptyOrderCheckBox.setOnCheckedChangeListener(null);
        // Each of the three flags counts as checked only when it equals exactly 1.
        mSkillCheckbox.setChecked((mUserSkillSetInfoBean.getStatus() == 1));
        mSetMainCheckBox.setChecked(mUserSkillSetInfoBean.getIs_main() == 1);

        mAcceptyOrderCheckBox.setChecked(mUserSkillSetInfoBean.getAcc_disp() == 1);

        // Listeners are attached only after the checkboxes are set from the server values. This
        // keeps a load from sending saves.
        mSkillCheckbox.setOnCheckedChangeListener(this);
        mSetMainCheckBox.setOnCheckedChangeListener(this);
        mAcceptyOrderCheckBox.setOnCheckedChangeListener(this);

        //标签
        if (mUserSkillSetInfoBean.getLabel_arr().size() > 0) {
            mMeFunctionLabelView.setVisibility(View.VISIBLE);
            mLabelContentLl.removeAllViews();
            // When no labels are chosen, a single placeholder text is shown and the loop below
            // adds nothing.
            if (mUserSkillSetInfoBean.getLabel().size() == 0) {
                TextView tv = new TextView(this);
                tv.setText("请选择");
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColor(R.color.G1));
                mLabelContentLl.addView(tv);
            }

            for (int i = 0; i < mUserSkillSetInfoBean.getLabel().size(); i++) {
                String item = mUserSkillSetInfoBean.getLabel().get(i);
                TextView tv = new TextView(this);
                tv.setMaxLines(1);
                // Every label after the first gets a 12 dp left margin, so three labels produce
                // two gaps. The first label keeps default layout params.
                if (i != 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = DisplayUtils.dpToPx(12);
                    tv.setLayoutParams(layoutParams);
                }
                tv.setText(item);
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.r0));
                mLabelContentLl.addView(tv);
            }
        } else {
            mMeFunctionLabelView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新技能接口
     *
     * @param userkillid 技能id
     * @param label_id   标签
     * @param status     技能状态 (0:关闭, 1:打开)
     * @param is_main    主技能状态 (0:否, 1:是)
     * @param acc_disp   是否参与派单
     * @param price_id   价格id
     */
    private void requestSaveUserSkill(final String userkillid, String label_id, final String status,
                                      final String is_main, final String acc_disp, String price_id) {
        // Only the toggled field carries a value; the label and price ids and the other flags are
        // sent as empty strings.
        HttpNetHelper.saveUserSkill(userkillid, label_id, status, is_main, acc_disp, price_id, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {
                // On success the checkbox already shows the new state, so only MineFragment is
                // told to refresh. On a nonzero errno or a network failure, the settings are
                // reloaded so the boxes match the server again, and the error text is toasted.
                if (response.errno == 0) {
                    //更新
                    MineFragment.updateUserInfo();
                } else {
                    requestAcceptOrder(userkillid);
                    ToastUtils.showToast(AcceptOrderSetAct.this, response.errmsg);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                requestAcceptOrder(userkillid);
                ToastUtils.showToast(AcceptOrderSetAct.this, message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace calls bracket each lifecycle super call, with true before it and false after
        // it.
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AcceptOrderSetAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AcceptOrderSetAct", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AcceptOrderSetAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AcceptOrderSetAct", "onResume", false);
    }

    //设置成功 更新
    @Override
    public void onSetSuccess() {
        // This instance is registered as the listener on both the price and label dialogs. It
        // refreshes MineFragment and then reloads this skill's settings so the rows show the saved
        // values.
        MineFragment.updateUserInfo();
        requestAcceptOrder(user_skill_id);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AcceptOrderSetAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AcceptOrderSetAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AcceptOrderSetAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AcceptOrderSetAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AcceptOrderSetAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
