/*
 * Hosts a ViewPager of emoji pages plus a page indicator, and offers static helpers that type an
 * emoji into an EditText or delete from it. SetAdapter installs an EmojisPagerAdapter, whose
 * constructor builds one EmojiSubFragment per emoji array up front. The pager then only attaches
 * and detaches those prebuilt views. On each page change the adapter maps the position to a group
 * and an index within it, and these drive the indicator. When a ScrollController is set, touch
 * handling asks it not to intercept while a gesture is on this view, and releases it on up or
 * cancel.
 */
package com.bralefen.views.emojiedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.R;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.views.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiParentFragment extends RelativeLayout implements
        ViewPager.OnPageChangeListener {

    private ViewPager emojisPager;
    private EmojisPagerAdapter mEmojisAdapter;
    private ViewpagerIndicator indicator;
    private ScrollController mScrollController = null;

    /**
     * 需要实现getter接口
     */
    public interface EmojiFragmentStub {

        public int GetGroupMemberCount();

        public int GetGroupIndex();

        public int GetMemberIndexInGroup();

        /**
         * Sets all three values in one call; the implementations in this package return the
         * receiver.
         */
        public Object SetGroupMemberCountAndGroupIndexAndMemberIndexInGroup(
                int n_group_num, int n_group_index, int n_member_index);

    }

    public EmojiParentFragment(Context context) {
        super(context);
        init(context);
    }

    public EmojiParentFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiParentFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * A null adapter still reaches the pager but skips the indicator update.
     */
    public void SetAdapter(EmojisPagerAdapter adapter) {
        mEmojisAdapter = adapter;
        emojisPager.setAdapter(adapter);
        if (mEmojisAdapter != null) {
            // The indicator starts at page 0, with the page total of group 0.
            indicator.SetCurrentIndexAndToll(0, mEmojisAdapter.GetCateSizeDurtoIndex(0));
        }
    }

    public void init(Context context) {
        // Inflation must come first, because the pager and the indicator are looked up among the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.p4, this);
        emojisPager = findViewById(R.id.Db);
        emojisPager.setOnPageChangeListener(this);
        indicator = findViewById(R.id.Cj);
        getContext().getResources().getDisplayMetrics();
        SetBottomButtonStatus(0);
    }

    /**
     * Backspace.
     *
     * @param mEditView the m edit view
     */
    public static void backspace(EditText mEditView) {
        // Builds a delete key press and dispatches it to the field, which then removes text the
        // same way a keyboard delete would. Only the key-down event is sent.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.KEYCODE_ENDCALL);
        mEditView.dispatchKeyEvent(event);
    }

    /**
     * Input.
     *
     * @param mEditView the m edit view
     * @param emojicon  the emojicon
     */
    public static void input(EditText mEditView, Emojicon emojicon) {

        if (mEditView == null || emojicon == null) {
            return;
        }

        int start = mEditView.getSelectionStart();
        int end = mEditView.getSelectionEnd();
        // A negative selection start means the field has no cursor, so the emoji is added at the
        // end.
        if (start < 0) {
            mEditView.append(emojicon.getEmoji());
        } else {
            // Ordering the ends with min and max handles a selection made backwards; for example,
            // start 5 and end 2 replaces characters 2 to 5. When start equals end, the emoji is
            // inserted at the cursor.
            mEditView.getText().replace(Math.min(start, end), Math.max(start, end),
                    emojicon.getEmoji(), 0, emojicon.getEmoji().length());

        }
    }

    /**
     * Every page view is created in the constructor and kept in views. isViewFromObject can then
     * compare by identity, because instantiateItem returns the view itself.
     */
    public static class EmojisPagerAdapter extends PagerAdapter {
        List<RelativeLayout> views = new ArrayList<RelativeLayout>();
        private Context context;
        List<Emojicon[]> m_emoji_data;
        EmojiSubFragment.EmojiSubFragmentListenner m_emoji_listner = null;
        WordEmojiSubFragment.WordEmojiSubFragmentListenner m_word_emoji_listner = null;

        public EmojisPagerAdapter(Context context, List<Emojicon[]> emoji_data,
                                  EmojiSubFragment.EmojiSubFragmentListenner emoji_listner,
                                  WordEmojiSubFragment.WordEmojiSubFragmentListenner word_emoji_listner) {
            this.context = context;
            m_emoji_data = emoji_data;
            m_emoji_listner = emoji_listner;
            m_word_emoji_listner = word_emoji_listner;
            // Each array becomes one page, recorded as group 0 with the list size as the group
            // size and i as its index in the group.
            for (int i = 0; i < m_emoji_data.size(); i++) {
                if (i < m_emoji_data.size()) {
                    EmojiSubFragment mem_item_t = new EmojiSubFragment(context);
                    mem_item_t.SetGroupMemberCountAndGroupIndexAndMemberIndexInGroup(
                            m_emoji_data.size(), 0, i);
                    mem_item_t.setData(m_emoji_data.get(i));
                    mem_item_t.SetListener(m_emoji_listner);
                    views.add(mem_item_t);
                }
            }
        }

        @Override
        public int getCount() {
            // One page per emoji array.
            return m_emoji_data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Any exception during removal, such as an out-of-range position, is ignored.
                container.removeView(views.get(position));
            } catch (Exception e) {
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same instance is added each time, so the pager must have removed it through
            // destroyItem first; a View can have only one parent.
            container.addView(views.get(position));
            return views.get(position);
        }

        /**
         * Group 0 reports the number of arrays; any other group reports 0.
         */
        public int GetCateSizeDurtoIndex(int index) {
            if (index == 0)
                return m_emoji_data.size();
            else
                return 0;
        }

        /**
         * Positions below the array count belong to group 0 and all others to group 1. With 4
         * arrays, position 5 maps to group 1, and GetGroupSubIndex gives 5 - 4 = 1.
         */
        public int GetGroupIndex(int index) {
            if ((index < m_emoji_data.size()))
                return 0;
            else
                return 1;
        }

        public int GetGroupSubIndex(int index) {
            if ((index < m_emoji_data.size()))
                return index;
            else
                return index - m_emoji_data.size();
        }

    }

    public EmojiParentFragment.EmojisPagerAdapter getAdapter() {
        return mEmojisAdapter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With 3 arrays, position 2 gives group 0 and sub-index 2, so the indicator shows index 2
        // of a total of 3.
        if (mEmojisAdapter != null) {
            indicator.SetCurrentIndexAndToll(mEmojisAdapter.GetGroupSubIndex(position),
                    mEmojisAdapter.GetCateSizeDurtoIndex(mEmojisAdapter.GetGroupIndex(position)));
            SetBottomButtonStatus(mEmojisAdapter.GetGroupIndex(position));
        }

    }

    public void SetBottomButtonStatus(int index) {

    }

    public void setScrollController(ScrollController scrollController) {
        this.mScrollController = scrollController;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the children see the event. Down turns the controller's scrolling off and
        // move keeps the disallow request active; up or cancel turns scrolling back on and lifts
        // the request, so the state holds for the whole gesture.
        if (mScrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mScrollController.setCanScroll(false);
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mScrollController.setCanScroll(true);
                    mScrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    mScrollController.setCanScroll(true);
                    mScrollController.requestDisallowInterceptTouchEvent(false);


                    break;
            }

        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Repeats only the disallow requests and leaves setCanScroll to dispatchTouchEvent.
        if (mScrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mScrollController.requestDisallowInterceptTouchEvent(false);

                    break;
                case MotionEvent.ACTION_UP:

                    mScrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }

        }
        // The result still comes from the superclass, so this layout's own interception is
        // unchanged.
        return super.onInterceptTouchEvent(ev);
    }

}
