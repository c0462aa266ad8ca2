/*
 * Shows a room's frames in a three-column grid and lets the user select one, then equip or unequip
 * it through a server request. The room id comes from the "prid" intent extra, which start sets
 * after checking for a login token. loadData fetches the list, and on success selectDefault
 * carries over or picks a selection before the adapter gets the new list. The bottom bar then
 * shows the expiry date and the action label for the selected frame. The adapter reports
 * selections through onItemSelected, which updates the bottom bar and the banner preview, and a
 * successful equip or unequip calls loadData again, so the labels come from the reloaded list.
 */
package com.bralefen.detail.refactor.livefeature.proom.roomframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.utils.JSONUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.gradual.NoAlphaItemAnimator;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.yuewan.party.PartyRecyclerView;
import com.pelmevio.pretend.PretendCategoryBean;
import com.lidroid.xutils.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class RoomFrameAct extends BaseFragmentActivity {
    private SimpleDraweeView bannerImage;
    private ViewLoading loadingView;
    private RelativeLayout bottomBar;
    private TextView expireText;
    private TextView actionButton;
    private View retryView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private PartyRecyclerView recyclerView;
    private RoomFrameAdapter adapter;
    protected SmartRefreshLayout refreshLayout;
    private AbsRefreshHeader refreshHeader;
    private GridLayoutManager layoutManager;
    /**
     * Read once in onCreate from the "prid" extra and sent as the "prid" parameter of every
     * request; it is null when the extra is absent.
     */
    private String roomId;
    private PretendCategoryBean category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The onTrace calls with true and false mark the start and end of each lifecycle method
        // for APM timing.
        ActivityAgent.onTrace("com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.T0);
        roomId = getIntent().getStringExtra("prid");
        // initView must run before initData, because the callbacks of loadData use the views, the
        // adapter and the refresh layout that initView assigns.
        initView();
        initData();
        ActivityAgent.onTrace("com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct", "onCreate", false);
    }


    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct", "onStart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct", "onResume", false);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    private void initData() {
        loadData(roomId);
    }

    private void initView() {
        SimpleDraweeView loaidView = findViewById(R.id.Ax);
        // Loads the current user's avatar into this view, blurred with radius 10.
        FrescoImageLoader.getInstance().loadBlurredWithRadius(loaidView, UserUtilsLite.getAvatar(), 10);
        findViewById(R.id.H2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                finish();
            }
        });
        bannerImage = findViewById(R.id.Ng);
        loadingView = findViewById(R.id.Pp);
        bottomBar = findViewById(R.id.Xu);
        expireText = findViewById(R.id.CR);
        actionButton = findViewById(R.id.Yu);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // A position of -1 means nothing is selected, and the click then does nothing.
                int position = adapter.getSelectedPosition();
                if (adapter != null && adapter.getData() != null && position != -1){
                    RoomFrameBean bean = adapter.getData().get(position);
                    if (bean == null) {
                        return;
                    }
                    // Status 1 sends an unequip request and any other status sends an equip
                    // request, which matches the button label that updateInfo sets.
                    if (bean.status != 1) {
                        equip(roomId, bean.id);
                    }else{
                        unequip(roomId,bean.id);
                    }
                }
            }
        });
        retryView=findViewById(R.id.rc);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                loadData(roomId);
            }
        });
        // The retry view stays hidden until a load fails, and the next successful response hides
        // it again.
        ViewUtils.hideView(retryView);

        emptyLayout=findViewById(R.id.Ub);
        emptyText=findViewById(R.id.Yb);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout= (SmartRefreshLayout) findViewById(R.id.FE);
        refreshHeader= (AbsRefreshHeader) findViewById(R.id.IJ);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setReboundDuration(0);
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Puts the header into its refreshing state; finishRefresh moves it to the success
                // state when the request succeeds or fails, or when no network is available.
                refreshHeader.action_normal_to_refresh();
                loadData(roomId);
            }
        });
        recyclerView = findViewById(R.id.Gv);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // The shared pool keeps up to 15 recycled views of view type 2.
        pool.setMaxRecycledViews(2, 15);
        recyclerView.setRecycledViewPool(pool);
        // Each TYPE_LIST item (200) takes one of the three spans, so a row holds three frames.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the type straight from the adapter's list; loadData sets every item to
                // TYPE_LIST, so each item it loads gets span 1.
                int type = adapter.getData().get(position).getItemType();
                // Types 100 and 300 fill the whole row, all others take one column
                if (type == 100) {
                    return layoutManager.getSpanCount();
                } else if (type == RoomFrameBean.TYPE_LIST) {
                    return 1;
                } else if (type == 300) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RoomFrameAdapter();
        // The adapter calls this both on a click and whenever it binds the selected cell, so the
        // bottom bar and banner follow the selection after each full redraw.
        adapter.setOnItemSelectedListener((index, data) -> onItemSelected(index, data));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Insets every cell by 5dp on the left, top and right and by 6dp at the bottom.
                outRect.set(DisplayUtils.dip2px(5.0f), DisplayUtils.dip2px(5.0f),
                        DisplayUtils.dip2px(5.0f), DisplayUtils.dip2px(6.0f));
            }
        });
        NoAlphaItemAnimator animator = new NoAlphaItemAnimator();
        recyclerView.setItemAnimator(animator);
        // The loading view stays visible until the first response or failure of loadData hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void equip(String prid, String recId) {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.Td);
            return;
        }
        // Sends the room id and the frame id as "prid" and "id"; on errno 0 the list is reloaded
        // so status and labels reflect the change, a non-zero errno shows errmsg, and a null body
        // does nothing.
        HttpRequest request = new ModelRequest(0, HttpConstant.Login.wearRoomEdgeUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null) {
                    if (baseBean.errno == 0) {
                        loadData(prid);
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), baseBean.errmsg);
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, BaseBean baseBean) {
                ToastUtils.showToast(AppEnvLite.getContext(), errmsg);
            }

        });
        request.addGetParameter("prid", prid);
        request.addGetParameter("id", recId);
        HttpClient.addRequest(request);
    }

    private void unequip(String prid, String recId) {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.Td);
            return;
        }
        // Same flow as equip, against the unwear URL.
        HttpRequest request = new ModelRequest(0, HttpConstant.Login.unWearRoomEdgeUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null) {
                    if (baseBean.errno == 0) {
                        loadData(prid);
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), baseBean.errmsg);
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, BaseBean baseBean) {
                ToastUtils.showToast(AppEnvLite.getContext(), errmsg);
            }

        });
        request.addGetParameter("prid", prid);
        request.addGetParameter("id", recId);
        HttpClient.addRequest(request);
    }

    private void loadData(String prid) {
        // The refresh is finished even when no request is made, so a pull-to-refresh does not keep
        // spinning without a network.
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            finishRefresh();
            ToastUtils.showToastRes(this, R.string.Td);
            return;
        }
        HttpRequest request = new ModelRequest(0, HttpConstant.Login.roomEdgeUrl, new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean entity) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean bean) {

                // These two checks skip every view update once the activity is finishing or
                // destroyed, because the response can arrive after the user has left.
                if (isFinishing()) {
                    return;
                }

                if (isDestroy) {
                    return;
                }

                // The empty state appears only when no list has loaded yet; on a failed refresh
                // the old list stays on screen and only the retry view is added.
                if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
                    showEmpty();
                }
                ViewUtils.showView(retryView);
                loadingView.setVisibility(View.GONE);
                finishRefresh();
            }

            @Override
            public void onResponse(BaseBean bean) {
                if (isFinishing()) {
                    return;
                }

                if (isDestroy) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                ViewUtils.hideView(retryView);
                finishRefresh();
                if (bean != null && bean.errno == 0) {
                    // Each parsed item is forced to TYPE_LIST, so the adapter creates an image
                    // holder for it and the span lookup gives it one column.
                    List<RoomFrameBean> dataList = JSONUtils.fromJsonArray(RoomFrameBean[].class, bean.data);
                    for (RoomFrameBean data : dataList) {
                        data.itemType = RoomFrameBean.TYPE_LIST;
                    }
                    if (dataList.size() > 0) {
                        // selectDefault must run before setListData, because it reads the
                        // adapter's old list to find the id of the previously selected frame.
                        selectDefault(dataList);
                        setListData(dataList);
                        showList();
                        // This runs after setListData because updateBottomBar indexes the new list
                        // with the selection that selectDefault chose.
                        updateBottomBar();
                    } else {
                        showEmpty();
                    }
                } else {
                    // A null body or a non-zero errno shows the empty state, but the adapter keeps
                    // its old data.
                    showEmpty();
                }
            }
        });
        request.addGetParameter("prid", prid);
        HttpClient.addRequest(request);
    }

    private void setListData(List<RoomFrameBean> dataList) {
        adapter.setData(dataList);
        // The full redraw rebinds every cell, and binding the selected cell calls onItemSelected
        // again.
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the first item with status 1, and only when nothing is selected yet. For statuses
     * [0, 1, 1] with no selection, index 1 is chosen. A selection made before a reload follows the
     * same frame id into the new list, and is cleared when that frame is no longer present.
     */
    private void selectDefault(List<RoomFrameBean> dataList) {
        if (dataList == null) {
            return;
        }
        // The old index is turned into a frame id using the list that is still in the adapter. For
        // example, if index 2 held id "a" and "a" is now at index 0, the selection becomes 0.
        int selected = adapter.getSelectedPosition();
        if (selected > -1) {
            RoomFrameBean old = adapter.getData() != null && selected < adapter.getData().size()
                    ? adapter.getData().get(selected) : null;
            // The selection is reset first, so that if the id is gone the fallback loop below can
            // choose again.
            adapter.setSelectedPosition(-1);
            if (old != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i) != null && TextUtils.equals(dataList.get(i).id, old.id)) {
                        adapter.setSelectedPosition(i);
                        break;
                    }
                }
            }
        }
        // Runs only to fill an empty selection; an existing selection is never replaced. If no
        // item has status 1, the selection stays -1.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).status == 1) {
                if (adapter.getSelectedPosition() <= -1) {
                    adapter.setSelectedPosition(i);
                }
            }
        }
    }

    private void finishRefresh() {
        // This is called on every completion path of loadData and when no network is available, so
        // the header always leaves its refreshing state.
        refreshLayout.finishRefresh();
        refreshHeader.action_refresh_to_success();
    }

    private void showList() {
        bottomBar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void showEmpty() {
        emptyText.setText("当前还没有装扮哦~");
        emptyLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * A null bean hides the banner, a bean with an empty url shows a fallback drawable, and any
     * other bean loads its url.
     */
    private void showBanner(RoomFrameBean curBean) {
        bannerImage.setVisibility(View.VISIBLE);
        if (curBean != null) {
            if (TextUtils.isEmpty(curBean.url)) {
                FrescoImageLoader.getInstance().loadResourceId(bannerImage, R.drawable.yA);
            } else {
                FrescoImageLoader.getInstance().loadWithDefaults(bannerImage, curBean.url);
            }
        } else {
            hideBanner();
        }
    }

    private void hideBanner() {
        bannerImage.setVisibility(View.GONE);
    }

    /**
     * Without a login token the user is sent to the login screen and this screen is not opened.
     */
    public static void start(Activity context, String roomId) {
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(context);
            return;
        }
        Intent intent = new Intent(context, RoomFrameAct.class);
        intent.putExtra("prid", roomId);
        context.startActivity(intent);
    }

    /**
     * The selected index must be within the current data. A selection of -1 hides the bar but
     * keeps its space.
     */
    private void updateBottomBar() {
        if (adapter != null) {
            int selected = adapter.getSelectedPosition();
            if (selected == -1) {
                bottomBar.setVisibility(View.INVISIBLE);
            } else {
                updateInfo(adapter.getData().get(selected));
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The index is not used here; the bottom bar reads the adapter's own selection and the banner
     * uses the bean passed in.
     */
    private void onItemSelected(int index, RoomFrameBean data) {
        updateBottomBar();
        showBanner(data);
    }

    private void updateInfo(RoomFrameBean bean) {
        if (bean == null) {
            return;
        }
        // A blank end_time clears the expiry text, so a value from an earlier selection does not
        // remain.
        if (!TextUtils.isEmpty(bean.end_time)) {
            expireText.setText("有效期至:" + bean.end_time);
        } else {
            expireText.setText("");
        }

        // Uses the same status-1 rule as the action button's click handler, so the label always
        // names the request a click will send.
        if (bean.status != 1) {
            actionButton.setText("立即装扮");
        } else {
            actionButton.setText("取消装扮");
        }
    }
}
