/*
 * Shows a customer's open order while anchors are being matched, from the ripple "searching"
 * overlay through the list of anchors who accepted, ending either in a timeout prompt or in a
 * cancellation. ARouter opens it with the demand id, a timeout in seconds and whether a list
 * already exists, and initView and initData read these in that order. IM pushes arriving on the
 * main thread drive the flow: they trigger paged requests that exclude anchors already shown, and
 * they switch the screen to its no-data or time-over state. A once-per-second Timer counts timeout
 * down and writes the remaining time into the overlay or the list footer. Cancelling goes through
 * a bottom sheet and then a confirmation, or through the time-over dialog, and both paths end in
 * the cancel call and a return to MainActivity.
 */
package com.bralefen.yuewan.homepage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.imchat.newVersion.IMMessageEvent;
import com.bralefen.imchat.newVersion.message.SheetMessage;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.yuewan.adapter.PlaceOrderChioceAnchorAdapter;
import com.bralefen.yuewan.bean.SearchAnchorListBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.reserve.ServeAnchorSkillDetailFragment;
import com.bralefen.yuewan.view.WaterRippleView;
import com.bralefen.yuewan.view.dialog.BottomDialog;
import com.bralefen.yuewan.view.dialog.CenterDialog;
import com.lidroid.xutils.BaseBean;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/quick_order/search_chioce_anchor")
public class PlaceOrderChioceAnchorAct extends BaseActivityNew {
    public static final String PLACE_ORDER_CHIOCE_ANCHOR = "PlaceOrderChioceAnchorAct";
    public static final String PLACE_ORDER_CHIOCE_ANCHOR_DEMAIND_ID = "demand_id";
    public static final String PLACE_ORDER_CHIOCE_ANCHOR_HAD_ACCEPTED_LIST = "had_accepted_list";
    public static final String PLACE_ORDER_CHIOCE_ANCHOR_TIME_OUT = "timeout";
    /**
     * These three fields come from the intent extras in initView; timeout holds seconds left and
     * is decremented on the Timer thread.
     */
    public String demand_id;
    public boolean had_accepted_list;
    public int timeout;

    /**
     * Set when the search ends with no anchors, so finishAct skips its leave-early toast.
     */
    private boolean isNoData = false;
    /**
     * Counts IM list-update pushes not yet answered by a request; it chains follow-up requests, so
     * a burst of pushes never runs requests in parallel.
     */
    private int mPushMessageNumber = 0;

    private BottomDialog mCancelDialog;
    private CenterDialog mCenterTimeOutDialog;
    private FrameLayout mContentFl;
    private ImageView mRightBtnIv;

    private PlaceOrderChioceAnchorAdapter mPlaceOrderChioceAnchorAdapter;
    private RecyclerView mRecyclerView;
    private View mFootView;
    /**
     * The ripple overlay shown while waiting; null once it has been removed, and showTime checks
     * that before updating mSearchTimeTv.
     */
    private View mReleaseView;
    private Timer mTimer;
    private TextView mSearchTimeTv;
    private TextView mTimeTv;

    /**
     * Comma-joined ids of every anchor shown so far, sent as the exclusion list; it only grows for
     * the life of the screen.
     */
    private StringBuffer except_id = new StringBuffer();


    //记录已展示的主播 id，请求时排除
    private void addExceptId(List<SearchAnchorListBean.ListBean> list) {
        for (SearchAnchorListBean.ListBean b : list) {
            // Each id is followed by a comma, so ids 12 and 34 give "12,34," with a trailing
            // separator.
            except_id.append(b.getId() + ",");
        }
    }

    private void cancelOrder(String demand_id) {
        // Success and failure both toast errmsg and return to MainActivity, only in opposite
        // order; the async callback does nothing.
        HttpNetHelper.cancelDemand(demand_id, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                MainActivity.startMainActivity(PlaceOrderChioceAnchorAct.this);
                ToastUtils.showToast(PlaceOrderChioceAnchorAct.this, response.errmsg);
            }

            @Override
            public void onResponse(BaseBean response) {
                ToastUtils.showToast(PlaceOrderChioceAnchorAct.this, response.errmsg);
                MainActivity.startMainActivity(PlaceOrderChioceAnchorAct.this);

            }
        });
    }

    private void noDataShow() {
        // Drops the overlay, flags the no-data state and hides the right-hand button that opens
        // the cancel sheet.
        removeWaterRippleView();
        isNoData = true;
        mRightBtnIv.setVisibility(View.INVISIBLE);
        mTitleTv.setText(getString(R.string.pd));
    }

    private void onCancelOrderTip() {
        CustomDialogNew cdn = new CustomDialogNew(this);
        cdn.setTitleText("");
        cdn.setCanceledOnTouchOutside(false);
        cdn.setMessageText(getString(R.string.nd));
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                // Confirming cancels the order and closes the bottom sheet if it is still around;
                // the other two callbacks leave the dialog to close by itself.
                cancelOrder(demand_id);
                if (mCancelDialog != null) {
                    mCancelDialog.dismiss();
                }
            }

            @Override
            public void Trigger(Object o) {

            }

            @Override
            public void onClickCancel() {

            }
        });
        cdn.show();
    }

    private void removeWaterRippleView() {
        if (mReleaseView != null) {
            WaterRippleView waterRippleView = mReleaseView.findViewById(R.id.vw);
            // The ripple animation is stopped before its view is detached, and the field is nulled
            // so a later call skips this block.
            waterRippleView.stop();

            mContentFl.removeView(mReleaseView);
            mReleaseView = null;
        }

        // Runs even when no overlay was present, so an empty adapter still gets its empty-state
        // view.
        setEmptyLayout();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMMessageEvent event) {
        // The bus may still deliver while the activity is finishing; the guard avoids requests and
        // dialogs on a closing screen.
        if (isFinishing()) {
            return;
        }
        SheetMessage message = event.message;
        if (message.sheetType == null) {
            return;
        }

        // Example with three pushes in a row: the first sets the counter to 1 and requests, the
        // next two raise it to 3; the responses bring it to 2 and 1, each time requesting again,
        // and then to 0, where the chain stops after three requests in total.
        if (message.sheetType.equals("update_accepted_list")) {
            if (mPushMessageNumber == 0) {
                mPushMessageNumber = 1;
                requestSearchAcceptedList(demand_id, except_id);
            } else {
                ++mPushMessageNumber;
            }
        } else if (message.sheetType.equals("no_data")) {
            noDataShow();
        } else if (message.sheetType.equals("disp_over")) {
            // With nothing listed, only the overlay goes and the empty-state view takes its place;
            // with anchors listed, the user is asked to cancel instead.
            if (mPlaceOrderChioceAnchorAdapter == null || mPlaceOrderChioceAnchorAdapter.getItemCount() == 0) {
                removeWaterRippleView();
            } else {
                showTimeOverCancelOrderTip();
            }
        }
    }

    /**
     * A push arrives while the counter is zero, sets it to one and requests at once; otherwise it
     * only bumps the counter. Each response, success or failure, takes one off and requests again
     * while the counter stays above zero. Both pass the live except_id buffer, so
     * later requests exclude everything shown so far.
     */
    private synchronized void requestSearchAcceptedList(String demand_id, StringBuffer except_id) {
        if (isFinishing()) {
            return;
        }
        HttpNetHelper.searchAcceptedList(demand_id, except_id.toString(), new ModelRequestListener<SearchAnchorListBean>() {
            @Override
            public void onAsyncResponse(SearchAnchorListBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, SearchAnchorListBean response) {
                ToastUtils.showToast(PlaceOrderChioceAnchorAct.this, msg);
                // The leading check keeps the counter from going below zero for the request made
                // in initData, which runs with the counter at 0 and so never chains.
                if (mPushMessageNumber > 0 && --mPushMessageNumber > 0) {
                    requestSearchAcceptedList(PlaceOrderChioceAnchorAct.this.demand_id, PlaceOrderChioceAnchorAct.this.except_id);
                }

            }

            @Override
            public void onResponse(SearchAnchorListBean response) {
                if (response.errno == 0) {
                    try {
                        // except_id is read before showAnchorListView appends the new ids, so an
                        // empty string marks the very first batch.
                        showAnchorListView(response, except_id.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(PlaceOrderChioceAnchorAct.this, response.errmsg);
                }
                // Applies the same rule on success, after the list has been updated, so the next
                // request already excludes this batch.
                if (mPushMessageNumber > 0 && --mPushMessageNumber > 0) {
                    requestSearchAcceptedList(PlaceOrderChioceAnchorAct.this.demand_id, PlaceOrderChioceAnchorAct.this.except_id);
                }
            }
        });


    }


    private void setEmptyLayout() {
        // The empty view is only attached once an adapter exists and holds no items.
        if (mPlaceOrderChioceAnchorAdapter != null && mPlaceOrderChioceAnchorAdapter.getItemCount() == 0) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.t6, null);
            TextView emptyTv = emptyView.findViewById(R.id.MM);
            emptyTv.setText(this.getString(R.string.rd));
            TextView hintTv = emptyView.findViewById(R.id.NM);
            hintTv.setVisibility(View.VISIBLE);
            hintTv.setText(this.getString(R.string.od));
            mPlaceOrderChioceAnchorAdapter.setEmptyView(emptyView);
        }
    }

    private synchronized void showAnchorListView(SearchAnchorListBean bean, String except_id) {
        // An empty batch returns before anything else, leaving the overlay and the title as they
        // were.
        if (bean.getList() == null || bean.getList().size() <= 0) {
            return;
        }

        removeWaterRippleView();

        mTitleTv.setText(getString(R.string.md));
        addExceptId(bean.getList());

        // The countdown footer is inflated once only; from then on mTimeTv gets the remaining time
        // in place of the overlay text.
        if (mPlaceOrderChioceAnchorAdapter.getFooterLayoutCount() == 0) {
            mFootView = LayoutInflater.from(this).inflate(R.layout.t4, null);
            mTimeTv = mFootView.findViewById(R.id.ce);

            mPlaceOrderChioceAnchorAdapter.addFooterView(mFootView);
        }

        // The first batch replaces the adapter data outright; later batches are merged in.
        if (TextUtils.isEmpty(except_id)) {
            mPlaceOrderChioceAnchorAdapter.setNewData(bean.getList());
        } else {
            mPlaceOrderChioceAnchorAdapter.isFirstOnly(false);
            mPlaceOrderChioceAnchorAdapter.openLoadAnimation(5);
            // Going backwards while inserting at index 0 puts new anchors on top in server order:
            // [A, B] over [C] gives [B, C], then [A, B, C]. Items the adapter already contains are
            // skipped.
            for (int i = bean.getList().size() - 1; i >= 0; i--) {
                if (!mPlaceOrderChioceAnchorAdapter.getData().contains(bean.getList().get(i))) {
                    mPlaceOrderChioceAnchorAdapter.addData(0, bean.getList().get(i));
                }
            }
        }
    }

    private void showCancelDialog() {
        // The sheet is built once and reused; both of its buttons send clicks to this activity's
        // onClick.
        if (mCancelDialog == null) {
            mCancelDialog = BottomDialog.create(getSupportFragmentManager()).setLayoutRes(R.layout.e3)
                    .setCancelOutside(false)
                    .setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            v.findViewById(R.id.r6).setOnClickListener(PlaceOrderChioceAnchorAct.this);
                            v.findViewById(R.id.q6).setOnClickListener(PlaceOrderChioceAnchorAct.this);

                        }
                    });
        }
        mCancelDialog.show();
    }

    private void showTime(final long midTime) {
        if (midTime < 0) {
            // The first tick that goes below zero stops the timer; the UI part then marks no data
            // if nothing was listed and removes the overlay.
            mTimer.cancel();
            // The Timer calls this on its own thread, so every view change is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlaceOrderChioceAnchorAdapter.getItemCount() == 0) {
                        //无数据
                        isNoData = true;
                    }
                    removeWaterRippleView();
                }
            });

            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With midTime 3725: m = 1, s = 62 % 60 = 2, t = 5, shown as "01时02分05秒"; with
                // midTime 125: m = 0, so the hour part is left out and the text reads "02分05秒".
                long m = midTime / 60 / 60 % 60;
                long s = midTime / 60 % 60;
                long t = midTime % 60;

                if (m > 0) {
                    if (mTimeTv != null) {
                        mTimeTv.setText("倒计时："
                                        + String.format("%02d", m) + "时"
                                        + String.format("%02d", s) + "分"
                                        + String.format("%02d", t) + "秒"
                        );
                    }

                    // The overlay text is only updated while the overlay is still attached.
                    if (mReleaseView != null && mSearchTimeTv != null) {
                        mSearchTimeTv.setText("倒计时："
                                        + String.format("%02d", m) + "时"
                                        + String.format("%02d", s) + "分"
                                        + String.format("%02d", t) + "秒"
                        );
                    }


                } else {
                    //倒计时
                    if (mTimeTv != null) {
                        mTimeTv.setText("倒计时："
                                        + String.format("%02d", s) + "分"
                                        + String.format("%02d", t) + "秒"
                        );
                    }

                    if (mReleaseView != null && mSearchTimeTv != null) {
                        mSearchTimeTv.setText("倒计时："
                                        + String.format("%02d", s) + "分"
                                        + String.format("%02d", t) + "秒"
                        );
                    }
                }
            }
        });
    }

    private void showTimeOverCancelOrderTip() {
        // The overlay is removed before the dialog is built; the dialog is created once and cannot
        // be dismissed by touching outside it.
        removeWaterRippleView();
        if (mCenterTimeOutDialog == null) {
            mCenterTimeOutDialog = CenterDialog.create(getSupportFragmentManager());
            mCenterTimeOutDialog.setCancelOutside(false);
            mCenterTimeOutDialog.setLayoutRes(R.layout.g4);
            mCenterTimeOutDialog.setViewListener(new CenterDialog.ViewListener() {
                @Override
                public void bindView(View v) {
                    v.findViewById(R.id.va).setOnClickListener(PlaceOrderChioceAnchorAct.this);
                }
            });
        }
        // Repeated time-over pushes do not stack a second copy while one is already showing.
        if (mCenterTimeOutDialog.getDialog() == null || !mCenterTimeOutDialog.getDialog().isShowing()) {
            mCenterTimeOutDialog.show();
        }
    }

    private void startTime() {
        // mTimer is created in initData just before this call, so the guard only matters if the
        // call order changes.
        if (mTimer == null) {
            return;
        }

        // The first run comes with no delay, so timeout 2 shows 1 at once, 0 a second later, and
        // goes to -1 on the third tick, which stops the timer.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                --timeout;
                showTime(timeout);
            }
        }, 0, 1000);
    }


    public static void startToActivity(String demand_id, int time, boolean had_accpted_list) {

        // The path equals this class's @Route path, and the extra keys are the ones initView
        // reads.
        ARouter.getInstance().build("/activity/quick_order/search_chioce_anchor")
                .withString(PLACE_ORDER_CHIOCE_ANCHOR_DEMAIND_ID, demand_id)
                .withInt(PLACE_ORDER_CHIOCE_ANCHOR_TIME_OUT, time)
                .withBoolean(PLACE_ORDER_CHIOCE_ANCHOR_HAD_ACCEPTED_LIST, had_accpted_list)
                .navigation();
    }


    @Override
    public void finishAct() {
        // The toast only appears while the search is still running, that is, with time left and no
        // no-data result; leaving always goes to MainActivity.
        if (!isNoData && timeout > 0) {
            ToastUtils.showToast(this, getString(R.string.qd));
        }
        MainActivity.startMainActivity(this);
        this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.N0;
    }

    @Override
    public void initData() {
        // Checked first because EventBus rejects registering the same subscriber twice.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

        // This depends on initView having already set mRightBtnIv and demand_id.
        mRightBtnIv.setVisibility(View.VISIBLE);
        mRightBtnIv.setImageResource(R.drawable.Of);
        mRightBtnIv.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPlaceOrderChioceAnchorAdapter = new PlaceOrderChioceAnchorAdapter(demand_id);

        mPlaceOrderChioceAnchorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ServeAnchorSkillDetailFragment.newInstance(((SearchAnchorListBean.ListBean)(adapter.getData().get(position))).getId());
                // Each tap on an anchor is also recorded as an analytics click event.
                EventAgentWrapper.onClickEvent(PlaceOrderChioceAnchorAct.this, PLACE_ORDER_CHIOCE_ANCHOR, "click_place_order_chioce_anchor_to_skill_detail");

            }
        });
        mRecyclerView.setAdapter(mPlaceOrderChioceAnchorAdapter);

        // When accepted anchors already exist, they are fetched at once instead of waiting for an
        // IM push.
        if (had_accepted_list) {
            requestSearchAcceptedList(demand_id, except_id);
        }

        MyWalletCache.getInstance().refresh();
        mTimer = new Timer();
        startTime();
    }

    @Override
    public void initView() {
        // A missing timeout reads as 0, so the first tick reaches -1 and ends the countdown
        // straight away.
        timeout = getIntent().getIntExtra(PLACE_ORDER_CHIOCE_ANCHOR_TIME_OUT, 0);
        demand_id = getIntent().getStringExtra(PLACE_ORDER_CHIOCE_ANCHOR_DEMAIND_ID);
        had_accepted_list = getIntent().getBooleanExtra(PLACE_ORDER_CHIOCE_ANCHOR_HAD_ACCEPTED_LIST, false);
        if (had_accepted_list) {
            mTitleTv.setText(getString(R.string.md));
        } else {
            mTitleTv.setText(getString(R.string.pd));
        }

        mContentFl = findViewById(R.id.Qd);
        mRecyclerView = findViewById(R.id.yv);
        mRightBtnIv = findViewById(R.id.XK);

        // Without an existing list, the ripple overlay covers the content until a push brings
        // anchors or the search ends.
        if (!had_accepted_list) {
            //显示水波纹，等待 IM返回列表
            mReleaseView = LayoutInflater.from(this).inflate(R.layout.Q0, null);
            mSearchTimeTv = mReleaseView.findViewById(R.id.ew);
            mContentFl.addView(mReleaseView);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The right-hand button opens the cancel sheet; q6 only closes it, while r6 closes it
            // and moves on to the confirmation dialog.
            case R.id.XK:
                showCancelDialog();
                break;

            case R.id.q6:
                if (mCancelDialog != null) {
                    mCancelDialog.dismiss();
                }
                break;
            case R.id.r6:
                if (mCancelDialog != null) {
                    mCancelDialog.dismiss();
                }
                onCancelOrderTip();
                EventAgentWrapper.onClickEvent(PlaceOrderChioceAnchorAct.this, PLACE_ORDER_CHIOCE_ANCHOR, "click_place_order_chioce_anchor_cancel_order");
                break;
            // On the time-over dialog the button cancels the order directly, without any further
            // confirmation.
            case R.id.va:
                cancelOrder(demand_id);
                if (mCenterTimeOutDialog != null) {
                    mCenterTimeOutDialog.dismiss();
                }
                EventAgentWrapper.onClickEvent(PlaceOrderChioceAnchorAct.this, PLACE_ORDER_CHIOCE_ANCHOR, "click_place_order_chioce_anchor_time_out_cancel_order");

                break;
        }
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The APM agent's trace marks wrap the super call here and in the other lifecycle
        // overrides.
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderChioceAnchorAct", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderChioceAnchorAct", "onCreate", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay animation and the timer are stopped so no further ticks post UI work to a
        // destroyed activity, and the bus subscription is dropped.
        removeWaterRippleView();
        mTimer.cancel();

        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }

    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderChioceAnchorAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderChioceAnchorAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderChioceAnchorAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderChioceAnchorAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderChioceAnchorAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderChioceAnchorAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderChioceAnchorAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
