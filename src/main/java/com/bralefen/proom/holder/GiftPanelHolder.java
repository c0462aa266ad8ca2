/*
 * Drives a room page's gift panel. It finds the panel and burst views, subscribes to the event
 * bus, and turns room data from getProomData2 into lists of ContentsBean recipients for the panel.
 * The static ProomData.dynamicLayout flag picks the source of recipients: either the seated
 * ProomUser list in users, or the contents of layoutBean. showGiftPanelForUser,
 * showGiftPanelWithParams and sendGiftAndShow build a list, answer an empty or self-only list with
 * a toast, drop the current user and call an open method, which may force single-user mode and
 * hands the list to showPanel. Recipient uids then go to a follow-status request whose answer
 * updates the panel. onCreate must run before the open methods, because they call giftPanelView
 * without a null check.
 */
package com.bralefen.proom.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.WishTodayListBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.detail.gift.views.GiftBurstViewV2;
import com.bralefen.detail.gift.views.PRoomAuthorListener;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.PopupViewObserver;
import com.bralefen.live.layout.bean.ContentBean;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.controller.ProomUiController;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.model.GiftModel;
import com.bralefen.proom.page.ProomData;
import com.bralefen.proom.view.GiftListPagerView;
import com.bralefen.proom.view.ProomGiftPanelView;
import com.bralefen.proom.view.ShowGiftPannelParams;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.yuewan.bean.eventmessage.MicAnchorUpdateFollow;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.pelmevio.xinyuan.WishGiftEvent;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GiftPanelHolder extends BaseViewHolder {
    /**
     * Log tag that logUserIds writes under.
     */
    public static String TAG = "GiftPanelHolder";
    /**
     * Set in onCreate and null before it, which is why most methods check it before forwarding.
     */
    public ProomGiftPanelView giftPanelView;
    /**
     * Its visibility decides in onProomEvent whether an emptied panel may be hidden.
     */
    public GiftBurstViewV2 giftBurstView;
    /**
     * Created at most once by initVoteSurface and shared with the panel through setVoteSurface.
     */
    private VoteSurface voteSurface;
    /**
     * Parent view for the vote surface, looked up in onCreate before initVoteSurface runs.
     */
    private RelativeLayout container;


    /**
     * Builds the vote surface on the first call only, so later calls add no second surface. It
     * needs both container and giftPanelView, which is why onCreate calls it last.
     */
    private  void initVoteSurface() {
        if (voteSurface == null) {
            voteSurface = new VoteSurface(getContext());
            // A SurfaceView's z-order settings apply only if they are set before the view is
            // attached, so they come before addView.
            voteSurface.setZOrderMediaOverlay(true);
            voteSurface.setZOrderOnTop(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The negative right margin pushes the surface past the container's right edge. For
            // example, dip2px(-16) at density 2 gives -32, so the surface sticks out 32 px.
            params.setMargins(0, 0, DisplayUtils.dip2px(-16.0F), 0);
            voteSurface.setLayoutParams(params);
            container.addView(voteSurface);
            giftPanelView.setVoteSurface(voteSurface);
        }
    }


    /**
     * Callbacks to the holder's owner. authorListener forwards info-card requests to showInfoCard
     * and the panel's content changes to updateContents.
     */
    public interface OnInfoCardListener {
        public void showInfoCard(AuchorBean u);
        public void updateContents(List<ContentsBean> list);

    }
    /**
     * May be null, and both call sites check it.
     */
    private OnInfoCardListener infoCardListener;
    public GiftPanelHolder(OnInfoCardListener listener) {
        this.infoCardListener = listener;
    }

    @Override
    public void onCreate(int id) {
        // The guard keeps the holder from registering twice, which greenrobot EventBus rejects
        // with an exception.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        // The burst view is looked up first so that it can be handed to the panel right after the
        // panel is found.
        giftBurstView = findViewById(R.id.y7);
        giftPanelView = findViewById(R.id.Rf);
        giftPanelView.setBurstView(giftBurstView);
        // relateId is copied once at creation, so a later change in the room data does not reach
        // the panel through this call.
        giftPanelView.setRelateId(getProomData2().relateId);
        // The gift model counts the main view as ready exactly while the panel is showing.
        getGiftModel().setGiftMainListener(new GiftModel.GiftMainListener() {
            @Override
            public boolean isMainReady() {
                return giftPanelView.isShowing();
            }
        });
        container = findViewById(R.id.Tj);
        giftPanelView.setAuthorListener(authorListener);
        giftPanelView.setLinkListener(new ProomGiftPanelView.OnLinkListener() {
            @Override
            public List<ProomUser> getLinkUsers() {
                // Returns null rather than an empty list when the room data, its users or the user
                // list is missing, so the panel receives null in that case.
                if (getProomData2() == null || getProomData2().users == null || getProomData2().users.getUsers() == null) {
                    return null;
                }
                return getProomData2().users.getUsers();
            }
        });
        // Runs last because initVoteSurface needs both container and giftPanelView.
        initVoteSurface();
    }

    /**
     * After any follow change, asks the server again for the follow state of the current
     * recipients and updates the panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserNetHelper.Companion.FollowEvent event) {
        refreshGiftUsers(getContents());
    }

    /**
     * Command 1 pushes the author and feed into the panel. Command 2 with a true Boolean value,
     * and command 50 in the dynamic layout, check the recipients again. Command 44 refreshes the
     * panels and command 45 passes preload gift ids. For every command except 1, data.value is
     * read, so data must be non-null. Command 2 with any other value falls into the else branch
     * and matches none of its cases.
     */
    @Override
    public void onProomEvent(int command, EventData data) {
        if (command == 1) {
            if (giftPanelView != null) {
                giftPanelView.setAnchorData(getProomData2().author, getProomData2().liveFeed);
            }
            return;
        }
        // instanceof is tested before the cast, so a non-Boolean value skips this branch without a
        // ClassCastException.
        if (data.value instanceof Boolean && (boolean) data.value && command == 2) {
            List<ContentsBean> list = getContents();
            // Modes 5 and 6 without any target: leave the panel as it is
            if (list.size() == 0 && (getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 5 || getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 6)) {
                return;
            }
            // Self-only means the single entry's uid equals the logged-in user's id, which leaves
            // nobody to send to.
            if (list.size() == 0 ||
                    (list.size() == 1 && list.get(0).getContent().getAuthor().uid.equals(UserUtilsLite.getUserId()))) {
                if (giftPanelView != null) {
                    // The panel is hidden only while it shows and no burst animation is visible,
                    // so a running burst keeps the emptied panel open.
                    if (giftPanelView.isShowing() && !(giftBurstView != null && giftBurstView.getVisibility() == View.VISIBLE)) {
                        // The toast appears only when the activity that AppPageManager reports as
                        // previous is a ProomPlayActivity, compared by simple class name. The
                        // panel is hidden either way.
                        if (AppPageManager.getInstance().getPreviousActivity().getClass().getSimpleName().equals(ProomPlayActivity.class.getSimpleName())) {
                            if (list.size() == 0) {
                                ToastUtils.showToast(getContext(), getContext().getString(R.string.hd));
                            } else if (list.size() == 1) {
                                ToastUtils.showToast(getContext(), getContext().getString(R.string.gd));
                            }
                        }
                        giftPanelView.hidePanel();
                    }
                }
            } else {

                if (giftPanelView != null) {
                    // The seat list is updated first, then follow states are fetched for a freshly
                    // read recipient list.
                    giftPanelView.updateMicList(list);
                    refreshGiftUsers(getContents());
                }
            }
        } else {

            // Same check as command 2, but it runs only in the dynamic layout and needs no value
            // in data.
            if (command == 50) {
                if (ProomData.dynamicLayout) {

                    List<ContentsBean> list = getContents();
                    if (list.size() == 0 && (getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 5 || getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 6)) {
                        return;
                    } else if (list.size() == 0 ||
                            (list.size() == 1 && list.get(0).getContent().getAuthor().uid.equals(UserUtilsLite.getUserId()))) {
                        if (giftPanelView != null) {
                            if (giftPanelView.isShowing() && !(giftBurstView != null && giftBurstView.getVisibility() == View.VISIBLE)) {
                                if (AppPageManager.getInstance().getPreviousActivity().getClass().getSimpleName().equals(ProomPlayActivity.class.getSimpleName())) {
                                    if (list.size() == 0) {
                                        ToastUtils.showToast(getContext(), getContext().getString(R.string.hd));
                                    } else if (list.size() == 1) {
                                        ToastUtils.showToast(getContext(), getContext().getString(R.string.gd));
                                    }
                                }
                                giftPanelView.hidePanel();
                            }
                        }
                    } else {
                        if (giftPanelView != null) {
                            giftPanelView.updateMicList(list);
                            refreshGiftUsers(getContents());
                        }
                    }

                }
            } else if (command == 44) {
                if (giftPanelView != null) {
                    giftPanelView.refreshPanels();
                }
            } else if (command == 45) {
                if (giftPanelView != null) {
                    // The list is passed as it is, so null reaches the panel unchanged.
                    List<String> giftIds = getProomData2().uniqueGiftIds;
                    giftPanelView.setPreloadGiftIds(giftIds);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The parent's teardown runs first, then the panel is destroyed, then the holder leaves
        // the bus so that no event reaches the destroyed panel.
        super.onDestroy();
        if (giftPanelView != null) {
            giftPanelView.onDestroy();
        }
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    /**
     * In the dynamic layout the argument is ignored and the seated users are used instead.
     * Otherwise the author uids of contents are joined with a trailing comma and also kept as a
     * list. For example, authors a and b give "a,b," and [a, b]. An empty or null list, or a
     * missing panel, sends no request.
     */
    public void refreshGiftUsers(List<ContentsBean> contents) {
        if (ProomData.dynamicLayout) {
            refreshUsers(getProomData2().users);
        } else {
            if (contents == null || contents.size() == 0 || giftPanelView == null) {
                return;
            }

            String uidStr = "";
            List<String> uids = new ArrayList<>();
            for (ContentsBean c : contents) {
                uidStr += c.getContent().getAuthor().uid + ",";
                uids.add(c.getContent().getAuthor().uid);
            }
            fetchFollowStatus(uidStr, uids);
        }
    }

    /**
     * The response's data string is parsed as JSON and its "users" object maps each uid to a
     * boolean. optBoolean gives false for a missing uid, and a missing "users" object gives an
     * empty map. Parse errors are printed and dropped, and failures are ignored, so the panel
     * keeps its earlier states.
     */
    public void fetchFollowStatus(String uidStr, List<String> uids) {
        UserNetHelper.checkIsFollowed(uidStr, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                try {
                    // For example, data {"users":{"a":true}} with uids [a, b] yields {a=true,
                    // b=false}.
                    JSONObject obj = new JSONObject(baseBean.data).optJSONObject("users");
                    HashMap<String, Boolean> hashMap = new HashMap<>();
                    if (obj != null) {
                        for (String str : uids) {
                            hashMap.put(str, obj.optBoolean(str));
                        }
                    }
                    // The panel is checked again because the response can arrive after the check
                    // made before the request.
                    if (giftPanelView != null) {
                        giftPanelView.updateFollowState(hashMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {

            }
        });
    }

    /**
     * Same request as refreshGiftUsers, built from user.getUid of each seated user. An empty or
     * missing list, or a missing panel, sends nothing.
     */
    public void refreshUsers(ProomUsers users) {
        if (users == null || users.getUsers() == null || users.getUsers().size() == 0 || giftPanelView == null) {
            return;
        }
        String uidStr = "";
        List<String> uids = new ArrayList<>();
        for (ProomUser c : users.getUsers()) {
            uidStr += c.getUser().getUid() + ",";
            uids.add(c.getUser().getUid());
        }
        fetchFollowStatus(uidStr,uids);
    }

    public void dismissGiftPanel() {
        if (giftPanelView == null) {
            return;
        }
        giftPanelView.dismiss();
    }

    /**
     * Lists the recipients other than the current user. The list is never empty, because the host
     * entry from buildHostContents is used when nobody else is left. For example, a room where
     * only the current user is seated yields just the host. Dynamic entries copy the role but not
     * the seat position.
     */
    public List<ContentsBean> getSendableContents() {
        List<ContentsBean> contents = new ArrayList<>();
        if (ProomData.dynamicLayout) {
            if (getProomData2().users != null && getProomData2().users.getUsers() != null) {
                for (int i=0; i<getProomData2().users.getUsers().size(); i++) {
                    ProomUser user = getProomData2().users.getUsers().get(i);
                   if (user != null && user.getUser() != null && !user.getUser().getUid().equals(UserUtilsLite.getUserId())) {
                        ContentsBean contentsBean = new ContentsBean();
                        contentsBean.setRole(user.getRole());
                        ContentBean contentBeans = new ContentBean();
                        contentBeans.setAuthor(user.getUser());
                        contentsBean.setContent(contentBeans);
                        contents.add(contentsBean);
                   }
                }
            }
            if (contents.size() == 0) {
                contents.add(buildHostContents());
            }
        } else {
            // Entries added here are layoutBean's own objects, not copies, so changing them
            // changes the layout data.
            if (getProomData2().layoutBean != null && getProomData2().layoutBean.getContents() != null) {
                List<ContentsBean> cb = getProomData2().layoutBean.getContents();
                for (ContentsBean c : cb) {
                    if (c.getContent() == null || c.getContent().getAuthor() == null) {
                        continue;
                    }
                    if (!c.getContent().getAuthor().uid.equals(UserUtilsLite.getUserId())) {
                        contents.add(c);
                    }
                }
            }
            if (contents.size() == 0) {
                contents.add(buildHostContents());
            }
        }
        return contents;
    }

    /**
     * The dynamic count includes every entry of users, the current user and null entries too. The
     * other count is the size of getContents, which can include a prepended host. For example, two
     * seated authors without the owner give 3 when a host exists and is not hidden.
     */
    public int getUserCount() {
        if (ProomData.dynamicLayout) {
            if (getProomData2().users != null && getProomData2().users.getUsers() != null) {
                return getProomData2().users.getUsers().size();
            } else {
                return 0;
            }
        } else {
            return getContents().size();
        }
    }

    public List<ContentsBean> getContents() {
        return getContentsFor(null);
    }

    /**
     * Builds every recipient, the current user included. In the dynamic layout with pr_mode 4 the
     * result is exactly one host entry: the given author, or the feed owner built with
     * owner_avatar, whereas buildHostContents uses pr_cover. Otherwise it lists seated users with
     * role and seat, or layoutBean entries that have an author. An empty room stays empty, because
     * the host is prepended only to a non-empty list.
     */
    public List<ContentsBean> getContentsFor(AuchorBean author) {
        List<ContentsBean> contents = new ArrayList<>();
        boolean exsits = false;
        if (ProomData.dynamicLayout) {
            // The author argument is used only in this mode. Every other path ignores it.
            if (getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 4) {
                if (author != null) {
                    ContentsBean contentsBean = new ContentsBean();
                    contentsBean.setRole("host");
                    ContentBean contentBeans = new ContentBean();
                    contentBeans.setAuthor(author);
                    contentsBean.setContent(contentBeans);
                    contents.add(contentsBean);
                } else {
                    ContentsBean contentsBean = new ContentsBean();
                    contentsBean.setRole("host");
                    ContentBean contentBeans = new ContentBean();
                    AuchorBean auchorBean = new AuchorBean();
                    if (getProomData2().liveFeed != null) {
                        auchorBean.uid = getProomData2().liveFeed.owner_uid;
                        auchorBean.avatar = getProomData2().liveFeed.owner_avatar;
                        auchorBean.followed = getProomData2().liveFeed.is_followed;
                        auchorBean.nickname = getProomData2().liveFeed.owner_nickname;
                    }
                    contentBeans.setAuthor(auchorBean);
                    contentsBean.setContent(contentBeans);
                    // Inserting at 0 into the empty list is the same as appending.
                    contents.add(0, contentsBean);
                }
            } else {
                if (getProomData2().users != null && getProomData2().users.getUsers() != null) {
                    for (int i=0; i<getProomData2().users.getUsers().size(); i++) {
                        ProomUser user = getProomData2().users.getUsers().get(i);
                        if (user != null && user.getUser() != null) {
                            ContentsBean contentsBean = new ContentsBean();
                            // exsits records whether the owner is already seated, so that the host
                            // entry is not added a second time.
                            if (user.getUser().getUid().equals(getProomData2().liveFeed.owner_uid)) {
                                exsits = true;
                            }
                            contentsBean.setRole(user.getRole());
                            ContentBean contentBeans = new ContentBean();
                            contentBeans.setAuthor(user.getUser());
                            contentsBean.setContent(contentBeans);
                            contentsBean.setPosition(user.getSeat());
                            contents.add(contentsBean);
                        }
                    }
                }
                // The host goes first when not among the listed users
                if (getProomData2().hasHost() && !exsits && contents.size() != 0 && !getProomData2().isHostHidden()) {
                    contents.add(0, buildHostContents());
                }
            }
        } else {
            if (getProomData2().layoutBean != null && getProomData2().layoutBean.getContents() != null) {
                List<ContentsBean> cb = getProomData2().layoutBean.getContents();
                for (ContentsBean c : cb) {
                    if (c.getContent() == null || c.getContent().getAuthor() == null) {
                        continue;
                    }
                    if (c.getContent().getAuthor().uid.equals(getProomData2().liveFeed.owner_uid)) {
                        exsits = true;
                    }
                    contents.add(c);
                }
            }
            if (getProomData2().hasHost() && !exsits && contents.size() != 0 && !getProomData2().isHostHidden()) {
                contents.add(0, buildHostContents());
            }
        }
        return contents;
    }

    /**
     * Same as getContentsFor, except that in the dynamic layout outside pr_mode 4 the seated users
     * are kept only when params.giftIds names their uid.
     */
    public List<ContentsBean> getContentsWithParams(AuchorBean author, ShowGiftPannelParams params) {
        List<ContentsBean> contents = new ArrayList<>();
        boolean exsits = false;
        if (ProomData.dynamicLayout) {
            if (getProomData2().liveFeed != null && getProomData2().liveFeed.pr_mode == 4) {
                if (author != null) {
                    ContentsBean contentsBean = new ContentsBean();
                    contentsBean.setRole("host");
                    ContentBean contentBeans = new ContentBean();
                    contentBeans.setAuthor(author);
                    contentsBean.setContent(contentBeans);
                    contents.add(contentsBean);
                } else {
                    ContentsBean contentsBean = new ContentsBean();
                    contentsBean.setRole("host");
                    ContentBean contentBeans = new ContentBean();
                    AuchorBean auchorBean = new AuchorBean();
                    if (getProomData2().liveFeed != null) {
                        auchorBean.uid = getProomData2().liveFeed.owner_uid;
                        auchorBean.avatar = getProomData2().liveFeed.owner_avatar;
                        auchorBean.followed = getProomData2().liveFeed.is_followed;
                        auchorBean.nickname = getProomData2().liveFeed.owner_nickname;
                    }
                    contentBeans.setAuthor(auchorBean);
                    contentsBean.setContent(contentBeans);
                    contents.add(0, contentsBean);
                }
            } else {
                // Unlike getContentsFor, this returns null rather than an empty list when users,
                // params or its giftIds (the uids an H5 page names) are missing or empty. Callers
                // must check for null, as showGiftPanelWithParams does.
                if (null == getProomData2().users) {
                    return null;
                }
                if (null == getProomData2().users.getUsers()) {
                    return null;
                }
                if (null == params) {
                    return null;
                }
                // Entries follow the order of the uids, not seat order. A uid listed twice
                // yields two entries, and a uid not in the room yields none.
                List<String> uids = params.giftIds;
                if (null == uids) {
                    return null;
                }
                if (uids.size() <= 0) {
                    return null;
                }
               // For example, giftIds [b, a] with a in seat 1 and b in seat 2 gives [b, a], or
               // [host, b, a] when the owner is among neither and the host is shown.
               for (String uid: uids) {
                   for (int i=0; i<getProomData2().users.getUsers().size(); i++) {
                       ProomUser user = getProomData2().users.getUsers().get(i);
                       if (user != null && user.getUser() != null && TextUtils.equals(uid, user.getUser().getUid())) {
                           ContentsBean contentsBean = new ContentsBean();
                           if (user.getUser().getUid().equals(getProomData2().liveFeed.owner_uid)) {
                               exsits = true;
                           }
                           contentsBean.setRole(user.getRole());
                           ContentBean contentBeans = new ContentBean();
                           contentBeans.setAuthor(user.getUser());
                           contentsBean.setContent(contentBeans);
                           contentsBean.setPosition(user.getSeat());
                           contents.add(contentsBean);
                       }
                   }
                }
                if (getProomData2().hasHost() && !exsits && contents.size() != 0 && !getProomData2().isHostHidden()) {
                    contents.add(0, buildHostContents());
                }
            }
        } else {
            // The layoutBean path ignores params, so every author in the layout is returned.
            if (getProomData2().layoutBean != null && getProomData2().layoutBean.getContents() != null) {
                List<ContentsBean> cb = getProomData2().layoutBean.getContents();
                for (ContentsBean c : cb) {
                    if (c.getContent() == null || c.getContent().getAuthor() == null) {
                        continue;
                    }
                    if (c.getContent().getAuthor().uid.equals(getProomData2().liveFeed.owner_uid)) {
                        exsits = true;
                    }
                    contents.add(c);
                }
            }
            if (getProomData2().hasHost() && !exsits && contents.size() != 0 && !getProomData2().isHostHidden()) {
                contents.add(0, buildHostContents());
            }
        }
        return contents;
    }

    /**
     * Builds the host entry from the feed, taking its avatar from pr_cover. With no feed, the
     * author is blank and its uid stays null.
     */
    private ContentsBean buildHostContents() {
        ContentsBean contentsBean = new ContentsBean();
        contentsBean.setRole("host");
        ContentBean contentBeans = new ContentBean();
        AuchorBean auchorBean = new AuchorBean();
        if (getProomData2().liveFeed != null) {
            auchorBean.uid = getProomData2().liveFeed.owner_uid;
            auchorBean.avatar = getProomData2().liveFeed.pr_cover;
            auchorBean.followed = getProomData2().liveFeed.is_followed;
            auchorBean.nickname = getProomData2().liveFeed.owner_nickname;
        }
        contentBeans.setAuthor(auchorBean);
        contentsBean.setContent(contentBeans);
        return contentsBean;
    }

    /**
     * Forwarded only when the panel exists, so a call made before onCreate is lost.
     */
    public void setPopupObserver(PopupViewObserver observer) {
        if (giftPanelView != null) {
            giftPanelView.setPopupObserver(observer);
        }
    }

    /**
     * Forwarded only when the panel exists, so a call made before onCreate is lost.
     */
    public void setGiftPanelListener(ProomGiftPanelView.OnGiftPanelListener listener) {
        if (giftPanelView != null) {
            giftPanelView.setPanelListener(listener);
        }
    }

    /**
     * Forwarded only when the panel exists, so a call made before onCreate is lost.
     */
    public void setItemClickListener(GiftListPagerView.OnItemClickGiftListener listener) {
        if (giftPanelView != null) {
            giftPanelView.setOnItemClickGiftListener(listener);
        }
    }

    /**
     * The list is built before the feed check, and nothing happens without a feed. When pr_mode is
     * 5 or 6 and getUserCount is 0, the owner gets a toast or the panel opens for the owner with
     * fresh params, and the caller's params and showAll are dropped. Otherwise an empty list or a
     * self-only list gives a toast, and any other list loses its current-user entry before
     * openGiftPanel.
     */
    public void showGiftPanelForUser(AuchorBean mAuthor, ShowGiftPannelParams params, boolean showAll) {
        final List<ContentsBean> contents = getContentsFor(mAuthor);
        if (getProomData2().liveFeed == null) {
            return;
        }
        // In modes 5 and 6 without users, the panel targets the owner
        if (getProomData2().liveFeed.pr_mode == 5 || getProomData2().liveFeed.pr_mode == 6) {
            // getUserCount counts by layout mode, so in the layoutBean mode a prepended host also
            // counts.
            if (getUserCount() == 0) {
                if (getProomData2().liveFeed.owner_uid.equals(UserUtilsLite.getUserId())) {
                    ToastUtils.showToast(BaseApplication.getContext(), getContext().getString(R.string.gd));
                } else {
                    AuchorBean host = new AuchorBean();
                    host.nickname = getProomData2().liveFeed.owner_nickname;
                    host.uid = getProomData2().liveFeed.owner_uid;
                    host.avatar = getProomData2().liveFeed.pr_cover;
                    host.followed = getProomData2().liveFeed.is_followed;
                    showGiftPanelForAuthor(host, new ShowGiftPannelParams(0));
                }
                return;
            }
        }
        if (contents.size() == 0) {
            ToastUtils.showToast(BaseApplication.getContext(), getContext().getString(R.string.hd));
        } else if (contents.size() == 1 && contents.get(0).getContent().getAuthor().uid.equals(UserUtilsLite.getUserId())) {
            ToastUtils.showToast(BaseApplication.getContext(), getContext().getString(R.string.gd));
        } else {
            // Only the first entry of the current user is removed. The break ends the loop at
            // once, since continuing after removal during a for-each would throw
            // ConcurrentModificationException. For example, [host, me, b] becomes [host, b].
            for (ContentsBean bean : contents) {
                if (bean.getContent().getAuthor().uid.equals(UserUtilsLite.getUserId())) {
                    contents.remove(bean);
                    break;
                }
            }
            // singleUser is passed as false, but openGiftPanel can still force it to true for some
            // layouts.
            openGiftPanel(mAuthor, contents, params, showAll, false);
        }
        // Runs after the toast branches too. With the reduced list, follow states are fetched only
        // for the remaining recipients.
        refreshGiftUsers(contents);
    }


    /**
     * Same flow as showGiftPanelForUser, but the recipients come from getContentsWithParams and
     * may be null.
     */
    public void showGiftPanelWithParams(AuchorBean mAuthor, ShowGiftPannelParams params, boolean showAll) {
        final List<ContentsBean> contents = getContentsWithParams(mAuthor, params);
        if (getProomData2().liveFeed == null) {
            return;
        }
        // In modes 5 and 6 without users, the panel targets the owner
        if (getProomData2().liveFeed.pr_mode == 5 || getProomData2().liveFeed.pr_mode == 6) {
            if (getUserCount() == 0) {
                if (getProomData2().liveFeed.owner_uid.equals(UserUtilsLite.getUserId())) {
                    ToastUtils.showToast(BaseApplication.getContext(), getContext().getString(R.string.gd));
                } else {
                    AuchorBean host = new AuchorBean();
                    host.nickname = getProomData2().liveFeed.owner_nickname;
                    host.uid = getProomData2().liveFeed.owner_uid;
                    host.avatar = getProomData2().liveFeed.pr_cover;
                    host.followed = getProomData2().liveFeed.is_followed;
                    showGiftPanelForAuthor(host, new ShowGiftPannelParams(0));
                }
                return;
            }
        }
        // A null result from getContentsWithParams gets the same toast as an empty list.
        if (contents == null || contents.size() == 0) {
            ToastUtils.showToast(BaseApplication.getContext(), getContext().getString(R.string.hd));
        } else if (contents.size() == 1 && contents.get(0).getContent().getAuthor().uid.equals(UserUtilsLite.getUserId())) {
            ToastUtils.showToast(BaseApplication.getContext(), getContext().getString(R.string.gd));
        } else {
            for (ContentsBean bean : contents) {
                if (bean.getContent().getAuthor().uid.equals(UserUtilsLite.getUserId())) {
                    contents.remove(bean);
                    break;
                }
            }
            openGiftPanel(mAuthor, contents, params, showAll, false);
        }
        refreshGiftUsers(contents);
    }




    /**
     * Differs from openGiftPanel only in passing true as showPanel's sixth argument.
     */
    public void openGiftPanelBatch(AuchorBean mAuthor, List<ContentsBean> contents, ShowGiftPannelParams params, boolean showAll, boolean singleUser) {
        getHttpModel().prepare();
        if (!ProomData.dynamicLayout) {
            // Only in the layoutBean mode, layout mode 4 or a single layout overrides the caller.
            // For example, showAll true and singleUser false become false and true.
            if (getProomData2().layoutBean != null && (getProomData2().layoutBean.getLayout_mode() == 4 || getProomData2().isSingleLayout())) {
                showAll = false;
                singleUser = true;
            }
        }
        // Logs the uids of layoutBean other than the current user, not the contents handed to
        // showPanel. In the dynamic layout layoutBean may be null, and the log then lists nobody.
        logUserIds("showGiftPanel", getProomData2().layoutBean);
        // The gift model is set again on every open, before showPanel uses it.
        giftPanelView.setProomGiftModel(getGiftModel());
        giftPanelView.showPanel(mAuthor, contents, params, showAll, singleUser, true, null);
        // Requested after the panel is shown. The answer is only logged.
        requestChargePanelInfo();
    }


    public void openGiftPanel(AuchorBean mAuthor, List<ContentsBean> contents, ShowGiftPannelParams params, boolean showAll, boolean singleUser) {
        getHttpModel().prepare();
        if (!ProomData.dynamicLayout) {
            if (getProomData2().layoutBean != null && (getProomData2().layoutBean.getLayout_mode() == 4 || getProomData2().isSingleLayout())) {
                showAll = false;
                singleUser = true;
            }
        }
        logUserIds("showGiftPanel", getProomData2().layoutBean);
        giftPanelView.setProomGiftModel(getGiftModel());
        giftPanelView.showPanel(mAuthor, contents, params, showAll, singleUser, false,null);
        requestChargePanelInfo();
    }

    /**
     * Joins the layout's uids other than the current user, each followed by a comma. For example,
     * a, me and b give "a,b,".
     */
    private void logUserIds(String msg, LiveMicLayoutBean bean) {
        List<ContentsBean> list = new ArrayList<>();
        if (bean != null && bean.getContents() != null) {
            for (ContentsBean c : bean.getContents()) {
                if (c.getContent() == null || c.getContent().getAuthor() == null) {
                    continue;
                }
                if (!c.getContent().getAuthor().uid.equals(UserUtilsLite.getUserId())) {
                    list.add(c);
                }
            }
        }
        String userids = "";
        if (list.size() > 0) {
            for (ContentsBean content : list) {
                if (content == null || content.getContent() == null || content.getContent().getAuthor()  == null) {
                    continue;
                }
                userids += content.getContent().getAuthor().getUid() + ",";
            }
        }
        HLog.d(GiftPanelHolder.TAG, "GiftPanelHolder--" + msg + "--userids：" + userids);
    }

    /**
     * The response's errno is only written to the debug log, and failures are ignored, so nothing
     * here changes the panel.
     */
    private void requestChargePanelInfo() {
        HttpNetHelper.requestChargePanel(1, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null) {
                    LivingLog.debug("zsn", "requestChargePanel:" + baseBean.errno);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean errBean) {

            }
        });
    }

    /**
     * Opens the panel for the wish's user through showGiftPanelForAuthor. That path skips the
     * empty and self-only checks and the follow refresh. For example, gift_type 3 becomes the tag
     * "3". event.giftBean must be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WishGiftEvent event) {
        WishTodayListBean.GiftBean giftBean = event.giftBean;
        // The gift type (its category) and id from the wish preselect the gift. The author carries
        // only uid and avatar.
        ShowGiftPannelParams params = new ShowGiftPannelParams(0);
        params.tag = String.valueOf(giftBean.gift_type);
        params.sourceTag = giftBean.gift_id;
        AuchorBean auchorBean = new AuchorBean();
        auchorBean.avatar = event.avatar;
        auchorBean.uid = event.uid;
        showGiftPanelForAuthor(auchorBean, params);
    }


    /**
     * Same as openGiftPanel, but passes sendGiftResult as showPanel's last argument.
     */
    public void openGiftPanelWithResult(AuchorBean mAuthor, List<ContentsBean> contents, ShowGiftPannelParams params, boolean showAll, boolean singleUser, ProomUiController.SendGiftResult sendGiftResult) {
        getHttpModel().prepare();
        if (!ProomData.dynamicLayout) {
            if (getProomData2().layoutBean != null && (getProomData2().layoutBean.getLayout_mode() == 4 || getProomData2().isSingleLayout())) {
                showAll = false;
                singleUser = true;
            }
        }
        logUserIds("showGiftPanel", getProomData2().layoutBean);
        giftPanelView.setProomGiftModel(getGiftModel());
        giftPanelView.showPanel(mAuthor, contents, params, showAll, singleUser, false, sendGiftResult);
        requestChargePanelInfo();
    }

    /**
     * Same flow as showGiftPanelForUser, but every open goes through openGiftPanelWithResult. The
     * owner fallback in pr_mode 5 or 6 behaves like showGiftPanelForAuthor, showing all contents
     * in single-user mode, but it keeps sendGiftResult.
     */
    public void sendGiftAndShow(AuchorBean mAuthor, ShowGiftPannelParams params, boolean showAll, ProomUiController.SendGiftResult sendGiftResult) {
        final List<ContentsBean> contents = getContentsFor(mAuthor);
        if (getProomData2().liveFeed == null) {
            return;
        }
        // In modes 5 and 6 without users, the panel targets the owner
        if (getProomData2().liveFeed.pr_mode == 5 || getProomData2().liveFeed.pr_mode == 6) {
            if (getUserCount() == 0) {
                if (getProomData2().liveFeed.owner_uid.equals(UserUtilsLite.getUserId())) {
                    ToastUtils.showToast(BaseApplication.getContext(), getContext().getString(R.string.gd));
                } else {
                    AuchorBean host = new AuchorBean();
                    host.nickname = getProomData2().liveFeed.owner_nickname;
                    host.uid = getProomData2().liveFeed.owner_uid;
                    host.avatar = getProomData2().liveFeed.pr_cover;
                    host.followed = getProomData2().liveFeed.is_followed;
                    openGiftPanelWithResult(host, getContents(), new ShowGiftPannelParams(0), false, true, sendGiftResult);
                }
                return;
            }
        }
        if (contents.size() == 0) {
            ToastUtils.showToast(BaseApplication.getContext(), getContext().getString(R.string.hd));
        } else if (contents.size() == 1 && contents.get(0).getContent().getAuthor().uid.equals(UserUtilsLite.getUserId())) {
            ToastUtils.showToast(BaseApplication.getContext(), getContext().getString(R.string.gd));
        } else {
            for (ContentsBean bean : contents) {
                if (bean.getContent().getAuthor().uid.equals(UserUtilsLite.getUserId())) {
                    contents.remove(bean);
                    break;
                }
            }
            openGiftPanelWithResult(mAuthor, contents, params, showAll, false, sendGiftResult);
        }
        refreshGiftUsers(contents);
    }

    /**
     * Opens straight for one author with every recipient, the current user included, in
     * single-user mode. There is no empty check and no follow refresh.
     */
    public void showGiftPanelForAuthor(AuchorBean author, ShowGiftPannelParams params) {
        openGiftPanel(author, getContents(), params, false, true);
    }

    /**
     * The gift model is set before sending, as each open method does, since the panel sends
     * through that model.
     */
    public void showGiftPanelWithText(AuchorBean author, String text ,String giftId) {
        giftPanelView.setProomGiftModel(getGiftModel());
        giftPanelView.sendGiftDirectly(author, text, giftId);
    }

    /**
     * Given to the panel in onCreate. Info-card, follow and content-change events are handled, and
     * the other callbacks do nothing.
     */
    PRoomAuthorListener authorListener = new PRoomAuthorListener() {

        @Override
        public void onShowInfoCard(AuchorBean auchorBean) {
            if (infoCardListener!= null) {
                infoCardListener.showInfoCard(auchorBean);
            }
            // The panel is hidden through hidePanel after the card is requested, not
            // dismissed.
            if (giftPanelView != null && giftPanelView.isShowing()) {
                giftPanelView.hidePanel();
            }
        }

        @Override
        public void onAuthorSelected(AuchorBean auchorBean, boolean needStay) {

        }

        // A logged-in user follows the chosen author, using the feed's relateid read through a
        // cast to BaseFeed, and nothing happens without an author or a feed. A logged-out user is
        // sent to login, which needs getContext to be an Activity, and an analytics event is
        // recorded.
        @Override
        public void onFollow(AuchorBean auchorBean) {
            if (UserUtilsLite.isLogin()) {
                if (auchorBean != null) {
                    if (getProomData2().liveFeed != null) {
                        followUser(auchorBean.getUid(), ((BaseFeed) getProomData2().liveFeed).relateid);
                    }
                }
            } else {
                ActivityJumpCenter.jumpLoginActivity((Activity) getContext());
                EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "pelmevio_register_room_click_follow");
            }
        }

        @Override
        public void onAuthorDeselected(AuchorBean author) {

        }

        @Override
        public void dismiss() {

        }

        @Override
        public void onContentsChanged(List<ContentsBean> contents) {
            if (infoCardListener != null) {
                infoCardListener.updateContents(contents);
            }
        }

        @Override
        public void onAuthorUpdated(AuchorBean author) {

        }
    };

    /**
     * On errno 0 the toast differs when the followed uid is the host owner. Follow states are then
     * refreshed and a MicAnchorUpdateFollow is posted. A non-zero errno in onResponse does
     * nothing, and a failure shows the server's message.
     */
    private void followUser(final String uid, final String relateId) {
        UserNetHelper.follow(uid, relateId, "", new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean.errno == 0) {
                    if (getProomData2().hasHost() && getProomData2().liveFeed != null && uid.equals(getProomData2().liveFeed.owner_uid)) {
                        ToastUtils.showText(getContext(), StringUtils.getResString(R.string.Nl), false);
                    } else {
                        ToastUtils.showText(getContext(), StringUtils.getResString(R.string.Wa), false);
                    }
                    // getSendableContents is never empty, so the layoutBean mode always sends a
                    // request, while the dynamic layout ignores the list and uses the seated
                    // users.
                    refreshGiftUsers(getSendableContents());
                    // Posts on the default bus so that other subscribers learn that this uid is
                    // now followed.
                    EventBusManager.getInstance().getDefaultBus().post(new MicAnchorUpdateFollow(uid, true));
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean errBean) {
                ToastUtils.showText(getContext(), msg, false);
            }
        });
    }

    /**
     * Forwarded only when the panel exists, so a call made before onCreate is lost.
     */
    public void setLinkVideoViews(List<LinkVideoView> views) {
        if (giftPanelView != null) {
            giftPanelView.setLinkVideoViews(views);
        }
    }
}
