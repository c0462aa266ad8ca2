/*
 * Shows the props of one category as a three-column grid page and lets the user buy a prop or
 * switch an owned prop's equipped status. initViews wires the views and posts loadData 100 ms
 * later through the handler. loadData fetches the category's list, flattens grouped results into
 * header rows, prop rows and a trailing spacer, applies any one-off initial selection, then binds
 * the rows. The chosen index lives in the adapter and is copied into category.selectedPosition, so
 * a page rebuilt later restores it. The operate button sends owned props to equipProp, and other
 * props through a confirm or recharge dialog to buyProp.
 */
package com.pelmevio.pretend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.gradual.NoAlphaItemAnimator;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.party.PartyRecyclerView;
import com.bralefen.yuewan.widget.ScrollableHelper;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Satisfies ScrollableContainer by handing out its RecyclerView, which exists only after onCreate
 * has run initViews.
 */
public class PretendListFragment extends ItemViewHolder<PretendCategoryBean> implements ScrollableHelper.ScrollableContainer{

    private static final String TAG = "PretendListFragment";

    /**
     * Mode values for type: TYPE_OWNED switches the button, bottom texts and empty view to equip
     * behaviour, and any other value uses buy behaviour.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_OWNED = 1;

    private PretendListAdapter adapter;

    private PartyRecyclerView recyclerView;

    private ViewLoading loadingView;

    private GridLayoutManager gridLayoutManager;
    /**
     * Bound to the looper of the thread that builds the fragment, so loadRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Checks destroyed as a second guard next to removeCallbacks in onDestroy, so no request
     * starts for a page that has been torn down.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }

            loadData();
        }
    };

    private RelativeLayout bottomBar;
    private TextView infoText;
    private TextView priceText;
    private TextView operateButton;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TextView goButton;

    private PretendListAdapter.OnItemClickListener itemClickListener;
    private PretendListAdapter.OnItemSelectedListener itemSelectedListener;
    private OnOperateListener operateListener;

    private PretendCategoryBean category;

    /**
     * Set only by onDestroy and never cleared.
     */
    private boolean destroyed;

    private int type;

    /**
     * Leaves category null and type 0 (TYPE_DEFAULT); with no category, loadData builds a request
     * but never sends it.
     */
    public PretendListFragment() {
    }

    /**
     * Private, so pages are built through newInstance with the category and mode fixed before
     * initViews reads them.
     */
    private PretendListFragment(PretendCategoryBean category, int type) {
        this.category = category;
        this.type = type;
    }

    public static PretendListFragment newInstance(PretendCategoryBean category, int type) {

        PretendListFragment searchView = new PretendListFragment(category, type);
        return searchView;
    }

    @Override
    public void onSetValues(PretendCategoryBean element, PositionInfo positionInfo) {

    }

    //将区级解析的bean一级化
    private List<PropBean> flattenProps(List<PretendListBean> beans) {
        // Turns groups into one row list: a titled group adds a header row (itemType 100) before
        // its props, and an untitled group adds only its props. For example, a group titled "A"
        // with two props followed by an untitled group with one prop gives [header A, p1, p2, p3].
        List<PropBean> props = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < beans.size(); groupIndex++) {
            PretendListBean propsData = beans.get(groupIndex);
            if (!TextUtils.isEmpty(propsData.title)) {
                PropBean groupProp = new PropBean();
                groupProp.itemType = 100;
                groupProp.tab_title = propsData.title;
                props.add(groupProp);
            }

            List<PropBean> item_props = propsData.prop;
            if (item_props != null && item_props.size() > 0) {
                for (int i = 0; i < propsData.prop.size(); i++) {
                    PropBean prop = propsData.prop.get(i);
                    if (!TextUtils.isEmpty(category.id) || !TextUtils.equals(category.type, "selected")) {
                        prop.itemType = Integer.parseInt(category.id);
                    } else {
                        prop.itemType = 9;
                    }
                    // Every prop row keeps its group's title, even when that title is empty and no
                    // header row was added.
                    prop.tab_title = propsData.title;

                    props.add(prop);
                }
            }
        }

        return props;
    }

    private void initViews(View rootView) {
        loadingView = rootView.findViewById(R.id.pretend_loading);

        bottomBar = rootView.findViewById(R.id.pretend_bottom_bar);
        infoText = rootView.findViewById(R.id.pretend_info_text);
        priceText = rootView.findViewById(R.id.pretend_price_text);
        operateButton = rootView.findViewById(R.id.pretend_operate_button);
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);

                // The index counts header and spacer rows as well, and -1 means nothing is
                // selected.
                int selected = adapter.getSelectedPosition();
                if (adapter != null && adapter.getData() != null && selected != -1) {
                    PropBean prop = adapter.getData().get(selected);
                    if (prop == null) {
                        return;
                    }

                    if (type == TYPE_OWNED) {
                        // For did "8", getPrivateBubble is called right after the equip request is
                        // queued, not after its reply.
                        equipProp(prop);
                        if (TextUtils.equals(prop.did, "8")) {
                            HttpNetHelper.getPrivateBubble("PretendListFragment");
                        }
                    } else {
                        // Props with is_sell 0 are labelled as not for sale by updateBuyInfo, and
                        // the tap does nothing.
                        if (prop.is_sell == 0) {
                            return;
                        }

                        // Checks against the locally known wallet balance, so a price equal to the
                        // balance still opens the confirm dialog. A server-side shortage (errno
                        // 2202) is handled again in buyProp.
                        if (prop.price <= WalletManager.getBalance(UserUtilsLite.getUid())) {
                            showConfirmDialog(prop);
                        } else {
                            showRechargeDialog();
                        }
                    }
                }
            }
        });

        emptyLayout = rootView.findViewById(R.id.pretend_empty_layout);
        emptyText = rootView.findViewById(R.id.pretend_empty_text);
        goButton = rootView.findViewById(R.id.pretend_go_button);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);

                if (operateListener != null) {
                    operateListener.onGoClicked();
                }
            }
        });
        emptyLayout.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.pretend_recycler_view);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(2, 15);
        recyclerView.setRecycledViewPool(pool);

        // Three columns. Header and spacer rows span all three, so [header, p, p, p, p, spacer]
        // lays out as header / three props / one prop / spacer.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter's data by position, so it depends on the adapter holding the
                // same list that the RecyclerView is laying out.
                int viewType = adapter.getData().get(position).itemType;
                // titles and the trailing spacer take the full row
                switch (viewType) {
                    case 100:
                    case 300:
                        return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new PretendListAdapter();
        // The adapter gets the mode before any data, so rows are bound for the right mode from the
        // first layout.
        adapter.setFragmentType(type);
        // Restores the index saved by an earlier page for the same category object.
        if (category != null) {
            adapter.setSelectedPosition(category.selectedPosition);
        }
        adapter.setOnItemClickListener(new PretendListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int selected, PropBean prop) {
                if (category != null) {
                    category.selectedPosition = selected;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(selected, prop);
                }
            }
        });

        adapter.setOnItemSelectedListener(new PretendListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selected, PropBean prop) {
                Log.i("zsn", "PretendListFragment  onItemSelected:" + selected);
                // Refreshes the bottom texts for the new selection before outer listeners hear of
                // it.
                updateSelection();

                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(selected, prop);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row, headers and spacer included, gets 5 dp on the left, top and right and
                // 6 dp below.
                outRect.set(DisplayUtils.dpToPx(5f), DisplayUtils.dpToPx(5f), DisplayUtils.dpToPx(5f), DisplayUtils.dpToPx(6f));
            }
        });
        recyclerView.setItemAnimator(new NoAlphaItemAnimator());

        loadingView.setVisibility(View.VISIBLE);
        // Loading starts 100 ms later rather than inside initViews, and the spinner stays up until
        // a reply arrives.
        handler.postDelayed(loadRunnable, 100);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pretend_list;
    }

    private void loadData() {
        HttpRequest httpRequest = new ModelRequest(0, HttpConstant.Pretend.shopListUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String showMsg, BaseBean errData) {
                // The empty view appears only if no rows are already shown, so a failed reload
                // keeps the earlier list on screen.
                if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
                    showEmptyView();
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(BaseBean response) {
                loadingView.setVisibility(View.GONE);
                if (response != null && response.errno == 0) {
                    // The data field holds a JSON array of groups, each with an optional title and
                    // a prop list.
                    List<PretendListBean> propBeans = JSONUtils.fromJsonArray(PretendListBean[].class, response.data);
                    List<PropBean> props = flattenProps(propBeans);
                    // flattenProps never returns null, so in practice only a list with no rows
                    // falls through to the empty view. The spacer is added only to a list that has
                    // rows.
                    if (props != null && props.size() > 0) {

                        //列表末尾加入占满整行的占位itemView
                        PropBean prop = new PropBean();
                        prop.itemType = 300;
                        props.add(prop);

                        // Selection is fixed before the list is bound, so the first bind already
                        // marks the chosen row; updateSelection runs after binding so its index
                        // lookup sees the new list.
                        applyInitialSelection(props);
                        setListData(props);
                        hideBottomViews();
                        updateSelection();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });

        if (category != null) {
            // did and type come from the category, so each page fetches only its own category.
            httpRequest.addGetParameter("did", category.id);
            httpRequest.addGetParameter("type", category.type);
            HttpClient.addRequest(httpRequest);
        }
    }

    private void hideBottomViews() {
        bottomBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the adapter selection from the category's one-off ids. Owned mode matches on pid alone,
     * and the other mode matches on pid and tid. The first match wins because later matches are
     * skipped once a position is set, and an index already restored from category.selectedPosition
     * also blocks these ids. For example, with initPid "p1" and rows [header, p0, p1, p1] the
     * selection becomes 2.
     */
    private void applyInitialSelection(List<PropBean> props) {

        if (category == null) {
            return;
        }

        if (type == TYPE_OWNED) {
            if (!TextUtils.isEmpty(category.initPid)) {
                for (int i = 0; i < props.size(); i++) {
                    PropBean propBean = props.get(i);
                    if (TextUtils.equals(category.initPid, propBean.pid)) {
                        if (adapter.getSelectedPosition() > -1) {
                            continue;
                        }

                        adapter.setSelectedPosition(i);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(category.initTid) && !TextUtils.isEmpty(category.initTid)) {
                for (int i = 0; i < props.size(); i++) {
                    PropBean propBean = props.get(i);
                    if (TextUtils.equals(category.initPid, propBean.pid) && TextUtils.equals(category.initTid, propBean.tid)) {
                        if (adapter.getSelectedPosition() > -1) {
                            continue;
                        }

                        adapter.setSelectedPosition(i);
                    }
                }
            }
        }

        // The ids are cleared even when nothing matched, so they affect only the first successful
        // load of this category.
        category.initTid = null;
        category.initPid = null;
    }

    private void setListData(List<PropBean> list) {
        adapter.setData(list);
        // Rebinds the whole list, because row positions, headers and the spacer can all change
        // between loads.
        adapter.notifyDataSetChanged();
    }

    private void updateSelection() {
        if (adapter != null) {
            // -1 means no selection. An index outside the current list leaves the texts unchanged.
            int position = adapter.getSelectedPosition();
            if (position == -1) {
                bottomBar.setVisibility(View.GONE);
            } else {
                if (adapter.getData() != null && position >= 0 && position < adapter.getData().size()) {
                    PropBean prop = adapter.getData().get(position);

                    if (type == TYPE_OWNED) {
                        updateOwnedInfo(prop);
                    } else {
                        updateBuyInfo(prop);
                    }
                }
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With discount_desc set, the info text shows the discount and priceText shows price_desc
     * struck through. Without it, the info text shows price_desc and priceText is hidden but still
     * takes up its space (INVISIBLE).
     */
    private void updateBuyInfo(PropBean prop) {
        if (prop == null) {
            return;
        }

        // Not for sale: the button gets the disabled background, and the operate click handler
        // also refuses these props.
        if (prop.is_sell == 0) {
            infoText.setText(!TextUtils.isEmpty(prop.desc) ? prop.desc : "");
            priceText.setText("");
            operateButton.setText("不可购买");
            operateButton.setBackgroundResource(R.drawable.bg_pretend_button_disabled);
            return;
        }

        if (!TextUtils.isEmpty(prop.discount_desc)) {
            infoText.setText(prop.discount_desc);
            priceText.setVisibility(View.VISIBLE);
        } else {
            infoText.setText(prop.price_desc);
            priceText.setVisibility(View.INVISIBLE);
        }

        Paint paint = priceText.getPaint();
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceText.setText(!TextUtils.isEmpty(prop.price_desc) ? prop.price_desc : "");
        operateButton.setText("立即购买");
        operateButton.setBackgroundResource(R.drawable.bg_pretend_button);
    }

    private void updateOwnedInfo(PropBean prop) {
        if (prop == null) {
            return;
        }
        if (!TextUtils.isEmpty(prop.expiry_date)) {
            infoText.setText(prop.expiry_date);
        } else {
            infoText.setText("");
        }

        if (!TextUtils.isEmpty(prop.desc)) {
            priceText.setText(prop.desc);
        } else {
            priceText.setText("");
        }

        // Status 0 gets the equip label and any other value the un-equip label, matching the
        // status value that equipProp sends.
        if (prop.status == 0) {
            operateButton.setText("立即装扮");
        } else {
            operateButton.setText("取消装扮");
        }
    }

    /**
     * Sends tid, pid and did. Errno 2202 opens the recharge dialog whether it comes through
     * onFailure or as a reply error. Success notifies operateListener.onPurchased and, for did
     * "8", also calls getPrivateBubble.
     */
    private void buyProp(PropBean prop) {
        HttpRequest httpRequest = new ModelRequest(0, HttpConstant.Pretend.buyUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String showMsg, BaseBean errData) {
                if (errno == 2202) {
                    showRechargeDialog();
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), showMsg);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response != null && response.errno == 0) {
                    if (operateListener != null) {
                        operateListener.onPurchased();
                    }

                    if (TextUtils.equals(prop.did, "8")) {
                        HttpNetHelper.getPrivateBubble("PretendListFragment");
                    }

                    ToastUtils.showShortToast(BaseApplication.getContext(), "购买成功");
                } else if (response != null && response.errno == 2202) {
                    showRechargeDialog();
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), "购买失败");
                }

            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
        // The listener is built first, but the request is queued only for a non-null prop, so the
        // callbacks never see a null prop.
        if (prop != null) {
            httpRequest.addGetParameter("tid", prop.tid);
            httpRequest.addGetParameter("pid", prop.pid);
            httpRequest.addGetParameter("did", prop.did);
            HttpClient.addRequest(httpRequest);
        }
    }

    /**
     * Asks the server to flip the prop's status: 0 is sent as "1" and any other value as "0". On
     * success the toast is chosen by the prop's old status, since the local prop is not updated.
     * The selection is then cleared in both the category and the adapter, and
     * operateListener.onEquipChanged is called.
     */
    private void equipProp(PropBean prop) {
        HttpRequest httpRequest = new ModelRequest(0, HttpConstant.Pretend.setStatusUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String showMsg, BaseBean errData) {
                ToastUtils.showShortToast(BaseApplication.getContext(), showMsg);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response != null && response.errno == 0) {
                    if (prop.status == 0) {
                        ToastUtils.showShortToast(BaseApplication.getContext(), "已装扮成功");
                    } else {
                        ToastUtils.showShortToast(BaseApplication.getContext(), "已取消装扮");
                    }
                    if (category != null) {
                        // Clearing the saved index stops a rebuilt page from restoring a selection
                        // whose status has just changed.
                        category.selectedPosition = -1;
                    }
                    if (adapter != null) {
                        adapter.setSelectedPosition(-1);
                    }

                    if (operateListener != null) {
                        operateListener.onEquipChanged();
                    }
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), "装扮失败");
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });

        if (prop != null) {
            if (prop.status == 0) {
                httpRequest.addGetParameter("status", "1");
            } else {
                httpRequest.addGetParameter("status", "0");
            }
            httpRequest.addGetParameter("id", prop.id);
            httpRequest.addGetParameter("pid", prop.pid);
            httpRequest.addGetParameter("did", prop.did);
            HttpClient.addRequest(httpRequest);
        }
    }

    /**
     * Only owned mode shows the go button, which calls operateListener.onGoClicked. The bottom bar
     * is always hidden while the empty view shows.
     */
    private void showEmptyView() {

        if (type == TYPE_OWNED) {
            emptyText.setText("您还没有获得任何装扮哦～");
            goButton.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText("当前还没有装扮哦~");
            goButton.setVisibility(View.GONE);
        }
        emptyLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * The message includes the price, title and expire_day. Only OK sends the purchase, and
     * cancelling or dismissing sends nothing.
     */
    private void showConfirmDialog(PropBean prop) {
        CustomDialogNew cdn = new CustomDialogNew(getContext());
        cdn.cancelView.setTextColor(Color.parseColor("#666666"));
        cdn.setMessageText("消耗" + prop.price + "豆，购买【" + prop.title + "】" + prop.expire_day + "天使用权，是否继续");
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void Trigger(Object data) {

            }

            @Override
            public void onCLickOk() {
                buyProp(prop);
            }

            @Override
            public void onClickCancel() {

            }
        });
        cdn.show();
    }

    private void showRechargeDialog() {
        // Confirming starts PaymentActivity from the fragment's context, and the list is not
        // reloaded afterwards.
        CustomDialogNew cdn = new CustomDialogNew(getContext());
        cdn.setMessageText("当前余额不足，去充值吧～");
        cdn.setConfirmText("充值");
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void Trigger(Object data) {

            }

            @Override
            public void onCLickOk() {

                Intent intent = new Intent(getContext(), PaymentActivity.class);
                getContext().startActivity(intent);
            }

            @Override
            public void onClickCancel() {

            }
        });
        cdn.show();
    }

    /**
     * These listeners are read only when an event fires, so they can be set after onCreate has
     * wired the adapter.
     */
    public void setOnItemClickListener(PretendListAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(PretendListAdapter.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * The owner must call bindView first, because initViews looks up every view through getView();
     * the position argument is not used.
     */
    @Override
    public void onCreate(int position) {
        initViews(getView());
    }

    @Override
    public void onDestroy() {
        // The flag is set before the pending load is removed, so a load that is already running
        // returns at once. HTTP requests already queued are not cancelled.
        destroyed = true;
        handler.removeCallbacks(loadRunnable);
        super.onDestroy();
    }

    /**
     * Callbacks for purchase success, equip changes and the empty-view go button, used by the
     * owner to refresh or move elsewhere.
     */
    public interface OnOperateListener {
        void onPurchased();

        void onEquipChanged();

        void onGoClicked();
    }
}
