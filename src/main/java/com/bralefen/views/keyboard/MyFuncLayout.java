/*
 * Holds child panels keyed by int, at most one of them visible at a time, and shows or hides
 * itself as a whole. showFuncView makes one panel visible, copies that panel's height onto this
 * layout, records the key and height, and then notifies each listener through OnFuncPop.
 * setVisibility(false) hides the layout, notifies OnFuncClose and resets the current key to
 * DEF_KEY. A panel must be added with addFuncView before it can be shown, and updateFuncViewHeight
 * resizes only a panel, not this layout.
 */
package com.bralefen.views.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyFuncLayout extends FrameLayout {
    private final SparseArray<View> mFuncViewArrayMap = new SparseArray();
    /**
     * Key reported while no panel is current.
     */
    public static final int DEF_KEY = Integer.MIN_VALUE;

    private int mCurrentFuncKey = DEF_KEY;
    /**
     * Height of the last panel shown, taken from its layout params; closing does not reset it.
     */
    protected int mHeight = 0;
    private List<OnFuncKeyBoardListener> mListenerList;
    public MyFuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFuncView(int key, View view) {
        // A duplicate key is ignored and the first view is kept; new panels start GONE so that
        // only showFuncView reveals them.
        if (mFuncViewArrayMap.get(key) == null) {
            mFuncViewArrayMap.put(key, view);
            addView(view);
            view.setVisibility(View.GONE);
        }
    }

    public void addOnKeyBoardListener(MyFuncLayout.OnFuncKeyBoardListener listener) {
        if (mListenerList == null) {
            mListenerList = new ArrayList();
        }

        mListenerList.add(listener);
    }

    public boolean containsKey(int key) {
        return mFuncViewArrayMap.get(key) != null;
    }

    public int getCurrentFuncKey() {
        return mCurrentFuncKey;
    }


    public int getCurrentHeight(){
        return mHeight;
    }

    /**
     * Hiding notifies the listeners and clears the current key even when the layout was already
     * GONE; showing changes nothing else.
     */
    public void setVisibility(boolean visiable){
        if (visiable) {
            if (getVisibility() == GONE){
                setVisibility(VISIBLE);
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }

            if (mListenerList != null) {
                Iterator iterator = mListenerList.iterator();

                while (iterator.hasNext()) {
                    MyFuncLayout.OnFuncKeyBoardListener listener = (MyFuncLayout.OnFuncKeyBoardListener) iterator.next();
                    listener.OnFuncClose();
                }
            }

            mCurrentFuncKey = DEF_KEY;
        }

    }

    public void showFuncView(int soft) {

        View view = mFuncViewArrayMap.get(soft);
        // An unknown key does nothing: no panel change, no state update and no callback.
        if (view != null) {
            int size = mFuncViewArrayMap.size();

            // Walks every registered key so that the requested panel is VISIBLE and every other
            // panel is GONE.
            for (int layoutParams = 0; layoutParams < size; layoutParams++) {
                int listener = mFuncViewArrayMap.keyAt(layoutParams);
                if (listener == soft) {
                    mFuncViewArrayMap.get(listener).setVisibility(VISIBLE);
                } else {
                    mFuncViewArrayMap.get(listener).setVisibility(GONE);
                }
            }

            ViewGroup.LayoutParams viewParams = view.getLayoutParams();
            ViewGroup.LayoutParams selfParams = getLayoutParams();
            // The layout adopts the panel's height only when both params exist and differ; for
            // example, a panel height of 600 and a layout height of 0 set the layout to 600.
            if (viewParams != null && selfParams != null && selfParams.height != viewParams.height) {
                selfParams.height = viewParams.height;
                setLayoutParams(selfParams);
            }

            mHeight = viewParams.height;
            mCurrentFuncKey = soft;
            // Listeners run after the key and height are stored, so getCurrentFuncKey inside
            // OnFuncPop already returns the new key.
            setVisibility(true);
            if (mListenerList != null) {
                Iterator listListener = mListenerList.iterator();

                while (listListener.hasNext()) {
                    MyFuncLayout.OnFuncKeyBoardListener popListener = (MyFuncLayout.OnFuncKeyBoardListener) listListener.next();
                    popListener.OnFuncPop(mCurrentFuncKey, mHeight);
                }
            }
        }

    }

    public void updateFuncViewHeight(int soft, int newHeight) {
        View view = mFuncViewArrayMap.get(soft);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Layout is requested only when the height really changes.
            if (layoutParams != null && newHeight != layoutParams.height) {
                layoutParams.height = newHeight;
                view.setLayoutParams(layoutParams);
            }
        }

    }

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int key, int height);

        void OnFuncClose();
    }
}
