/*
 * Shows a paged feed of posts under two header views: a ticker that rotates a headline and recent
 * group-chat messages, and a row of up to five ad tiles. reload() resets the paging offset and
 * sends three independent requests (feed page, ad module, headline), and each response writes only
 * its own part of the screen. Publishing runs as a chain: the publish screen returns media and
 * text, each file is uploaded in turn with its local path replaced by the returned URL, and the
 * post is submitted once every item holds URLs. EventBus chat and push events edit the ticker
 * list, and a self-reposting runnable on the handler advances it every scrollIntervalMillis until
 * stopScroll removes it.
 */
package com.pelmevio.newdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.dialog.ReportDialog;
import com.bralefen.dialog.popup.world.WorldDialogMgr;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.MainActivity;
import com.bralefen.main.feed.stagged.component.RecyclerViewHeader;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.square.publish.UplloadMediaListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.bean.PushHeadlineUpdateBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheData;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderPrivateMsgSuccessCacheData;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.MultiClickUtil;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.bean.HeadLineInfoBean;
import com.bralefen.yuewan.bean.HomepagerTabBean;
import com.bralefen.yuewan.dynamic.PublishDynamicAct;
import com.bralefen.yuewan.mainFind.DynamicBannerView;
import com.bralefen.yuewan.mainFind.ToutiaoView;
import com.bralefen.yuewan.message.chat.common.PrivateMsgDialog;
import com.bralefen.yuewan.message.chat.group.ChatCommonEvent;
import com.bralefen.yuewan.message.chat.group.GroupChatActivity;
import com.bralefen.yuewan.message.chat.message.CommonMessage;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.pelmevio.configmulti.ConfigMultiManager;
import com.lidroid.xutils.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态Fragment
 */
public class DynamicNewFragment extends BaseFragmentNew {
    private RecyclerView recyclerView;
    private DynamicNewAdapter adapter;
    private ToutiaoView toutiaoView;

    private DynamicBannerView bannerView;
    /**
     * Current headline from the server or a push; hasHeadline() decides whether it is usable, and
     * a usable headline wins over recent messages in the ticker.
     */
    private HeadLineInfoBean.HeadlineBean headline;
    /**
     * Pending recent message waiting to enter the ticker; appendRecentMsg and showRecentMsg null
     * it after adding, so each pending message is added once.
     */
    private HeadLineInfoBean.RecentMsgBean recentMsg;
    /**
     * Bound to the looper of the thread that builds the fragment; it runs scrollRunnable, so
     * posting and removing that runnable must go through this one handler.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Feed type from the "type" argument; it is sent as the list query parameter and passed to the
     * adapter, and the value "user" turns off pull-to-refresh.
     */
    private String feedType = "";
    /**
     * Paging cursor for the feed list: 0 marks a first-page request, and after each applied
     * response it is replaced by the offset the server returns.
     */
    private int offset;
    private ImageView publishButton;

    private LinearLayout publishLayout;
    private View emptyView;
    private View errorView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerViewHeader refreshHeader;

    /**
     * Last ad-module response handed to applyHomeMain, which also stores null; while it is null
     * every ad tile click is ignored.
     */
    private HomepagerTabBean homeTab;
    /**
     * Media returned by the publish screen; the upload callbacks overwrite each item's path and
     * thumb with uploaded URLs in place, which is how the upload helpers know what is left.
     */
    private ArrayList<LocalMediaData> mediaList;
    private String publishContent;

    private CustomPopup reportPopup;
    /**
     * Post whose more button was tapped last; the report button reads it when clicked, not when
     * the popup is built.
     */
    private DynamicNewStreamBean selectedStream;

    private ToutiaoScrollListener scrollListener;

    /**
     * Bumped on every first-page list request; a response carrying an older number is dropped so a
     * late reply cannot overwrite a newer refresh.
     */
    private int listRequestSeq;


    /**
     * The type is stored in the arguments bundle so it survives re-creation; onCreate reads it
     * back into feedType.
     */
    public static DynamicNewFragment newInstance(String type) {
        DynamicNewFragment dynamicNewFragment = new DynamicNewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        dynamicNewFragment.setArguments(bundle);

        return dynamicNewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The isRegistered check means running onCreate again never registers the same subscriber
        // twice on the shared bus.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        // Precondition: the fragment must be built through newInstance, because the arguments are
        // read here without a null check.
        feedType = getArguments().getString("type");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        // Removes any pending ticker tick so the handler does not touch the ticker after the
        // fragment is destroyed.
        stopScroll();
    }

    @Override
    public int getLayoutId() {
        return R.layout.d5;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void initView(View root) {
        // These two calls create the ticker and banner header views; they must run before
        // initData, which adds both as adapter headers.
        setupToutiaoClick();
        setupBannerClicks();

        publishButton = root.findViewById(R.id.Lh);
        publishButton.setOnClickListener(v -> {
            openPublish();
        });
        publishButton.setVisibility(canSendDynamic() ? View.VISIBLE : View.GONE);

        publishLayout = root.findViewById(R.id.Kh);

        recyclerView = root.findViewById(R.id.Fh);
        // While the list is dragged the publish button hides and the host's card-room timer is
        // disposed; when the list goes idle both come back.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Idle shows the button again only for users allowed to post; settling
                        // leaves the button as it was and only disposes the timer.
                        if (canSendDynamic()) {
                            publishButton.setVisibility(View.VISIBLE);
                        }

                        // The timer calls apply only when the host context is MainActivity; other
                        // hosts just get the button change.
                        if (getContext() instanceof MainActivity) {
                            ((MainActivity) getContext()).startCardRoomTimer();
                            ((MainActivity) getContext()).recordCardRoomTime(System.currentTimeMillis());
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        publishButton.setVisibility(View.GONE);

                        if (getContext() instanceof MainActivity) {
                            ((MainActivity) getContext()).disposeCardRoomTimer();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (getContext() instanceof MainActivity) {
                            ((MainActivity) getContext()).disposeCardRoomTimer();
                        }
                        break;
                }
            }
        });

        // Inflated with the list's parent only to get layout params and not attached; the adapter
        // shows it when an empty first page arrives.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.d7, (ViewGroup) recyclerView.getParent(), false);
        TextView emptyTxt = emptyView.findViewById(R.id.nP);
        emptyTxt.setText(getContext().getString(R.string.Ee));

        // Error view shown when a first-page request fails; its retry button goes through
        // loadingData and so reloads all three requests.
        errorView = getLayoutInflater().inflate(R.layout.aa, (ViewGroup) recyclerView.getParent(), false);
        errorView.findViewById(R.id.qP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingData();
            }
        });

        refreshHeader = root.findViewById(R.id.Ih);
        refreshLayout = root.findViewById(R.id.Hh);
        // Pull-to-refresh is off for the "user" feed type and on for every other type, including
        // null.
        if (TextUtils.equals(feedType, "user")) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh runs the full reload; refreshComplete ends the animation once
                // the list request answers or fails.
                reload();
            }
        });
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));

        adapter = new DynamicNewAdapter(feedType);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked post is looked up in the adapter's own data by the position the
                // adapter reports.
                DynamicNewStreamBean dynamicNewStreamBean = (DynamicNewStreamBean) DynamicNewFragment.this.adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.like:
                        EventAgentWrapper.onEvent(mContext, "huazhinew_moment_moment_thumb");
                        toggleLike(dynamicNewStreamBean);
                        break;
                    case R.id.comment:
                        // True only when every link down to the poster's privilege map exists and
                        // the map holds key "12"; the result is passed on to the private message
                        // dialog.
                        boolean isCheck = dynamicNewStreamBean != null &&
                                dynamicNewStreamBean.user != null &&
                                dynamicNewStreamBean.user.new_noble != null
                                && dynamicNewStreamBean.user.new_noble.my_privilege != null
                                && dynamicNewStreamBean.user.new_noble.my_privilege.get("12") != null;

                        if (dynamicNewStreamBean != null &&
                                dynamicNewStreamBean.user != null) {
                            // A fresh cache record tagged "dynamic_chat" replaces any earlier one
                            // before the dialog opens, so the dialog works from this source.
                            FinderCacheManeger.getInstance().private_msg = new FinderPrivateMsgSuccessCacheData();
                            FinderCacheManeger.getInstance().private_msg.source_to_msg = "dynamic_chat";
                            PrivateMsgDialog.start(getContext(), dynamicNewStreamBean.user.uid, dynamicNewStreamBean.user.nickname, dynamicNewStreamBean.user.avatar, "dynamic_chat", isCheck, true);
                        }
                        break;
                    case R.id.more_button:
                        // Reporting needs a login token; without one the user goes to the login
                        // screen and no popup appears.
                        if (UserUtilsLite.hasToken()) {
                            DynamicNewFragment.this.selectedStream = dynamicNewStreamBean;

                            DynamicNewFragment.this.showReportPopup(view);
                        } else {
                            ActivityJumpCenter.jumpLoginActivity(DynamicNewFragment.this.getContext());
                        }
                        break;
                }

            }
        });
        // Load more asks for the next page with the offset left by the last applied response.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadDynamicList();
            }
        }, recyclerView);
        // Header order is fixed: the ticker sits above the ad banner row.
        adapter.addHeaderView(toutiaoView);
        adapter.addHeaderView(bannerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadingData() {
        super.loadingData();

        // Every loadingData call, including the error view's retry, ends in a full reload.
        reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1002, the code openPublish uses, starts
        // publishing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    if (data != null) {
                        mediaList = data.getParcelableArrayListExtra("result_publish_video");
                        publishContent = data.getStringExtra("result_publish_content");

                        // Publishing starts only when at least one media item came back; text
                        // returned with no media is kept but nothing is uploaded or submitted
                        // here.
                        if (mediaList != null && mediaList.size() > 0) {
                            showLoading();
                            mLoadingDialog.setLoadingText("发布中...");
                            // Starts the upload chain; each upload's success callback starts the
                            // next one until submitDynamic runs.
                            uploadMedia(getNextMediaToUpload());
                        }
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatCommonEvent(ChatCommonEvent event) {
        CommonMessage nowEvent = event.refreshEvent;
        // Conversation type 2 edits the ticker with the new message; other events with a removal
        // or headline id go to the branch below.
        if (nowEvent != null && nowEvent.conversationType == 2) {
            // An index of 0 or more means the message is already shown in the ticker and is edited
            // in place.
            int ret = findRecentMsgIndex(nowEvent);

            if (ret >= 0) {
                HeadLineInfoBean.RecentMsgBean info = (HeadLineInfoBean.RecentMsgBean) toutiaoView.adapter.getItems().get(ret);

                info.setContent(nowEvent.text);
                info.setUid(nowEvent.fromUser.getUserId());
                info.setAvatar(nowEvent.fromUser.getAvatarUrl());
                info.setNickname(nowEvent.fromUser.getNickName());
                info.setLevel(nowEvent.fromUser.level);
                info.vip_icon = nowEvent.vip_icon;

                if (nowEvent.fromUser.nobleBean != null) {
                    info.setNew_noble(nowEvent.fromUser.nobleBean);
                } else {
                    info.setNew_noble(nowEvent.new_noble);
                }

                // The same object is set back at its index; notifyDataSetChanged is what makes the
                // edited text show.
                toutiaoView.adapter.getItems().set(ret, info);
                toutiaoView.adapter.notifyDataSetChanged();
            } else {
                // Not in the ticker but equal by message id to the pending message: the pending
                // message is updated so the newer text is shown when it is appended.
                if (recentMsg != null && TextUtils.equals(recentMsg.getMsg_id(), nowEvent.msgId)) {
                    recentMsg.setContent(nowEvent.text);
                    recentMsg.setUid(nowEvent.fromUser.getUserId());
                    recentMsg.setAvatar(nowEvent.fromUser.getAvatarUrl());
                    recentMsg.setNickname(nowEvent.fromUser.getNickName());
                    recentMsg.setLevel(nowEvent.fromUser.level);
                    recentMsg.vip_icon = nowEvent.vip_icon;

                    if (nowEvent.fromUser.nobleBean != null) {
                        recentMsg.setNew_noble(nowEvent.fromUser.nobleBean);
                    } else {
                        recentMsg.setNew_noble(nowEvent.new_noble);
                    }
                } else {
                    // Otherwise the event becomes the new pending message, replacing any older
                    // pending one that was never shown.
                    HeadLineInfoBean.RecentMsgBean info = new HeadLineInfoBean.RecentMsgBean();
                    info.setMsg_id(nowEvent.msgId);
                    info.setContent(nowEvent.text);
                    info.setUid(nowEvent.fromUser.getUserId());
                    info.setAvatar(nowEvent.fromUser.getAvatarUrl());
                    info.setNickname(nowEvent.fromUser.getNickName());
                    info.setLevel(nowEvent.fromUser.level);
                    info.vip_icon = nowEvent.vip_icon;
                    if (nowEvent.fromUser.nobleBean != null) {
                        info.setNew_noble(nowEvent.fromUser.nobleBean);
                    } else {
                        info.setNew_noble(nowEvent.new_noble);
                    }
                    recentMsg = info;
                }
            }

            // Restarting the ticker delay means the next tick, which can append this message, runs
            // 3000 ms after the latest event.
            restartScrollDelayed(scrollIntervalMillis);
        } else if (!TextUtils.isEmpty(event.removeId) || !TextUtils.isEmpty(event.headline_id)) {
            // Every ticker item whose message id or headline id matches triggers its own headline
            // reload, so two matches send two requests.
            for (int i = 0; i < toutiaoView.adapter.getItems().size(); i++) {
                HeadLineInfoBean.RecentMsgBean info = (HeadLineInfoBean.RecentMsgBean) toutiaoView.adapter.getItems().get(i);
                if (TextUtils.equals(info.getMsg_id(), event.removeId)
                        || TextUtils.equals(info.getHeadline_id(), event.headline_id)) {
                    loadHeadline();
                }
            }
        }
    }

    public void showErrorToast(String error) {
        // An empty or null error text falls back to a fixed retry message, so a toast is always
        // shown.
        if (TextUtils.isEmpty(error)) {
            ToastUtils.showToast(AppEnvLite.getContext(), "发送失败，请重试");
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), error);
        }
    }
    private UploadS3Manager uploadManager = new UploadS3Manager();

    /**
     * Delay in milliseconds between ticker steps and before the first step after a restart.
     */
    private int scrollIntervalMillis = 3000;
    /**
     * Ticker position to scroll to; it grows by one each tick, so the ticker keeps moving to the
     * next item.
     */
    private int scrollIndex = 0;
    /**
     * One tick: a usable headline replaces the ticker list; otherwise a pending message is
     * appended. The ticker then smooth-scrolls to the next index and the tick posts itself again,
     * so it loops until stopScroll removes it.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasHeadline()) {
                showHeadline();
            } else if (hasRecentMsg()) {
                appendRecentMsg();
            }

            scrollIndex++;
            Log.i("BaseFragment", "FindFragment startSmoothScroll index:" + scrollIndex);
            // A RecyclerView SmoothScroller is meant for a single run, so each tick builds a new
            // one aimed at the new index.
            scrollListener = new ToutiaoScrollListener(getContext(), 0);
            scrollListener.setTargetPosition(scrollIndex);
            toutiaoView.layoutManager.startSmoothScroll(scrollListener);

            handler.postDelayed(scrollRunnable, scrollIntervalMillis);
        }
    };

    /**
     * True when every item's path is an uploaded URL; thumbnails are not checked. An empty list
     * gives true.
     */
    private boolean allMediaHttpUrl() {
        boolean allHttpUrl = true;
        for (LocalMediaData d : mediaList) {
            if (!d.isHttpUrl()) {
                allHttpUrl = false;
            }
        }
        return allHttpUrl;
    }

    /**
     * The whole batch is treated as video or image from the first item alone; an empty or null
     * list counts as images.
     */
    private boolean isFirstMediaVideo() {
        if (mediaList != null && mediaList.size() > 0) {
            return mediaList.get(0).isVideo();
        }
        return false;
    }

    /**
     * Video batches are done only when both the thumbnail and the file of every item are URLs.
     */
    private boolean allThumbsUploaded() {
        boolean allUploaded = true;
        for (LocalMediaData d : mediaList) {
            if (!d.isThumbHttpUrl() || !d.isHttpUrl()) {
                allUploaded = false;
            }
        }
        return allUploaded;
    }

    /**
     * Returns the first item still needing an upload: video batches need both thumb and path as
     * URLs, image batches only the path. Returns null when nothing is left.
     */
    private LocalMediaData getNextMediaToUpload() {
        if (isFirstMediaVideo()) {
            for (LocalMediaData data : mediaList) {
                if (data.isThumbHttpUrl() && data.isHttpUrl()) {
                } else {
                    return data;
                }
            }
        } else {
            for (LocalMediaData data : mediaList) {
                if (data.isHttpUrl()) {
                } else {
                    return data;
                }
            }
        }
        return null;
    }

    private void submitDynamic() {
        List net = new ArrayList<>();
        for (LocalMediaData m : mediaList) {
            // Each item is converted to its network form; by this point its path and thumb hold
            // uploaded URLs.
            net.add(LocalMediaData.toNet(m));
        }

        Gson gson = new Gson();
        // The whole media list goes to the server as one JSON array string next to the text.
        String mediaArray = gson.toJson(net);

        HttpNetHelper.momentNewCreate(publishContent, mediaArray, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError e, int errno, String errmsg, BaseBean baseBean) {
                showErrorToast(errmsg);
                finishLoading();
            }

            @Override
            public void onResponse(BaseBean bean) {
                ToastUtils.showToast(getActivity(), bean.errmsg);

                // errno 0 clears the draft text and media and hides the publish layout; any other
                // errno keeps them and shows the error toast.
                if (bean.errno == 0) {
                    publishContent = null;
                    mediaList.clear();
                    publishLayout.setVisibility(View.GONE);
                } else {
                    showErrorToast(bean.errmsg);
                }

                // The feed reloads after every server answer, success or not, so the list reflects
                // the new post.
                reload();

                finishLoading();
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }
        });
    }

    private void finishLoading() {
        dismissLoading();
    }

    /**
     * Uploads one item: a video whose thumbnail is still local uploads the thumbnail, anything
     * else uploads the file. The first returned URL overwrites the matching local field. Example
     * for one video: the thumb upload succeeds, allThumbsUploaded is still false because the path
     * is local, getNextMediaToUpload returns the same item, the path is uploaded, then
     * allMediaHttpUrl is true and the post is submitted.
     */
    private void uploadMedia(final LocalMediaData media) {
        // media must be non-null; the callers pass the result of getNextMediaToUpload.
        if (media.isVideo() && !media.isThumbHttpUrl()) {
            uploadManager.uploadPicture(new File(media.thumb), new UplloadMediaListener<LocalMediaData>(media) {
                @Override
                public void onFailed(int errorCode) {
                    // Any upload failure ends the chain: a toast with the error code, the loading
                    // dialog closes, and nothing is submitted.
                    showErrorToast("s3上传视频失败(" + errorCode + ")");
                    finishLoading();
                    HLog.d("UploadS3Manager", "video-UploadS3Manager.UploadS3Task error: " + errorCode);
                }

                @Override
                public void onSuccess(UploadS3Manager.UploadS3Task uploadS3Task) {
                    if (uploadS3Task != null) {

                        // If the task or its URL list is empty, nothing further happens: no next
                        // upload and no submit.
                        if (uploadS3Task.getUrls() != null && uploadS3Task.getUrls().size() > 0) {
                            String url = uploadS3Task.getUrls().get(0);

                            media.thumb = url;

                            // Video batches check thumbnails and files together, so a batch with
                            // an uploaded thumb but a local file keeps uploading.
                            if (allThumbsUploaded()) {
                                submitDynamic();
                            } else {
                                uploadMedia(getNextMediaToUpload());
                            }

                        }
                    }
                }

                @Override
                public void onProgress(long byteCurrent, long byteTotal) {

                }
            });
        } else {
            uploadManager.uploadPicture(new File(media.path), new UplloadMediaListener<LocalMediaData>(media) {
                @Override
                public void onFailed(int errorCode) {
                    HLog.d("UploadS3Manager", "UploadS3Manager.UploadS3Task error: " + errorCode);
                    showErrorToast("s3上传图片失败(" + errorCode + ")");
                    finishLoading();
                }

                @Override
                public void onSuccess(UploadS3Manager.UploadS3Task uploadS3Task) {
                    if (uploadS3Task != null) {

                        if (uploadS3Task.getUrls() != null && uploadS3Task.getUrls().size() > 0) {
                            String url = uploadS3Task.getUrls().get(0);

                            media.path = url;

                            // Image batches finish once every path is a URL; otherwise the next
                            // local item is uploaded.
                            if (allMediaHttpUrl()) {
                                submitDynamic();
                            } else {
                                uploadMedia(getNextMediaToUpload());
                            }

                        }
                    }
                }

                @Override
                public void onProgress(long byteCurrent, long byteTotal) {
                }
            });
        }
    }

    public void openPublish() {
        // The debounce stops a fast double tap from opening two publish screens.
        if (MultiClickUtil.isNotMultiClick()) {
            startActivityForResult(new Intent(getActivity(), PublishDynamicAct.class), 1002);
        }
    }

    public void reload() {
        if (refreshHeader != null) {
            // Moves the list header into its refreshing state; refreshComplete moves it to
            // success.
            refreshHeader.action_normal_to_refresh();
        }

        // Resetting offset to 0 makes the list call count as a first page, which also bumps
        // listRequestSeq.
        offset = 0;
        loadDynamicList();
        // Runs right after the list request is sent, so any loading dialog closes before that
        // response arrives.
        dismissLoading();

        // Ads and headline load in parallel with the list; none of the three waits for another.
        loadHomeMain();
        loadHeadline();
    }

    /**
     * Despite its name this installs the error view, and only for a first page, so a failed
     * load-more keeps the rows already shown.
     */
    public void showEmptyView(boolean isFirst) {
        if (isFirst && adapter != null && errorView != null) {
            adapter.setEmptyView(errorView);
        }
    }

    /**
     * First page: the old rows are cleared and replaced, with the empty view set when the page has
     * no posts. Later pages: non-empty lists are appended. more equal to 0 ends paging; otherwise
     * the load-more footer is reset for the next page.
     */
    private void applyDynamicData(boolean isFirst, DynamicNewBean bean) {
        if (bean == null) {
            return;
        }

        // The server decides the next cursor; a response with offset 0 makes the next load-more
        // count as a first page again.
        offset = bean.offset;

        int stream_count = bean.list == null ? 0 : bean.list.size();
        if (isFirst) {
            if (adapter != null && adapter.getData() != null) {
                adapter.getData().clear();
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Set before setNewData so an empty first page shows the empty view rather than a
            // blank list.
            if (stream_count == 0) {
                adapter.setEmptyView(emptyView);
            }
            adapter.setNewData(bean.list);
        } else {
            if (stream_count > 0) {
                adapter.addData(bean.list);
            }
        }

        if (bean.more == 0) {
            // isFirst is passed as the hide flag, so a list that ends on its first page hides the
            // end footer while a longer list shows it.
            adapter.loadMoreEnd(isFirst);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * 请求首页动态
     */
    private void loadDynamicList() {
        // Taken when the request is built, so the response is applied as first page or not even if
        // offset changes while it is in flight.
        final boolean isFirst = offset == 0;
        if (isFirst) {
            listRequestSeq++;
        }
        final int seq = listRequestSeq;
        ModelRequest request = new ModelRequest(0, HttpConstant.Play.newMomentListUrl, new ModelRequestListener<DynamicNewBean>() {
            @Override
            public void onResponse(DynamicNewBean bean) {
                // Example: a reload sends request 3, a pull-to-refresh sends request 4, and the
                // late reply to 3 is dropped here. Load-more requests reuse the current number, so
                // they are dropped too after a newer first page.
                if (seq != listRequestSeq) {
                    return;
                }
                if (bean != null) {
                    // isFirst is read from offset when the request is sent. applyDynamicData then
                    // moves offset to the value the server returns.
                    applyDynamicData(isFirst, bean);
                } else {
                    // The empty view is shown or hidden by row count only when the server body is
                    // null.
                    if (adapter.getData() != null && adapter.getData().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // bean is null on this branch, so more is 0 and paging is always marked ended.
                    int more = bean == null ? 0 : bean.more;
                    if (more == 1) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(offset == 0);
                    }
                }

                dismissLoading();
                refreshComplete();
            }

            @Override
            public void onAsyncResponse(DynamicNewBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, DynamicNewBean response) {
                // Failures skip the sequence check; only a first-page failure shows the error
                // view, a failed load-more keeps the rows.
                showEmptyView(offset == 0);
                dismissLoading();
                refreshComplete();
            }
        });
        request.addGetParameter("type", feedType);
        request.addGetParameter("offset", String.valueOf(offset));
        HttpClient.send(request);
    }

    private void refreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        if (refreshHeader != null) {
            refreshHeader.action_refresh_to_success();
        }
    }

    /**
     * A null body hides the ticker and stops its loop; a failed request leaves the ticker
     * untouched. This method shows the first item but does not start the loop itself.
     */
    private void loadHeadline() {
        ModelRequest request = new ModelRequest(0, HttpConstant.Play.newHeadlineInfoUrl, new ModelRequestListener<HeadLineInfoBean>() {

            @Override
            public void onResponse(HeadLineInfoBean headInfo) {
                if (headInfo != null) {
                    headline = headInfo.getHeadline();

                    List<HeadLineInfoBean.RecentMsgBean> msgs = headInfo.getRecent_msg();
                    if (msgs != null && msgs.size() > 0) {
                        // Only the last message of the returned list becomes pending; earlier ones
                        // are not shown.
                        recentMsg = msgs.get(msgs.size() - 1);
                    }

                    // A usable headline replaces the ticker list and the pending message waits for
                    // the next tick; otherwise the pending message replaces the list straight
                    // away.
                    if (hasHeadline()) {
                        showHeadline();
                    } else if (hasRecentMsg()) {
                        showRecentMsg();
                    }
                } else {
                    hideToutiaoView();
                }
            }

            @Override
            public void onAsyncResponse(HeadLineInfoBean headLineInfoBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, HeadLineInfoBean headLineInfoBean) {
            }
        });
        HttpClient.send(request);
    }

    private void loadHomeMain() {
        HttpNetHelper.homeMain(new ModelRequestListener<HomepagerTabBean>() {
            @Override
            public void onFailure(HttpError e, int errno, String errmsg, HomepagerTabBean baseBean) {
                // A failure is handled like an empty response, so the ad row is hidden.
                HLog.d("FRAGMENT_TAG", "requestHomeMain--请求失败null");
                applyHomeMain(null);
            }

            @Override
            public void onResponse(HomepagerTabBean homepagerTabBean) {
                applyHomeMain(homepagerTabBean);
            }

            @Override
            public void onAsyncResponse(HomepagerTabBean homepagerTabBean) {

            }
        });
    }

    private void applyHomeMain(HomepagerTabBean bean) {
        if (bean != null && bean.errno == 0) {
            // Tile width is the screen width less 70 dp, split by the ad count; row height keeps
            // the server's width to height ratio. Example: 1080 px screen at density 3 gives 1080
            // − 210 = 870 px, three ads give 290 px each, and a 200 by 100 ratio gives 145 px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.mLinAdvertising.getLayoutParams();
            int count = bean.getAd_module() != null ? bean.getAd_module().size() : 0;
            int showWith = 0;
            if (count > 0) {
                showWith = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(70.0F)) / count;
            }
            // A width of 0 or less gives height 0, which also avoids dividing by zero.
            layoutParams.height = (int) (bean.getWidth() > 0 ? (showWith * bean.getHeight() / bean.getWidth()) : 0);
            bannerView.mLinAdvertising.setLayoutParams(layoutParams);
            // The row is shown only with two or more ads; a single ad hides it just like no ads.
            if (bean.getAd_module() != null && bean.getAd_module().size() > 1) {
                if (bannerView.mLinAdvertising != null) {
                    bannerView.mLinAdvertising.setVisibility(View.VISIBLE);
                }

                if (bannerView.mAdvertising5 != null) {
                    // Each slot checked here and below shows when the list has an entry at its
                    // index and hides otherwise; the tag carries the jump data the click listeners
                    // read.
                    if (bean.getAd_module().size() > 4 && bean.getAd_module().get(4) != null) {
                        bannerView.mAdvertising5.setVisibility(View.VISIBLE);
                        FrescoImageLoader.getInstance().loadWithDefaults(bannerView.mAdvertising5, bean.getAd_module().get(4).getImage());
                        bannerView.mAdvertising5.setTag(bean.getAd_module().get(4).getJump_data());
                    } else {
                        bannerView.mAdvertising5.setVisibility(View.GONE);
                    }
                }

                if (bannerView.mAdvertising4 != null) {
                    if (bean.getAd_module().size() > 3 && bean.getAd_module().get(3) != null) {
                        bannerView.mAdvertising4.setVisibility(View.VISIBLE);
                        FrescoImageLoader.getInstance().loadWithDefaults(bannerView.mAdvertising4, bean.getAd_module().get(3).getImage());
                        bannerView.mAdvertising4.setTag(bean.getAd_module().get(3).getJump_data());
                    } else {
                        bannerView.mAdvertising4.setVisibility(View.GONE);
                    }
                }

                if (bannerView.mAdvertising3 != null) {
                    if (bean.getAd_module().size() > 2 && bean.getAd_module().get(2) != null) {
                        bannerView.mAdvertising3.setVisibility(View.VISIBLE);
                        FrescoImageLoader.getInstance().loadWithDefaults(bannerView.mAdvertising3, bean.getAd_module().get(2).getImage());
                        bannerView.mAdvertising3.setTag(bean.getAd_module().get(2).getJump_data());
                    } else {
                        bannerView.mAdvertising3.setVisibility(View.GONE);
                    }
                }

                if (bannerView.mAdvertising2 != null) {
                    if (bean.getAd_module().size() > 1 && bean.getAd_module().get(1) != null) {
                        bannerView.mAdvertising2.setVisibility(View.VISIBLE);
                        FrescoImageLoader.getInstance().loadWithDefaults(bannerView.mAdvertising2, bean.getAd_module().get(1).getImage());
                        bannerView.mAdvertising2.setTag(bean.getAd_module().get(1).getJump_data());
                    } else {
                        bannerView.mAdvertising2.setVisibility(View.GONE);
                    }
                }

                if (bannerView.mAdvertising1 != null) {
                    if (bean.getAd_module().size() > 0 && bean.getAd_module().get(0) != null) {
                        bannerView.mAdvertising1.setVisibility(View.VISIBLE);
                        FrescoImageLoader.getInstance().loadWithDefaults(bannerView.mAdvertising1, bean.getAd_module().get(0).getImage());
                        bannerView.mAdvertising1.setTag(bean.getAd_module().get(0).getJump_data());
                    } else {
                        bannerView.mAdvertising1.setVisibility(View.GONE);
                    }
                }
            } else {
                if (bannerView.mLinAdvertising != null) {
                    bannerView.mLinAdvertising.setVisibility(View.GONE);
                }
            }
        } else {
            if (bannerView.mLinAdvertising != null) {
                bannerView.mLinAdvertising.setVisibility(View.GONE);
            }
        }

        // Stored even when null or an error, so a failed load turns off the tile clicks.
        homeTab = bean;
    }

    private void toggleLike(final DynamicNewStreamBean dynamicStreamBean) {
        // 1: like, 2: cancel like
        final int type;
        // Type 1 requests a like and type 2 removes it, chosen from the local state when tapped.
        if (dynamicStreamBean.is_liked) {
            type = 2;
        } else {
            type = 1;
        }
        // The analytics event is sent only for likes, before the server answers.
        if (!dynamicStreamBean.is_liked) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "post_like");
        }

        ModelRequest request = new ModelRequest(1, HttpConstant.Play.likeUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                // The response is ignored once the fragment is destroyed or its activity is
                // finishing.
                if (isDestoryed()) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }
                // The local state changes only after the server accepts. If it already matches the
                // target, the callback stops, so two quick like taps sending two type 1 requests
                // add only one to the count.
                if (dynamicStreamBean.is_liked == (type == 1)) {
                    return;
                }
                dynamicStreamBean.is_liked = type == 1;
                if (dynamicStreamBean.is_liked) {
                    dynamicStreamBean.like_count++;
                } else {
                    // An unlike never drops the count below 0.
                    if (--dynamicStreamBean.like_count < 0) {
                        dynamicStreamBean.like_count = 0;
                    }
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                // Failures leave the like state unchanged and show the server message only when it
                // is non-empty.
                if (isDestoryed()) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(BaseApplication.getContext(), msg);
                }
            }
        });
        request.addPostParameter("type", String.valueOf(type));
        request.addPostParameter("id", dynamicStreamBean.id);
        HttpClient.send(request);
    }

    private void setupToutiaoClick() {
        // The ticker is created here, before initView sets up any other view, because initData
        // adds it as a list header.
        toutiaoView = new ToutiaoView(getContext());
        toutiaoView.itemClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAgentWrapper.onEvent(getContext(), "huazhinew_group_chat");
                // The group chat opens with the headline only when it is usable, otherwise with
                // null.
                HeadLineInfoBean.HeadlineBean headlineBean = hasHeadline() ? headline : null;

                // The cache record is replaced before the activity starts so the opened screen is
                // tagged with its source.
                FinderCacheManeger.getInstance().second_tab = new FinderCacheData("0", "公聊大厅");
                HttpNetHelper.getPrivateBubble("BaseFragment");

                GroupChatActivity.start(getContext(), 1, headlineBean);
            }
        });
    }

    private void setupBannerClicks() {
        // All five tile listeners do nothing until homeTab is set, and only jump when the tile's
        // tag holds jump data placed by applyHomeMain.
        bannerView = new DynamicBannerView(getContext());
        bannerView.mAdvertising1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeTab == null) {
                    return;
                }

                if (MultiClickUtil.isNotMultiClick()) {
                    if (v.getTag() instanceof CommonJumpData) {
                        CommonJumpUtils.getInstance().jump(DynamicNewFragment.this.mContext, (CommonJumpData) v.getTag());
                    }
                }
            }
        });
        bannerView.mAdvertising2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeTab == null) {
                    return;
                }

                if (MultiClickUtil.isNotMultiClick()) {
                    if (v.getTag() instanceof CommonJumpData) {
                        // Tiles two and three also set a tab cache record before jumping; the
                        // other tiles leave it as it is.
                        FinderCacheManeger.getInstance().second_tab = new FinderCacheData("0", "声音匹配");
                        CommonJumpUtils.getInstance().jump(DynamicNewFragment.this.mContext, (CommonJumpData) v.getTag());
                    }
                }
            }
        });
        bannerView.mAdvertising3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeTab == null) {
                    return;
                }

                if (MultiClickUtil.isNotMultiClick()) {
                    if (v.getTag() instanceof CommonJumpData) {
                        FinderCacheManeger.getInstance().second_tab = new FinderCacheData("0", "声鉴报告");
                        CommonJumpUtils.getInstance().jump(DynamicNewFragment.this.mContext, (CommonJumpData) v.getTag());
                    }
                }
            }
        });
        bannerView.mAdvertising4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeTab == null) {
                    return;
                }

                if (MultiClickUtil.isNotMultiClick()) {
                    if (v.getTag() instanceof CommonJumpData) {
                        CommonJumpUtils.getInstance().jump(DynamicNewFragment.this.mContext, (CommonJumpData) v.getTag());
                    }
                }
            }
        });
        bannerView.mAdvertising5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeTab == null) {
                    return;
                }

                if (MultiClickUtil.isNotMultiClick()) {
                    if (v.getTag() instanceof CommonJumpData) {
                        CommonJumpUtils.getInstance().jump(DynamicNewFragment.this.mContext, (CommonJumpData) v.getTag());
                    }
                }
            }
        });
    }

    /**
     * A headline counts only when its uid is neither empty nor "0".
     */
    private boolean hasHeadline() {
        return headline != null
                && !TextUtils.equals(headline.getUid(), "")
                && !TextUtils.equals(headline.getUid(), "0");
    }

    private boolean hasRecentMsg() {
        return recentMsg != null;
    }

    /**
     * 当前用户是否有权限发表动态
     */
    private boolean canSendDynamic() {
        // Special users may always post; other users need the "normal_user_send_dynamic" config
        // value to be exactly "1".
        boolean isLogin = UserUtils.isSpecialUser();
        if (!isLogin) {
            String configSwitch = ConfigMultiManager.getValue("normal_user_send_dynamic");

            return TextUtils.equals(configSwitch, "1");
        }
        return isLogin;
    }

    /**
     * 跑马灯显示头条
     */
    private void showHeadline() {
        // Copies the headline into a ticker item flagged as headline; it has no message id, so
        // findRecentMsgIndex never matches it. The item replaces the whole ticker list.
        HeadLineInfoBean.RecentMsgBean recentMsgBean = new HeadLineInfoBean.RecentMsgBean();
        recentMsgBean.setUid(headline.getUid());
        recentMsgBean.setContent(headline.getContent());
        recentMsgBean.setLevel(headline.getLevel());
        recentMsgBean.setToutiao(true);
        recentMsgBean.setAvatar(headline.getAvatar());
        recentMsgBean.setNickname(headline.getNickname());
        recentMsgBean.setHeadline_id(headline.getHeadline_id());
        recentMsgBean.setNew_noble(headline.getNew_noble());
        recentMsgBean.vip_icon = headline.vip_icon;
        toutiaoView.adapter.getItems().clear();
        toutiaoView.adapter.getItems().add(recentMsgBean);
        toutiaoView.adapter.notifyDataSetChanged();
        toutiaoView.setVisibility(View.VISIBLE);
    }

    private void appendRecentMsg() {
        // Adds the pending message after the current items so the next tick can scroll to it, then
        // clears the pending slot.
        toutiaoView.adapter.getItems().add(recentMsg);
        toutiaoView.adapter.notifyDataSetChanged();
        toutiaoView.setVisibility(View.VISIBLE);
        recentMsg = null;
    }

    private void showRecentMsg() {
        // Unlike appendRecentMsg, this replaces everything in the ticker with the pending message.
        toutiaoView.adapter.getItems().clear();
        toutiaoView.adapter.getItems().add(recentMsg);
        toutiaoView.adapter.notifyDataSetChanged();
        toutiaoView.setVisibility(View.VISIBLE);
        recentMsg = null;
    }

    private void hideToutiaoView() {
        toutiaoView.setVisibility(View.GONE);
        // Hiding the ticker also stops the loop so no tick scrolls a hidden view.
        stopScroll();
    }

    private void restartScrollDelayed(int delay) {
        // Removing first keeps at most one tick queued, however many times a restart is asked for.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, delay);
    }

    private void stopScroll() {
        handler.removeCallbacks(scrollRunnable);
    }

    /**
     * Returns the index of the first ticker item whose non-empty message id equals the message's
     * id, or -1 when none matches.
     */
    private int findRecentMsgIndex(CommonMessage cm) {
        int ret = -1;

        for (int i = 0; i < toutiaoView.adapter.getItems().size(); i++) {
            HeadLineInfoBean.RecentMsgBean info = (HeadLineInfoBean.RecentMsgBean) toutiaoView.adapter.getItems().get(i);

            if (!TextUtils.isEmpty(info.getMsg_id())) {
                if (TextUtils.equals(info.getMsg_id(), cm.msgId)) {
                    ret = i;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * The popup and its view are built once on first use and reused; the report button reads
     * selectedStream when clicked, so it always reports the last post whose more button was
     * tapped.
     */
    private void showReportPopup(View v) {
        if (reportPopup == null) {
            DynamicReportView reportView = new DynamicReportView(mContext);
            reportView.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportDialog reportDialog = new ReportDialog(getContext(), "");

                    // The post id is passed as the report's user id.
                    reportDialog.setReportUserId(selectedStream.id);
                    reportDialog.show();
                }
            });
            reportPopup = new CustomPopup(mContext, reportView);
        }
        reportPopup.showAtLeft(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushHeadlineUpdateBean bean) {
        // A null push keeps the current headline, but the show step below still runs.
        if (bean != null) {
            headline = HeadLineInfoBean.HeadlineBean.transform(bean);
        }

        // Same choice as a tick: a usable headline replaces the ticker list, otherwise a pending
        // message is appended.
        if (hasHeadline()) {
            showHeadline();
        } else if (hasRecentMsg()) {
            appendRecentMsg();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible, popup data is fetched for the "home" scene.
        WorldDialogMgr.create().fetchData(getContext(),"home", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ticker stops while paused; onResume restarts it.
        stopScroll();

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserUtilsLite.getUid());
        // End time is logged in whole seconds.
        map.put("end", String.valueOf(System.currentTimeMillis() / 1000));
        EventAgentWrapper.onEvent(getContext(), "huazhinew_discovery", map);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loop restarts only with more than one ticker item, since a single item leaves
        // nothing to scroll to.
        if (toutiaoView.adapter != null && toutiaoView.adapter.getItems() != null && toutiaoView.adapter.getItems().size() > 1) {
            restartScrollDelayed(scrollIntervalMillis);
        }
    }

    /**
     * Smooth scroller used for each ticker step; the offset is only stored and returned by
     * getOffset.
     */
    public static class ToutiaoScrollListener extends LinearSmoothScroller {
        private int offset;

        public ToutiaoScrollListener(Context context, int offset) {
            super(context);
            this.offset = offset;
        }

        public void stopSmoothScroll() {
            stop();
        }

        public int getOffset() {
            return offset;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The value is milliseconds per pixel, so the speed stays the same on any screen
            // density: a 100 px step takes about 400 ms.
            return 4.0f;
        }
    }
}
