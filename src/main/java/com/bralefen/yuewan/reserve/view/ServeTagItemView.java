/*
 * Draws one tag as a text chip. setValue binds a Tag, styles it as an add tag or a plain one, and
 * installs a click handler. A click either asks the listener for the add dialog or toggles
 * selection and reports the tag with its position. Selection state lives on the inner TextView and
 * the bound Tag, and setValue must run before any method that reads mTag.
 */
package com.bralefen.yuewan.reserve.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.tagging.bean.Tag;

/**
 * 标签单项
 */
public class ServeTagItemView extends RelativeLayout {

    private Tag mTag;

    ServeTagContainerLayout.OnItemSelectedListener onItemSelectedListener;
    public TextView mTextView;


    public ServeTagItemView(Context context) {
        super(context);
        initView(context);
    }

    public ServeTagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ServeTagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ab, this);
        mTextView = findViewById(R.id.DI);
    }

    public float getMeasureTextWidth() {
        // Text width plus left and right padding, floored at the y5 dimension: 40 plus 24 gives
        // 64, raised to y5 if y5 is larger.
        float width = mTextView.getPaint().measureText(mTag.getLabel());
        float measuredTextWidth = width + mTextView.getPaddingLeft() + mTextView.getPaddingRight();
        float rDimen = getContext().getResources().getDimension(R.dimen.y5);

        // Because the comparison is negated, a NaN width also falls back to rDimen.
        if (!(measuredTextWidth >= rDimen)) {
            return rDimen;
        } else {
            return measuredTextWidth;
        }
    }

    @Override
    public boolean isSelected() {
        // Reads the inner text view, because setSelected below never calls super and leaves the
        // layout's own state unchanged.
        return mTextView.isSelected();
    }

    public void setOnSelectedListener(ServeTagContainerLayout.OnItemSelectedListener selectedListener) {
        onItemSelectedListener = selectedListener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the tag's flag in step with the view, so container helpers that deselect views
        // also clear tag.selected.
        mTag.selected = selected;
        mTextView.setSelected(selected);
        if (selected) {
            mTextView.setBackgroundResource(R.drawable.Qt);
            mTextView.setTextColor(Color.parseColor("#B44CFF"));
        } else {
            mTextView.setTextColor(Color.parseColor("#333333"));
            mTextView.setBackgroundResource(R.drawable.Pt);

        }

    }

    public void setValue(Tag tag) {
        mTag = tag;
        mTextView.setText(mTag.getLabel());
        if (mTag.add) {
            mTextView.setBackgroundResource(R.drawable.Qt);
            mTextView.setTextColor(Color.parseColor("#B44CFF"));
        } else {
            mTextView.setBackgroundResource(R.drawable.Pt);
            mTextView.setTextColor(Color.parseColor("#333333"));
        }
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTag.add) {
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.addEditItem();
                    }
                } else {
                    // Only the text view is toggled here; the colours change when setSelected
                    // runs, which the container does for the tapped child in multi-select mode.
                    v.setSelected(!v.isSelected());
                    mTag.selected = v.isSelected();
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.itemSelected(ServeTagItemView.this.mTag, ServeTagItemView.this.mTag.position);
                    }
                }
            }
        });
    }

    @Override
    public Tag getTag() {
        return mTag;
    }
}
