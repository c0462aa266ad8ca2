/*
 * A bottom-anchored input panel that coordinates the system soft keyboard, reported through the
 * overridden soft-keyboard callbacks, with custom pages held in a MyFuncLayout. The soft keyboard
 * is represented by a placeholder page under SOFT_KEYBOARD_PAGE whose height follows the reported
 * keyboard height, so switching between the keyboard and a custom page swaps one panel for
 * another. After each show, close or height change, refreshSoftKeyViewState resizes
 * keyboardFuncLayout to the current panel's height. The optional KeyboardStateListener hears about
 * shows, dismissals and height changes. init must find the content root before most methods work.
 */
package com.bralefen.views.keyboard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;

public class MyKeyboardLayout extends AutoHeightLayout {
    protected MyFuncLayout funcLayout;
    FrameLayout controlContainer;
    ViewGroup keyboardContentRoot;
    View keyboardFuncLayout;

    /**
     * Key of the placeholder page; because addFuncView ignores duplicates, a custom page added
     * under this key after the placeholder exists is left out.
     */
    public static final int SOFT_KEYBOARD_PAGE = 200;
    public static final int NOMAL_BOARD_HEIGHT = 220;
    private KeyboardStateListener mStateListener;
    /**
     * Last height passed to onSoftKeyboardHeightChanged, kept even when notShowPage sizes the
     * placeholder differently.
     */
    private int softBoardHeight;
    /**
     * Height given to the placeholder when notShowPage is set.
     */
    public int softTargetHeight;
    /**
     * When true, the placeholder page gives keyboardFuncLayout a height of 0 instead of
     * softBoardHeight.
     */
    private boolean notShowPage = false;

    public abstract static class KeyboardStateListener {

        public abstract void onSoftHeightChange(int softBoardHeight);

        public abstract void onShow(int funcKey, int height);

        public abstract void onDismiss();
    }

    public MyKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    /**
     * Called from the constructor, before inflated children exist, and again from onFinishInflate
     * and height changes; once keyboardContentRoot is found, later calls return at once, so the
     * listener below is registered only once.
     */
    public void init() {
        if (keyboardContentRoot != null) {
            return;
        }
        keyboardContentRoot = findViewById(R.id.he);
        if (keyboardContentRoot == null) {
            return;
        }
        funcLayout = keyboardContentRoot.findViewById(R.id.ge);
        controlContainer = keyboardContentRoot.findViewById(R.id.O8);
        keyboardFuncLayout = keyboardContentRoot.findViewById(R.id.El);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardContentRoot.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyboardContentRoot.setLayoutParams(params);
        funcLayout.addOnKeyBoardListener(new MyFuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncPop(int key, int height) {
                // Pops of the placeholder are skipped here because OnSoftPop reports that case
                // itself with the keyboard height.
                if (mStateListener != null && funcLayout.getCurrentFuncKey() != SOFT_KEYBOARD_PAGE) {
                    mStateListener.onShow(key, height);
                }
                refreshSoftKeyViewState();
            }

            @Override
            public void OnFuncClose() {
                if (mStateListener != null) {
                    mStateListener.onDismiss();
                }
                refreshSoftKeyViewState();
            }


        });
        // Starting hidden also fires OnFuncClose, whose refreshSoftKeyViewState sets
        // keyboardFuncLayout to height 0.
        funcLayout.setVisibility(false);
    }

    public void setControlHolder(ItemViewHolder holder) {
        // Inflates the holder's layout attached to controlContainer, then binds the holder and
        // initialises it with empty values.
        View rootView = LayoutInflater.from(getContext()).inflate(holder.getLayoutId(), controlContainer);
        holder.bindView(rootView);
        holder.onCreate(0);
        holder.onSetValues(null, null);
    }

    public void addKeyboardPage(int endlessPageKeyboard, ItemViewHolder holder) {
        // Inflated unattached so that addFuncView can attach it and hide it; a key already in use
        // leaves the new view out.
        View rootView = LayoutInflater.from(getContext()).inflate(holder.getLayoutId(), funcLayout, false);
        holder.bindView(rootView);
        holder.onCreate(0);
        holder.onSetValues(null, null);
        funcLayout.addFuncView(endlessPageKeyboard, rootView);
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // Only a close while the placeholder is current hides the panel; when a custom page is
        // current, it stays open.
        if (funcLayout.getCurrentFuncKey() == SOFT_KEYBOARD_PAGE) {
            if (mStateListener != null) {
                mStateListener.onDismiss();
            }
            funcLayout.setVisibility(false);
        }
        refreshSoftKeyViewState();
    }

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        // Switching to the placeholder hides any custom page; OnFuncPop skips onShow for this key,
        // so the show is reported here instead.
        funcLayout.showFuncView(SOFT_KEYBOARD_PAGE);
        if (mStateListener != null) {
            mStateListener.onShow(SOFT_KEYBOARD_PAGE, mSoftKeyboardHeight);
        }
        refreshSoftKeyViewState();
    }

    private void refreshSoftKeyViewState() {
        int funcShowKey = getFuncShowKey();
        int newHeight = 0;
        // Example: softBoardHeight 800 gives 800 for the placeholder, or 0 with notShowPage; a
        // custom page of height 600 gives 600; no current page gives 0.
        if (funcShowKey == SOFT_KEYBOARD_PAGE){
            if (!notShowPage) {
                newHeight = softBoardHeight;
            }
        }else {
            if (getFuncShowKey() == MyFuncLayout.DEF_KEY) {
                newHeight = 0;
            } else {
                newHeight = funcLayout.getCurrentHeight();
            }
        }
        ViewGroup.LayoutParams layoutParams = keyboardFuncLayout.getLayoutParams();
        if (layoutParams.height != newHeight) {
            layoutParams.height = newHeight;
            keyboardFuncLayout.setLayoutParams(layoutParams);
        }
    }

    public int getFuncShowKey() {
        if (funcLayout != null) {
            return funcLayout.getCurrentFuncKey();
        }
        // Returned before init has found funcLayout.
        return 0;
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        init();
        softBoardHeight = height;
        // The placeholder takes softTargetHeight when notShowPage is set, otherwise the reported
        // height; the first report creates the placeholder and later reports resize it.
        int realHeight = softTargetHeight;
        if (!notShowPage) {
            realHeight = height;
        }
        if (!funcLayout.containsKey(SOFT_KEYBOARD_PAGE)) {
            View view = new View(getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realHeight));
            funcLayout.addFuncView(SOFT_KEYBOARD_PAGE, view);
        } else {
            funcLayout.updateFuncViewHeight(SOFT_KEYBOARD_PAGE, realHeight);
        }
        refreshSoftKeyViewState();
        if (mStateListener != null) {
            mStateListener.onSoftHeightChange(height);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back closes the open panel and the keyboard and consumes the event; otherwise
            // dispatch continues normally.
            if (funcLayout.isShown()) {
                reset();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void clipAllChild(boolean needClip) {
        controlContainer.setClipChildren(needClip);
        keyboardContentRoot.setClipChildren(needClip);
        setClipChildren(needClip);
    }

    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        funcLayout.setVisibility(false);
        if (mStateListener != null) {
            mStateListener.onDismiss();
        }
        refreshSoftKeyViewState();
    }

    public void showSoftKeyboard(EditText editText) {
        funcLayout.showFuncView(SOFT_KEYBOARD_PAGE);
        // The placeholder becomes current first, and the keyboard is asked to open only when it is
        // not already up.
        if (!isSoftKeyboardPop()) {
            EmoticonsKeyboardUtils.openSoftKeyboard(editText);
        }
    }

    public void showPage(int funcKey, EditText editText) {
        // The page is shown before the keyboard closes, so the current key is no longer
        // SOFT_KEYBOARD_PAGE and OnSoftClose leaves the page open.
        funcLayout.showFuncView(funcKey);
        if (isSoftKeyboardPop()) {//这里要区分下全屏和非全屏
            if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            } else {
                EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
            }
        }
    }

    public void setNotShowPage(boolean flag) {
        notShowPage = flag;
        // Clearing the flag leaves the placeholder height as it is until the next height report.
        if (flag) {
            funcLayout.updateFuncViewHeight(SOFT_KEYBOARD_PAGE, 0);
        }
    }

    public void setStateListener(KeyboardStateListener mStateListener) {
        this.mStateListener = mStateListener;
    }

    public int getSoftbordHeight() {
        return softBoardHeight;
    }
}
