/*
 * Serves as the first page of MainFindFragment: an inner pager whose first page is a FindFragment
 * and whose 你邀请的 page, an InviteFragment, is appended only when the parsed is_kocp is 0. initData
 * starts requestKocpUser, whose response stores is_kocp, shows or hides the second tab and reruns
 * updateTabs; every tab change also calls updateTabs with the stored value. The tab bar is shown
 * only when UserUtils.isShowAddMoment() is true, the opposite of the parent's banner rule. Pause,
 * resume and hide/show send the same discovery start and end events and first_tab updates as the
 * parent.
 */
package com.bralefen.yuewan.mainFind;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheData;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 推荐用户
 */
public class MainFindSubFragment extends BaseFragmentNew {

    public static final String FRAGMENT_TAG = "MainFindFragment";
    public static final int HALL = 1;
    private TextView findTabView;
    private TextView dyTabView;
    private ViewPager mViewPager;
    private MainFindViewPagerAdapter mViewPagerAdapter;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    /**
     * Holds the tab bar; its visibility is set once in initView and never changed afterwards.
     */
    private FrameLayout top_layout;
    /**
     * Written in onPageSelected; the kocp response passes it to updateTabs, and onHiddenChanged
     * reads it.
     */
    private int curPos;
    /**
     * Stays -1 until a successful response parses the server value: 1 forces find-tab styling in
     * updateTabs, and 0 adds the invite page. A failed request passes -1 to updateTabs without
     * changing this field.
     */
    private int is_kocp = -1;

    @Override
    public int getLayoutId() {
        return R.layout.W4;
    }


    @Override
    public void initView(View v) {

        top_layout = v.findViewById(R.id.IM);
        findTabView = v.findViewById(R.id.gd);
        findTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                mViewPager.setCurrentItem(0);
                // Passes the stored is_kocp so that tab clicks follow the same styling rule as the
                // server answer.
                updateTabs(0,is_kocp);
            }
        });

        dyTabView = v.findViewById(R.id.gb);
        dyTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                mViewPager.setCurrentItem(1);
                updateTabs(1,is_kocp);
            }
        });
        mViewPager = v.findViewById(R.id.Gh);
        titleList = new ArrayList<>();
        titleList.add("推荐用户");
        titleList.add("你邀请的");
        fragmentList = new ArrayList<>();
        // Only one page is created here; the second title has no page until the kocp response
        // appends InviteFragment.
        fragmentList.add(new FindFragment());
        mViewPagerAdapter = new MainFindViewPagerAdapter(getChildFragmentManager(),titleList, fragmentList);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Visible only when isShowAddMoment() is true; the parent shows its banner in the opposite
        // case.
        if (!UserUtils.isShowAddMoment()) {
            top_layout.setVisibility(View.GONE);
        } else {
            top_layout.setVisibility(View.VISIBLE);
        }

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
                updateTabs(position,is_kocp);
                // Same order as the parent: the first-tab event runs before first_tab is replaced
                // with the new page.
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

    public static MainFindSubFragment newInstance(Bundle args) {
        MainFindSubFragment f = new MainFindSubFragment();
        f.setArguments(args);
        return f;
    }



    /**
     * Text size stays 16sp in every case; only bold moves. With is_kocp 1, the find tab is bolded
     * and dyTabView, already hidden by the response, is left as it is. Any other value, -1
     * included, bolds the find tab at position 0 and the other tab for any other position.
     */
    private void updateTabs(int position,int is_kocp) {
        if (is_kocp == 1) {
            findTabView.setTextSize(16.0f);
            findTabView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        } else {
            if (position == 0) {
            if (findTabView != null) {
                findTabView.setTextSize(16.0f);
                findTabView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            }
            if (dyTabView != null) {
                dyTabView.setTextSize(16.0f);
                dyTabView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            }

             } else {
            if (findTabView != null) {
                findTabView.setTextSize(16.0f);
                findTabView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            }

           if (dyTabView != null) {
               dyTabView.setTextSize(16.0f);
               dyTabView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
             }

             }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // While this page is resumed inside MainFindFragment, each pause sends this event from
        // both fragments.
        HashMap<String,String> params = new HashMap<>();
        params.put("uid", UserUtilsLite.getUid());
        params.put("end",System.currentTimeMillis()/1000 + "");
        EventAgentWrapper.onEvent(getContext(), "huazhinew_discovery",params);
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
     * As in the parent, hide/show is handled here apart from pause/resume, with the same start/end
     * pair.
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


    /**
     * Starts the kocp lookup; the second tab and the page count depend on its answer.
     */
    @Override
    public void initData() {
        requestKocpUser();
    }


    public void requestKocpUser() {
        ModelRequest request = new ModelRequest<BaseBean>(0,
                HttpConstant.TaskCenter.kocpUserUrl,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onAsyncResponse(BaseBean baseBean) {

                    }

                    @Override
                    public void onResponse(BaseBean bean) {
                        // A null bean, empty data or non-zero errno all return silently, leaving
                        // is_kocp and the tabs unchanged.
                        if (bean == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(bean.data)) {
                            return;
                        }
                        if (bean.errno == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(bean.data);
                                // optInt yields 0 when the key is missing or not convertible to an
                                // int. So {"is_kocp":1} hides the second tab, while {} takes the 0
                                // branch and adds the invite page.
                                is_kocp = jsonObject.optInt("is_kocp");
                                // This check comes after is_kocp is stored, so the field is
                                // updated even when the view is gone.
                                if (dyTabView == null) {
                                    return;
                                }
                                if (is_kocp == 0) {
                                    if (fragmentList == null) {
                                        return;
                                    }
                                    dyTabView.setVisibility(View.VISIBLE);
                                    // Appending and then calling notifyDataSetChanged grows the
                                    // pager to two pages, matching the two titles.
                                    fragmentList.add(new InviteFragment());
                                    mViewPagerAdapter.notifyDataSetChanged();
                                } else {
                                    // Any value other than 0 hides the second tab and leaves
                                    // fragmentList with one page.
                                    dyTabView.setVisibility(View.GONE);
                                }
                                // Reapplies styling with the new value; with 1, the find tab is
                                // bolded whatever curPos is.
                                updateTabs(curPos, is_kocp);
                            } catch (JSONException e) {
                                HLog.d("BaseFragment", "requestKocpUser " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {
                        // Failure hides the second tab and styles by position with -1, but the
                        // is_kocp field keeps its old value for later tab changes.
                        ToastUtils.showShortToast(getActivity(), errmsg);
                        if (dyTabView == null) {
                            return;
                        }
                        dyTabView.setVisibility(View.GONE);
                        updateTabs(curPos, -1);
                    }
                });
        HttpClient.addRequest(request);
    }
}
