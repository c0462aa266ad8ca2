/*
 * Loads categories of props from a config endpoint and shows them as pager pages with a tab strip
 * of drawable pairs. It previews the chosen prop and runs a purchase flow: item click, buy dialog,
 * balance check, confirm dialog, buy request, then analytics and listener callbacks. The tab
 * strip, pager and preview share the categories list and selectedIndex, and every pager move goes
 * through the pager's onPageSelected listener. The host intent's deep-link query can preselect a
 * category and pass tid and pid to it. The views must be built in setupViews before bindViews
 * starts the first load, because the load response fills adapters created there.
 */
package com.pelmevio.pretend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.utils.JSONUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderDressingMallCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.flowmanager.SpaceItemltrbDecoration;
import com.lidroid.xutils.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class PretendPageFragment extends BaseFragment {

    /**
     * Set only by the int constructor. Compared with the deep link's "type" query and with
     * PretendListFragment.TYPE_OWNED, and passed to the pager adapter; with the no-arg constructor
     * it stays 0.
     */
    private int pageType;
    private View loadingView, retryView;
    private ViewPagerFixed viewPager;
    protected SmartRefreshLayout refreshLayout;
    private AbsRefreshHeader refreshHeader;
    private PretendBuyDialog buyDialog;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView previewImageView;
    private SimpleDraweeView headPreviewImageView;
    private SimpleDraweeView frameAvatarView;
    private RelativeLayout headPreviewContainer;
    public RecyclerView titleList;
    /**
     * Replaced as a whole by each successful config response. Its indexes are the pager's page
     * positions, so page clicks and selections index it directly.
     */
    private List<PretendCategoryBean> categories;
    private PretendTitleAdapter titleAdapter;
    private SpaceItemltrbDecoration spaceDecoration;
    private PretendPagerAdapter pagerAdapter;
    /**
     * Filled in onCreate from the deep link. Pull-to-refresh clears tid and pid but keeps did.
     */
    private String initialDid;
    private String initialTid;
    private String initialPid;
    /**
     * Set by onShown. If it is already true when the view is created, onViewCreated loads a second
     * time.
     */
    private boolean reloadPending;
    /**
     * -1 means nothing is chosen yet. Only in that state does the first load fall back to
     * initialDid or 0.
     */
    private int selectedIndex = -1;
    /**
     * Set in onDestroy so that late category responses are dropped instead of touching views.
     */
    private boolean destroyed;
    private OnPageFragmentOperateListener pageOperateListener;

    /**
     * The retry view reloads the categories on each click. The first load starts here, once
     * setupViews has created the adapters.
     */
    private void bindViews(View view) {
        loadingView = view.findViewById(R.id.Ub);
        retryView = view.findViewById(R.id.rc);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                loadCategories();
            }
        });
        loadCategories();
        // Both views are hidden right after the request is queued. A failure with no categories
        // shows the retry view again.
        ViewUtils.hide(retryView);
        ViewUtils.hide(loadingView);
    }

    /**
     * Linear search by id. It returns 0 when the list is null or empty or no id matches. Example:
     * ids "1","3","5" with did "5" give 2, and did "9" gives 0. TextUtils.equals also accepts a
     * null did.
     */
    private int indexOfCategory(String did) {
        int index = 0;
        if (categories == null || categories.size() <= 0) {
            return index;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (TextUtils.equals(did, categories.get(i).id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Builds a fresh list of two-drawable pairs on every call. Because nothing is shared between
     * calls, the swap in updateTabs never piles up. The id match is tried first and the "selected"
     * type only afterwards. A category that matches neither adds no entry, so this list can be
     * shorter than categories.
     */
    private List<Integer[]> buildTabIcons() {
        List<Integer[]> titles = new ArrayList<>();
        if (categories == null || categories.size() <= 0) {
            return titles;
        }
        for (int i = 0, size = categories.size(); i < size; i++) {
            if (Objects.equals(categories.get(i).id, "1")) {
                titles.add(new Integer[]{R.drawable.Ft, R.drawable.Gt});
            } else if (Objects.equals(categories.get(i).id, "2")) {
                titles.add(new Integer[]{R.drawable.Jt, R.drawable.Kt});
            } else if (Objects.equals(categories.get(i).id, "3")) {
                titles.add(new Integer[]{R.drawable.dt, R.drawable.et});
            } else if (Objects.equals(categories.get(i).id, "4")) {
                titles.add(new Integer[]{R.drawable.Ct, R.drawable.Dt});
            } else if (Objects.equals(categories.get(i).id, "8")) {
                titles.add(new Integer[]{R.drawable.At, R.drawable.Bt});
            } else if (Objects.equals(categories.get(i).id, "5")) {
                titles.add(new Integer[]{R.drawable.Ht, R.drawable.It});
            } else if (Objects.equals(categories.get(i).id, "6")) {
                titles.add(new Integer[]{R.drawable.Zs, R.drawable.at});
            } else if (Objects.equals(categories.get(i).id, "7")) {
                titles.add(new Integer[]{R.drawable.kt, R.drawable.lt});
            } else if (Objects.equals(categories.get(i).type, "selected")) {
                titles.add(new Integer[]{R.drawable.mt, R.drawable.nt});
            }
        }
        return titles;
    }

    /**
     * Views are looked up through getView(), so this must run after onCreateView has returned, as
     * it does from onViewCreated. Adapters and listeners are attached before any data arrives.
     */
    private void setupViews(View contentView) {
        avatarView = getView().findViewById(R.id.Ax);
        // Loads the user's avatar blurred with radius 10, next to a rounded copy in the frame
        // view.
        FrescoImageLoader.getInstance().loadBlurredWithRadius(avatarView, UserUtilsLite.getAvatar(), 10);

        headPreviewContainer = getView().findViewById(R.id.Mg);
        frameAvatarView = getView().findViewById(R.id.Pg);
        FrescoImageLoader.getInstance().loadRounded(frameAvatarView, UserUtilsLite.getAvatar());

        headPreviewImageView = getView().findViewById(R.id.Ng);
        previewImageView = getView().findViewById(R.id.lv);
        refreshHeader = getView().findViewById(R.id.IJ);
        refreshLayout = getView().findViewById(R.id.FE);
        viewPager = getView().findViewById(R.id.sS);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // Only the owned page type gets a 10dp top margin; other types keep the layout's own
        // margin.
        if (pageType == PretendListFragment.TYPE_OWNED) {
            lp.topMargin = DisplayUtils.dip2px(10.f);
        }
        viewPager.setLayoutParams(lp);
        titleList = getView().findViewById(R.id.hC);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleList.setLayoutManager(linearLayoutManager);
        // Snaps the horizontal tab strip so that a tab lines up after a fling.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(titleList);

        titleAdapter = new PretendTitleAdapter();
        titleList.setAdapter(titleAdapter);
        // Spacing is 16dp and 12dp; updateTabs keeps the decoration's count in step with the tab
        // count.
        spaceDecoration = new SpaceItemltrbDecoration(DisplayUtils.dip2px(16.f), DisplayUtils.dip2px(12.f));
        titleList.addItemDecoration(spaceDecoration);

        // Overscroll bounce, overscroll drag and rebound time are all turned off, so the refresh
        // layout doesn't stretch past its content.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setReboundDuration(0);
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshHeader.action_normal_to_refresh();
                // tid and pid are cleared so that the reloaded categories get null initPid and
                // initTid. initialDid still drives selection, but only while selectedIndex is -1.
                initialPid = null;
                initialTid = null;
                loadCategories();
            }
        });

        titleAdapter.setItemClickListener(new PretendTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Integer[] res) {
                // Only the pager is moved here. Its onPageSelected listener then updates the tabs,
                // the preview and selectedIndex, so a tab click and a swipe share one path.
                viewPager.setCurrentItem(position);
            }
        });

        pagerAdapter = new PretendPagerAdapter();
        pagerAdapter.setType(pageType);
        pagerAdapter.setOnPageItemClickListener(new PretendPagerAdapter.OnPageItemClickListener() {
            @Override
            public void onItemClick(int position, int index, final PropBean prop) {
                if (pagerAdapter == null || pagerAdapter.getDatas() == null) {
                    return;
                }
                final PretendCategoryBean category = categories.get(position);
                if (category == null) {
                    return;
                }
                // Copies the category's is_head flag onto the prop before it goes to the dialog.
                // Any open buy dialog is dismissed first, so only one is showing.
                prop.is_head = category.is_head;
                if (buyDialog != null && buyDialog.isShowing()) {
                    buyDialog.dismiss();
                }
                buyDialog = new PretendBuyDialog(getActivity());
                buyDialog.setProp(prop);
                buyDialog.setDismissListener(new PretendBuyDialog.DismissListener() {
                    @Override
                    public void onBuy(PropBean mProp) {
                        if (mProp == null) {
                            return;
                        }
                        if (mProp.is_sell == 0) {
                            return;
                        }
                        if (mProp.price > WalletManager.getBalance(UserUtilsLite.getUid())) {
                            showRechargeDialog();
                            trackPurchase(mProp, "余额不足", 1);
                        } else {
                            showConfirmPay(mProp);
                        }
                    }

                    @Override
                    public void onSend(PropBean prop) {
                        if (prop == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), PretendPlayerDialog.class);
                        intent.putExtra("propbean_data", prop);
                        startActivity(intent);
                    }
                });
                buyDialog.show();
            }
        });
        pagerAdapter.setOnPageItemSelectedListener(new PretendPagerAdapter.OnPageItemSelectedListener() {
            // Records the chosen item on its category. refreshPreview prefers selectedProp over
            // the category's default prop, so the preview follows this choice. The value is lost
            // when a reload replaces categories.
            @Override
            public void onItemSelected(int position, int index, PropBean prop) {
                if (pagerAdapter == null) {
                    return;
                }
                if (categories == null || categories.get(position) == null) {
                    return;
                }
                PretendCategoryBean category = categories.get(position);
                category.selectedPosition = index;
                category.selectedProp = prop;
            }
        });
        // Forwards adapter events to the page listener. onPurchased maps to onOperateFirst,
        // onEquipChanged to onOperateSecond, and onGoClicked to onPurchaseCompleted.
        pagerAdapter.setOnOperateListener(new PretendPagerAdapter.OnOperateListener() {
            @Override
            public void onPurchased() {
                if (pageOperateListener != null) {
                    pageOperateListener.onOperateFirst();
                }
            }

            @Override
            public void onEquipChanged() {
                if (pageOperateListener != null) {
                    pageOperateListener.onOperateSecond();
                }
            }

            @Override
            public void onGoClicked() {
                if (pageOperateListener != null) {
                    pageOperateListener.onPurchaseCompleted();
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Passes the pager's scroll state to the tab strip.
                titleList.onScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires repeatedly during a scroll and stores an analytics label for the page at
                // the left edge. The label comes from a fixed order of positions 0 to 8, not from
                // the loaded categories; for positions past 8 the last label stays.
                FinderDressingMallCacheData dressing_mall = FinderCacheManeger.getInstance().dressing_mall;
                if (dressing_mall != null) {
                    if (position == 0) {
                        dressing_mall.dressing_tab_page_in = "商城精选";
                    } else if (position == 1) {
                        dressing_mall.dressing_tab_page_in = "座位框";
                    } else if (position == 2) {
                        dressing_mall.dressing_tab_page_in = "称号牌";
                    } else if (position == 3) {
                        dressing_mall.dressing_tab_page_in = "座驾";
                    } else if (position == 4) {
                        dressing_mall.dressing_tab_page_in = "尾灯";
                    } else if (position == 5) {
                        dressing_mall.dressing_tab_page_in = "公聊气泡";
                    } else if (position == 6) {
                        dressing_mall.dressing_tab_page_in = "私信气泡";
                    } else if (position == 7) {
                        dressing_mall.dressing_tab_page_in = "呼吸灯";
                    } else if (position == 8) {
                        dressing_mall.dressing_tab_page_in = "进场特效";
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Order: scroll the tab strip, swap the selected tab's icons, redraw the preview,
                // then store the index and tell the listener.
                titleList.scrollToPosition(position);
                updateTabs(position);
                refreshPreview(position);
                selectedIndex = position;
                if (pageOperateListener != null) {
                    pageOperateListener.onPageSelected(selectedIndex);
                }
            }
        });

    }

    /**
     * Returns false when the context isn't an Activity. That includes a null context once the
     * fragment is detached, because instanceof is false for null.
     */
    private boolean isActivityFinishing() {
        boolean finish = false;
        if (getContext() instanceof Activity) {
            finish = ((Activity) getContext()).isFinishing();
        }
        return finish;
    }

    /**
     * A success of 0 means a bought item and any other value a failure. The did picks the type
     * label, and dids outside 1 to 8 keep the previous label. Nothing is sent when prop or the
     * cache entry is null. errorStr is recorded as dressing_buy_fail even on success.
     */
    private void trackPurchase(PropBean prop, String errorStr, int success) {
        if (prop == null) {
            return;
        }
        FinderDressingMallCacheData dressing_mall = FinderCacheManeger.getInstance().dressing_mall;
        if (dressing_mall == null) {
            return;
        }
        HashMap map = new HashMap<>();
        if (Objects.equals(prop.did, "1")) {
            dressing_mall.dressing_type = "座位框";
        } else if (Objects.equals(prop.did, "2")) {
            dressing_mall.dressing_type = "称号牌";
        } else if (Objects.equals(prop.did, "3")) {
            dressing_mall.dressing_type = "座驾";
        } else if (Objects.equals(prop.did, "4")) {
            dressing_mall.dressing_type = "公聊气泡框";
        } else if (Objects.equals(prop.did, "8")) {
            dressing_mall.dressing_type = "私信气泡框";
        } else if (Objects.equals(prop.did, "5")) {
            dressing_mall.dressing_type = "尾灯";
        } else if (Objects.equals(prop.did, "6")) {
            dressing_mall.dressing_type = "呼吸灯";
        } else if (Objects.equals(prop.did, "7")) {
            dressing_mall.dressing_type = "进场特效";
        }
        map.put("dressing_tab_page_in", dressing_mall.dressing_tab_page_in);
        map.put("dressing_type", dressing_mall.dressing_type);
        map.put("dressing_id", prop.pid);
        map.put("dressing_title", prop.tab_title);
        map.put("dressing_buy_click", "立即购买”按钮的点击");
        if (success == 0) {
            map.put("dressing_bought", "点击二次购买弹窗确认并成功购买装扮");
        } else {
            map.put("dressing_bought", "点击二次购买弹窗" + errorStr);
        }
        // Concatenating with "" turns the numeric price into a string for the event map.
        map.put("dressing_bought_price", prop.price + "");
        map.put("dressing_bought_time", prop.expire_day);
        map.put("dressing_buy_fail", errorStr);
        FinderUtils.getInstance().trackEvent("dressing_mall", map);
    }

    private void checkFinishingOnUi(final int index) {
        if (isActivityFinishing()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinishing()) {
                    return;
                }
            }
        });
    }

    private void requestPurchase(final PropBean prop) {
        // errno 2202 takes the same recharge path in both onFailure and onResponse. Any other
        // failure shows the server's error text.
        HttpRequest request = new ModelRequest(0, HttpConstant.Pretend.buyUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String error, BaseBean item) {
                if (errno == 2202) {
                    showRechargeDialog();
                    trackPurchase(prop, "余额不足", 1);
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), error);
                    trackPurchase(prop, "购买失败", 1);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean item) {

            }

            @Override
            public void onResponse(BaseBean item) {
                // After errno 0 the listener is told, a toast is shown and a success is tracked. A
                // did of "8" also refetches the private bubble. A non-null item with any other
                // errno except 2202 leads to no UI and no tracking.
                if (item != null) {
                    if (item.errno == 0) {
                        if (pageOperateListener != null) {
                            pageOperateListener.onPurchaseCompleted();
                        }
                        if (TextUtils.equals(prop.did, "8")) {
                            // 私信气泡框：重新拉取私信气泡
                            HttpNetHelper.getPrivateBubble("BaseFragment");
                        }
                        ToastUtils.showToast(BaseApplication.getContext(), "购买成功");
                        trackPurchase(prop, "购买成功", 0);
                    } else if (item.errno == 2202) {
                        showRechargeDialog();
                        trackPurchase(prop, "余额不足", 1);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), "购买失败");
                    trackPurchase(prop, "购买失败", 1);
                }
            }
        });
        // The request carries tid, pid and did as GET parameters and is queued only for a non-null
        // prop. This is also why the callbacks can read prop.did.
        if (prop != null) {
            request.addGetParameter("tid", prop.tid);
            request.addGetParameter("pid", prop.pid);
            request.addGetParameter("did", prop.did);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Ends the pull-to-refresh state and its header animation. It is called on load success, on
     * failure and when offline.
     */
    private void refreshComplete() {
        refreshLayout.finishRefresh();
        refreshHeader.action_refresh_to_success();
    }

    /**
     * Moves the pager to selectedIndex. If this changes the page, the pager's onPageSelected
     * listener also updates the tabs and the preview.
     */
    private void syncViewPager() {
        if (viewPager != null) {
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * The message is built from price, title and expire_day. subtitleView cancels and records a
     * cancel. titleView sends the buy request and then closes the dialog.
     */
    private void showConfirmPay(final PropBean prop) {
        ConfirmPayDialog dialog = new ConfirmPayDialog(getContext());
        dialog.setAmount("消耗" + prop.price + "豆，购买【" + prop.title + "】" + prop.expire_day + "天使用权，是否继续");
        dialog.subtitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dialog.dismiss();
                trackPurchase(prop, "自动取消", 1);
            }
        });
        dialog.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                requestPurchase(prop);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Kept in a field so that onDestroy can drop it. Both callbacks return early when the activity
     * is finishing or the fragment is destroyed, so no views are touched after teardown.
     */
    private ModelRequestListener categoryRequestListener = new ModelRequestListener<BaseBean>() {
        @Override
        public void onFailure(HttpError httpError, int errno, String error, BaseBean object) {
            if (isActivityFinishing()) {
                return;
            }
            if (destroyed) {
                return;
            }
            // The retry view appears only when nothing has loaded yet; data already on screen
            // stays visible after a failed refresh.
            if (categories == null || categories.size() == 0) {
                ViewUtils.hide(loadingView);
                ViewUtils.show(retryView);
            }
            refreshComplete();
            if (!TextUtils.isEmpty(error)) {
                ToastUtils.showToast(BaseApplication.getContext(), error);
            }
        }

        @Override
        public void onAsyncResponse(BaseBean object) {

        }

        @Override
        public void onResponse(BaseBean item) {
            if (isActivityFinishing()) {
                return;
            }
            if (destroyed) {
                return;
            }
            refreshComplete();
            // Refresh is stopped before this check, so a null item or a nonzero errno just leaves
            // the current data in place.
            if (item == null || item.errno != 0) {
                return;
            }
            try {
                // A parse error, or any error in the steps below, is logged, and whatever UI
                // updates already ran stay as they are.
                categories = JSONUtils.toList(PretendCategoryBean[].class, item.data);
                ViewUtils.show(titleList);
                ViewUtils.show(viewPager);
                // selectedIndex is kept across reloads, limited to the new category count.
                // initialDid is consulted only while nothing has been selected, whether by the
                // pager or by setSelectedIndex.
                if (selectedIndex == -1) {
                    if (!TextUtils.isEmpty(initialDid)) {
                        selectedIndex = indexOfCategory(initialDid);
                    } else {
                        selectedIndex = 0;
                    }
                }
                // Clamp example: selectedIndex 5 with 3 new categories becomes 2. An empty list
                // gives 0.
                if (selectedIndex >= categories.size()) {
                    selectedIndex = Math.max(categories.size() - 1, 0);
                }
                if (pageOperateListener != null) {
                    pageOperateListener.onPageSelected(selectedIndex);
                }
                // Deep-link tid and pid are attached only to the category whose id equals
                // initialDid.
                for (PretendCategoryBean category : categories) {
                    if (TextUtils.equals(category.id, initialDid)) {
                        category.initPid = initialPid;
                        category.initTid = initialTid;
                    }
                }
                // The pager data goes in first and the default icons next. Then the pager moves,
                // and updateTabs rebuilds the icons with the selected pair swapped.
                pagerAdapter.setDatas(categories);
                titleAdapter.setTitles(buildTabIcons());
                syncViewPager();
                // Called explicitly because ViewPager fires onPageSelected only when the item
                // actually changes, so reloading on the same page would otherwise leave the tabs
                // and preview stale.
                updateTabs(selectedIndex);
                if (categories.size() > 0) {
                    ViewUtils.hide(retryView);
                    ViewUtils.hide(loadingView);
                }
                refreshPreview(selectedIndex);
            } catch (Exception e) {
                Log.e("PretendPageFragment", "failed to apply categories", e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up and wired in onViewCreated.
        View view = inflater.inflate(R.layout.Ca, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // The flag and the null listener stop late category responses. Clearing the buy dialog's
        // listener keeps a later buy or send tap from reaching this fragment.
        destroyed = true;
        if (categoryRequestListener != null) {
            categoryRequestListener = null;
        }
        if (buyDialog != null) {
            buyDialog.setDismissListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("xyz", "PretendPageFragment-->onCreate");
        // Reads the deep link from the host activity's intent. It is applied only when the "type"
        // query equals pageType as text; example: type=1 matches a fragment built with type 1.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String type = uri.getQueryParameter("type");
                if (TextUtils.equals(type, String.valueOf(pageType))) {
                    initialDid = uri.getQueryParameter("did");
                    initialTid = uri.getQueryParameter("tid");
                    initialPid = uri.getQueryParameter("pid");
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews must come first: the load started in bindViews ends in a response that fills
        // pagerAdapter and titleAdapter, which are created there.
        setupViews(view);
        bindViews(view);
        if (reloadPending) {
            loadCategories();
        }
    }

    /**
     * When offline it stops the refresh state, shows a toast and sends nothing. Otherwise each
     * call queues a new config request on the shared listener, so overlapping calls are each
     * applied when they return.
     */
    public void loadCategories() {
        if (!HttpUtilsLite.isNetworkConnected(getContext())) {
            refreshComplete();
            ToastUtils.showToastRes(BaseApplication.getContext(), R.string.Td);
            return;
        }
        HttpClient.addRequest(new ModelRequest(0, HttpConstant.Pretend.configUrl, categoryRequestListener));
    }

    /**
     * Not range-checked here; the next load clamps it. Any value other than -1 also stops
     * initialDid from choosing the page on that load.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        syncViewPager();
    }

    public void setOperateListener(OnPageFragmentOperateListener listener) {
        pageOperateListener = listener;
    }

    public PretendPageFragment() {
    }

    public PretendPageFragment(int type) {
        pageType = type;
    }

    /**
     * onPageSelected receives the index after each load and each page change. The other three
     * relay adapter operations and completed purchases.
     */
    public interface OnPageFragmentOperateListener {
        void onPageSelected(int index);

        void onOperateFirst();

        void onOperateSecond();

        void onPurchaseCompleted();
    }

    /**
     * Rebuilding the list resets every tab to its default pair. Then only the pair at index is
     * swapped, so the selected tab shows the other drawable; example: index 2 turns titles[2] from
     * {a, b} into {b, a}. An out-of-range index returns without touching the adapter.
     */
    private void updateTabs(int index) {
        List<Integer[]> titles = buildTabIcons();
        if (titles.size() <= 0) {
            return;
        }
        if (index < 0) {
            return;
        }
        if (index >= titles.size()) {
            return;
        }
        Integer[] title = titles.get(index);
        int header = title[0];
        title[0] = title[1];
        title[1] = header;
        titleAdapter.setTitles(titles);
        if (spaceDecoration != null) {
            spaceDecoration.setCount(titles.size());
        }
    }

    /**
     * The head container and head image are shown and the normal preview is made INVISIBLE, which
     * keeps its layout space. An empty preview URL falls back to a bundled drawable, and a null
     * prop hides the preview.
     */
    private void showHeadPreview(PropBean prop) {
        // 展示头饰
        headPreviewImageView.setVisibility(View.VISIBLE);
        headPreviewContainer.setVisibility(View.VISIBLE);
        previewImageView.setVisibility(View.INVISIBLE);
        if (prop != null) {
            String preview = prop.preview_icon_big_range;
            if (TextUtils.isEmpty(preview)) {
                FrescoImageLoader.getInstance().loadResourceId(headPreviewImageView, R.drawable.yA);
            } else {
                FrescoImageLoader.getInstance().loadWithDefaults(headPreviewImageView, preview);
            }
        } else {
            hidePreview();
        }
    }

    /**
     * Leaves the head container visible, removes the head image from layout and keeps the normal
     * preview invisible.
     */
    private void hidePreview() {
        headPreviewContainer.setVisibility(View.VISIBLE);
        previewImageView.setVisibility(View.INVISIBLE);
        headPreviewImageView.setVisibility(View.GONE);
    }

    /**
     * The head container is GONE, so the normal preview takes the space. The fallback rules are
     * the same as in showHeadPreview.
     */
    private void showNormalPreview(PropBean prop) {
        // 展示普通
        headPreviewContainer.setVisibility(View.GONE);
        previewImageView.setVisibility(View.VISIBLE);
        if (prop != null) {
            String preview = prop.preview_icon_big_range;
            if (TextUtils.isEmpty(preview)) {
                FrescoImageLoader.getInstance().loadResourceId(previewImageView, R.drawable.yA);
            } else {
                FrescoImageLoader.getInstance().loadWithDefaults(previewImageView, preview);
            }
        } else {
            hidePreview();
        }
    }

    /**
     * Only the confirm button acts: it starts PaymentActivity. Cancel and Trigger do nothing.
     */
    private void showRechargeDialog() {
        CustomDialogNew cdn = new CustomDialogNew(getContext());
        cdn.setMessageText("当前余额不足，去充值吧～");
        cdn.setConfirmText("充值");
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {

            @Override
            public void Trigger(Object mark) {
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void onCLickOk() {
                getContext().startActivity(new Intent(getContext(), PaymentActivity.class));
            }
        });
        cdn.show();
    }

    /**
     * Uses the prop chosen on the page if there is one, otherwise the category's default prop.
     * is_head equal to 1 selects the head-style preview.
     */
    private void refreshPreview(int position) {
        if (categories == null || categories.size() <= 0) {
            return;
        }
        PretendCategoryBean category = categories.get(position);
        PropBean prop = category.prop;
        PropBean propAlt = category.selectedProp;
        if (propAlt != null) {
            prop = propAlt;
        }
        if (category.is_head==1) {
            showHeadPreview(prop);
        } else {
            showNormalPreview(prop);
        }
    }
    /**
     * Always sets reloadPending. It loads now only if the pager exists and is INVISIBLE; if the
     * view doesn't exist yet, the flag makes onViewCreated load once it does.
     */
    public void onShown() {
        reloadPending = true;
        if (viewPager != null && viewPager.getVisibility() == View.INVISIBLE) {
            loadCategories();
        }
    }
}
