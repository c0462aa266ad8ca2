/*
 * Order screen where the user picks a start time, a quantity and a remark for a skill, creates the
 * order, then pays for it. On load it fetches the order details for user_skill_id and fills the
 * header, the unit price and a quantity stepper; each stepper change recomputes the total as unit
 * price times count. Tapping the time row rebuilds three linked lists (day, hour, quarter-hour
 * minute) and shows the picker, and a selection stores chioceTime as "yyyy-MM-dd HH:mm". The
 * remark row opens PlaceOrderRemaksAct, and the text comes back through onActivityResult.
 * Submitting requires a chosen time, creates the order, and on success opens a PayOrderDialog
 * whose outcome either finishes this page or opens the wait-pay screen.
 */
package com.bralefen.yuewan.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.yuewan.bean.OderResultBean;
import com.bralefen.yuewan.bean.OrderPrepearBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.reserve.ServeOrderDetailFragment;
import com.bralefen.yuewan.view.ChioceNumberTextView;
import com.bralefen.yuewan.view.dialog.PayOrderDialog;
import com.lidroid.xutils.BaseBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单支付页面
 */
@Route(path = "/activity/quick_order/go_pay")
public class PlaceOrderPayAct extends BaseActivityNew {
    /**
     * 选择时间
     */
    private TextView mChioceTime;
    /**
     * Built once in initCustomOptionPicker; its three data lists are replaced each time it is
     * shown.
     */
    private OptionsPickerView mOptionsPickerView;
    /**
     * Its change listener and its min/step/max range are set only after the details request
     * succeeds.
     */
    private ChioceNumberTextView mChioceNumberTextView;
    /**
     * 下单详情头像
     */
    private SimpleDraweeView mSimpleDraweeView;
    /**
     * 备注
     */
    private TextView mRemarksTv;
    /**
     * Holds the unit price as plain integer text, and the total is parsed back from it, so text
     * that is not an integer throws NumberFormatException.
     */
    private TextView mPriceTv;
    /**
     * 下单总价
     */
    private TextView mTotalTv;
    private TextView mNameTv;
    private TextView mSkillNameTv;

    private TextView mUnitNameTv;
    private TextView mUnitTypeTv;
    /**
     * 技能id
     */
    @Autowired
    public String user_skill_id;
    private String mUnitType;
    /**
     * 价格
     */
    private long mPrice;
    /**
     * Remark sent with the create request; it stays empty until the remark screen returns
     * non-empty text.
     */
    private String mRemakeStr = "";
    /**
     * Result extra key under which PlaceOrderRemaksAct returns the remark text.
     */
    public static final String PACLE_ORDER_REMARKS = "place_order_remarks_str";
    /**
     * The three lists share indexes: mSeconderArray[i] holds the hours offered for day
     * mFirstArray[i], and mThirdArray[i][j] holds the minutes for hour j of that day.
     */
    private ArrayList<String> mFirstArray = new ArrayList<>();
    private ArrayList<ArrayList<String>> mSeconderArray = new ArrayList<>();
    private List<List<List<String>>> mThirdArray = new ArrayList<>();
    /**
     * 选择时间
     */
    private String chioceTime;
    private PayOrderDialog mPayDialog;
    /**
     * 订单数目
     */
    private String mOrderNumber = "1";

    /**
     * Filled from the "demand_id" intent extra by ARouter injection.
     */
    @Autowired
    public String demand_id;
    private long mPayMoney;

    /**
     * 格式化时间的工具类。
     */
    public String getDateString(Date date, String format) {
        // Uses the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * Rebuilds the picker lists from the current time so that only slots at least about ten to
     * fifteen minutes ahead are offered today. Days other than today always get every hour 00–23,
     * each with the minutes 00/15/30/45.
     */
    private void getOptionData() {
        mFirstArray.clear();
        mSeconderArray.clear();
        mThirdArray.clear();
        int mLastHour = Integer.valueOf(getDateString(new Date(new Date().getTime()), "HH"));
        int mLastMinute = Integer.valueOf(getDateString(new Date(new Date().getTime()), "mm"));
        // The minute ten minutes from now and the hour fifteen minutes from now together decide
        // which quarters of today's first offered hour are still open.
        int mCurrentMinute = Integer.valueOf(getDateString(new Date(new Date().getTime() + 1000 * 60 * 10), "mm"));
        int mCurrentHour = Integer.valueOf(getDateString(new Date(new Date().getTime() + 1000 * 60 * 15), "HH"));
        List<String> mMinuteList1 = new ArrayList<>();
        // Example at 10:20: ten minutes ahead is minute 30, so only "45" remains, and 10:35 is
        // still hour 10, so today starts at 10 with just :45. At 10:52: minute 02 keeps 15/30/45,
        // and 11:07 is hour 11, so today starts at 11.
        if (mCurrentMinute < 15) {
            mMinuteList1.add("15");
        }
        if (mCurrentMinute < 30) {
            mMinuteList1.add("30");
        }
        if (mCurrentMinute < 45) {
            mMinuteList1.add("45");
        }
        // Advances today's first hour when no quarter is left in this hour, or when fifteen
        // minutes from now already falls in the next hour. Example at 10:40: ten minutes ahead is
        // minute 50, so the list is empty and today starts at 11.
        if (mMinuteList1.size() == 0 || mCurrentHour != mLastHour) {
            mLastHour = mLastHour + 1;
        }
        List<String> mMinuteList2 = new ArrayList<>();
        mMinuteList2.add("00");
        mMinuteList2.add("15");
        mMinuteList2.add("30");
        mMinuteList2.add("45");
        List<String> mHourList = new ArrayList<>();
        for (int i = mLastHour; i < 24; i++) {
            if (i > 9) {
                mHourList.add(String.valueOf(i));
            } else {
                mHourList.add("0" + i);
            }
        }
        // From 23:35 on, the first hour becomes 24 and today's hour list is empty, so "今天" is left
        // out and the picker starts at tomorrow.
        if (mLastHour > 23 && mLastMinute >= 35) {
            mFirstArray.add("明天");
            mFirstArray.add("后天");
        } else {
            mFirstArray.add("今天");
            mFirstArray.add("明天");
            mFirstArray.add("后天");
        }
        List<String> mHourRealList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i > 9) {
                mHourRealList.add(String.valueOf(i));
            } else {
                mHourRealList.add("0" + i);
            }
        }
        // The casts hold because both hour lists were created as ArrayList. Only the entry for
        // "今天" gets the trimmed hours.
        for (int i = 0; i < mFirstArray.size(); i++) {
            if (mFirstArray.get(i).equals("今天")) {
                mSeconderArray.add((ArrayList<String>) mHourList);
            } else {
                mSeconderArray.add((ArrayList<String>) mHourRealList);
            }
        }
        for (int i = 0; i < mFirstArray.size(); i++) {
            List<List<String>> mListList = new ArrayList<>();
            for (int j = 0; j < mSeconderArray.get(i).size(); j++) {
                // Only today's first hour gets the trimmed minute list. When that list is empty,
                // the first hour was already moved forward, so the full quarter list applies.
                if (i == 0 && j == 0 && mMinuteList1.size() > 0 && mFirstArray.get(i).equals("今天")) {
                    mListList.add(mMinuteList1);
                } else {
                    mListList.add(mMinuteList2);
                }
            }
            mThirdArray.add(mListList);
        }
    }

    /**
     * Passes only user_skill_id, so demand_id stays null for a screen opened this way.
     */
    public static void startToActivity(String user_skill_id) {
        ARouter.getInstance()
                .build("/activity/quick_order/go_pay")
                .withString("user_skill_id", user_skill_id)
                .navigation();
    }

    /**
     * 退出当前页面
     */
    @Override
    public void finishAct() {
        // Back does not finish directly; it asks for confirmation first.
        onCancelOrderTip();
    }

    @Override
    public void initData() {
        // Xv submits the order and Ov opens the time picker. mRemarksTv must already be assigned
        // by initView, or the listener call below throws NullPointerException.
        findViewById(R.id.Xv).setOnClickListener(this);
        findViewById(R.id.Ov).setOnClickListener(this);
        mRemarksTv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mTitleTv.setText(getString(R.string.Bd));
        // 时间选择器初始化
        initCustomOptionPicker();
        mSimpleDraweeView = findViewById(R.id.Wv);
        mRemarksTv = findViewById(R.id.Tv);
        mChioceTime = findViewById(R.id.Ov);
        mPriceTv = findViewById(R.id.Rv);
        mTotalTv = findViewById(R.id.Zv);
        mNameTv = findViewById(R.id.cw);
        mUnitNameTv = findViewById(R.id.Qv);
        mUnitTypeTv = findViewById(R.id.Nv);
        mSkillNameTv = findViewById(R.id.bw);
        mChioceNumberTextView = findViewById(R.id.Mv);
    }

    @Override
    public void loadingData() {
        super.loadingData();
        MyWalletCache.getInstance().refresh();
        //获取下单详情
        requestOrderPrepear(user_skill_id);
    }

    /**
     * 获取需要进行切换的 View
     */
    @Override
    public Object loadingPagerHostView() {
        // View that the base class swaps for its loading state.
        return findViewById(R.id.Pv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty remark replaces the current one, so an empty result keeps the previous
        // remark and text.
        if (resultCode == RESULT_OK && data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra(PACLE_ORDER_REMARKS))) {
                mRemakeStr = data.getStringExtra(PACLE_ORDER_REMARKS);
                mRemarksTv.setTextColor(getResources().getColor(R.color.r0));
                mRemarksTv.setText(data.getStringExtra(PACLE_ORDER_REMARKS));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Tv:
                Intent mIntent = new Intent(this, PlaceOrderRemaksAct.class);
                // Prefills the remark screen with the current trimmed text of the remark view.
                mIntent.putExtra(PlaceOrderRemaksAct.REMAEK_STR, mRemarksTv.getText().toString().trim());
                startActivityForResult(mIntent, 1);
                EventAgentWrapper.onEvent(this, "place_order_pay_to_remarks");
                break;

            case R.id.Ov:
                showPickView();
                break;

            case R.id.Xv:
                // chioceTime stays null until the user confirms a picker selection.
                if (TextUtils.isEmpty(chioceTime)) {
                    ToastUtils.showToast(this, getString(R.string.Ad));
                    return;
                }
                //创建订单
                requestCreateOrder(user_skill_id, chioceTime, mRemakeStr, String.valueOf(mTotalTv.getText().toString()), "" + Integer.valueOf(mOrderNumber));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace calls bracket each lifecycle super call with start/end markers.
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.P0;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 时间选择器初始化
     */
    private void initCustomOptionPicker() {
        mOptionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String mMeassge = "";
                if (mFirstArray.get(options1).equals("今天")) {
                    // The display part uses the "MM月dd日 " pattern, while chioceTime uses the
                    // "yyyy-MM-dd " pattern for the request.
                    String mHourString = getDateString(new Date(), "MM月dd日 ");
                    mMeassge = mHourString;
                    chioceTime = getDateString(new Date(), "yyyy-MM-dd ");
                } else if (mFirstArray.get(options1).equals("明天")) {
                    String mHourString = getDateString(new Date(new Date().getTime() + 86400000), "MM月dd日 ");
                    chioceTime = getDateString(new Date(new Date().getTime() + 86400000), "yyyy-MM-dd ");
                    mMeassge = mHourString;
                } else if (mFirstArray.get(options1).equals("后天")) {
                    String mHourString = getDateString(new Date(new Date().getTime() + 172800000), "MM月dd日 ");
                    chioceTime = getDateString(new Date(new Date().getTime() + 172800000), "yyyy-MM-dd ");
                    mMeassge = mHourString;
                }
                //返回的分别是三个级别的选中位置
                String tx = mMeassge;
                if (mThirdArray.get(options1).get(options2) != null && mThirdArray.get(options1).get(options2).size() > 0) {
                    // Example at 10:52, choosing 今天, hour index 0 and minute index 1 gives hour
                    // "11" and minute "30" from [15,30,45], so the label ends in "11:30".
                    tx = tx + mSeconderArray.get(options1).get(options2) + ":" + mThirdArray.get(options1).get(options2).get(options3);
                } else {
                    tx = tx + mSeconderArray.get(options1).get(options2) + ":" + "00";
                }
                // Appends the same hour and minute to the date, giving "yyyy-MM-dd HH:mm".
                chioceTime = chioceTime + mSeconderArray.get(options1).get(options2) + ":" + mThirdArray.get(options1).get(options2).get(options3);
                mChioceTime.setTextColor(getResources().getColor(R.color.r0));
                mChioceTime.setText(tx);
            }
        })
                .setTitleText(getString(R.string.ud))
                .setTitleSize(18)
                .setContentTextSize(22)
                .setSelectOptions(0, 0, 0)
                .setSubmitColor(getResources().getColor(R.color.r0))
                .setCancelColor(getResources().getColor(R.color.B0))
                .setDividerColor(getResources().getColor(R.color.A0))
                .setTextColorCenter(getResources().getColor(R.color.r0))
                .setTextColorOut(getResources().getColor(R.color.B0))
                .setOutSideCancelable(true)
                .setOutSideColor(Integer.MIN_VALUE)
                .build();
    }

    private void showPickView() {
        //条件选择器初始化，此条件选择器可以联动。
        getOptionData();
        // Fresh lists are built on every show, so the options follow the current time rather than
        // the time the page opened.
        mOptionsPickerView.setPicker(mFirstArray, mSeconderArray, mThirdArray);//传入三个集合数据
        mOptionsPickerView.show();//显示出来
    }

    /**
     * 取消支付提示
     */
    private void onCancelOrderTip() {
        CustomDialogNew cdn = new CustomDialogNew(this);
        cdn.setTitleText("");
        cdn.setConfirmText(getString(R.string.wd));
        cdn.setCancelText(getString(R.string.vd));
        cdn.setCanceledOnTouchOutside(false);
        cdn.setMessageText(getString(R.string.xd));
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onClickCancel() {
                // The cancel button abandons the order and closes the page; the confirm button
                // only dismisses the dialog and keeps the user here.
                PlaceOrderPayAct.this.finish();
                EventAgentWrapper.onEvent(PlaceOrderPayAct.this, "place_order_pay_to_give_up");
            }

            @Override
            public void onCLickOk() {
            }

            @Override
            public void Trigger(Object o) {

            }
        });
        cdn.show();
    }

    /**
     * 创建订单网络请求
     */

    private void requestCreateOrder(String user_skill_id, String date, String remark, String price, String num) {
        // On success the response data carries the server's price and order_id, which open the pay
        // dialog; on failure the server message is shown as a toast.
        HttpNetHelper.createOrder(user_skill_id, date, remark, price, num, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean errMsg) {
                ToastUtils.showToast(PlaceOrderPayAct.this, message);
            }

            @Override
            public void onResponse(final BaseBean baseBean) {
                try {
                    // baseBean.data must be a JSON string containing "price" and "order_id". If
                    // either is missing, a JSONException is only logged and no pay dialog appears.
                    JSONObject jsonObject = new JSONObject(baseBean.data);
                    int price = jsonObject.getInt("price");
                    final String orderId = jsonObject.getString("order_id");
                    showPayDialog(orderId, price);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取下单详情网络请求
     */
    private void requestOrderPrepear(String user_skill_id) {
        // Requests the avatar, names, unit condition and price for user_skill_id, and fills the
        // page when the response arrives.
        HttpNetHelper.orderPrepear(user_skill_id, new ModelRequestListener<OrderPrepearBean>() {
            @Override
            public void onAsyncResponse(OrderPrepearBean orderPrepearBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, OrderPrepearBean errMsg) {
                ToastUtils.showToast(PlaceOrderPayAct.this, message);
                dismissLoading();
            }

            @Override
            public void onResponse(OrderPrepearBean orderPrepearBean) {
                updateOrderPrepearUI(orderPrepearBean);
                // Loading is dismissed on success and on failure. A failure also shows a toast.
                dismissLoading();
            }
        });
    }

    /**
     * 更新下单详情UI 相关数据
     */

    private void updateOrderPrepearUI(OrderPrepearBean bean) {
        // Requires that the bean's condition and its range are non-null, and that min, step and
        // max parse as integers.
        FrescoImageLoader.getInstance().loadImage(mSimpleDraweeView, bean.getAvatar());
        mNameTv.setText(bean.getNickname());
        mSkillNameTv.setText(bean.getSkill_name());
        OrderPrepearBean.ConditionBean mBean = bean.getCondition();
        mUnitNameTv.setText(mBean.getDesc());
        mUnitTypeTv.setText(mBean.getUnit_hint());

        mChioceNumberTextView.setOnChioceNumberListener(new ChioceNumberTextView.OnChioceNumberListener() {
            @Override
            public void onNumberChange(String number) {
                mOrderNumber = number;
                // Recomputes the total from the unit price text each time the count changes.
                // Example: 25 × 3 shows "75".
                mTotalTv.setText("" + Integer.valueOf(mPriceTv.getText().toString()) * Integer.valueOf(mOrderNumber));
            }
        });
        mChioceNumberTextView.setAttribute(
                Integer.valueOf(mBean.getRange().getMin()),
                Integer.valueOf(mBean.getRange().getStep()),
                Integer.valueOf(mBean.getRange().getMax())
        );
        mUnitType = mBean.getKey();
        mPrice = bean.getPrice();
        mPriceTv.setText(String.valueOf(bean.getPrice()));
        // Resets the count to the range minimum and sets the initial total. Example: min "1" with
        // price 30 shows "30".
        mOrderNumber = mBean.getRange().getMin();
        mTotalTv.setText("" + Integer.valueOf(mPriceTv.getText().toString()) * Integer.valueOf(mOrderNumber));
    }

    /**
     * 显示支付对话框
     *
     * @param orderId 订单id
     * @param money   需要支付的金额
     */
    private void showPayDialog(final String orderId, int money) {
        // Uses a new local dialog each time, so each created order gets its own dialog and
        // listener.
        PayOrderDialog mPayDialog = new PayOrderDialog();
        mPayDialog.setBundler(orderId, money);
        mPayDialog.show(getSupportFragmentManager());
        mPayDialog.setOnPayOrderListener(new PayOrderDialog.OnPayOrderListener() {
            @Override
            public void onPaySuccess(OderResultBean data) {
                ServeOrderDetailFragment.newInstance(orderId, true);
                EventAgentWrapper.onEvent(PlaceOrderPayAct.this, "place_order_pay_success_to_order_detail");
                // A successful payment closes the order page.
                finish();
            }

            @Override
            public void onPayFail() {
                EventAgentWrapper.onEvent(PlaceOrderPayAct.this, "place_order_pay_fail_to_wait_pay");
                // On payment failure or cancel, the wait-pay screen opens for the same order id,
                // and this page stays open beneath it.
                PlaceOrderWaitPayAct.startToActivity(orderId);
            }

            @Override
            public void onCancel() {
                EventAgentWrapper.onEvent(PlaceOrderPayAct.this, "place_order_pay_cancel_to_wait_pay");
                PlaceOrderWaitPayAct.startToActivity(orderId);
            }
        });
    }
}
