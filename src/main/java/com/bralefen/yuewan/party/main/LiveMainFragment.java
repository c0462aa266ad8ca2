/*
 * Shows a tab strip over swipeable category pages, with the category list loaded from the network
 * when loadingData runs. loadingData shows the loading page and starts the request. A non-empty
 * reply goes through setTabs, which builds or refills the pager adapter, hands the names to the
 * tab strip and styles tab 0 through updateTabs. Tab clicks move the pager, and the pager's page
 * listener moves the tab strip, so both stay on the same index. Visibility changes of this
 * fragment are passed on to the adapter's current page, and setTargetTab jumps to a category by id
 * once tabs exist.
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
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.yuewan.chatpager.SearchPageAct;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.party.PartyTabLayout;
import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.bralefen.yuewan.party.page.PartyPageFragment;
import com.bralefen.yuewan.party.page.PartyPagerViewpagerAdapter;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class LiveMainFragment extends BaseFragmentNew {
    public static final String FRAGMENT_TAG = "live_main_fragment";
    public static final String TAG = "LiveMainFragment";
    private PartyTabLayout mMySlidingTabLayout;
    private ViewPagerFixed mViewPager;

    /**
     * Null until the first successful category load. Callers check it for null before use, and
     * updateTabs is only reached from setTabs and from the page listener, both of which run after
     * it is set.
     */
    private PartyPagerViewpagerAdapter adapter;
    private View searchIc;
    /**
     * Header background whose height initView derives from the screen width.
     */
    private View party_bg;

    public static LiveMainFragment newInstance() {
        Bundle args = new Bundle();
        LiveMainFragment fragment = new LiveMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.H7;
    }

    @Override
    public void initView(View v) {
        party_bg = v.findViewById(R.id.nu);

        mViewPager = v.findViewById(R.id.Bu);
        searchIc = v.findViewById(R.id.wd);
        searchIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivityNew.startToActivity(getContext(), SearchPageAct.class);
            }
        });

        mMySlidingTabLayout = v.findViewById(R.id.Cu);
        // A tab click only moves the pager; the tab strip's selection and the text sizes then
        // follow through the page listener added in setTabs.
        mMySlidingTabLayout.setOnTabClickListener(new PartyTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int pos) {
                mViewPager.setCurrentItem(pos);
            }
        });

        mViewPager.enableSlide(true);
        // Keeps up to three pages on each side of the current one alive, so neighbouring category
        // pages are not recreated while the user swipes.
        mViewPager.setOffscreenPageLimit(3);

        int width = DisplayUtils.getScreenWidth();
        ViewGroup.LayoutParams lp = party_bg.getLayoutParams();
        // Half the width value plus DensityUtil.dip2px(20); a width of 1080 and a dip2px(20) of 60 give a
        // height of 600.
        lp.height = width / 2 + DensityUtil.dip2px(20);
        party_bg.setLayoutParams(lp);
    }

    @Override
    public void initData() {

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
        // Passes this fragment's visibility on to the page the adapter reports as current; before
        // tabs have loaded nothing happens.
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

    private void getPartyCategoryFirst() {
        HttpNetHelper.radioTabCate(AppLaunchInfoManage.INSTANCE.getFmAbArgs(), new ModelRequestListener<BaseBean>() {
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

                // With a nonzero errno or empty data the error page replaces the loading page.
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
                    showErrorPage();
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
                // after an earlier success leaves the loaded tabs on screen.
                if (mViewPager.getVisibility() != View.VISIBLE) {
                    showErrorPage();
                }
            }
        });
    }

    private boolean isFinishing() {
        // True when the fragment has no activity or its activity is finishing; both response
        // callbacks use it as their guard.
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Null or empty lists are ignored. The first call creates the adapter and registers the one
     * page listener; later calls only swap the adapter's data, so the listener is never added
     * twice.
     */
    private void setTabs(List<PartyCategoryBean> partyCategoryBeans) {
        if (partyCategoryBeans != null && partyCategoryBeans.size() > 0) {
            if (adapter == null) {
                adapter = new PartyPagerViewpagerAdapter(getChildFragmentManager(), partyCategoryBeans, 1);
                mViewPager.setAdapter(adapter);
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        mMySlidingTabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mMySlidingTabLayout.onPageSelected(position);
                        // Resizes the tab text and records the position in the adapter on every
                        // page change, whether it came from a swipe, a tab click or setTargetTab.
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
     * page is current. With four tabs and position 2, tabs 0, 1 and 3 get 14 and tab 2 gets 18.
     * Each tab view must contain the R.id.dN text view.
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

        // If the page changes, the page listener restyles the tabs. The adapter may have no
        // fragment at that index yet, hence the null check before the inner tab id is forwarded.
        mViewPager.setCurrentItem(index);
        PartyPageFragment partyPageFragment = adapter.getTargetFragment(index);
        if (partyPageFragment != null) {
            partyPageFragment.setTargetTab(targetTabId);
        }
    }
}
