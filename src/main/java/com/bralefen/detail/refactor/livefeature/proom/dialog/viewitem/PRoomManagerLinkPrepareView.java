/*
 * Shows a paged list of link-mic applicants for one room, switching between the list, a footer and
 * an empty view. loadLinkUsers fetches a page through ProomNetUtils.getRoomPage, either from
 * offset 0 on a refresh or from the list's own offset, and the scroll listener asks for the next
 * page once the list reaches its bottom edge. The request reads roomId when it is built, and only
 * a refresh hands itemClickListener to the list. Responses are dropped until setCallBack has
 * supplied a callback that is not dismissed, so the setters should run before the first load.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkUserListData;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomManagerPrepareListView;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomEmptyView;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

public class PRoomManagerLinkPrepareView {
    private View rootView, footerView;
    private PRoomManagerPrepareListView listView;
    private ProomEmptyView emptyView;
    private ProomDialogManagerCallBack callBack = null;
    private PRoomManagerPrepareListView.OnItemClickListener itemClickListener = null;
    /**
     * Set while a request is in flight; loadLinkUsers returns early while it is set, so repeated
     * calls and scroll events never start a second request, and onResponse and onFailure both
     * clear it.
     */
    private boolean loading;
    private Activity activity;
    private String roomId;

    public PRoomManagerLinkPrepareView(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the view is not attached here; callers reach it through
        // getView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.Na, null);
        listView = rootView.findViewById(R.id.BT);
        footerView = rootView.findViewById(R.id.Pp);
        emptyView = rootView.findViewById(R.id.Zb);
        // the layout's views after the empty view are ServeAnchorSkillDetailFragment's, not the manager's
        for (int i = ((ViewGroup) rootView).indexOfChild(emptyView) + 1; i < ((ViewGroup) rootView).getChildCount(); i++) {
            ((ViewGroup) rootView).getChildAt(i).setVisibility(View.GONE);
        }
        // Fires on every scroll-state change, including the idle state after a fling; repeated
        // bottom hits during a load are dropped by the loading flag in loadLinkUsers.
        listView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false only when the list cannot move further down, and
                // hasMore lets the list stop paging once it reports no further pages.
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the list is scrolled to the bottom
                if (listView.hasMore() && !recyclerView.canScrollVertically(1)) {
                    loadLinkUsers(false);
                }
            }
        });
    }

    /**
     * A missing callback counts as blocked, so onResponse ignores results until one is set and
     * reports that it is not dismissed.
     */
    private boolean isCallBackBlocked() {
        return callBack == null ? true : callBack.isDismissed();
    }

    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showEmptyStateOnRefresh() {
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

    public PRoomManagerPrepareListView getListView() {
        return listView;
    }

    /**
     * With refresh true it reloads from offset 0 and replaces the rows; with refresh false it
     * appends the page at listView.getOffset().
     */
    public void loadLinkUsers(final boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        // Only a refresh shows the footer up front; paging leaves the current rows as they are
        // while the request runs.
        if (refresh) {
            showListWithFooter();
        }
        ModelRequestListener listener = new ModelRequestListener<LinkUserListData>() {
            @Override
            public void onResponse(LinkUserListData object) {
                // Cleared before the dismissal check so a blocked view is not left locked; the
                // early return skips every visibility change, so the footer stays as it was.
                loading = false;
                if (isCallBackBlocked()) {
                    return;
                }
                // A null body leaves the rows untouched and only picks the list or the empty view
                // from the item count.
                if (object != null) {
                    LinkUserListData.LinkUserListBean data = null;
                    if (object.applies != null) {
                        data = object.applies;
                        int total = data.total;
                    }
                    if (callBack != null) {
                        callBack.onDataLoaded();
                    }
                    // A refresh replaces the rows and passes itemClickListener; paging appends
                    // object.applies, which is null when the body has no applies block.
                    if (refresh) {
                        listView.setData(data, itemClickListener);
                    } else {
                        listView.appendData(object.applies);
                    }
                    // Visibility follows the adapter's count after the merge: a refresh returning
                    // zero rows shows the empty view, while an empty page appended to 20 existing
                    // rows keeps the list on screen.
                    int count = listView.getAdapterItemCount();
                    if (count <= 0) {
                        showEmptyState();
                    } else {
                        showListOnly();
                    }
                } else {
                    if (refresh && listView.getAdapterItemCount() <= 0) {
                        showEmptyStateOnRefresh();
                    } else if (listView.getAdapterItemCount() <= 0) {
                        showEmptyState();
                    } else {
                        showListOnly();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, LinkUserListData errData) {
                // Failures skip the callback check; existing rows stay visible, and with no rows
                // the empty view appears.
                loading = false;
                if (refresh && listView.getAdapterItemCount() <= 0) {
                    showEmptyStateOnRefresh();
                } else if (listView.getAdapterItemCount() <= 0) {
                    showEmptyState();
                } else {
                    showListOnly();
                }
            }

            @Override
            public void onAsyncResponse(LinkUserListData object) {

            }
        };
        // The offset travels as a string, "0" for a refresh and otherwise whatever the list
        // reports as its next offset; the third argument is passed as an empty string.
        ProomNetUtils.getRoomPage(roomId, refresh ? "0" : listView.getOffset(), "", listener);
    }

    /**
     * Each setter returns this so calls can be chained before the first load.
     */
    public PRoomManagerLinkPrepareView setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public PRoomManagerLinkPrepareView setOnItemClickListener(PRoomManagerPrepareListView.OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public PRoomManagerLinkPrepareView setCallBack(ProomDialogManagerCallBack callBack) {
        this.callBack = callBack;
        return this;
    }
}
