/*
 * Lays out one page of up to 9 image faces as a 3 by 3 grid, with each cell filling its whole
 * share of the area and leaving no gap. setData copies the FaceIDString array and builds the grid
 * at the screen width minus 12 dp, by a height taken from a dimension resource. A configuration
 * change rebuilds it the same way. Each cell shows the entry's n_face_id as an image resource and
 * passes clicks, together with the entry, to the listener read at click time.
 */
package com.bralefen.views.emojiedit;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

import java.io.Serializable;
import java.util.Arrays;

public class WordEmojiSubFragment extends RelativeLayout implements
        EmojiParentFragment.EmojiFragmentStub {

    private static final int m_n_emoticon_row = 3;
    private static final int m_n_emoticon_col = 3;

    private FaceIDString[] mData;
    private WordEmojiSubFragmentListenner m_listenner = null;
    private int m_n_group_index = 0;
    private int m_n_group_num = 0;
    private int m_n_member_index = 0;

    public interface WordEmojiSubFragmentListenner {
        public void onClickItem(View v, FaceIDString emodata);
    }

    public WordEmojiSubFragment(Context context) {
        super(context);
    }

    public WordEmojiSubFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordEmojiSubFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Existing children are removed before cells are added.
     */
    private void IniEmoticonView(ViewGroup viewEmoticons, int w, int h) {

        // Without data, the existing children are left in place.
        if (mData == null)
            return;
        viewEmoticons.removeAllViews();
        // Example with w 900 and h 450: cells are 300 by 150, so row 1, column 2 sits at left 600,
        // top 150. Pixels lost to integer division stay empty; for instance, w 901 leaves 1 pixel.
        int n_coh_layout_w = w / m_n_emoticon_col;
        int n_coh_layout_h = h / m_n_emoticon_row;

        float density = getResources().getDisplayMetrics().density;// 当前手机的像素密度
        for (int row = 0; row < m_n_emoticon_row; row++) {
            for (int col = 0; col < m_n_emoticon_col; col++) {
                ImageView itemView = null;
                RelativeLayout.LayoutParams item_layout_params = null;
                //border
                item_layout_params = new RelativeLayout.LayoutParams(
                        n_coh_layout_w, n_coh_layout_h);
                item_layout_params.leftMargin = col * n_coh_layout_w;
                item_layout_params.topMargin = row * n_coh_layout_h;
                // Row-major index. The row stops at the array end, and later rows stop at once, so
                // at most 9 entries appear.
                int i = row * m_n_emoticon_col + col;
                //emoticon
                if (i >= mData.length)
                    break;
                final FaceIDString emoj = mData[i];
                itemView = new ImageView(getContext());
                // n_face_id is passed directly as a drawable resource id.
                itemView.setImageResource(emoj.n_face_id);

                // emoj is final, so each listener reports its own entry.
                itemView.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        Tracker.onClick(v);
                        if (m_listenner != null) {
                            m_listenner.onClickItem(v, emoj);
                        }
                    }
                });
                viewEmoticons.addView(itemView, item_layout_params);

            }
        }
    }

    public void SetListener(WordEmojiSubFragmentListenner listner) {
        m_listenner = listner;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;// 当前手机的像素密度
        int emotionViewWidth = metrics.widthPixels - (int) (12 * density);
        int emotionViewHeight = getResources().getDimensionPixelSize(
                R.dimen.z2);
        IniEmoticonView(this, emotionViewWidth, emotionViewHeight);
    }

    public void setData(FaceIDString[] emojicons) {
        // A shallow copy into a new array; a null argument throws.
        mData = Arrays.asList(emojicons).toArray(
                new FaceIDString[emojicons.length]);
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

    public Object SetGroupMemberCountAndGroupIndexAndMemberIndexInGroup(
            int n_group_num, int n_group_index, int n_member_index) {
        m_n_group_index = n_group_index;
        m_n_group_num = n_group_num;
        m_n_member_index = n_member_index;
        return this;
    }

    /**
     * Pairs an image resource id with text; only n_face_id is read in this file.
     */
    public static class FaceIDString implements Serializable {
        public int n_face_id;
        public String str_text;
    }
}
