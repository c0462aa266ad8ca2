/*
 * Lays out one page of up to 21 emoji as a grid of 3 rows by 7 columns, with each icon placed by
 * margins inside this RelativeLayout. setData copies the array and builds the grid at the screen
 * width minus 12 dp, and a configuration change rebuilds it the same way. An entry whose text
 * equals "delete" in any case becomes a button; any other entry becomes an EmojiconTextView. Both
 * kinds pass clicks to the listener given to SetListener. That listener is read at click time, so
 * it may be set after setData. The page also stores its group position for EmojiParentFragment.
 */
package com.bralefen.views.emojiedit;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.views.emoji.Emojicon;
import com.bralefen.views.emoji.EmojiconTextView;

import java.util.Arrays;

public class EmojiSubFragment extends RelativeLayout implements
        EmojiParentFragment.EmojiFragmentStub {

    /**
     * Icon edge length in dp; it is multiplied by the screen density to get pixels.
     */
    private static final int m_n_emoticon_size = 25;
    private static final int m_n_emoticon_row = 3;
    private static final int m_n_emoticon_col = 7;

    private Emojicon[] mData;
    private EmojiSubFragmentListenner m_listenner = null;

    /**
     * Entry text that marks the delete cell, compared ignoring case.
     */
    public static String g_str_delete = "delete";

    private int m_n_group_index = 0;
    private int m_n_group_num = 0;
    private int m_n_member_index = 0;

    public interface EmojiSubFragmentListenner {
        public void onClickItem(View v, Emojicon emodata);
    }

    public EmojiSubFragment(Context context) {
        super(context);
    }

    public EmojiSubFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiSubFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void IniEmoticonView(ViewGroup viewEmoticons, int w, int h) {

        // Without data, the existing children stay as they are.
        if (mData == null)
            return;
        viewEmoticons.removeAllViews();
        // Example with w 1050, h 450 and density 3: each cell is 150 by 150 and the icon is 75, so
        // the column gap is (150 - 75) / 2 = 37. Column 2 then gets leftMargin 2*75 + 2*37*2 + 37
        // = 335, which centres the icon in its cell up to rounding.
        int n_coh_layout_w = w / m_n_emoticon_col;
        int n_coh_layout_h = h / m_n_emoticon_row;

        float density = getResources().getDisplayMetrics().density;// 当前手机的像素密度
        int scan_colmn = (int) (m_n_emoticon_size * density);// 设置预览图标大小
        int scan_col_space_scale = (n_coh_layout_w - scan_colmn) / 2;
        int scan_row_space_scale = (n_coh_layout_h - scan_colmn) / 2;
        for (int row = 0; row < m_n_emoticon_row; row++) {
            for (int col = 0; col < m_n_emoticon_col; col++) {
                RelativeLayout.LayoutParams item_layout_params = null;
                //border
                item_layout_params = new RelativeLayout.LayoutParams(
                        scan_colmn, scan_colmn);
                item_layout_params.leftMargin = col * scan_colmn
                        + col * (scan_col_space_scale) * 2 + scan_col_space_scale;
                item_layout_params.topMargin = row * scan_colmn
                        + row * (scan_row_space_scale) * 2 + scan_row_space_scale;
                // Row-major index, so row 1, column 3 is entry 10. Once i passes the array end,
                // that row stops, and every later row stops at column 0 because i only grows.
                // Entries beyond the 21 cells are never shown.
                int i = row * m_n_emoticon_col + col;
                //emoticon
                if (i >= mData.length)
                    break;
                // Kept final so that the click listener captures this entry.
                final Emojicon emoj = mData[i];
                View itemView = null;
                if (emoj.getEmoji().equalsIgnoreCase(g_str_delete)) {
                    itemView = new Button(getContext());
                    ((Button) itemView)
                            .setBackgroundResource(R.drawable.P5);
                    ((Button) itemView).setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                            Tracker.onClick(v);
                            if (m_listenner != null) {
                                m_listenner.onClickItem(v, emoj);
                            }
                        }
                    });
                } else {
                    // The size is set before the text.
                    itemView = new EmojiconTextView(getContext());
                    ((EmojiconTextView) itemView).setEmojiconSize(scan_colmn);
                    ((EmojiconTextView) itemView).setText(emoj.getEmoji());
                    ((EmojiconTextView) itemView).setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                            Tracker.onClick(v);
                            if (m_listenner != null) {
                                m_listenner.onClickItem(v, emoj);
                            }
                        }
                    });

                }
                // The margins place each view relative to this layout's top-left corner.
                viewEmoticons.addView(itemView, item_layout_params);

            }
        }
    }

    public void SetListener(EmojiSubFragmentListenner listner) {
        m_listenner = listner;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;// 当前手机的像素密度
        // Recomputed from the current metrics, so a rotation yields a width that matches the new
        // screen.
        int emotionViewWidth = metrics.widthPixels - (int) (12 * density);
        int emotionViewHeight = getResources().getDimensionPixelSize(
                R.dimen.z2);
        IniEmoticonView(this, emotionViewWidth, emotionViewHeight);
    }

    public void setData(Emojicon[] emojicons) {
        // Copies into a new array, so later changes to the caller's array do not alter this page;
        // the entries themselves are shared. A null argument throws.
        mData = Arrays.asList(emojicons).toArray(
                new Emojicon[emojicons.length]);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;// 当前手机的像素密度
        int emotionViewWidth = metrics.widthPixels - (int) (12 * density);
        int emotionViewHeight = getResources().getDimensionPixelSize(
                R.dimen.z2);
        IniEmoticonView(this, emotionViewWidth, emotionViewHeight);
    }

    public int GetGroupMemberCount() {
        return m_n_group_num;
    }

    public int GetGroupIndex() {
        return m_n_group_index;
    }

    public int GetMemberIndexInGroup() {
        return m_n_member_index;
    }

    /**
     * Plain assignment; the method returns this.
     */
    public Object SetGroupMemberCountAndGroupIndexAndMemberIndexInGroup(
            int n_group_num, int n_group_index, int n_member_index) {
        m_n_group_index = n_group_index;
        m_n_group_num = n_group_num;
        m_n_member_index = n_member_index;
        return this;
    }

}
