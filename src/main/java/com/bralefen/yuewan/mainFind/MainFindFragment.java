/*
 * Hosts a two-page pager, the 发现 page (a MainFindSubFragment) and the 动态 page (a
 * DynamicNewFragment built with "recommend"), with two text tabs above it and a banner of three
 * room entries. Tab clicks and page swipes both lead to updateTabs, which restyles the tabs and
 * shows or hides the banner. onPageSelected also stores the selected tab in the FinderCacheManeger
 * singleton's first_tab and sends a per-tab event. Each banner entry calls requestFindRoom with
 * its own type, which fetches a room and passes its jump data to CommonJumpUtils. Pause, resume
 * and hide/show callbacks send start and end timestamps under one discovery event.
 */
package com.bralefen.yuewan.mainFind;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheData;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.bean.FindRoomBean;
import com.pelmevio.newdynamic.DynamicNewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFindFragment extends BaseFragmentNew {

    /**
     * Also used as the log tag for the banner request's null-result logs.
     */
    public static final String FRAGMENT_TAG = "MainFindFragment";
    public static final int HALL = 1;
    private TextView findTabView;
    private TextView dyTabView;
    private ViewPager mViewPager;
    private MainFindViewPagerAdapter mViewPagerAdapter;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private FindNewBannerView bannerView;
    /**
     * Written only in onPageSelected and defaults to 0; onHiddenChanged reads it to restore
     * first_tab when the fragment is shown again.
     */
    private int curPos;

    @Override
    public int getLayoutId() {
        return R.layout.U4;
    }

    @Override
    public void initData() {

    }

    /**
     * The tab listeners read mViewPager only when clicked, so it only has to be bound before the
     * first click, not before the listeners are attached.
     */
    @Override
    public void initView(View v) {
        findTabView = v.findViewById(R.id.gd);
        findTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // setCurrentItem also fires onPageSelected when the page actually changes, so
                // updateTabs can run twice; the second run applies the same styling.
                mViewPager.setCurrentItem(0);
                updateTabs(0);
            }
        });

        dyTabView = v.findViewById(R.id.gb);
        dyTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                mViewPager.setCurrentItem(1);
                updateTabs(1);
            }
        });

        mViewPager = v.findViewById(R.id.Gh);


        bannerView = v.findViewById(R.id.bd);
        // The banner shows only when UserUtils.isShowAddMoment() is false; updateTabs repeats this
        // check each time page 0 is selected.
        if (!UserUtils.isShowAddMoment()) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
        // banner height keeps a 960:240 ratio of the screen width minus margins
        int height = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(42.0F)) * 240 / 960;
        // Worked example: a 1080 px wide screen at density 3 gives dip2px(42) = 126, so (1080 -
        // 126) * 240 / 960 = 228960 / 960 = 238 after integer division; multiplying before
        // dividing keeps that precision.
        bannerView.friends_view.getLayoutParams().height = height;
        bannerView.match_view.getLayoutParams().height = height;
        bannerView.cpdd_view.getLayoutParams().height = height;
        HLog.d("zsn","FindNewBannerView height:" + height);

        // The type string identifies the banner entry: "1" for match_view, "2" for cpdd_view, "3"
        // for friends_view. requestFindRoom sends it as the type parameter and uses it to label
        // the join_room record.
        bannerView.match_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                requestFindRoom("1");
            }
        });

        bannerView.cpdd_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                requestFindRoom("2");
            }
        });

        bannerView.friends_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                requestFindRoom("3");
            }
        });

        // Titles and pages are parallel lists: index 0 is 发现 with MainFindSubFragment, and index 1
        // is 动态 with the recommend feed. updateTabs and the onPageSelected switch rely on this
        // order.
        titleList = new ArrayList<>();
        titleList.add("发现");
        titleList.add("动态");
        fragmentList = new ArrayList<>();
        fragmentList.add(new MainFindSubFragment());

        fragmentList.add(DynamicNewFragment.newInstance("recommend"));
        // getChildFragmentManager ties the pages to this fragment, so they follow its lifecycle.
        mViewPagerAdapter = new MainFindViewPagerAdapter(getChildFragmentManager(),titleList, fragmentList);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Applies styling for curPos, which is 0 on a fresh instance.
        updateTabs(curPos);

        // The page listener is added after the initial updateTabs call, so that call sends no tab
        // event and does not touch first_tab.
        initListener();
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curPos = position;
                updateTabs(position);
                // onEventByFirstTab runs while first_tab still holds the page being left; the new
                // first_tab is assigned only after it.
                FinderCacheManeger.getInstance().onEventByFirstTab();
                switch (position) {
                    case 0:
                        FinderCacheManeger.getInstance().first_tab = new FinderCacheData("0","动态流进入口");
                        EventAgentWrapper.onEvent(getContext(),"huazhinew_find_find");
                        break;
                    case 1:
                        FinderCacheManeger.getInstance().first_tab = new FinderCacheData("1","动态流动态");
                        EventAgentWrapper.onEvent(getContext(),"huazhinew_find_moment");
                        break;
                    default:break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public static MainFindFragment newInstance(Bundle args) {
        MainFindFragment f = new MainFindFragment();
        f.setArguments(args);
        return f;
    }

    public void setCateTab(String position, String tag, int roomType){

    }

    //发现模块横幅

    private void requestFindRoom(final String type) {
        // The network check comes before showLoading, so an offline tap only shows a toast and
        // never opens the loading indicator.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showShortToastRes(mContext, R.string.Td);
            return;
        }
        showLoading();

        // Both onResponse and onFailure end in dismissLoading, which pairs with the showLoading
        // above.
        HttpRequest request = new ModelRequest<FindRoomBean>(0, HttpConstant.Find.recommendRoomUrl, new ModelRequestListener<FindRoomBean>() {
            @Override
            public void onAsyncResponse(FindRoomBean findRoomBean) {

            }

            @Override
            public void onResponse(FindRoomBean bean) {
                // A null bean or a missing jump_data is only logged, and nothing is opened.
                if (bean != null){
                    if (bean.jump_data != null){
                        // join_room is set before jump is called, so the singleton already carries
                        // the banner source. A type outside "1" to "3" leaves the previous
                        // join_room in place.
                        if (TextUtils.equals(type,"1")){
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("0","缘分匹配banner","平台推荐","1");
                        }else if (TextUtils.equals(type,"2")){
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("1","CPDDbanner","平台推荐","2");
                        }else if (TextUtils.equals(type,"3")){
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("2","扩列交友banner","平台推荐","3");
                        }
                        CommonJumpUtils.getInstance().jump(getContext(),bean.jump_data);
                    }else{
                        HLog.d(FRAGMENT_TAG,"FindRoomBean.jump_data is null");
                    }
                }else{
                    HLog.d(FRAGMENT_TAG,"FindRoomBean is null");
                }

                dismissLoading();
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, FindRoomBean findRoomBean) {
                // errmsg comes from the HTTP layer and is shown as it is.
                ToastUtils.showShortToast(getContext(),errmsg);
                dismissLoading();
            }
        });
        // Added before addRequest, so the type is already in the query when the request is queued.
        request.addGetParameter("type",type);
        HttpClient.addRequest(request);
    }

    /**
     * updateTabs 发现 动态
     * @param position 0发现 1动态
     */
    private void updateTabs(int position) {
        // Position 0 gives 发现 24sp bold and 动态 16sp normal. Any other value, including an
        // out-of-range one passed to checkTab, gives the reverse and hides the banner.
        if (position == 0) {
            // The null checks let checkTab call this before initView has bound the views; in that
            // case nothing is restyled.
            if (findTabView != null) {
                findTabView.setTextSize(24.0f);
                findTabView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            }

            if (dyTabView != null) {
                dyTabView.setTextSize(16.0f);
                dyTabView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            }

            if (bannerView != null) {
                if(!UserUtils.isShowAddMoment()){
                    bannerView.setVisibility(View.VISIBLE);
                }else{
                    bannerView.setVisibility(View.GONE);
                }

            }
        }else{
            if (findTabView != null) {
                findTabView.setTextSize(16.0f);
                findTabView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            }

            if (dyTabView != null) {
                dyTabView.setTextSize(24.0f);
                dyTabView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            }

            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Public way to switch page from outside; before initView, mViewPager is null, so only
     * updateTabs runs, and its null checks leave it doing nothing.
     */
    public void checkTab(int pos) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(pos);
        }

        updateTabs(pos);
    }

    /**
     * Matches onResume: same event name and uid, with "end" instead of "start", both in whole
     * seconds, so 12345678 ms becomes "12345".
     */
    @Override
    public void onPause() {
        super.onPause();

        HashMap<String,String> params = new HashMap<>();
        params.put("uid", UserUtilsLite.getUid());
        params.put("end",System.currentTimeMillis()/1000 + "");
        EventAgentWrapper.onEvent(getContext(), "huazhinew_discovery",params);
        // Runs after the end event; onResume calls resetTimeByFirstTab in the matching place.
        FinderCacheManeger.getInstance().onEventByFirstTab();
    }

    @Override
    public void onResume() {
        super.onResume();

        HashMap<String,String> params = new HashMap<>();
        params.put("uid", UserUtilsLite.getUid());
        params.put("start",System.currentTimeMillis()/1000 + "");
        EventAgentWrapper.onEvent(getContext(), "huazhinew_discovery",params);
        FinderCacheManeger.getInstance().resetTimeByFirstTab();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Handles hide/show through a fragment transaction, which does not call onPause or onResume,
     * with the same start and end event. On show it also rebuilds first_tab from curPos, but it
     * calls neither resetTimeByFirstTab nor onEventByFirstTab.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            HashMap<String,String> params = new HashMap<>();
            params.put("uid", UserUtilsLite.getUid());
            params.put("start",System.currentTimeMillis()/1000 + "");
            EventAgentWrapper.onEvent(getContext(), "huazhinew_discovery",params);
            switch (curPos) {
                case 0:
                    FinderCacheManeger.getInstance().first_tab = new FinderCacheData("0","动态流进入口");
                    break;
                case 1:
                    FinderCacheManeger.getInstance().first_tab = new FinderCacheData("1","动态流动态");
                    break;
                default:break;
            }
        }else {
            HashMap<String,String> params = new HashMap<>();
            params.put("uid", UserUtilsLite.getUid());
            params.put("end",System.currentTimeMillis()/1000 + "");
            EventAgentWrapper.onEvent(getContext(), "huazhinew_discovery",params);
        }

    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }
}
