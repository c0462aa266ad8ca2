package com.bralefen.yuewan.message;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.imchat.newVersion.provider.ConversationInfoEvent;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyConversationEvent;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.manager.EventBusManager;
import com.bralefen.mytask.slidingTabLayout.OnTabSelectListener;
import com.bralefen.views.MySlidingTabLayout;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.yuewan.message.conversation.MessageChatFragment;
import com.bralefen.yuewan.message.notify.MessageNotifyFragment;
import com.bralefen.yuewan.view.worldnotice.RollNoticeManager;
import com.bralefen.yuewan.view.worldnotice.RollNoticeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two-page message screen. Page 0 is notifications and page 1 is chat. Each tab shows a red dot,
 * and a rolling notice bar is bound to the message channel.
 */
public class MessageTabFragment extends BaseFragment {
    public static final String TAG = "square_fragment";
    private MySlidingTabLayout tabLayout;
    private ViewPagerFixed mPager;
    private ViewPagerAdapter pagerAdapter;
    private MessageNotifyFragment notifyFragment;
    private MessageChatFragment chatFragment;
    private RollNoticeView mRollNoticeView;
    private String[] channel_mode = new String[]{
            "channel.message"
    };
    /**
     * Defaults to the chat page. Stored so that a value set before the view exists is applied in
     * onViewCreated.
     */
    private int targetTabIndex=1;
    public static MessageTabFragment newInstance(Bundle arguments) {
        MessageTabFragment fragment = new MessageTabFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Dot indexes must match the fragmentList order below. Events can arrive after onCreate but
     * before onViewCreated, so the method does nothing until tabLayout exists.
     */
    private void refreshRedPoint(){
        if(tabLayout==null){
            return;
        }
        if(NotifyInfoProvider.getInstance().getTotalUnreadCount()>0){
            tabLayout.showDot(0);
        }else{
            tabLayout.hideMsg(0);
        }
        if(ConversationInfoProvider.getInstance().getTotalUnreadCount()>0){
            tabLayout.showDot(1);
        }else{
            tabLayout.hideMsg(1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a re-run onCreate from registering this subscriber a second time.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.K4,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Inserts the notice view into this fragment's root, so the layout root must be a
        // ViewGroup.
        mRollNoticeView= RollNoticeManager.getInstance().addRollNoticeView(getContext(),(ViewGroup) view);
        mRollNoticeView.bindView(channel_mode);
        tabLayout=view.findViewById(R.id.yH);
        mPager=view.findViewById(R.id.DP);
        // Swiping is off, so pages change only through the tabs or setCurrentItem.
        mPager.enableSlide(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }


            @Override
            public void onTabUpdate() {
                // Reapplies the selected styling when the tab views are rebuilt.
                updateTabs(tabLayout.getCurrentTab());
            }
        });
        List<String> tabList = new ArrayList<>();
        tabList.add("通知");
        tabList.add("私信");
        notifyFragment = null;
        chatFragment = null;
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored instanceof MessageNotifyFragment) {
                notifyFragment = (MessageNotifyFragment) restored;
            } else if (restored instanceof MessageChatFragment) {
                chatFragment = (MessageChatFragment) restored;
            }
        }
        if (notifyFragment == null) {
            notifyFragment = new MessageNotifyFragment();
        }
        if (chatFragment == null) {
            chatFragment = new MessageChatFragment();
        }
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(notifyFragment);
        fragmentList.add(chatFragment);
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList,tabList);
        mPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs never recreates them.
        mPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
                refreshRedPoint();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs last so the listener above is in place. If the target differs from the current
        // page, onPageSelected restyles the tabs and refreshes the dots.
        mPager.setCurrentItem(targetTabIndex);
    }
    /**
     * Both sizes are 20, so only the colour marks the selected tab. The loop is fixed at 2 and
     * must match the number of tabs.
     */
    private void updateTabs(int index) {
        final int selectTabSize = 20;
        final int normalTabSize = 20;
        final int selectTabColor = Color.parseColor("#333333");
        final int normalTabColor = Color.parseColor("#D1D1D1");

        for (int i = 0; i < 2; i++) {
            View view = tabLayout.getTagView(i);
            TextView textView = view.findViewById(R.id.dN);
            if (i == index) {
                textView.setTextColor(selectTabColor);
                textView.setTextSize(selectTabSize);
            } else {
                textView.setTextSize(normalTabSize);
                textView.setTextColor(normalTabColor);
            }
        }
    }
    @Override
    protected void onVisible() {
        super.onVisible();
        if(chatFragment!=null){
            chatFragment.getTopTips();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        refreshRedPoint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBusManager.getInstance().getDefaultBus().unregister(this);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(mRollNoticeView!=null){
                mRollNoticeView.bindView(channel_mode);
            }

        }else{
            if(mRollNoticeView!=null){
                mRollNoticeView.unBindView();
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a shown fragment is still bound. A hidden one was already unbound in
        // onHiddenChanged.
        if(this.isVisible()){
            if(mRollNoticeView!=null){
                mRollNoticeView.unBindView();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (this.isVisible()) {
            if(mRollNoticeView!=null){
                mRollNoticeView.bindView(channel_mode);
            }
        }
    }
    /**
     * Before the view exists this only stores the index, and onViewCreated applies it.
     */
    public void setTargetTabIndex(int targetTabIndex) {
        this.targetTabIndex = targetTabIndex;
        if(mPager!=null){
            mPager.setCurrentItem(this.targetTabIndex);
        }
    }

    /**
     * Delivered on the main thread because refreshRedPoint touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ConversationInfoEvent event) {
        refreshRedPoint();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyConversationEvent event) {
        refreshRedPoint();
    }
}
