/*
 * Shows a screen for a room or an anchor after a live show ends, built from a JSON string in the
 * launching Intent: a follow or collect button, a chat button and a two-column grid of recommended
 * rooms. start() builds that Intent. onCreate binds the views in initView before parseIntent fills
 * them, and onNewIntent runs parseIntent again with the new data. The follow button sends a
 * request through UserNetHelper and updates both buttons from its callbacks. The chat button opens
 * a message chat with the anchor, and tapping a recommendation opens that room's player.
 */
package com.bralefen.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.router.UserRouter;
import com.bralefen.router.UserRouterWrapper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderPrivateMsgSuccessCacheData;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.gradual.NoAlphaItemAnimator;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.minepage.vip.GridSpaceItemDecoration;
import com.bralefen.yuewan.party.PartyRecyclerView;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndLiveAct extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Extra keys written by start() and read back by parseIntent; the two must stay in sync.
     */
    public static final String KEY_FOLLOW_TYPE = "key_follow_type";
    public static final String KEY_DATA = "key_data";
    public static final String KEY_ANCHOR_ID = "anchor_id";
    public static final String KEY_LIVE_ID = "live_id";
    /**
     * Set by parseIntent from the follow type: true means room (collect) mode, false means anchor
     * (follow) mode. It chooses the labels, which avatar is shown, and which uid the follow
     * request sends.
     */
    private boolean isLive;
    private String nickname;
    private String imageUrl;
    /**
     * Used as the follow target in anchor mode and as the peer when the chat button opens a
     * conversation.
     */
    private String anchorId;
    /**
     * Sent with every follow request, in both modes.
     */
    private String liveId;
    private SimpleDraweeView anchorAvatar;
    private SimpleDraweeView liveAvatar;
    private TextView nicknameView;
    private TextView descView;
    private Button followButton;
    private Button chatButton;
    private RecommendAdapter recommendAdapter;

    /**
     * Must run before parseIntent, which writes straight into these views and the adapter.
     */
    private void initView() {
        ((ImageView) findViewById(R.id.Sk)).setOnClickListener(this);
        anchorAvatar = findViewById(R.id.N1);
        liveAvatar = findViewById(R.id.yD);
        nicknameView = findViewById(R.id.pO);
        descView = findViewById(R.id.oO);
        followButton = findViewById(R.id.z4);
        followButton.setOnClickListener(this);
        chatButton = findViewById(R.id.A4);
        chatButton.setOnClickListener(this);
        RecyclerView recyclerView = (PartyRecyclerView) findViewById(R.id.WB);
        // Two columns, matching the column count given to GridSpaceItemDecoration below; both
        // spacings are 12dp converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recommendAdapter = new RecommendAdapter(this);
        // Grid item taps are routed to onRecommendClick.
        recommendAdapter.setItemSelectedListener(this::onRecommendClick);
        recyclerView.setAdapter(recommendAdapter);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, DeviceUtils.dip2px(this, 12.0F), DeviceUtils.dip2px(this, 12.0F)));
        recyclerView.setItemAnimator(new NoAlphaItemAnimator());
    }

    /**
     * Reads the extras, then parses KEY_DATA as a JSON object for nickname, image, description,
     * follow or collect state and the recommendation list, and applies all of it to the views. A
     * JSONException skips every view update, so the screen keeps whatever it showed before.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) return;
        String followType = intent.getStringExtra(KEY_FOLLOW_TYPE);
        String jsonStr = intent.getStringExtra(KEY_DATA);
        anchorId = intent.getStringExtra(KEY_ANCHOR_ID);
        liveId = intent.getStringExtra(KEY_LIVE_ID);
        List<LiveBean> liveBeans = new ArrayList<>();
        try {
            // Both flags default to false, so a missing key shows the not-yet-followed or
            // not-yet-collected state.
            boolean followed = false;
            boolean collected = false;
            JSONObject object = new JSONObject(jsonStr);
            // A follow type other than "live" or "anchor" leaves isLive unchanged: false on first
            // creation, or the previous value after onNewIntent.
            if (TextUtils.equals(followType, "live")) {
                isLive = true;
                if (object.has("collected")) {
                    collected = object.optBoolean("collected");
                }
            } else if (TextUtils.equals(followType, "anchor")) {
                isLive = false;
                if (object.has("followed")) {
                    followed = object.optBoolean("followed");
                }
            }
            // optString yields an empty string for a missing key, so the text views are cleared
            // rather than left stale.
            nickname = object.optString("nickname");
            imageUrl = object.optString("image");
            String desc = object.optString("des");
            JSONArray array = object.optJSONArray("list");
            if (array != null) {
                // Entries that are not JSON objects are skipped; each object becomes a LiveBean.
                for (int i = 0, len = array.length(); i < len; i++) {
                    JSONObject liveObject = array.optJSONObject(i);
                    if (liveObject != null) liveBeans.add(LiveBean.fromJson(liveObject));
                }
            }

            // Example: type "live" with collected true hides the chat button, shows liveAvatar,
            // and disables followButton with the collected label.
            if (isLive) {
                chatButton.setVisibility(View.GONE);
                anchorAvatar.setVisibility(View.GONE);
                liveAvatar.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().displayImage(liveAvatar, imageUrl);
                if (collected) {
                    followButton.setEnabled(false);
                    followButton.setText("已收藏");
                } else {
                    followButton.setEnabled(true);
                    followButton.setText("收藏");
                }
            } else {
                anchorAvatar.setVisibility(View.VISIBLE);
                liveAvatar.setVisibility(View.GONE);
                FrescoImageLoader.getInstance().displayImage(anchorAvatar, imageUrl);
                // In anchor mode the chat button is shown only once the anchor is already
                // followed.
                if (followed) {
                    followButton.setEnabled(false);
                    chatButton.setVisibility(View.VISIBLE);
                    followButton.setText("已关注");
                } else {
                    followButton.setEnabled(true);
                    chatButton.setVisibility(View.GONE);
                    followButton.setText("关注");
                }
            }
            nicknameView.setText(nickname);
            descView.setText(desc);
            // The list is replaced even when it is empty, which clears the old recommendations.
            recommendAdapter.setData(liveBeans);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The position argument is ignored; the player opens for the bean's liveId, with the source
     * marked "push".
     */
    private void onRecommendClick(int position, LiveBean liveBean) {
        if (liveBean == null) return;
        ActivityJumpCenter.startProomPlayActivity(this, new WatchIntent().setRelativeId(liveBean.getLiveId()).setEnabled(true).setNewFrom("push"));
    }

    /**
     * uid goes to KEY_ANCHOR_ID and relativeId to KEY_LIVE_ID; data must be the JSON object string
     * that parseIntent expects.
     */
    public static void start(Context context, String followType, String uid, String relativeId, String data) {
        Intent intent = new Intent(context, EndLiveAct.class);
        intent.putExtra(KEY_FOLLOW_TYPE, followType);
        intent.putExtra(KEY_DATA, data);
        intent.putExtra(KEY_ANCHOR_ID, uid);
        intent.putExtra(KEY_LIVE_ID, relativeId);
        // Asks AppPageManager to remove pages registered under this class's simple name before the
        // new one is launched.
        AppPageManager.getInstance().removeActivitiesBySimpleName(EndLiveAct.class.getSimpleName());
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        // Sk finishes the screen, z4 sends the follow or collect request, and A4 opens the chat.
        if (id == R.id.Sk) {
            finish();
        } else if (id == R.id.z4) {
            // With no network only a toast is shown and no request is sent.
            if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
                ToastUtils.showShortToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.Td));
                return;
            }
            // Example: in room mode the current user's uid is sent with liveId; in anchor mode
            // anchorId is sent instead.
            String uid = isLive ? UserUtilsLite.getUid() : anchorId;
            UserNetHelper.followLiveWithCallback(uid, liveId, new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {
                    // Any non-null response switches the buttons to the done state whatever its
                    // errno; onResponse checks errno == 0 separately before showing its toast.
                    if (response != null) {
                        // View changes go through runOnMainThread so they are applied on the main
                        // thread.
                        ThreadUtils.runOnMainThread(() -> {
                            refreshFollowState();
                        });
                        // Posts a type-3 UserBean with the response errno on the main bus, after
                        // notifying the router if one is registered.
                        UserBean bean = new UserBean(3);
                        bean.errno = response.errno;
                        bean.mUserId = EventAgentWrapper.uid;
                        UserRouter test = UserRouterWrapper.getRouter();
                        if (test != null) {
                            test.notifyFollowChanged(EventAgentWrapper.uid, true);
                        }
                        EventBusManager.getInstance().getMainBus().post(bean);
                    }
                }

                // Disabling followButton prevents a second request from this screen.
                private void refreshFollowState() {
                    if (!isLive) {
                        chatButton.setVisibility(View.VISIBLE);
                        followButton.setText("已关注");
                    } else {
                        followButton.setText("已收藏");
                    }
                    followButton.setEnabled(false);
                }

                private void hideChatButton() {
                    chatButton.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(BaseBean baseBean) {
                    if (baseBean != null && baseBean.errno == 0) {
                        EventBusManager.getInstance().getDefaultBus().post(new UserNetHelper.Companion.FollowEvent());
                        ToastUtils.showShortToast(AppEnvLite.getContext(), "谢谢你喜欢了我");
                    }
                }

                @Override
                public void onFailure(HttpError error, int errorCode, String message, BaseBean baseBean) {
                    // On failure the chat button is hidden. Error code 1136 shows a
                    // string-resource toast; any other code is posted as a type-3 UserBean
                    // carrying errno and the resolved message.
                    UserNetHelper.handleErrno(errorCode);
                    ThreadUtils.runOnMainThread(() -> {
                        hideChatButton();
                    });
                    if (errorCode == 1136) {
                        ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtilsLite.getStringRes(R.string.gn));
                    } else {
                        String errmsg = UserNetHelper.getErrorMessage(errorCode, message);
                        UserBean bean = new UserBean(3);
                        bean.mUserId = EventAgentWrapper.uid;
                        bean.errno = errorCode;
                        bean.errmsg = errmsg;
                        EventBusManager.getInstance().getMainBus().post(bean);
                    }
                }
            });
        } else if (id == R.id.A4) {
            // The chat source is stored in FinderCacheManeger before the chat starts, and this
            // screen then finishes.
            FinderCacheManeger.getInstance().private_msg = new FinderPrivateMsgSuccessCacheData();
            FinderCacheManeger.getInstance().private_msg.source_to_msg = "end_live_chat";
            MessageChatActivity.start(this, anchorId, nickname, imageUrl, "end_live_chat");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each onTrace true/false pair brackets the super call for the ActivityAgent
        // instrumentation.
        ActivityAgent.onTrace("com.bralefen.jpush.EndLiveAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.n0);
        initView();
        parseIntent(getIntent());
        ActivityAgent.onTrace("com.bralefen.jpush.EndLiveAct", "onCreate", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-parses the new extras into the existing views; getIntent() still returns the first
        // Intent because setIntent is not called.
        parseIntent(intent);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.jpush.EndLiveAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.jpush.EndLiveAct", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.jpush.EndLiveAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.jpush.EndLiveAct", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.jpush.EndLiveAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.jpush.EndLiveAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.jpush.EndLiveAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * One recommended room as read from the "list" array; the adapter shows its nickname and
     * image, and its liveId opens the player.
     */
    static class LiveBean {
        private String liveId;
        private String uid;
        private String nickname;
        private String image;

        /**
         * Missing liveId, image or nickname become empty strings through optString, while uid
         * stays null unless the key exists.
         */
        public static LiveBean fromJson(JSONObject object) {
            LiveBean bean = new LiveBean();
            bean.setLiveId(object.optString("liveId"));
            bean.setImage(object.optString("image"));
            bean.setNickname(object.optString("nickname"));
            if (object.has("uid")) {
                bean.setUid(object.optString("uid"));
            }
            return bean;
        }

        public String getImage() {
            return image;
        }

        public String getLiveId() {
            return liveId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }


        public void setImage(String image) {
            this.image = image;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
