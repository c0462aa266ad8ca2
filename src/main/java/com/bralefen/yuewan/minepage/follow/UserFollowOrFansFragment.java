/*
 * Shows a paged list of the users that a given uid follows, or of that uid's fans, chosen by
 * isFansPage. newInstance opens it through ARouter inside a generic secondary activity, passing
 * uid and isFansPage as extras. Pages are fetched by a UserFollowHelper bound to this fragment and
 * fed into a RefreshListWidget that drives the RecyclerView, its empty and error views, and
 * paging. The fragment subscribes to the main EventBus from onCreate to onDestroy. It forwards
 * follow and unfollow results to the helper, and it removes the last tapped user from the list
 * when a ConversationBannedEvent arrives.
 */
package com.bralefen.yuewan.minepage.follow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.imchat.newVersion.provider.ConversationBannedEvent;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.minepage.MineFragment;
import com.bralefen.yuewan.minepage.follow.adapter.UserFollowItemHolder;
import com.bralefen.yuewan.minepage.follow.util.UserFollowHelper;
import com.bralefen.yuewan.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mine/fragment/user_follow")
public class UserFollowOrFansFragment extends BaseFragment {

    /**
     * Both uid and isFansPage are set through setUid and setFansPage and must be in place before
     * onViewCreated, which reads uid and builds views that read isFansPage.
     */
    public String uid;
    public boolean isFansPage;
    public HeaderEasyAdapter adapter;
    private RefreshListWidget<AuchorBean> refreshListWidget;
    private ViewLoading loading;
    private UserFollowHelper helper;
    public boolean isMe;
    //最近点击的用户
    private AuchorBean mItem;

    /**
     * Returns nothing; it navigates directly. The target route gets this fragment's own path as
     * "fragment_path", along with the uid and isFansPage extras.
     */
    public static void newInstance(String uid, boolean isFansPage) {
        String firstTitle;
        if (isFansPage) {
            // A user gender of "F" (any case) picks the first of the two title resources for a
            // fans or follow page.
            firstTitle = UserUtilsLite.getGender().equalsIgnoreCase("F") ? StringUtils.getString(R.string.hf) : StringUtils.getString(R.string.z8);
        } else {
            firstTitle = UserUtilsLite.getGender().equalsIgnoreCase("F") ? StringUtils.getString(R.string.if__4) : StringUtils.getString(R.string.jf);
        }
        String title = "";
        // The fixed self titles replace the gender-based ones when uid is the logged-in user.
        if (TextUtils.equals(UserUtilsLite.getUid(), uid)) { // 自身
            title = isFansPage ? StringUtils.getString(R.string.tf) : StringUtils.getString(R.string.uf);
        } else { // 查看他人
            title = firstTitle;
        }
        ARouter.getInstance().build("/play/activity/secondary")
                .withString("fragment_path", "/mine/fragment/user_follow")
                .withString("title", title)
                .withString("uid", uid)
                .withBoolean("isFansPage", isFansPage)
                .navigation();
    }

    public UserFollowOrFansFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.Fb, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: requestDada uses helper, refreshListWidget and loading, so all three are
        // set up before page 1 is requested.
        helper = UserFollowHelper.bind(this);
        isMe = TextUtils.equals(uid, UserUtilsLite.getUid());
        initRefreshListWidget(view);
        initLoadingView((ViewGroup) view);
        requestDada(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws if a subscriber registers twice, so registration is guarded;
        // onDestroy undoes it with the same check.
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Called on every destroy, before super and before unregistering.
        MineFragment.updateUserInfo();
        super.onDestroy();
        if (EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().unregister(this);
        }
    }

    private void initLoadingView(ViewGroup rootView) {
        loading = new ViewLoading(getContext());
        rootView.addView(loading);
    }

    private void initRefreshListWidget(@NonNull View rootView) {
        refreshListWidget = new RefreshListWidget<AuchorBean>() {

            @Override
            protected void requestPageIndex(int index) {
                // The widget calls this to load a given page for refresh or load-more; the page is
                // passed straight to requestDada.
                requestDada(index);
            }

            @Override
            public View setEmptyLayout(ViewGroup parent) {
                // isFansPage is read when the empty view is built, so it must already be set.
                return PlaceHolderView.createEmptyView(UserFollowOrFansFragment.this.getContext(), R.drawable.pe, isFansPage ? "还没有人关注您～" : "您还没有关注任何人～");
            }

            @Override
            public View setErrorLayout(ViewGroup parent) {
                PlaceHolderView errorView = PlaceHolderView.createErrorView(UserFollowOrFansFragment.this.getContext());
                errorView.getRetry().setVisibility(View.VISIBLE);
                errorView.getRetry().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        // Retry always reloads from page 1 rather than the page that failed.
                        requestDada(1);
                    }
                });
                return errorView;
            }
        };

        refreshListWidget.bindView((ViewGroup) rootView);
        RecyclerView recyclerView = refreshListWidget.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);


        List<AuchorBean> list = new ArrayList<>();

        // The same empty list backs the adapter here and in setItems below; the widget fills it
        // later through onGetListData.
        adapter = new HeaderEasyAdapter<AuchorBean>(getContext(), list) {
            @Override
            protected ItemViewHolder getViewHolder(int type) {
                // Every row type uses the same holder, which receives isFansPage to vary its
                // display.
                return new UserFollowItemHolder(isFansPage);
            }
        };
        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                if (object != null) {
                    AuchorBean auchorBean = (AuchorBean) object;
                    // mItem is stored before the privilege check, so a blocked tap still marks
                    // that user as the target for onProviderEvent.
                    mItem = auchorBean;
                    NewNobleBean newNobleBean = auchorBean.new_noble;
                    if (newNobleBean != null && newNobleBean.my_privilege != null) {
                        // A privilege entry under key "12" blocks opening that user's detail page;
                        // otherwise both branches open it with an empty third argument.
                        NewNobleBean.PrivilegeBean privilegeBean = newNobleBean.my_privilege.get("12");
                        if (privilegeBean != null) { //神秘人
                            ToastUtils.showShortToast(getContext(), "神秘人拒绝你的访问哦~");
                            return;
                        }
                        UserDetailActivity.start(getContext(), auchorBean.getUid(), "");
                    } else {
                        UserDetailActivity.start(getContext(), auchorBean.getUid(), "");
                    }
                }
            }
        });
        adapter.setItems(list);
        recyclerView.setAdapter(adapter);

        // 绑定处理类监听事件
        refreshListWidget.setAdapter(adapter);
    }

    private void requestDada(int pageIndex) {
        // The loading overlay is shown for every page request, including load-more, and both
        // callbacks hide it again.
        loading.setVisibility(View.VISIBLE);
        helper.requestListData(pageIndex, new UserFollowHelper.Result() {
            @Override
            public void onSuccess(List<AuchorBean> beans, int page) {
                refreshListWidget.finishRefresh();
                // The page number comes back from the helper, so the widget appends or replaces
                // rows by the page that actually answered.
                refreshListWidget.onGetListData(beans, page);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                refreshListWidget.finishRefresh();
                refreshListWidget.addListError();
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        int type = event.type;
        switch (type) {
            // Type 3 is forwarded to the helper only when errno is 0. Otherwise the server message
            // is toasted, or a default string resource if the message is empty.
            case 3:
                int errno = event.errno;
                if (errno == 0) {
                    helper.handleFollowEvent(event.errno, event.mUserId, true, true);
                } else {
                    String msg = event.errmsg;
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.Ol);
                    } else {
                        ToastUtils.showShortToast(BaseApplication.getContext(), event.errmsg);
                    }
                }
                break;
            // Type 4 is forwarded whatever its errno, with false in place of type 3's true. Other
            // types are ignored.
            case 4:
                helper.handleFollowEvent(event.errno, event.mUserId, false, true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ConversationBannedEvent event) {
        if (event == null) {
            return;
        }
        if (mItem == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        String remoteUid = mItem.uid;
        List items = adapter.getItems();

        // Only the first item whose uid equals the last tapped user's uid is removed. Breaking
        // right after the list removal keeps the iterator from being advanced over a modified
        // list.
        for (Iterator item = items.iterator(); item.hasNext(); ) {
            AuchorBean bean = (AuchorBean) item.next();
            if (TextUtils.equals(remoteUid, bean.getUid())) {
                items.remove(bean);
                break;
            }
        }

        // The refresh and toast happen even when no item matched.
        adapter.notifyDataSetChanged();

        ToastUtils.showShortToast(getContext(), "该账号有违规情况，已处理~");
    }

    public void setFansPage(boolean isFansPage) {
        this.isFansPage = isFansPage;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
