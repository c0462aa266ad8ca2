/*
 * Drives the middle strip of the room screen: two activity widgets, a notice button and a row of
 * up to three rank avatars. Event 1 asks the server whether to show the join notice and, if so,
 * fetches and shows it; event 31 refreshes the widgets, the notice button visibility and the rank
 * list. Notice replies are dropped when the current liveFeed ids no longer match or the holder is
 * destroyed, while rank replies are checked only against the room id. The widgets are refreshed
 * every 30 seconds through a WeakHandler message loop that updateWidgetViews reschedules and
 * onDestroy stops.
 */
package com.bralefen.proom.holder;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.CustomBaseDialog;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.dialog.HJDialogBuilder;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.bean.RoomNoticeInfoNew;
import com.bralefen.proom.controller.ProomUiController;
import com.bralefen.proom.event.EventData;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.yuewan.bean.RankRoomBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.WidgetActivityView;
import com.jakewharton.rxbinding3.view.RxView;
import com.lidroid.xutils.BaseBean;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class MiddlerRoomHolder extends BaseViewHolder implements View.OnClickListener, WeakHandler.IHandler {

    private WidgetActivityView secondWidgetView;
    private WidgetActivityView firstWidgetView;
    private ImageView noticeButton;
    private ConstraintLayout rankLayout;
    private ImageView emptyRankImage;
    private RoundedImageView rankAvatar1;
    private RoundedImageView rankAvatar2;
    private RoundedImageView rankAvatar3;

    /**
     * Used to close the gift panel before a click is handled and to read roomName for the join
     * check.
     */
    private ProomUiController uiController;
    private MiddlerClickListener clickListener;

    /**
     * Copied from liveFeed.is_show_rank on event 31; requestRank hides the rank row when it is
     * false.
     */
    private boolean showRank;
    /**
     * elapsedRealtime of the last room click that was delivered, used for the one-second throttle.
     */
    private long lastRankClickTime;
    /**
     * Set in onDestroy and cleared in onCreate; the notice callbacks check it before showing the
     * dialog.
     */
    private boolean destroyed = false;

    /**
     * Controller and listener are kept for the holder's life; with a null listener, rank row
     * clicks are ignored.
     */
    public MiddlerRoomHolder(ProomUiController controller, MiddlerClickListener clickListener) {
        uiController = controller;
        this.clickListener = clickListener;
    }

    public interface MiddlerClickListener {

        void onClickRoom(LiveFeed feed);

        void onJoinRoom(String roomId, String publicId);
    }

    /**
     * First step of the join notice: the reply's data JSON is read for is_show_dialog, and the
     * notice for publicRoomId is requested only when that flag is true, roomId still equals
     * liveFeed.relateid, and the holder is alive.
     */
    private void checkJoinRoomDialog(final String roomId, final String publicRoomId, String tagId) {
        HttpNetHelper.requestUserJoinRoom(roomId, publicRoomId, tagId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null && !TextUtils.isEmpty(baseBean.data)) {
                    try {
                        if (new JSONObject(baseBean.data).optBoolean("is_show_dialog")) {
                            if (getProomData() != null && getProomData().liveFeed != null && roomId.equals(getProomData().liveFeed.relateid)) {
                                if (!destroyed) {
                                    requestRoomNotice(publicRoomId);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed, and no notice is shown.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {

            }
        });
    }

    /**
     * Fetches the notice for a public room id and shows it, but only while tagId still equals
     * liveFeed.publicroom and the holder is alive; a parse error or a request failure shows the
     * dialog with default texts, while a null or empty reply shows nothing.
     */
    private void requestRoomNotice(final String tagId) {
        HttpNetHelper.requestRoomNotice(tagId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null && !TextUtils.isEmpty(baseBean.data) && getProomData() != null
                        && getProomData().liveFeed != null && tagId.equals(getProomData().liveFeed.publicroom)) {
                    if (!destroyed) {
                        boolean error = false;
                        try {
                            // A parse exception, or a null msgBean that makes getTitle throw, sets
                            // error so the defaults are used.
                            RoomNoticeInfoNew msgBean = JSONUtils.fromJson(RoomNoticeInfoNew.class, baseBean.data);
                            showNoticeDialog(msgBean.getTitle(), msgBean.getContent());
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = true;
                        }
                        if (error) {
                            showNoticeDialog(null, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {
                if (getProomData() != null && getProomData().liveFeed != null && tagId.equals(getProomData().liveFeed.publicroom)) {
                    if (!destroyed) {
                        showNoticeDialog(null, null);
                    }
                }
            }
        });
    }

    /**
     * When ranking is off, the rank row is made INVISIBLE, which keeps its space; otherwise it is
     * shown and the list is fetched. The result applies only if tagId still matches the feed's
     * publicroom, and a failure leaves the previous avatars in place.
     */
    private void requestRank(String publicRoomId) {
        if (!showRank) {
            rankLayout.setVisibility(View.INVISIBLE);
            return;
        }
        rankLayout.setVisibility(View.VISIBLE);
        final String tagId = publicRoomId;
        HttpNetHelper.rankRoom(tagId, new ModelRequestListener<List<RankRoomBean>>() {
            @Override
            public void onAsyncResponse(List<RankRoomBean> bean) {
            }

            @Override
            public void onResponse(List<RankRoomBean> bean) {
                if (getProomData() != null && getProomData().liveFeed != null
                        && TextUtils.equals(tagId, getProomData().liveFeed.publicroom)) {
                    updateRankAvatars(bean);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, List<RankRoomBean> bean) {
            }
        });
    }

    public interface Result {
        void onHide();

        void onShow();
    }

    /**
     * Built on the first show and reused afterwards; released in onDestroy.
     */
    private CustomBaseDialog noticeDialog = null;

    /**
     * A null or empty title or content gets a fixed default, picked by refreshPrMode().
     */
    private void showNoticeDialog(String title, String content) {
        if (getProomData() == null) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            if (getProomData().refreshPrMode()) {
                title = "房间公告";
            } else {
                title = "房间玩法介绍";
            }
        }

        if (TextUtils.isEmpty(content)) {
            if (getProomData().refreshPrMode()) {
                content = "欢迎回家，有任何问题请咨询主播哦～";
            } else {
                content = "欢迎回家，有任何问题请咨询麦上主持哦～";
            }
        }

        // The notice button's context is needed to inflate the layout and build the dialog, so
        // this returns quietly before onCreate has bound the button.
        if (noticeButton == null || noticeButton.getContext() == null) {
            return;
        }

        if (destroyed) {
            return;
        }
        View noticeView = LayoutInflater.from(noticeButton.getContext()).inflate(R.layout.z3, null);
        TextView titleTxt = noticeView.findViewById(R.id.Ga);
        TextView contentTxt = noticeView.findViewById(R.id.O9);
        // Returns without showing anything if the layout lacks either text view.
        if (titleTxt == null || contentTxt == null) {
            return;
        }
        titleTxt.setText(title);
        contentTxt.setText(content);

        // The dialog is built once and reused. Only its content view is replaced on each show. Its
        // size is 288 by 300 passed through DisplayUtils.dip2px.
        if (noticeDialog == null) {
            noticeDialog = HJDialogBuilder
                    .create(noticeButton.getContext())
                    .setThemeResId(R.style.Z2)
                    .setGravity(Gravity.CENTER)
                    .setWidth(DisplayUtils.dip2px(288.0F))
                    .setHeight(DisplayUtils.dip2px(300.0F))
                    .build();
        }
        noticeDialog.setContentView(noticeView);
        noticeDialog.show();

    }

    @Override
    public void onProomEvent(int eventType, EventData data) {
        // Event 1 passes roomName as the tagId of the join check.
        if (eventType == 1) {
            LiveFeed liveFeed = getProomData().liveFeed;
            if (liveFeed != null) {
                checkJoinRoomDialog(liveFeed.relateid, liveFeed.publicroom, uiController.getProomData().roomName);
            }
        } else if (eventType == 31) {
            LiveFeed liveFeed = getProomData().liveFeed;
            // Called even when liveFeed is null, so the 30 second refresh is still rescheduled.
            updateWidgetViews(liveFeed);
            if (liveFeed != null) {
                noticeButton.setVisibility(liveFeed.is_show_notice ? View.VISIBLE : View.INVISIBLE);
                showRank = liveFeed.is_show_rank;
                // requestRank reads showRank, so it must be assigned first.
                requestRank(getProomData().liveFeed.publicroom);
            }
        }
    }

    /**
     * Hides all three avatars, then reveals one slot for each of the first three items; extra
     * items are ignored. A non-null item shows drawable xj when its privilege map has key "12",
     * otherwise its rounded avatar, and a null item leaves its slot hidden. Example: a two-item
     * list whose first item holds key "12" shows xj, then the second avatar, with slot three
     * hidden. Null or empty data shows the empty image instead.
     */
    public void updateRankAvatars(List<RankRoomBean> data) {
        rankAvatar1.setVisibility(View.GONE);
        rankAvatar2.setVisibility(View.GONE);
        rankAvatar3.setVisibility(View.GONE);
        if (data != null && data.size() > 0) {
            emptyRankImage.setVisibility(View.GONE);
            for (int i = 0; i < data.size(); i++) {
                RankRoomBean bean = data.get(i);
                if (i == 0) {
                    rankAvatar1.setVisibility(View.VISIBLE);
                    if (bean != null) {
                        NewNobleBean newNobleBean = bean.new_noble;
                        if (newNobleBean != null) {
                            HashMap<String, NewNobleBean.PrivilegeBean> myPrivilegeMap = newNobleBean.my_privilege;
                            if (myPrivilegeMap != null) {
                                NewNobleBean.PrivilegeBean privilegeBean = myPrivilegeMap.get("12");
                                if (privilegeBean != null) {
                                    FrescoImageLoader.getInstance().loadResourceId(rankAvatar1, R.drawable.xj);
                                } else {
                                    FrescoImageLoader.getInstance().loadRounded(rankAvatar1, bean.getAvatar());
                                }
                            } else {
                                FrescoImageLoader.getInstance().loadRounded(rankAvatar1, bean.getAvatar());
                            }
                        } else {
                            FrescoImageLoader.getInstance().loadRounded(rankAvatar1, bean.getAvatar());
                        }
                    } else {
                        rankAvatar1.setVisibility(View.GONE);
                    }
                } else if (i == 1) {
                    rankAvatar2.setVisibility(View.VISIBLE);
                    if (bean != null) {
                        NewNobleBean newNobleBean = bean.new_noble;
                        if (newNobleBean != null) {
                            HashMap<String, NewNobleBean.PrivilegeBean> myPrivilegeMap = newNobleBean.my_privilege;
                            if (myPrivilegeMap != null) {
                                NewNobleBean.PrivilegeBean privilegeBean = myPrivilegeMap.get("12");
                                if (privilegeBean != null) {
                                    FrescoImageLoader.getInstance().loadResourceId(rankAvatar2, R.drawable.xj);
                                } else {
                                    FrescoImageLoader.getInstance().loadRounded(rankAvatar2, bean.getAvatar());
                                }
                            } else {
                                FrescoImageLoader.getInstance().loadRounded(rankAvatar2, bean.getAvatar());
                            }
                        } else {
                            FrescoImageLoader.getInstance().loadRounded(rankAvatar2, bean.getAvatar());
                        }
                    } else {
                        rankAvatar2.setVisibility(View.GONE);
                    }
                } else if (i == 2) {
                    rankAvatar3.setVisibility(View.VISIBLE);
                    if (bean != null) {
                        NewNobleBean newNobleBean = bean.new_noble;
                        if (newNobleBean != null) {
                            HashMap<String, NewNobleBean.PrivilegeBean> myPrivilegeMap = newNobleBean.my_privilege;
                            if (myPrivilegeMap != null) {
                                NewNobleBean.PrivilegeBean privilegeBean = myPrivilegeMap.get("12");
                                if (privilegeBean != null) {
                                    FrescoImageLoader.getInstance().loadResourceId(rankAvatar3, R.drawable.xj);
                                } else {
                                    FrescoImageLoader.getInstance().loadRounded(rankAvatar3, bean.getAvatar());
                                }
                            } else {
                                FrescoImageLoader.getInstance().loadRounded(rankAvatar3, bean.getAvatar());
                            }
                        } else {
                            FrescoImageLoader.getInstance().loadRounded(rankAvatar3, bean.getAvatar());
                        }
                    } else {
                        rankAvatar3.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            emptyRankImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both widgets are shown and given the feed ids plus the author uid (empty without an author),
     * with tags b and a; each can hide or show itself through its Result callback.
     */
    public void updateWidgetViews(LiveFeed liveFeed) {
        if (liveFeed != null) {
            if (firstWidgetView != null) {
                firstWidgetView.setVisibility(View.VISIBLE);
                firstWidgetView.updateWidgetViewData("b", "room", liveFeed.publicroom, liveFeed.relateid, liveFeed.author != null ? liveFeed.author.uid : "", new Result() {
                    @Override
                    public void onHide() {
                        firstWidgetView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onShow() {
                        firstWidgetView.setVisibility(View.VISIBLE);
                    }
                });
            }
            if (secondWidgetView != null) {
                secondWidgetView.setVisibility(View.VISIBLE);
                secondWidgetView.updateWidgetViewData("a", "room", liveFeed.publicroom, liveFeed.relateid, liveFeed.author != null ? liveFeed.author.uid : "", new Result() {
                    @Override
                    public void onHide() {
                        secondWidgetView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onShow() {
                        secondWidgetView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        // Any pending refresh is replaced by one 30 seconds out, so this method and handleMessage
        // keep looping; the handler is null before onCreate and after onDestroy, which ends the
        // loop.
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 30 * 1000);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message is treated as the refresh tick; msg.what is not checked.
        updateWidgetViews(getProomData().liveFeed);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int i = v.getId();
        // A rank row click that finds the gift panel open only closes it.
        if (i == R.id.Vj) {
            if (uiController.hideGiftPanelIfShowing()) {
                return;
            }
            if (clickListener != null) {
                // Room clicks are throttled to one per second and delivered directly.
                long now = SystemClock.elapsedRealtime();
                // Example: clicks at 1000 ms and 1600 ms deliver once, and a click at 2000 ms
                // delivers again because the gap reaches 1000 ms.
                if (now - lastRankClickTime >= TimeUnit.SECONDS.toMillis(1)) {
                    lastRankClickTime = now;
                    clickListener.onClickRoom(getProomData().liveFeed);
                }
            }

        } else if (i == R.id.ko) {
            if (uiController.hideGiftPanelIfShowing()) {
                return;
            }
            LiveFeed liveFeed = getProomData().liveFeed;
            if (liveFeed != null) {
                requestRoomNotice(liveFeed.publicroom);
            }

        }
    }

    private WeakHandler handler;

    @Override
    public void onCreate(int holderId) {
        secondWidgetView = findViewById(R.id.sz);
        firstWidgetView = findViewById(R.id.tz);
        noticeButton = findViewById(R.id.ko);
        rankLayout = findViewById(R.id.Vj);
        rankAvatar1 = findViewById(R.id.CB);
        rankAvatar2 = findViewById(R.id.DB);
        rankAvatar3 = findViewById(R.id.EB);
        emptyRankImage = findViewById(R.id.FB);
        rankLayout.setOnClickListener(this);
        noticeButton.setOnClickListener(this);
        // The handler is created and the destroyed flag reset here, so callbacks are accepted once
        // the holder is created.
        handler = new WeakHandler(this);
        destroyed = false;
    }

    @Override
    public void onDestroy() {
        // Set first so notice callbacks still in flight stop before the dialog is released.
        destroyed = true;
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }

        super.onDestroy();
        // Removes the pending refresh tick, and the null handler keeps updateWidgetViews from
        // scheduling another.
        handler.removeMessages(1);
        handler = null;
    }
}
