/*
 * Shows the users currently linked on mic in a room, with an empty view and a separate control
 * that both reload it. loadLinkingUsers asks ProomNetUtils.getPublicRoomStatus for the room's
 * state, replaces the list with the response's linking block and then shows either the rows or the
 * empty message. There is no paging: every load fetches the whole set again. A loading flag blocks
 * overlapping requests, and successful responses are ignored while no callback is set or the
 * callback reports it is dismissed.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkUserListData;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomManagerListView;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomManagerPrepareListView;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomEmptyView;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

public class PRoomManagerLinkView implements View.OnClickListener ,ItemViewIMP {
    private View rootView,footerView;
    private PRoomManagerListView listView;
    private ProomEmptyView emptyView;
    private ProomDialogManagerCallBack callBack = null;
    private PRoomManagerPrepareListView.OnItemClickListener itemClickListener = null;
    /**
     * True from the moment a request starts until onResponse or onFailure runs; loadLinkingUsers
     * returns at once while it is set.
     */
    private boolean loading;
    private Activity activity;
    private String roomId;

    public PRoomManagerLinkView(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.nb, null);
        listView = rootView.findViewById(R.id.BT);
        footerView = rootView.findViewById(R.id.Pp);
        emptyView = rootView.findViewById(R.id.Zb);
        // Both the Vb child of the empty view and the lC view route taps to onClick in this class.
        emptyView.findViewById(R.id.Vb).setOnClickListener(this);
        rootView.findViewById(R.id.lC).setOnClickListener(this);
        // the layout's views after 刷新 are ToutiaoItemHolder's, not the manager's
        for (int i = ((ViewGroup) rootView).indexOfChild(rootView.findViewById(R.id.lC)) + 1; i < ((ViewGroup) rootView).getChildCount(); i++) {
            ((ViewGroup) rootView).getChildAt(i).setVisibility(View.GONE);
        }
        // The empty view's text is fixed once here and shown for both an empty result and a failed
        // request.
        emptyView.setMessage("暂无人连麦");
    }

    /**
     * Counts a missing callback as blocked, so results are discarded until setCallBack supplies
     * one that is not dismissed.
     */
    private boolean isCallBackBlocked() {
        return callBack == null ? true : callBack.isDismissed();
    }

    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showEmptyStateOnError() {
        listView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showListWithFooter() {
        listView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showListOnly() {
        listView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public View getView() {
        return rootView;
    }

    public PRoomManagerListView getListView() {
        return listView;
    }

    public void loadLinkingUsers() {
        if (loading) {
            return;
        }
        loading = true;
        // The list and footer are shown for the whole request on every load, since each load
        // replaces the data.
        showListWithFooter();
        ModelRequestListener listener = new ModelRequestListener<LinkUserListData>() {
            @Override
            public void onResponse(LinkUserListData object) {
                // Cleared before the gate so a dismissed view can still start later loads; on the
                // early return the footer stays visible.
                loading = false;
                if (isCallBackBlocked()) {
                    return;
                }
                // Rows are replaced only when the body carries a linking block; otherwise the
                // empty view is shown and any old rows stay in the hidden list.
                if (object != null && object.linking != null) {
                    listView.setData2(object.linking, itemClickListener);
                    // getLinkCount decides between list and empty view, so a linking block that
                    // yields zero links shows the empty message.
                    int count = listView.getLinkCount();
                    if (count <= 0) {
                        showEmptyState();
                    } else {
                        showListOnly();
                    }
                } else {
                    showEmptyStateOnError();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, LinkUserListData errData) {
                // Failures bypass the dismissal gate and always switch to the empty view, even
                // when rows were loaded earlier.
                loading = false;
                showEmptyStateOnError();
            }

            @Override
            public void onAsyncResponse(LinkUserListData object) {

            }
        };
        ProomNetUtils.getPublicRoomStatus(roomId, listener);
    }


    public PRoomManagerLinkView setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public PRoomManagerLinkView setOnItemClickListener(PRoomManagerPrepareListView.OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public PRoomManagerLinkView setCallBack(ProomDialogManagerCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Tracker.onClick records the tap before the id is matched.
        Tracker.onClick(v);
        // Both ids trigger the same reload, and a tap during a running load is dropped by the
        // loading flag.
        switch (v.getId()) {
            case R.id.Vb: {
                loadLinkingUsers();
                break;
            }
            case R.id.lC: {
                loadLinkingUsers();
                break;
            }
        }
    }

}
