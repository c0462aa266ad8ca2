/*
 * Keyboard-area container. It shows at most one child at a time, and its height is forced in
 * onMeasure from KeyBroadLayoutGlobal. The hidden flag takes effect at the next measure, where the
 * layout turns itself GONE at size 0x0. The locked flag blocks any change to VISIBLE.
 * setKeyboardHeight saves a new height through KeyBroadLayoutGlobal and updates the layout params.
 * onMeasure still measures at getKeyboardHeight(customHeight).
 */
package com.bralefen.keybroad.keybroadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralefen.keybroad.KeyBroadLayoutGlobal;

/**
 * 键盘区域布局，同一时间只显示一个子view
 */
public class KeyBroadLayout extends RelativeLayout {
    /** 布局是否隐藏 */
    private boolean hidden = false;
    /** 是否展开 */
    private boolean expanded = false;
    /** 是否锁住隐藏状态 */
    private boolean lockedHidden = false;
    /** 当前显示的子view index */
    private int currentIndex = -1;
    /** 显示更多区域时使用真实键盘高度还是固定高度*/
    private boolean customHeight = false;
    public KeyBroadLayout(Context context) {
        super(context);
        init(null);
    }

    public KeyBroadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isHidden() {
        return hidden;
    }
    
    public boolean isLocked() {
		return lockedHidden;
	}
    public boolean isExpanded() {
        return expanded;
    }
	/**
	 * 获取是否显示更多区域时使用真实键盘高度还是其他高度
	 */
    public boolean isCustomHeight() {
		return customHeight;
	}

    public void setKeyboardHeight(int height) {
        if (isInEditMode()) return;
        // Without custom height, any height passed in is replaced by the orientation default.
        if(!customHeight) {
            height = KeyBroadLayoutGlobal.getDefaultHeight();
        }
        // The getHeight() > 0 test lets the first call through before the view has been laid out.
        if(getHeight() == height && getHeight()>0){
            return;
        }
        KeyBroadLayoutGlobal.updateSavedHeight(height);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            lp.height = height;
            requestLayout();
        }
    }


    /** * 根据索引的大小显示子view，越界时循环到另一端  */
    public void showChild(int selectIndex) {
        // Example with 3 children: index 3 becomes 0 and -1 becomes 2. With no children, any index
        // becomes 0 and currentIndex is set with nothing to show.
        if (selectIndex >= getChildCount()) {
            selectIndex = 0;
        } else if(selectIndex<0) {
            selectIndex=getChildCount()-1;
        }
        // Focus is checked before the old child is hidden, so it can move forward to the newly
        // shown child.
        boolean hasFocus = getFocusedChild() != null;
        showOnlyChild(selectIndex);
        if (hasFocus) {
            requestFocus(View.FOCUS_FORWARD);
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * 跳转到对应index的子view
     */
    public void setCurrentChild(int selectIndex){
        // Indexes at or above the child count and the current index are ignored. A negative index
        // passes and wraps through showChild.
        if(selectIndex >= getChildCount() || currentIndex == selectIndex){
            return;
        }
        showChild(selectIndex);
    }

    public void setLocked(boolean lockedHidden) {
        this.lockedHidden = lockedHidden;
    }
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

	/**
	 * 设置是否显示更多区域时使用真实键盘高度还是其他高度
	 */
    public void setCustomHeight(boolean customHeight) {
		this.customHeight = customHeight;
	}
    
    /**
     * 显示唯一的子view
     */
    public void showOnlyChild(int index) {
        int childCount = getChildCount();
        // Recorded before the loop, even when index matches no child, in which case all children
        // become GONE.
        currentIndex = index;
        for (int i = 0; i<childCount; i++) {
            View child = getChildAt(i);
            if (i == index) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calls setVisibility during measurement, so hiding or showing follows the hidden flag at
        // the next layout pass.
        if(hidden) {
            setVisibility(GONE);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        } else {
            setVisibility(VISIBLE);
            // The height spec from the parent is replaced with an exact keyboard height, while the
            // parent's width spec is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(KeyBroadLayoutGlobal.getKeyboardHeight(customHeight), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public void setVisibility(int visibility) {
    	// Skips repeated values. While locked, VISIBLE is dropped, but GONE and INVISIBLE still
    	// apply.
    	if (visibility == getVisibility()) {
    		return;
    	}
    	if (lockedHidden && visibility == View.VISIBLE) {
    		return;
    	}
    	super.setVisibility(visibility);
    }

}
