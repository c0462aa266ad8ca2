/*
 * One page of the room screen: a pull-to-refresh list of MessageNewMyRoomTabBean entries, an
 * empty-state layout, and a button that requests a recommended room. The type passed to the
 * constructor decides which endpoint refreshData loads, and onCreate builds the views before the
 * first load. Tapping a list entry logs two events and asks the server whether the user may join
 * that live room, then opens either the player or an end-of-live screen. Callbacks from the list
 * loads and the room request check the destroyed flag, which onDestroy sets, before touching any
 * views.
 */
package com.pelmevio.newmessage;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.jpush.EndLiveAct;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.yuewan.bean.FindRoomBean;
import com.bralefen.yuewan.party.PartyRecyclerView;
import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.lidroid.xutils.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

import org.json.JSONObject;

public class MessageNewMyRoomItemHolder extends ItemViewHolder<PartyCategoryBean> {

    public static final String TAG = "MessageNewMyRoomItemHolder";
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_PARTY = 1;

    private SmartRefreshLayout refreshLayout;
    private AbsRefreshHeader refreshHeader;

    private PartyRecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private TextView matchButton;

    private MyRoomItemAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Set by onDestroy; the handlers of requestFindRoom, loadNewMessages and loadRooms return
     * early once it is true.
     */
    private boolean destroyed;

    /**
     * Holds TYPE_LIVE or TYPE_PARTY; refreshData uses it to choose between loadRooms and
     * loadNewMessages.
     */
    private int type;

    /**
     * Created on the first showLoading call and reused afterwards.
     */
    protected LoadingDialog loadingDialog;

    public MessageNewMyRoomItemHolder(int type) {
        this.type = type;
    }

    /**
     * Left empty because the page's content comes from its own requests, not from a bound
     * PartyCategoryBean.
     */
    @Override
    public void onSetValues(PartyCategoryBean partyCategoryBean, PositionInfo positionInfo) {
    }

    /**
     * Sends a GET to the push-recommend URL with the given type and the entry's live id. If the
     * response data is a JSON object with inserted set to true, the player opens for that room.
     * Any other non-empty data, including data without that key, opens EndLiveAct with the raw
     * data. Empty data does nothing, a parse error is printed and swallowed, and failures are only
     * logged.
     */
    private void joinLive(final MessageNewMyRoomTabBean.ListBean listBean, final String type) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.pushRecommendUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errorNo, String msg, BaseBean baseBean) {
                HLog.d(TAG, "errno::" + errorNo + ", msg:: " + msg);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }
                HLog.d(TAG, "errno::" + baseBean.errno + ", errmsg:: " + baseBean.errmsg);
                try {
                    if (!TextUtils.isEmpty(baseBean.data)) {
                        boolean inserted = new JSONObject(baseBean.data).optBoolean("inserted");
                        if (inserted) {
                            playLive(listBean);
                        } else {
                            EndLiveAct.start(getContext(), type, "", listBean.liveid, baseBean.data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }
        });
        request.addGetParameter("type", type);
        request.addGetParameter("live_id", listBean.liveid);
        HttpClient.send(request);
    }

    private void refreshComplete() {
        // Ends both the layout's refresh and the header's animation; every response and failure
        // handler of the two list loads calls this, so a pull-to-refresh started by them finishes.
        refreshLayout.finishRefresh();
        refreshHeader.action_refresh_to_success();
    }

    private void playLive(final MessageNewMyRoomTabBean.ListBean bean) {
        // A null entry opens nothing; the cover is passed through StringUtils.toSafeString before
        // being used as the player background.
        if (bean != null) {
            WatchIntent intent = new WatchIntent().setRelativeId(bean.liveid).setEnabled(true).setFromMain(true).
                    setBackground(StringUtils.toSafeString(bean.cover)).setNewFrom("MessageNewMyRoomItemHolder");
            ActivityJumpCenter.startProomPlayActivity(getContext(), intent);
        }
    }

    private void initViews(View view) {
        // The header is looked up through getView() rather than through the parameter; onCreate
        // passes getView(), so both refer to the same view tree.
        refreshHeader = getView().findViewById(R.id.yI);
        refreshLayout = view.findViewById(R.id.xI);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Switches the header to its refreshing state and then reloads through
                // refreshData; refreshComplete ends the refresh later.
                refreshHeader.action_normal_to_refresh();
                refreshData();
            }
        });
        recyclerView = view.findViewById(R.id.Gv);
        emptyLayout = view.findViewById(R.id.Ub);
        // Stays hidden until a load decides whether the list is empty.
        emptyLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyRoomItemAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("clickID", UserUtilsLite.getUid());
                // Click time in whole seconds; for example, 1700000000123 ms becomes "1700000000".
                hashMap.put("clicktime", String.valueOf(System.currentTimeMillis() / 1000));
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_party_join", hashMap);
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_click_list");
                // Reads the clicked entry from this holder's own adapter field rather than the
                // listener's parameter, then casts it to ListBean.
                MessageNewMyRoomTabBean.ListBean listBean = (MessageNewMyRoomTabBean.ListBean) MessageNewMyRoomItemHolder.this.adapter.getData().get(position);
                joinLive(listBean, "live");
            }
        });
        recyclerView.setAdapter(adapter);
        matchButton = view.findViewById(R.id.Is);
        matchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The match button always asks for recommendation type "1".
                requestFindRoom("1");
            }
        });
    }

    /**
     * With no network connection it shows a toast and returns before the loading dialog appears.
     * Otherwise the dialog stays up until a response or failure arrives; if the holder is
     * destroyed first, onDestroy has already dismissed it.
     */
    private void requestFindRoom(final String type) {
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            ToastUtils.showShortToastRes(getContext(), R.string.Td);
            return;
        }
        showLoading();
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Find.recommendRoomUrl, new ModelRequestListener<FindRoomBean>() {
            @Override
            public void onFailure(HttpError httpError, int errorNo, String msg, FindRoomBean findRoomBean) {
                if (destroyed) {
                    return;
                }
                ToastUtils.showShortToast(getContext(), msg);
                dismissLoading();
            }

            @Override
            public void onResponse(FindRoomBean findRoomBean) {
                if (destroyed) {
                    return;
                }
                if (findRoomBean != null) {
                    if (findRoomBean.jump_data != null) {
                        // Types "1", "2" and "3" each store their own FinderRoomCacheData as
                        // join_room before the jump; any other type leaves join_room unchanged.
                        if (TextUtils.equals(type, "1")) {
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("0", "缘分匹配banner", "平台推荐", "1");
                        } else if (TextUtils.equals(type, "2")) {
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("1", "CPDDbanner", "平台推荐", "2");
                        } else if (TextUtils.equals(type, "3")) {
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("2", "扩列交友banner", "平台推荐", "3");
                        }
                        // Jumps to whatever target the server's jump_data describes.
                        CommonJumpUtils.getInstance().jump(getContext(), findRoomBean.jump_data);
                    } else {
                        HLog.d(TAG, "FindRoomBean.jump_data is null");
                    }
                } else {
                    HLog.d(TAG, "FindRoomBean is null");
                }
                // Also reached for a null bean or null jump_data, so every response that arrives
                // before destruction dismisses the dialog.
                dismissLoading();
            }

            @Override
            public void onAsyncResponse(FindRoomBean findRoomBean) {

            }
        });
        request.addGetParameter("type", type);
        HttpClient.send(request);
    }

    /**
     * Loads the list from the usuallyUrl endpoint; refreshData uses this method for TYPE_PARTY.
     */
    public void loadNewMessages() {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.NewMessage.usuallyUrl, new ModelRequestListener<MessageNewMyRoomTabBean>() {

            @Override
            public void onAsyncResponse(MessageNewMyRoomTabBean death) {

            }

            @Override
            public void onResponse(MessageNewMyRoomTabBean messageNewMyRoomTabBeans) {
                if (destroyed)
                    return;

                // Only a non-empty list replaces the adapter data. An empty or missing list shows
                // the empty layout, while the previous entries stay in the adapter.
                if (messageNewMyRoomTabBeans != null && messageNewMyRoomTabBeans.lists != null && messageNewMyRoomTabBeans.lists.size() > 0) {
                    adapter.setNewData(messageNewMyRoomTabBeans.lists);
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                refreshComplete();
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String msg, MessageNewMyRoomTabBean death) {
                if (destroyed)
                    return;

                // On failure the current entries are kept, and the empty layout appears only when
                // the adapter has none.
                if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                refreshComplete();
            }
        });
        HttpClient.send(request);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(int position) {
        // Views must be built before refreshData, because the response handlers use the adapter,
        // emptyLayout and the refresh views.
        initViews(getView());
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any response that arrives after this line skips its view updates.
        destroyed = true;
        dismissLoading();
    }

    public void showLoading() {
        // Creates the dialog once; the isShowing check stops repeated calls from showing it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void refreshData() {
        // A type other than TYPE_LIVE or TYPE_PARTY sends no request.
        switch (type) {
            case MessageNewMyRoomItemHolder.TYPE_LIVE:
                loadRooms();
                break;

            case MessageNewMyRoomItemHolder.TYPE_PARTY:
                loadNewMessages();
                break;

            default:
                break;
        }
    }

    public void loadRooms() {
        // Follows the same flow as loadNewMessages but uses the myFootUrl endpoint; refreshData
        // uses this method for TYPE_LIVE.
        HttpRequest request = new ModelRequest<>(0, HttpConstant.NewMessage.myFootUrl, new ModelRequestListener<MessageNewMyRoomTabBean>() {

            @Override
            public void onAsyncResponse(MessageNewMyRoomTabBean death) {
            }

            @Override
            public void onResponse(MessageNewMyRoomTabBean messageNewMyRoomTabBeans) {
                if (destroyed)
                    return;

                if (messageNewMyRoomTabBeans != null && messageNewMyRoomTabBeans.lists != null && messageNewMyRoomTabBeans.lists.size() > 0) {
                    adapter.setNewData(messageNewMyRoomTabBeans.lists);
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                refreshComplete();
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String msg, MessageNewMyRoomTabBean death) {
                if (destroyed)
                    return;

                if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                refreshComplete();
            }
        });
        HttpClient.send(request);
    }

    @Override
    public int getLayoutId() {
        // The pager adapter inflates this layout before it calls bindView and onCreate.
        return R.layout.k5;
    }
}
