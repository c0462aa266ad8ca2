/*
 * Shows a list of Tag objects as ServeTagItemView children and wraps them into rows by chaining
 * RelativeLayout rules (align top, right of, below) between child ids. Building is deferred:
 * drawTags does nothing until the first global layout callback sets mInitialized, so the view
 * width is known first. That width comes from onMeasure and onSizeChanged and decides where each
 * row breaks. Tags marked selected are clicked again after each rebuild so their items show as
 * selected. reLayout recomputes the rules for the existing children without creating new ones.
 */
package com.bralefen.yuewan.reserve.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServeTagView
  extends RelativeLayout
{
  private Context mContext;
  /**
   * Stays false until the first global layout pass, so tags added before then are only stored and
   * drawn later.
   */
  private boolean mInitialized = false;
  private LayoutInflater mInflater;
  private List<Tag> mTags = new ArrayList<>();
  private ViewTreeObserver mViewTreeObserber;
  private int mWidth;
  private int lineMargin;
  /**
   * Child indexes of selected tags; these match tag positions because each tag adds exactly one
   * child, in list order.
   */
  private List<Integer> selectedList = new ArrayList<>();
  private int tagMargin;

  public ServeTagContainerLayout.OnItemSelectedListener onSelectedListener;

  public ServeTagView(Context context)
  {
      super(context, null);
      initialize(context, null, 0);
  }

  public ServeTagView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialize(context, attrs, 0);
  }

  public ServeTagView(Context context, AttributeSet attrs, int defStyle)
  {
      super(context, attrs, defStyle);
      initialize(context, attrs, defStyle);
  }

  private void drawTags()
  {
    LivingLog.debug("serve_tag", "drawTags--mInitialized=" + this.mInitialized);
    // Before the first layout mWidth may still be 0, which would put every tag on its own row.
    if (!this.mInitialized)
      return;
    removeAllViews();
      selectedList.clear();
    float totalWidth = getPaddingLeft() + getPaddingRight();
    int position = 0;
    Tag previousTag = null;
    // Child ids start at 1 because RelativeLayout rules name their anchor by id, and a rule value
    // of 0 means no anchor.
    int tagId = 1;
    int rowStartId = 1;
    // Id of the first tag in the previous row; a new row is placed below it.
    int aboveRowId = 1;
    Iterator<Tag> tagIterator = this.mTags.iterator();
    while (true)
    {
      if (!tagIterator.hasNext())
      {
          // restore the selection of the tags marked as selected
          if (!(selectedList.isEmpty())) {
              Iterator<Integer> iterator = selectedList.iterator();
              while (iterator.hasNext()) {
                  ServeTagItemView itemview = (ServeTagItemView) getChildAt(iterator.next());
                  if (itemview != null) {
                      itemview.mTextView.performClick();
                  }
              }
          }
          return;
      }
      Tag tag = tagIterator.next();
        tag.position = position;
        if (tag.selected){
            selectedList.add(position);
        }
          position++;
      ServeTagItemView tagItemView = new ServeTagItemView(this.mContext);
      tagItemView.setValue(tag);
      tagItemView.setId(tagId);
      tagItemView.setOnSelectedListener(this.onSelectedListener);
      float tagWidth = tagItemView.getMeasureTextWidth();
      LivingLog.debug("serve_tag", "Text=" + tag.getLabel());
      LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.bottomMargin = this.lineMargin;
      LivingLog.debug("serve_tag", "drawTags--totalWidth=" + totalWidth + ",tagWidth=" + tagWidth + ",tagMargin=" + this.tagMargin + ",mShowWidth=" + this.mWidth);
      // Example: mWidth 300, padding 20, tag widths 100, tagMargin 10: tag 1 fits (300 > 120), tag
      // 2 fits (300 > 230) to the right of id 1, tag 3 does not (300 > 340 fails) and starts a row
      // below id 1.
      if (this.mWidth > totalWidth + tagWidth)
      {
        LivingLog.debug("serve_tag", "not need add  a new row");
        params.addRule(RelativeLayout.ALIGN_TOP, rowStartId);
        if (tagId != rowStartId)
        {
          params.addRule(RelativeLayout.RIGHT_OF, tagId - 1);
          params.leftMargin = this.tagMargin;
        }
      }
      else
      {
        LivingLog.debug("serve_tag", " need add  a new row");
        // The very first tag has nothing above it, so it gets no BELOW rule.
        if (previousTag != null)
          params.addRule(RelativeLayout.BELOW, aboveRowId);
        totalWidth = getPaddingLeft() + getPaddingRight();
        rowStartId = tagId;
        aboveRowId = rowStartId;
      }
      // The margin is added after every tag, so the next fit check already includes the gap before
      // it.
      totalWidth += tagWidth + this.tagMargin;
      addView(tagItemView, params);
      tagId++;
      previousTag = tag;
    }
  }

  private void initialize(Context context, AttributeSet attrs, int defStyle)
  {
    this.mContext = context;
    this.mInflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    this.mViewTreeObserber = getViewTreeObserver();
    this.mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @Override
      public void onGlobalLayout()
      {
        LivingLog.debug("serve_tag", "onGlobalLayout--mInitialized=" + ServeTagView.this.mInitialized);
        if (!ServeTagView.this.mInitialized)
        {
          ServeTagView.this.mInitialized = true;
          ServeTagView.this.drawTags();
        }
        ServeTagView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    });
    // Index 0 holds the line margin and index 1 the tag margin; each defaults to 5dp.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.uE, defStyle, defStyle);
    this.lineMargin = ((int)typedArray.getDimension(0, DisplayUtils.dip2px(5.0F)));
    this.tagMargin = ((int)typedArray.getDimension(1, DisplayUtils.dip2px(5.0F)));
    typedArray.recycle();
  }

  public void addTag(Tag tag)
  {
    if (tag == null)
      return;
    // Inserts before the current last tag, or at 0 when the list is empty; for [a, b] the result
    // is [a, tag, b].
    this.mTags.add(Math.max(0, this.mTags.size() - 1), tag);
    drawTags();
  }

  public void addTags(List<Tag> tags)
  {
    if (tags == null)
      return;
    // Keeps the caller's list itself, so later changes to it show up at the next drawTags.
    this.mTags = tags;
    drawTags();
  }

  public List<Tag> getList()
  {
    return this.mTags;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // A width of 0 from an early measure pass is ignored, so the last positive width is kept.
    if (getMeasuredWidth() <= 0)
      return;
    this.mWidth = getMeasuredWidth();
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    this.mWidth = width;
    LivingLog.debug("serve_tag", "onSizeChanged--mInitialized=" + this.mInitialized);
  }

  /**
   * Only the layout params of existing children are rebuilt; each child gets its text width and a
   * fixed height from R.dimen.x5.
   */
  public void reLayout()
  {
    float totalWidth = getPaddingLeft() + getPaddingRight();
    int rowStartId = 1;
    int tagId = 1;
    int aboveRowId = 1;
    int childCount = getChildCount();
    for (int index = 0;; index++)
    {
      if (index >= childCount)
        return;
      ServeTagItemView tagItemView = (ServeTagItemView)getChildAt(index);
      float tagWidth = tagItemView.getMeasureTextWidth();
      LayoutParams params = new LayoutParams((int)tagWidth, getContext().getResources().getDimensionPixelOffset(R.dimen.x5));
      params.bottomMargin = this.lineMargin;
      if (this.mWidth > totalWidth + tagWidth)
      {
        params.addRule(RelativeLayout.ALIGN_TOP, rowStartId);
        if (tagId != rowStartId)
        {
          params.addRule(RelativeLayout.RIGHT_OF, tagId - 1);
          params.leftMargin = this.tagMargin;
        }
      }
      else
      {
        // Uses index instead of a previous tag, so only the first child skips the BELOW rule.
        if (index > 0)
          params.addRule(RelativeLayout.BELOW, aboveRowId);
        totalWidth = getPaddingLeft() + getPaddingRight();
        rowStartId = tagId;
        aboveRowId = rowStartId;
      }
      totalWidth += tagWidth + this.tagMargin;
      tagItemView.setLayoutParams(params);
      tagId++;
    }
  }

  public void remove(int index)
  {
    // Indexes past the end are ignored; anything else changes the list and redraws at once.
    if (index >= this.mTags.size())
      return;
    this.mTags.remove(index);
    drawTags();
  }

  public void removeAll()
  {
    // Only the list and the children are cleared; selectedList is emptied on the next drawTags.
    this.mTags.clear();
    removeAllViews();
  }

  public void setLineMargin(float lineMargin)
  {
    // Rounds to the nearest pixel, e.g. 4.6 gives 5; it only takes effect when tags are next drawn
    // or laid out.
    this.lineMargin = ((int)(lineMargin + 0.5F));
  }

  public void setOnSelectedListener(ServeTagContainerLayout.OnItemSelectedListener onSelectedListener)
  {
    this.onSelectedListener = onSelectedListener;
  }

  public void setTagMargin(float tagMargin)
  {
    this.tagMargin = ((int)(tagMargin + 0.5F));
  }
}
