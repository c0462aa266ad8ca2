/*
 * Hosts the message tab: a pager holding one chat page, a header button that jumps to page 0, and
 * a button that opens a dialog to mark everything read. A scrolling notice view is attached to the
 * root and bound to the message channel while the tab is visible, and unbound when it is hidden or
 * paused. Visibility changes and resume/pause each send an analytics event with a start or end
 * timestamp in seconds. The chat page's timer is stopped on hide and destroy and restarted on
 * show.
 */
package com.pelmevio.newmessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.yuewan.message.ViewPagerAdapter;
import com.bralefen.yuewan.view.worldnotice.RollNoticeManager;
import com.bralefen.yuewan.view.worldnotice.RollNoticeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageNewTabFragment extends BaseFragment {


    private ViewPagerFixed viewPager;
    private ViewPagerAdapter pagerAdapter;
    private MessageNewChatFragment chatFragment;
    /**
     * Remembered by `setCurrentTab` while the pager does not exist yet, and applied at the end of
     * `onViewCreated`.
     */
    private int tabIndex = 1;
    private RollNoticeView rollNoticeView;
    private String[] channels = new String[]{"channel.message"};
    public static final String SQUARE_FRAGMENT_TAG = "square_fragment";
    private MessageClearUnreadDialog unreadDialog;

    public static MessageNewTabFragment newInstance(Bundle args) {
        MessageNewTabFragment fragment = new MessageNewTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The dialog is created once and reused. Its click listeners are replaced on every call, so
     * each show installs the same two handlers again.
     */
    private void showClearUnreadDialog() {
        if (unreadDialog == null) {
            unreadDialog = new MessageClearUnreadDialog(getContext());
            unreadDialog.setCanceledOnTouchOutside(false);
        }

        unreadDialog.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                unreadDialog.dismiss();
            }
        });

        unreadDialog.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Both conversations and notifications are marked read before the dialog closes.
                // Tapping the content view only closes it.
                ConversationInfoProvider.getInstance().markAllRead();
                NotifyInfoProvider.getInstance().markAllRead();
                unreadDialog.dismiss();
            }
        });
        unreadDialog.show();
    }

    /**
     * Before `onViewCreated` the pager is null, so only the stored index changes and is applied
     * when the pager is built.
     */
    public void setCurrentTab(int index) {
        tabIndex = index;
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a5, container, false);
    }

    /**
     * Stops the chat page's timer so it does not keep running after this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatFragment != null) {
            chatFragment.stopTimer();
        }
    }

    /**
     * Covers show and hide done through a fragment transaction, which do not trigger
     * `onResume`/`onPause`. Each change sends a matching start or end event and starts or stops
     * the chat timer.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (rollNoticeView != null) {
                rollNoticeView.bindView(channels);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", UserUtilsLite.getUid());  //用户ID
            // Whole seconds: for example, 12345678 ms becomes "12345".
            long now = System.currentTimeMillis() / 1000;
            map.put("start", "" + now);
            EventAgentWrapper.onEvent(getContext(), "huazhinew_message", map);
        } else {
            if (rollNoticeView != null) {
                rollNoticeView.unBindView();
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", UserUtilsLite.getUid());  //用户ID
            long now = System.currentTimeMillis() / 1000;
            map.put("end", "" + now);
            EventAgentWrapper.onEvent(getContext(), "huazhinew_message", map);
        }
        if (chatFragment != null) {
            if (hidden) {
                chatFragment.stopTimer();
            } else {
                chatFragment.startTimer();
            }
        }
    }

    /**
     * The notice view is unbound only if the fragment was visible, but the end event is sent on
     * every pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            if (rollNoticeView != null) {
                rollNoticeView.unBindView();
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserUtilsLite.getUid());  //用户ID
        long now = System.currentTimeMillis() / 1000;
        map.put("end", "" + now);
        EventAgentWrapper.onEvent(getContext(), "huazhinew_message", map);
    }

    /**
     * Mirrors `onPause`: the notice view is bound only if visible, and the start event is always
     * sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            if (rollNoticeView != null) {
                rollNoticeView.bindView(channels);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserUtilsLite.getUid());  //用户ID
        long now = System.currentTimeMillis() / 1000;
        map.put("start", "" + now);
        EventAgentWrapper.onEvent(getContext(), "huazhinew_message", map);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Casts the inflated root to `ViewGroup`, so the layout's root must be a container or this
        // throws `ClassCastException`.
        rollNoticeView = RollNoticeManager.getInstance().addRollNoticeView(getContext(), (ViewGroup) view);
        rollNoticeView.bindView(channels);

        viewPager = view.findViewById(R.id.sS);
        // Passes false so that page changes come from the header click handlers through
        // `setCurrentItem`.
        viewPager.enableSlide(false);

        view.findViewById(R.id.Kt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                viewPager.setCurrentItem(0);
            }
        });
        view.findViewById(R.id.ZC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                showClearUnreadDialog();
            }
        });

        // Titles and fragments are parallel lists: one title and one page, with the chat fragment
        // at index 0.
        List<String> titles = new ArrayList<String>();
        titles.add("私信");
        chatFragment = new MessageNewChatFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(chatFragment);
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments, titles);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(tabIndex);
    }

}
