/*
 * Shows the guard list screen for one guard uid. loadGuardInfo stores the ids, requestGuardInfo
 * posts the uid to the list endpoint, and the response becomes guardInfo, which is null on
 * failure; refreshViews then turns it into content, an empty state or an error state. On success
 * with guard_status 2 a renew dialog opens, and with status 1 the own-guard card appears, whose
 * give-up button leads through a confirm dialog to a destroy request. The host hears of close,
 * renew and destroy through OnGuardInfoListener, which should be set before loadGuardInfo because
 * each callback is skipped while it is null.
 */
package com.pelmevio.guard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.BlackBGViewLoading;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.pelmevio.guard.holder.GuardInfoHolder;
import com.pelmevio.guard.info.GuardListInfo;
import com.lidroid.xutils.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GuardInfoView extends RelativeLayout{

    private static final String TAG = GuardInfoView.class.getSimpleName();

    private RecyclerView recyclerView;
    private HeaderEasyAdapter adapter;

    private AbsRefreshHeader refreshHeader;

    private BlackBGViewLoading loadingView = null;

    private TextView totalText = null;
    private ImageView guardIcon = null;
    private SimpleDraweeView avatarView = null;
    private TextView nicknameText = null;
    private TextView expireText = null;
    private TextView renewText = null;
    private ImageView giveUpButton = null;
    private ImageView helpButton = null;
    private RelativeLayout guardCardLayout = null;
    /**
     * Set by showLoading and cleared by hideLoading; the help and close handlers return early
     * while it is true, but the renew and retry taps do not check it.
     */
    private boolean isLoading = false;

    /**
     * Stored by loadGuardInfo; guardUid is posted with both the list and destroy requests, while
     * sourceId and extraId are only handed back through onRenew.
     */
    private String guardUid = null;
    private String extraId = null;
    private String sourceId = null;
    /**
     * Last list response, or null after a failed request; null makes refreshViews show the
     * network-error state and makes both dialog methods return without showing anything.
     */
    private GuardListInfo guardInfo = null;

    private RelativeLayout closeLayout = null;

    private TextView listTitleText = null;
    private RelativeLayout contentLayout = null;
    private RelativeLayout emptyLayout = null;
    private TextView retryButton = null;
    private TextView emptyText = null;

    private SmartRefreshLayout refreshLayout = null;


    /**
     * Host callbacks: onClose comes from the close area or the renew dialog's cancel, onRenew from
     * the renew text or the renew dialog's confirm, and onDestroy after a successful give-up
     * request.
     */
    public interface OnGuardInfoListener {
        public void onClose();
        public void onRenew(String guardUid, String sourceId, String extraId);
        public void onDestroy();
    }

    private OnGuardInfoListener listener = null;

    public GuardInfoView(Context context) {
        this(context, null);
    }

    public GuardInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by the renew and give-up dialogs; one that is still showing is dismissed before a new
     * one replaces it, so this view keeps at most one on screen.
     */
    CustomDialogV2 dialog = null;

    /**
     * Runs after every successful list load but shows nothing unless guard_status is 2; the
     * message is the server's protect_content, confirm forwards the stored ids to onRenew, and
     * cancel dismisses the dialog and also calls onClose.
     */
    private void showRenewDialog() {
        if (guardInfo != null) {
            if (guardInfo.info == null) {
                return;
            }
            if (guardInfo.info.guard_status != 2) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new CustomDialogV2(getContext());
            dialog.setTitleText("续费提醒");
            dialog.setMessageText(guardInfo.info.protect_content);
            dialog.setCancelText("再想想");
            dialog.setConfirmText("立即续费");
            dialog.setDismissListener(new CustomDialogV2.DismissListener() {
                @Override
                public void Trigger(Object obj) {

                }

                @Override
                public void onCLickOk() {
                    if (listener != null) {
                        listener.onRenew(guardUid, sourceId, extraId);
                    }
                }

                @Override
                public void onClickCancel() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Accepts only guard_status 1, the same status that makes the own-guard card and its give-up
     * button visible; confirm logs the stop event, starts giveUp and dismisses at once without
     * waiting for the request.
     */
    private void showGiveUpDialog() {
        if (guardInfo != null) {
            if (guardInfo.info == null) {
                return;
            }
            if (guardInfo.info.guard_status != 1) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new CustomDialogV2(getContext());
            dialog.setTitleText("放弃守护");
            dialog.setMessageText("放弃守护后将损失所有守护等级及权益，开通/续费的花费将不予退还。");
            dialog.setCancelText("再想想");
            dialog.setConfirmText("确认放弃");
            dialog.setButtonBackgrounds(R.drawable.z7, R.drawable.v7);
            dialog.setButtonTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#7F7F7F"));
            dialog.setDismissListener(new CustomDialogV2.DismissListener() {
                @Override
                public void Trigger(Object obj) {

                }

                @Override
                public void onCLickOk() {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(),"pelmevio_guard_stop");
                    giveUp();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onClickCancel() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * The overlay is looked up on first use and cached; isLoading becomes true even if the lookup
     * finds no view.
     */
    private void showLoading() {
        isLoading = true;
        if (loadingView == null) {
            loadingView = (BlackBGViewLoading) findViewById(R.id.Pp);
        }
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    private void hideLoading() {
        isLoading = false;
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Posts guardUid to the destroy endpoint behind the overlay. On success only onDestroy is
     * called, and this view does not reload its own data. On failure the toast shows the server
     * message if any, else a no-network string when offline, else errno plus fixed text, so errno
     * 500 with an empty message yields a toast beginning with 500.
     */
    private void giveUp() {
        showLoading();
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Guard.destroyUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                hideLoading();
                if (listener != null) {
                    listener.onDestroy();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), message);
                } else if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                    ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.Td);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(),
                            TextUtils.isEmpty(message) ? errno + "错误，暂时不可使用哦~" : message);
                }
            }
        });
        request.addPostParameter("guard_uid", guardUid);
        HttpClient.addRequest(request);
    }

    /**
     * loading is false for pull-to-refresh, where the refresh header is the indicator; hideLoading
     * and finishRefresh still run on both outcomes.
     */
    private void requestGuardInfo(boolean loading) {
        if (loading) {
            showLoading();
        }
        HttpRequest request = new ModelRequest<GuardListInfo>(1, HttpConstant.Guard.listUrl, new ModelRequestListener<GuardListInfo>() {
            @Override
            public void onAsyncResponse(GuardListInfo response) {
            }

            @Override
            public void onResponse(GuardListInfo response) {
                hideLoading();
                finishRefresh();
                // guardInfo must be assigned before refreshViews and showRenewDialog, since both
                // read it rather than the response.
                guardInfo = response;
                refreshViews();
                showRenewDialog();
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, GuardListInfo response) {
                hideLoading();
                finishRefresh();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), message);
                } else if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                    ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.Td);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(),
                            TextUtils.isEmpty(message) ? errno + "错误，暂时不可使用哦~" : message);
                }
                // Clearing guardInfo drops any earlier data, so refreshViews shows the error text
                // and retry button instead of stale content.
                guardInfo = null;
                refreshViews();
            }
        });
        request.addPostParameter("guard_uid", guardUid);
        HttpClient.addRequest(request);
    }

    private void openGuardHelp() {
        JumpUtils.H5Inner.fromUrl(HttpConstant.Guard.introduceUrl)
                .setShareEnabled(false)
                .build();
    }

    /**
     * Three outcomes: null info hides the content and shows the error text, its image and the
     * retry button; otherwise content is shown with the total in full-width parentheses, plus the
     * no-guards empty layout without retry when list is null or empty. For example a list of 3
     * items fills the adapter, hides the empty layout and shows the list title.
     */
    private void refreshViews() {
        if (guardInfo != null) {
            if (contentLayout != null) {
                contentLayout.setVisibility(VISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(GONE);
            }
            totalText.setText("（" + guardInfo.total + "）");
            // The card's avatar comes from UserUtilsLite, not from the response, while nickname
            // and expiry come from info.
            if (guardInfo != null && guardInfo.info != null && guardInfo.info.guard_status == 1){
                guardCardLayout.setVisibility(VISIBLE);

                FrescoImageLoader.getInstance().loadRounded(avatarView, UserUtilsLite.getAvatar());
                nicknameText.setText(guardInfo.info.nickname);
                expireText.setText(guardInfo.info.guard_expire);

                // Set again on every refresh, replacing the previous listener on the same button.
                giveUpButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tracker.onClick(view);
                        showGiveUpDialog();
                    }
                });
            }else {
                guardCardLayout.setVisibility(GONE);
            }

            // The adapter receives the response list as is, and notifyDataSetChanged redraws every
            // row since no per-item change is reported.
            if (guardInfo.list != null) {
                adapter.setItems(guardInfo.list);
                adapter.notifyDataSetChanged();

                if (guardInfo.list.size() > 0) {
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(GONE);
                    }
                    if (listTitleText != null) {
                        listTitleText.setVisibility(VISIBLE);
                    }
                } else {
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(VISIBLE);
                    }
                    if (emptyText != null) {
                        emptyText.setText("暂无守护");
                        // setCompoundDrawables draws nothing without bounds, so they are set to
                        // the drawable's minimum size.
                        Drawable top = getResources().getDrawable(R.drawable.eu);
                        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                        emptyText.setCompoundDrawables(null, top, null, null);
                    }
                    if (retryButton != null) {
                        retryButton.setVisibility(GONE);
                    }
                    if (listTitleText != null) {
                        listTitleText.setVisibility(GONE);
                    }
                }
            } else {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(VISIBLE);
                }
                if (emptyText != null) {
                    emptyText.setText("暂无守护");
                    Drawable top = getResources().getDrawable(R.drawable.eu);
                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                    emptyText.setCompoundDrawables(null, top, null, null);
                }
                if (retryButton != null) {
                    retryButton.setVisibility(GONE);
                }
                if (listTitleText != null) {
                    listTitleText.setVisibility(GONE);
                }
            }
        } else {
            if (contentLayout != null) {
                contentLayout.setVisibility(GONE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(VISIBLE);
            }
            if (emptyText != null) {
                emptyText.setText("啊哦，网络开小差了，请刷新再试");
                Drawable top = getResources().getDrawable(R.drawable.ud);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                emptyText.setCompoundDrawables(null, top, null, null);
            }
            if (retryButton != null) {
                retryButton.setVisibility(VISIBLE);
            }
        }

        // Binds the same help handler that bindListeners already set, so a tap behaves the same
        // before and after a load.
        if (helpButton != null) {
            helpButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (isLoading) {
                        return;
                    }
                    openGuardHelp();
                }
            });
        }
    }

    /**
     * Runs once, guarded by recyclerView being null; the adapter starts with an empty list and
     * builds a GuardInfoHolder for every view type.
     */
    private void initRecycler() {
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.On);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            recyclerView.setLayoutManager(layoutManager);
            List<GuardListInfo.ListBean> items = new ArrayList<>();
            adapter = new HeaderEasyAdapter<GuardListInfo.ListBean>(getContext(), items) {
                @Override
                protected ItemViewHolder getViewHolder(int viewType) {
                    return new GuardInfoHolder();
                }
            };
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Must run after initView has looked up the views; the button bindings tolerate a missing
     * view, but refreshLayout and refreshHeader are used directly and must exist in the layout.
     */
    private void bindListeners() {
        if (helpButton != null) {
            helpButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (isLoading) {
                        return;
                    }
                    openGuardHelp();
                }
            });
        }
        if (closeLayout != null) {
            closeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (isLoading) {
                        return;
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }
        // Renew is not gated on isLoading and forwards the ids even before any list response has
        // arrived.
        if (renewText != null) {
            renewText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onRenew(guardUid, sourceId, extraId);
                    }
                }
            });
        }
        if (retryButton != null) {
            retryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    requestGuardInfo(true);
                }
            });
        }

        // Puts the custom header into its refreshing state and reloads without the overlay;
        // finishRefresh returns both the layout and the header to rest on either result.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshHeader.action_normal_to_refresh();
                requestGuardInfo(false);
            }
        });
    }

    /**
     * Inflates the layout into this view and caches every child before initRecycler and
     * bindListeners, which both depend on those fields.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.e6, this);
        totalText = (TextView) findViewById(R.id.Ag);
        guardIcon = (ImageView) findViewById(R.id.zi);
        avatarView = (SimpleDraweeView) findViewById(R.id.IQ);
        nicknameText = (TextView) findViewById(R.id.aL);
        // The nickname's right-hand drawable is fixed at 15 dp square, converted to pixels,
        // because a compound drawable without bounds is not drawn.
        Drawable right = getResources().getDrawable(R.drawable.ac);
        right.setBounds(0, 0, DisplayUtils.dip2px(15f), DisplayUtils.dip2px(15f));
        nicknameText.setCompoundDrawables(null, null, right, null);
        expireText = (TextView) findViewById(R.id.wg);
        renewText = (TextView) findViewById(R.id.gL);
        giveUpButton = (ImageView) findViewById(R.id.xi);
        helpButton = (ImageView) findViewById(R.id.zi);
        guardCardLayout = (RelativeLayout) findViewById(R.id.qC);
        closeLayout = (RelativeLayout) findViewById(R.id.xC);
        contentLayout = (RelativeLayout) findViewById(R.id.uC);
        emptyLayout = (RelativeLayout) findViewById(R.id.rc);
        retryButton = (TextView) findViewById(R.id.qP);
        emptyText = (TextView) findViewById(R.id.pP);
        listTitleText = (TextView) findViewById(R.id.TK);
        refreshHeader = findViewById(R.id.IJ);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.FE);
        // With overscroll bounce and drag disabled and a rebound duration of 0, the refresh layout
        // returns to rest without animation.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setReboundDuration(0);
        initRecycler();
        bindListeners();
    }

    /**
     * Called after both success and failure of the list request, including loads started by
     * loadGuardInfo or retry rather than by a pull.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshHeader.action_refresh_to_success();
    }

    /**
     * Host entry point: the ids must be stored before the request, because requestGuardInfo posts
     * guardUid and renew callbacks read all three.
     */
    public void loadGuardInfo(String guardUid, String sourceId, String extraId) {
        this.guardUid = guardUid;
        this.sourceId = sourceId;
        this.extraId = extraId;
        requestGuardInfo(true);
    }

    public void setListener(OnGuardInfoListener listener) {
        this.listener = listener;
    }
}
