/*
 * Shows the party screen: a tab strip over swipeable category pages, plus a rolling notice view
 * and an activity widget. loadingData shows the loading page and queues a request for the category
 * list. A non-empty reply runs setTabs, which creates or refills the pager adapter, fills the tab
 * strip and styles tab 0 through updateTabs; an empty or failed reply shows the error page. Tabs
 * and pager drive each other through the tab click listener and the page listener. The notice view
 * is bound to the channel_mode channels when the fragment is created, resumed while visible or
 * unhidden, and unbound when paused while visible or hidden.
 */
package com.bralefen.yuewan.party.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.yuewan.chatpager.SearchPageAct;
import com.bralefen.yuewan.party.PartyTabLayout;
import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.bralefen.yuewan.party.page.PartyPageFragment;
import com.bralefen.yuewan.party.page.PartyPagerViewpagerAdapter;
import com.bralefen.yuewan.view.WidgetActivityView;
import com.bralefen.yuewan.view.worldnotice.RollNoticeManager;
import com.bralefen.yuewan.view.worldnotice.RollNoticeView;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class PartyMainFragment extends BaseFragmentNew {
    public static final String FRAGMENT_TAG = "find_main_fragment";
    public static final String TAG = "PartyMainFragment";
    private PartyTabLayout mMySlidingTabLayout;
    /**
     * Channel names passed to the rolling notice view each time it is bound.
     */
    private String[] channel_mode = {
            "channel.party",
            "world"
    };

    private ViewPagerFixed mViewPager;

    /**
     * Null until the first successful category load. updateTabs uses it without a check, which
     * holds because it is only reached from setTabs and from the page listener registered after
     * the adapter is created.
     */
    private PartyPagerViewpagerAdapter adapter;
    private WidgetActivityView mWidgetActivityView;
    private View searchIc;
    private RollNoticeView world_notice_view;
    /**
     * Header background whose height initView derives from the screen width.
     */
    private View party_bg;

    public static PartyMainFragment newInstance() {
        Bundle args = new Bundle();
        PartyMainFragment fragment = new PartyMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.R8;
    }

    @Override
    public void initView(View v) {
        party_bg = v.findViewById(R.id.nu);
        mWidgetActivityView = v.findViewById(R.id.Du);
        // The manager builds the notice view and adds it to the root view, so the layout root must
        // be a ViewGroup or the cast fails. It is bound right away here, and again in onResume and
        // onHiddenChanged.
        world_notice_view = RollNoticeManager.getInstance().addRollNoticeView(getContext(), (ViewGroup) v);
        world_notice_view.bindView(channel_mode);

        mViewPager = v.findViewById(R.id.Bu);
        searchIc = v.findViewById(R.id.wd);
        searchIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivityNew.startToActivity(getContext(), SearchPageAct.class);
            }
        });

        mMySlidingTabLayout = v.findViewById(R.id.Cu);
        // A tab click only moves the pager; the tab strip's selection, text sizes and the switch
        // event follow through the page listener added in setTabs.
        mMySlidingTabLayout.setOnTabClickListener(new PartyTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int pos) {
                mViewPager.setCurrentItem(pos);
            }
        });

        mViewPager.enableSlide(true);
        // Keeps up to three pages on each side of the current one alive, so neighbouring category
        // pages survive swiping.
        mViewPager.setOffscreenPageLimit(3);

        mWidgetActivityView.updateWidgetViewData("home", "", "", "");

        int width = DisplayUtils.getScreenWidth();
        ViewGroup.LayoutParams lp = party_bg.getLayoutParams();
        // Half the width value plus DensityUtil.dip2px(20); a width of 1080 and a dip2px(20) of 60 give a
        // height of 600.
        lp.height = width / 2 + DensityUtil.dip2px(20);
        party_bg.setLayoutParams(lp);
    }

    @Override
    public void loadingData() {
        super.loadingData();
        // The loading page stays until the category reply or a failure replaces it.
        showLoadingPage();
        getPartyCategoryFirst();
    }

    @Override
    public Object loadingPagerHostView() {
        return mView.findViewById(R.id.Pn);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Passes this fragment's visibility on to the adapter's current page; before tabs have
        // loaded nothing happens.
        if (adapter != null && adapter.getCurrent() != null) {
            adapter.getCurrent().onHiddenChanged(false);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (adapter != null && adapter.getCurrent() != null) {
            adapter.getCurrent().onHiddenChanged(true);
        }
    }

    @Override
    public void initData() {

    }
    private void getPartyCategoryFirst() {
        // The request carries the category URL and gets the fm_ab_args query parameter below. It
        // is sent only once handed to HttpClient.addRequest, so parameters must be added before
        // that call.
        HttpRequest modelRequest = new ModelRequest<BaseBean>(0, HttpConstant.Party.categoryUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                // Replies that arrive after the activity is gone or finishing are dropped, so no
                // view of a dead screen is touched.
                if (isFinishing()) {
                    return;
                }

                // A nonzero errno or empty data shows the error page, as an empty list does.
                if (baseBean.errno == 0 && !TextUtils.isEmpty(baseBean.data)) {
                    List<PartyCategoryBean> recommendList = JSONUtils.fromJsonArray(PartyCategoryBean[].class, baseBean.data);
                    // A null parse result is treated like an empty list and so leads to the error
                    // page.
                    if (recommendList == null) {
                        recommendList = new ArrayList<PartyCategoryBean>();
                    }
                    if (recommendList.size() > 0) {
                        setTabs(recommendList);
                        ViewUtils.show(mViewPager);
                        ViewUtils.show(searchIc);
                        showContentPage();
                    } else {
                        showErrorPage();
                        ViewUtils.makeGone(mViewPager);
                        ViewUtils.makeGone(searchIc);
                    }

                } else {
                    // Hides the pager and search icon as the empty-list path does, so a later
                    // onFailure also finds the pager hidden and shows the error page.
                    showErrorPage();
                    ViewUtils.makeGone(mViewPager);
                    ViewUtils.makeGone(searchIc);
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String msg, BaseBean baseBean) {
                if (isFinishing()) {
                    return;
                }

                // The server message is toasted only when it is non-empty.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                }

                // The error page is shown only while the pager is not visible, so a failed reload
                // after an earlier success keeps the loaded tabs on screen.
                if (mViewPager.getVisibility() != View.VISIBLE) {
                    showErrorPage();
                }
            }
        });
        modelRequest.addGetParameter("fm_ab_args", AppLaunchInfoManage.INSTANCE.getFmAbArgs());
        HttpClient.addRequest(modelRequest);
    }

    private boolean isFinishing() {
        // True when the fragment has no activity or its activity is finishing; both response
        // callbacks use it as their guard.
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Null or empty lists are ignored. The first call creates the adapter and registers the one
     * page listener; later calls only swap the adapter's data and notify it, so the listener is
     * never added twice.
     */
    private void setTabs(List<PartyCategoryBean> partyCategoryBeans) {
        if (partyCategoryBeans != null && partyCategoryBeans.size() > 0) {
            if (adapter == null) {
                adapter = new PartyPagerViewpagerAdapter(getChildFragmentManager(), partyCategoryBeans, 0);
                mViewPager.setAdapter(adapter);
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        mMySlidingTabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Logs the switch with the category id at that position, read from the
                        // list the listener captured on the first load, before the tab strip and
                        // text sizes are updated.
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_party_class_switch", "classID", partyCategoryBeans.get(position).id);
                        mMySlidingTabLayout.onPageSelected(position);
                        updateTabs(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        mMySlidingTabLayout.onPageScrollStateChanged(state);
                    }
                });
            } else {
                adapter.setDatas(partyCategoryBeans);
                adapter.notifyDataSetChanged();
            }

            List<String> tabs = new ArrayList<>();
            if (partyCategoryBeans != null && partyCategoryBeans.size() > 0) {
                for (int i = 0, len = partyCategoryBeans.size(); i < len; i++) {
                    tabs.add(partyCategoryBeans.get(i).name);
                }
            }

            mMySlidingTabLayout.setDatas(tabs);
            // Marks tab 0 as selected in both text size and adapter position; the pager itself is
            // not moved here.
            updateTabs(0);
        }
    }

    /**
     * Gives the tab at position 18sp text and every other tab 14sp, then tells the adapter which
     * page is current. With three tabs and position 1, tabs 0 and 2 get 14 and tab 1 gets 18. Each
     * tab view must contain the R.id.dN text view.
     */
    private void updateTabs(int position) {
        for (int i = 0, len = mMySlidingTabLayout.getTabCount(); i < len; i++) {
            TextView textView = mMySlidingTabLayout.getTagView(i).findViewById(R.id.dN);
            if (i == position) {
                textView.setTextSize(18);
            } else {
                textView.setTextSize(14);
            }
        }

        adapter.setCurrentPosition(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the notice view only while the fragment is actually showing, so a fragment
        // resumed while hidden leaves it unbound until onHiddenChanged shows it.
        if (isVisible()) {
            if (world_notice_view != null) {
                world_notice_view.bindView(channel_mode);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds under the same visibility check as onResume, so binds and unbinds pair up across
        // pause and resume.
        if (isVisible()) {
            if (world_notice_view != null) {
                world_notice_view.unBindView();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Binds the notice view when this fragment is shown and unbinds it when hidden, whatever
        // the resume state.
        if (!hidden) {
            if (world_notice_view != null) {
                world_notice_view.bindView(channel_mode);
            }
        } else {
            if (world_notice_view != null) {
                world_notice_view.unBindView();
            }
        }
    }

    public void setTargetTab(String categoryId, String targetTabId) {
        // Does nothing until a load has put at least one category into the adapter.
        if (mViewPager == null || adapter == null || adapter.getDatas() == null || adapter.getDatas().size() == 0) {
            return;
        }

        //先根据id找到index
        int index = -1;
        // The first category with a matching id wins; TextUtils.equals also treats two null ids as
        // equal.
        for(int i = 0; i < adapter.getDatas().size(); i++){
            if (TextUtils.equals(adapter.getDatas().get(i).id, categoryId)) {
                index = i;
                break;
            }
        }

        // An unknown category id is ignored and the page stays as it was.
        if (index <= -1) {
            return;
        }

        // If the page changes, the page listener logs the switch and restyles the tabs. The
        // adapter may have no fragment at that index yet, hence the null check before the inner
        // tab id is forwarded.
        mViewPager.setCurrentItem(index);
        PartyPageFragment partyPageFragment = adapter.getTargetFragment(index);
        if (partyPageFragment != null) {
            partyPageFragment.setTargetTab(targetTabId);
        }
    }
}
