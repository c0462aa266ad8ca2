// Stand-in for AndroidTagView (co.lujun.androidtagview.TagContainerLayout): shows a list of text
// tags as TagViews, flowing left to right and wrapping onto new lines; each tag may have its own
// colours, and tag clicks go to an OnTagClickListener with the tag's position.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends ViewGroup {
    private static final int[] DEFAULT_COLORS = {Color.parseColor("#33F44336"), Color.parseColor("#88F44336"), Color.parseColor("#FF666666")};

    private final List<String> mTags = new ArrayList<>();
    private final int mHorizontalInterval;
    private final int mVerticalInterval;
    private final float mBorderWidth;
    private TagView.OnTagClickListener mOnTagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Spacing is fixed at 5dp between tags and between lines, and the border at 0.5dp. The
     * attribute set only reaches the super constructor, so the tag and container attributes that
     * the library reads from XML have no effect in this stub.
     */
    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mHorizontalInterval = (int) (5 * density);
        mVerticalInterval = (int) (5 * density);
        mBorderWidth = 0.5f * density;
    }

    public void setTags(List<String> tags) {
        setTags(tags, null);
    }

    /** Replaces the tags; colors, when given, holds {background, border, text} for each tag. */
    public void setTags(List<String> tags, List<int[]> colors) {
        removeAllTags();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), colors != null && i < colors.size() ? colors.get(i) : DEFAULT_COLORS);
        }
    }

    public void addTag(String text) {
        addTag(text, DEFAULT_COLORS);
    }

    private void addTag(String text, int[] colors) {
        final TagView tagView = new TagView(getContext(), text);
        tagView.setColors(colors, mBorderWidth);
        // Only click and long click reach the listener. No cross icon is drawn, so onTagCrossClick
        // is never called here, unlike the library, which calls it when the cross is enabled and
        // tapped.
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    int position = indexOfChild(v);
                    mOnTagClickListener.onTagClick(position, mTags.get(position));
                }
            }
        });
        tagView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnTagClickListener != null) {
                    int position = indexOfChild(v);
                    mOnTagClickListener.onTagLongClick(position, mTags.get(position));
                }
                return true;
            }
        });
        mTags.add(text);
        addView(tagView);
    }

    public void removeAllTags() {
        mTags.clear();
        removeAllViews();
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(bounded ? MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST) : childSpec, childSpec);
            int w = child.getMeasuredWidth();
            if (lineWidth > 0 && bounded && lineWidth + mHorizontalInterval + w > available) {
                height += lineHeight + mVerticalInterval;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mHorizontalInterval : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(usedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalInterval;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + mHorizontalInterval;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
