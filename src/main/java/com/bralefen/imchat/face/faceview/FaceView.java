/*
 * Shows the emoji table as a grid with one extra cell at the end that acts as the delete key, and
 * forwards taps to the listener set by setEmojiOnSendListener. The emoji list is copied from
 * EmojiHelper once, when the view is built. The adapter and the click handler both index into that
 * copy, with position emojis.size() reserved for delete. A touch listener on the grid blocks the
 * surrounding ScrollController while a finger is down or moving, and frees it on any other action.
 * resetLayout switches between the portrait and landscape column counts.
 */
package com.bralefen.imchat.face.faceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.imchat.face.facehelper.EmojiHelper;
import com.bralefen.imchat.face.facehelper.EmojiOnSendListener;
import com.bralefen.imchat.face.model.EmojiModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel under the chat input: a grid of the emoji from EmojiHelper with a delete key
 * last. Picks go to the EmojiOnSendListener; while a finger is on the grid, the pager around it
 * (if a ScrollController was set) does not scroll.
 */
public class FaceView extends FrameLayout {

    /**
     * Columns per row. The constructor starts in portrait, and resetLayout picks one of the two.
     */
    private static final int COLUMNS = 7;
    private static final int COLUMNS_LAND = 12;

    private final GridView gridView;
    private final List<EmojiModel> emojis = new ArrayList<>();
    private EmojiOnSendListener emojiOnSendListener;
    private ScrollController scrollController;

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // getEmojis loads the table on this thread if it was not loaded yet. The copy is kept for
        // the life of the view, so later changes to the table are not shown.
        emojis.addAll(EmojiHelper.getInstance().getEmojis());
        gridView.setAdapter(new FaceAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tracker records every tap, even when no listener is set.
                Tracker.onClick(view);
                if (emojiOnSendListener == null) {
                    return;
                }
                // The cell after the last emoji is the delete key. It reports deleteEmoji with
                // null because no emoji stands behind it.
                if (position == emojis.size()) {
                    emojiOnSendListener.deleteEmoji(null);
                } else {
                    emojiOnSendListener.addEmoji(emojis.get(position));
                }
            }
        });
        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollController != null) {
                    // DOWN and MOVE lock the pager and stop its parent from intercepting. UP,
                    // CANCEL and any other action unlock it again.
                    boolean down = event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_MOVE;
                    scrollController.setCanScroll(!down);
                    scrollController.requestDisallowInterceptTouchEvent(down);
                }
                // Returning false leaves the event to the grid, so it still scrolls and handles
                // clicks.
                return false;
            }
        });
    }

    public void setEmojiOnSendListener(EmojiOnSendListener listener) {
        this.emojiOnSendListener = listener;
    }

    /**
     * Optional; with none set, touches get only the grid's own handling.
     */
    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    /** Lays the grid out again for the orientation (more columns in landscape). */
    public void resetLayout(boolean landscape) {
        // Notifying the adapter makes the grid rebuild its cells with the new column count.
        gridView.setNumColumns(landscape ? COLUMNS_LAND : COLUMNS);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One more than the emoji count, for the delete key.
            return emojis.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Null for the delete key.
            return position < emojis.size() ? emojis.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cell height is 40 dp, truncated rather than rounded: at density 1.33 it is 53.2,
            // which becomes 53.
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            if (position < emojis.size()) {
                EmojiModel model = emojis.get(position);
                Bitmap bitmap = null;
                // No view is recycled. Each call builds a new one and decodes the image again,
                // without EmojiHelper's cache.
                try (InputStream in = getContext().getAssets().open(model.value)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
                if (bitmap != null) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageBitmap(bitmap);
                    imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    return imageView;
                }
            }
            // Fallback for the delete cell, and for an emoji whose image cannot be read, which
            // then shows its tag as text.
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(position < emojis.size() ? emojis.get(position).text : "\u5220\u9664");
            textView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            return textView;
        }
    }
}
