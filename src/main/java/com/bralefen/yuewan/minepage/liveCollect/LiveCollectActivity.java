/*
 * Shows the signed-in user's collected rooms in a paged, pull-to-refresh list and lets the user
 * switch each room's collected state. onCreate builds the list widget and a full-screen loading
 * view inside one container, then fetches the first page through getProomList. The widget's page
 * requests come back into getProomList, whose reply updates mOffset and feeds the rows to the
 * widget. The row button reaches startCollect or cancleCollect through the adapter's
 * LiveCollectListener; these set RecommendUser's collected flag from the server reply and redraw
 * the list. The activity stays registered on the default event bus from onCreate until onDestroy.
 */
package com.bralefen.yuewan.minepage.liveCollect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.RecommendUser;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.ProomCollectRequest;
import com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom.CollectProomBean;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyMessageEvent;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.minepage.MineFragment;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCollectActivity extends BaseFragmentActivity {
    private RefreshListWidget<RecommendUser> refreshListWidget;
    protected LinearLayoutManager layoutManager;
    private ViewLoading loading;
    private HeaderEasyAdapter<RecommendUser> adapter;
    private TextView titleTv;
    /**
     * Offset for the next page. It is taken from the server only while the reply says more data
     * exists, so after the last page it keeps the previous offset.
     */
    private int mOffset = 0;


    /**
     * Without a login token this opens the login screen instead, and the list is not started.
     */
    public static void start(Activity activity) {
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(activity);
            return;
        }

        Intent intent = new Intent(activity, LiveCollectActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded here;
        // onDestroy applies the same check before unregistering.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        setContentView(R.layout.O1);
        // The list and the loading view both go into this container. The loading view is added
        // second and fills the parent, so it is drawn over the list while visible.
        ViewGroup parent = findViewById(R.id.Js);
        //刷新
        initRefreshListWidget(parent);
        //等待
        initLoadingView(parent);

        findViewById(R.id.Pm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onBackPressed();
            }
        });
        titleTv = findViewById(R.id.YL);

        titleTv.setText("我收藏的");
        loading.setVisibility(View.VISIBLE);
        // mOffset is still 0 here, so the first request starts at the beginning of the list.
        getProomList(mOffset);
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }


    private void initLoadingView(final ViewGroup parent) {
        loading = new ViewLoading(this);
        loading.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(loading);
    }

    private void initRefreshListWidget(@NonNull View rootView) {
        // Page 1 is a refresh and always restarts from offset 0; any later page continues from
        // mOffset. mOffset is not reset on refresh and is only overwritten when a reply reports
        // more data.
        refreshListWidget = new RefreshListWidget<RecommendUser>() {
            @Override
            protected void requestPageIndex(int pageIndex) {
                if (pageIndex == 1) {
                    getProomList(0);
                } else {
                    getProomList(mOffset);
                }
            }

            @Override
            public View setEmptyLayout(ViewGroup parent) {
                return PlaceHolderView.createEmptyView(LiveCollectActivity.this, R.drawable.pe, "您还没有收藏记录～");
            }

            @Override
            public View setErrorLayout(ViewGroup parent) {
                PlaceHolderView placeHolderView = PlaceHolderView.createErrorView(LiveCollectActivity.this);
                placeHolderView.getRetry().setVisibility(View.VISIBLE);
                placeHolderView.getRetry().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        // Retry repeats the request at mOffset. Because a failed request leaves
                        // mOffset unchanged, the same offset is asked for again.
                        getProomList(mOffset);
                    }
                });
                return placeHolderView;
            }
        };
        refreshListWidget.bindView((ViewGroup) rootView);


        refreshListWidget.getRecyclerView().setBackgroundColor(Color.parseColor("#F8F6F9"));

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        refreshListWidget.getRecyclerView().setLayoutManager(layoutManager);


        // The third argument is the listener each LiveCollectItemHolder reads through getListener,
        // so row button clicks end up here.
        adapter = new HeaderEasyAdapter<RecommendUser>(this, new ArrayList<RecommendUser>(), new LiveCollectListener() {
            @Override
            public void onCollectClick(RecommendUser user) {
                // A collected row asks for confirmation in a dialog before uncollecting. An
                // uncollected row is collected at once, with no dialog.
                if (user.isCollect()) {
                    cancleCollect(user);
                } else {
                    startCollect(user);
                }
            }
        }) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return new LiveCollectItemHolder();
            }

        };
        refreshListWidget.setAdapter(adapter);
        refreshListWidget.getController().disableOverDrag();
        // This blank view is added as a 30dp footer, which leaves space below the last row.
        View header = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(30.0f));
        header.setLayoutParams(layoutParams);
        adapter.addFooterView(header);

        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<RecommendUser>() {
            @Override
            public void onItemClick(int position, RecommendUser item) {
                // Rows with an empty live id ignore clicks.
                if (!TextUtils.isEmpty(item.getLiveid())) {
                    FinderRoomCacheData data = new FinderRoomCacheData("", "我的_收藏", "与我相关", "");
                    // The shared FinderCacheManeger entry is set before the jump to the room
                    // player.
                    FinderCacheManeger.getInstance().join_room = data;
                    WatchIntent live = new WatchIntent().setRelativeId(item.getLiveid()).setNewFrom("live_collect_list_page").setEnabled(true).setFromMain(true);
                    ActivityJumpCenter.startProomPlayActivity(LiveCollectActivity.this, live);
                }
            }
        });
    }


    /**
     * The argument is an offset, not a page number. Every call shows the loading view again, and
     * each callback hides it.
     */
    private void getProomList(int page) {
        loading.setVisibility(View.VISIBLE);
        ProomCollectRequest.getCollectList(page, new ModelRequestListener<CollectProomBean>() {
            @Override
            public void onFailure(HttpError e, int errno, String msg, CollectProomBean proomBean) {
                // Replies that arrive after the activity starts finishing are dropped, so finished
                // views are not touched.
                if (isFinishing())
                    return;
                loading.setVisibility(View.GONE);
                // A failure does not change mOffset, so the next request or retry uses the same
                // offset.
                refreshListWidget.addListError();
            }

            @Override
            public void onAsyncResponse(CollectProomBean proomBean) {

            }

            @Override
            public void onResponse(CollectProomBean proomBean) {
                if (isFinishing())
                    return;
                loading.setVisibility(View.GONE);
                // Example: requesting offset 0 returns more=true and offset 20. mOffset becomes
                // 20, and the widget gets index -1 and "not last". If more=false, mOffset stays as
                // it was and the widget is told this is the last page.
                if (proomBean.more) {
                    mOffset = proomBean.offset;
                }
                refreshListWidget.onGetListData(proomBean.list, page - 1, !proomBean.more);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyMessageEvent event) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop marks notifications of type 14 as read through NotifyInfoProvider.
        NotifyInfoProvider.getInstance().markTypeRead(14L);
    }

    private void startCollect(RecommendUser mRecommendUser) {
        ModelRequestListener modelRequestListener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError e, int errno, String msg, BaseBean baseBean) {
                // A failed request only shows the server message. The row keeps its flag and icon.
                ToastUtils.showShortToast(BaseApplication.getContext(), msg);
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (isFinishing())
                    return;

                // Only a non-null reply with errno 0 counts as success. Any other reply sets the
                // flag back to false, so the row shows as not collected.
                if (baseBean != null && baseBean.errno == 0) {
                    mRecommendUser.setCollect(true);

                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_house_collection", "from", "mine_follow_room");
                } else {
                    mRecommendUser.setCollect(false);
                }
                // The whole list is redrawn, which updates the row icon from the changed flag.
                // MineFragment.updateUserInfo is then called after every reply that is handled.
                refreshListWidget.getMyAdapter().notifyDataSetChanged();
                MineFragment.updateUserInfo();
            }
        };

        ProomCollectRequest.collectProom(mRecommendUser.getPrid(), modelRequestListener);
    }

    private void cancleCollect(RecommendUser mRecommendUser) {
        if (mRecommendUser == null)
            return;

        CustomDialogNew cdn = new CustomDialogNew(this);
        cdn.setMessageText("取消收藏后无法快速进入喜欢的房间哦～");
        // The cancel button is the one that removes the collection, while the confirm button keeps
        // it. So onClickCancel sends the request and onCLickOk does nothing.
        cdn.setCancelText("取消收藏");
        cdn.setConfirmText("暂不取消");

        // Touching outside the dialog does not close it, so the user has to choose one of the two
        // buttons.
        cdn.setCanceledOnTouchOutside(false);
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {

            }

            @Override
            public void Trigger(Object o) {

            }

            @Override
            public void onClickCancel() {
                ModelRequestListener modelRequestListener = new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onFailure(HttpError e, int errno, String msg, BaseBean baseBean) {
                        ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                    }

                    @Override
                    public void onAsyncResponse(BaseBean baseBean) {

                    }

                    @Override
                    public void onResponse(BaseBean baseBean) {
                        if (isFinishing())
                            return;

                        // On success the row becomes not collected. Any other reply restores the
                        // collected flag, so the icon matches the state before the attempt.
                        if (baseBean != null && baseBean.errno == 0) {
                            mRecommendUser.setCollect(false);
                            Map<String, String> map = new HashMap<>();
                            map.put("from", "follow_room");
                            map.put("userid", UserUtilsLite.getUid());
                            map.put("prid", mRecommendUser.getPrid());
                            map.put("liveid", mRecommendUser.getLiveid());
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_house_cancel_collection", "from", "liveroom_barrage");
                        } else {
                            mRecommendUser.setCollect(true);
                        }
                        refreshListWidget.getMyAdapter().notifyDataSetChanged();
                        MineFragment.updateUserInfo();
                    }
                };
                // The uncollect request is sent only from the dialog's cancel button, never
                // directly from the row click.
                ProomCollectRequest.uncollectProom(mRecommendUser.getPrid(), modelRequestListener);
            }

        });
        cdn.show();
    }

    @Override
    protected void onResume() {
        // Each onTrace call with true before the super call is paired with a call with false after
        // it, which brackets the lifecycle step.
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
