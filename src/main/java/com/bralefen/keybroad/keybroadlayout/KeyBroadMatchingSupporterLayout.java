/*
 * Keeps a panel of extra input pages in step with the soft keyboard. The panel is the first
 * KeyBroadLayout found under this view, and the keyboard is detected by how this view's measured
 * height changes between measure passes. onMeasure keeps a height baseline, the display height
 * stored at attach and the last orientation, and reports keyboard shows and hides to the listener.
 * Item views registered through addModuleSuits switch between the soft keyboard and the panel's
 * child pages and swap their drawables to mark the selected one. Back presses close whichever of
 * the two is open.
 */
package com.bralefen.keybroad.keybroadlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.imchatview.BackEditText;
import com.bralefen.keybroad.KeyBroadGlobal;
import com.bralefen.keybroad.KeyBroadLayoutGlobal;
import com.bralefen.keybroad.KeyBroadModuleSuitBean;
import com.bralefen.keybroad.keybroaddriver.KeyBroadListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

public class KeyBroadMatchingSupporterLayout extends RelativeLayout {
    public static String TAG = "KeyBroadMatchingSupporterLayout";
    private boolean keyBroadShowing;
    /**
     * Height baseline for onMeasure; -1 means no valid measure yet, so the first pass only stores
     * it.
     */
    private int previousHeight = -1;
    /**
     * Index of the highlighted module; resetHighlight sets it back to 0, and toggleInputMode
     * reopens the panel at it.
     */
    private int selectedIndex = 0;
    private int keyBroadOffset = 0;
    private int pendingOffset = 0;
    private int keyBroadMinHeight;
    private KeyBroadListener listener = null;
    private KeyBroadLayout keyBroadLayout;
    /**
     * Grows with each addModuleSuits call; beans are appended without checking for duplicates.
     */
    private List<KeyBroadModuleSuitBean> moduleSuits = new ArrayList<>();
    private KeyboardOnGlobalLayoutListener globalLayoutListener = null;
    /**
     * Display height stored on attach and whenever onMeasure sees it change; 0 before attach.
     */
    private int screenHeight = 0;
    private boolean keyBroadVisible;
    private boolean keyBroadEnabled = true;
    /**
     * Orientation at attach or at the last measure pass that saw it flip.
     */
    private boolean lastLandscape = false;

    public boolean isKeyBroadShowing() {
        return keyBroadShowing;
    }

    public void setKeyBroadShowing(boolean showing) {
        this.keyBroadShowing = showing;
    }

    public void setListener(KeyBroadListener listener) {
        this.listener = listener;
    }

    /**
     * Matches on each bean's own index field, not its list position, so selectedIndex changes only
     * if some bean carries that index. The range check uses the list size: with indices 0,1,2,
     * selecting 1 gives bean 1 its selected resource and beans 0 and 2 their normal one, while 3
     * is rejected unchanged.
     */
    private void highlightSelected(int selected) {
        if (moduleSuits == null || moduleSuits.size() <= 0) {
            return;
        }
        if (selected < 0 || selected >= moduleSuits.size()) {
            return;
        }
        for (KeyBroadModuleSuitBean moduleSuit : moduleSuits) {
            int index = moduleSuit.index;
            View view = moduleSuit.view;
            if (index == selected) {
                selectedIndex = selected;
                // ImageViews take the resource as their image; other views take it as background.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(moduleSuit.selectedResId);
                } else {
                    view.setBackgroundResource(moduleSuit.selectedResId);
                }
            } else {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(moduleSuit.normalResId);
                } else {
                    view.setBackgroundResource(moduleSuit.normalResId);
                }
            }
        }
    }

    /**
     * Depth-first search that caches the first match. Once cached, the argument is ignored; a null
     * result is not cached, so the next call searches again.
     */
    private KeyBroadLayout findKeyBroadLayout(View v) {
        if (keyBroadLayout != null) {
            return keyBroadLayout;
        }
        if (v instanceof KeyBroadLayout) {
            keyBroadLayout = (KeyBroadLayout) v;
            return keyBroadLayout;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                KeyBroadLayout layout = findKeyBroadLayout(((ViewGroup) v).getChildAt(i));
                if (layout != null) {
                    keyBroadLayout = layout;
                    return keyBroadLayout;
                }
            }
        }
        return null;
    }

    /**
     * Reads the app context's display height on every call and writes a log line to file each
     * time, so each onMeasure that reaches the screen check logs once.
     */
    public static int getScreenHeight2() {
        new DisplayMetrics();
        DisplayMetrics dm = AppEnvLite.getContext().getResources().getDisplayMetrics();
        HLog.write2File(TAG, "--onMesure--getScreenHeight()-- 569, --screenheight--change--listener-- --liming--playview--screenheight change--");
        return dm.heightPixels;
    }

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow; it only logs each
     * layout pass.
     */
    private class KeyboardOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final KeyBroadMatchingSupporterLayout supporterLayout;
        private int layoutPasses = 0;

        public KeyboardOnGlobalLayoutListener(KeyBroadMatchingSupporterLayout supporterLayout) {
            this.supporterLayout = supporterLayout;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        public void onGlobalLayout() {
            LivingLog.logTag("supporterlayout", "onGlobalLayout");
        }
    }

    public KeyBroadMatchingSupporterLayout(Context context) {
        super(context);
        init();
    }

    public KeyBroadMatchingSupporterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyBroadMatchingSupporterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyBroadMatchingSupporterLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }


    /**
     * Every constructor calls this, so the listener object exists before onAttachedToWindow
     * registers it.
     */
    private void init() {
        keyBroadMinHeight = KeyBroadGlobal.getStatusBarHeight(getContext());
        globalLayoutListener = new KeyboardOnGlobalLayoutListener(this);
    }

    /**
     * Compares against the height stored when the view was attached or when the display height
     * last changed.
     */
    private boolean isScreenHeightUnchanged() {
        int currentHeight = getScreenHeight2();
        return (screenHeight - currentHeight)==0;
    }


    /**
     * Sets the listener, appends the beans, resets each view to its normal resource and wires its
     * click. If no KeyBroadLayout is found it returns at the first bean after resetting it, but
     * all beans stay in moduleSuits.
     */
    public void addModuleSuits(final EditText editText, KeyBroadListener keyBroadListener, ArrayList<KeyBroadModuleSuitBean> beanList) {
        setListener(keyBroadListener);
        moduleSuits.addAll(beanList);
        for (KeyBroadModuleSuitBean bean : beanList) {
            final View itemView = bean.view;
            if (itemView instanceof ImageView) {
                ((ImageView) itemView).setImageResource(bean.normalResId);
            } else {
                itemView.setBackgroundResource(bean.normalResId);
            }
            // Captured for the click handler so each view opens its own page.
            final int index = bean.index;
            KeyBroadLayout layout = findKeyBroadLayout(this);
            if (layout == null) {
                return;
            }
            final KeyBroadLayout finalLayout = layout;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // With the soft keyboard up, the panel is marked expanded before the keyboard
                    // is hidden. When onMeasure then sees the height grow, the expanded flag makes
                    // it reveal the panel instead of leaving it hidden.
                    if (keyBroadShowing) {
                        finalLayout.setExpanded(true);
                        finalLayout.setCurrentChild(index);
                        highlightSelected(index);
                        hideSoftInput(editText);
                    } else {
                        // Keyboard down and panel hidden: unlock and show the panel on this page,
                        // then report the panel height as the new bottom inset.
                        if (finalLayout.isHidden()) {
                            finalLayout.setLocked(false);
                            finalLayout.setVisibility(View.VISIBLE);
                            finalLayout.setCurrentChild(index);
                            highlightSelected(index);
                            finalLayout.setHidden(false);
                            if (listener != null) {
                                listener.OnSoftKeyboardStateChangedForOther(keyBroadShowing, KeyBroadLayoutGlobal.getKeyboardHeight(finalLayout.isCustomHeight()));
                            }
                        } else {
                            // Panel already open: another item switches page. Tapping the current
                            // item brings the soft keyboard back, and the shrink that onMeasure
                            // then sees hides the panel.
                            if (finalLayout.getCurrentIndex() != index) {
                                finalLayout.setVisibility(View.VISIBLE);
                                finalLayout.setCurrentChild(index);
                                highlightSelected(index);
                            } else {
                                focusAndShowInput(editText);
                            }
                        }
                    }
                    // Sent after every branch, whatever state the click produced.
                    if (listener != null) {
                        listener.keyBroadOnClick(itemView);
                    }
                }
            });
        }
    }

    /**
     * Routes back presses from a BackEditText to handleBackPressed; a delete on empty text is
     * never consumed. Other EditText types are ignored.
     */
    private void bindBackListener(final EditText editText) {
        if (editText == null || !(editText instanceof BackEditText)) {
            return;
        }
        BackEditText backEditText = (BackEditText) editText;
        backEditText.setOnBackPressedListener(new BackEditText.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                return handleBackPressed(editText);
            }

            @Override
            public boolean onEmptyDelete() {

                return false;
            }
        });
        backEditText.clearFocus();
    }

    /**
     * With isClick true the panel ends up gone; with false it is made visible. Either way the
     * showing flag is cleared.
     */
    public void hideKeyBroad(EditText ed, boolean isClick) {
        hideSoftInput(ed);
        setKeyBroadHidden(isClick);
    }


    /**
     * Whatever isHidden is, the showing flag is cleared and the panel unlocked, and the highlight
     * is reset even when no panel is found.
     */
    public void setKeyBroadHidden(boolean isHidden) {
        KeyBroadLayout layout = findKeyBroadLayout(this);
        if (isHidden) {
            // 隐藏
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        } else {
            // 显示
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
        }
        if (layout != null) {
            layout.setHidden(isHidden);
        }
        setKeyBroadShowing(false);
        if (layout != null) {
            layout.setLocked(false);
        }
        resetHighlight();
    }

    /**
     * Focus is requested first so that showSoftInput has a focused view to attach the keyboard to.
     */
    private void focusAndShowInput(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * True brings up the soft keyboard and clears the highlight. False reopens the panel on
     * selectedIndex, which is 0 after any reset, and reports its height.
     */
    public void toggleInputMode(EditText editText, boolean isInputMode) {
        if (isInputMode) {
            focusAndShowInput(editText);
            resetHighlight();
        } else {
            KeyBroadLayout layout = findKeyBroadLayout(this);
            if (layout != null) {

                layout.setVisibility(View.VISIBLE);;
            }
            if (layout == null) {
                // Reached only when no panel is found; the visibility call above was guarded the
                // same way.
                return;
            }
            layout.setHidden(false);
            layout.setCurrentChild(selectedIndex);
            highlightSelected(selectedIndex);
            if (listener != null) {
                listener.OnSoftKeyboardStateChangedForOther(keyBroadShowing,KeyBroadLayoutGlobal.getKeyboardHeight(layout.isCustomHeight()));
            }
        }
    }


    /**
     * With an empty list it returns before touching selectedIndex.
     */
    private void resetHighlight() {
        if (moduleSuits == null || moduleSuits.size() <= 0) {
            return;
        }
        selectedIndex = 0;
        for (KeyBroadModuleSuitBean moduleSuit : moduleSuits) {
            View view = moduleSuit.view;
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(moduleSuit.normalResId);
            } else {
                view.setBackgroundResource(moduleSuit.normalResId);
            }
        }
    }

    /**
     * Uses the field's window token, so it has no effect on null or on a view not attached to a
     * window.
     */
    public void hideSoftInput(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void showSoftInputForView(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    public void hideSoftInputForView(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns true when it consumed the back press. An open soft keyboard closes both keyboard and
     * panel, and a visible panel alone is hidden. False lets the default back handling run.
     */
    public boolean handleBackPressed(EditText editText) {
        if (isKeyBroadShowing()) {
            hideKeyBroad(editText, true);
            return true;
        } else if (findKeyBroadLayout(this) != null && !findKeyBroadLayout(this).isHidden()) {
            setKeyBroadHidden(true);
            return true;
        }
        return false;
    }

    /**
     * Stores the orientation and display height that onMeasure compares against, then starts
     * listening for global layouts.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lastLandscape = DisplayUtils.isLandscape();
        screenHeight =  getScreenHeight2();
        LivingLog.logTag("supporterlayout", "onAttachedToWindow");
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LivingLog.logTag("supporterlayout", "onAttachedToWindow");
        // removeOnGlobalLayoutListener exists only from Jelly Bean; older versions use the earlier
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LivingLog.logTag("supporterlayout", "onLayout");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a panel there is nothing to sync, so measure normally.
        KeyBroadLayout layout = findKeyBroadLayout(this);
        if (layout == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSize < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (previousHeight < 0) {
            previousHeight = heightSize;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        boolean isLandscape = DisplayUtils.isLandscape();
        // After an orientation flip the baseline becomes the new height minus the panel height.
        // For example, at height 1000 with a panel of 300 the baseline is 700, so this same pass
        // sees an offset of -300 and takes the growing branch.
        if (isLandscape != lastLandscape) {
            lastLandscape = isLandscape;
            previousHeight = heightSize - KeyBroadLayoutGlobal.getKeyboardHeight(layout.isCustomHeight());
        } else {
            // A display height different from the last one stored resets the baseline, stores the
            // new display height and reports the keyboard as closed with height 0, without
            // comparing heights.
            if (!isScreenHeightUnchanged()) {
                screenHeight = getScreenHeight2();
                previousHeight = heightSize;
                if (listener != null) {
                    keyBroadShowing = false;
                    listener.OnSoftKeyboardStateChangedForViewMeasure(keyBroadShowing, 0);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }
        // A shrinking height means the soft keyboard came up, a growing one that it went away
        int keyBroadOffset = previousHeight - heightSize;
        if (keyBroadOffset == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Changes smaller than the global minimum only move the baseline and are not reported.
        if (Math.abs(keyBroadOffset) < KeyBroadLayoutGlobal.getMinHeight()) {
            previousHeight = heightSize;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        previousHeight = heightSize;
        // Keyboard up: the panel is hidden, locked, collapsed to GONE and given the keyboard's
        // height, so a later reopen can match it.
        if (keyBroadOffset > 0) {
            HLog.write2File("SoftKeyboard", "Soft Keyboard State Changed cased by onMeasure its offset is = " + keyBroadOffset);
            keyBroadShowing = true;
            layout.setHidden(true);
            layout.setLocked(true);
            layout.setKeyboardHeight(keyBroadOffset);
            this.keyBroadOffset = keyBroadOffset;
            layout.setVisibility(View.GONE);
            resetHighlight();
            if (listener != null) {
                listener.OnSoftKeyboardStateChangedForViewMeasure(keyBroadShowing, keyBroadOffset);
            }
        } else {
            // A growth counts as the keyboard closing only if it was marked showing; otherwise
            // only the baseline moves.
            if (keyBroadShowing) {
                keyBroadShowing = false;
                layout.setLocked(false);
                // Set when a module was tapped while the keyboard was up; the panel then takes the
                // keyboard's place.
                if (layout.isExpanded()) {
                    layout.setExpanded(false);
                    layout.setHidden(false);
                    layout.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.OnSoftKeyboardStateChangedForViewMeasure(keyBroadShowing, !layout.isHidden() ? KeyBroadLayoutGlobal.getKeyboardHeight(layout.isCustomHeight()) : 0);
                    }
                } else {
                    // Below Android R the panel is marked hidden and 0 is reported; from R on
                    // nothing is changed or reported here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        layout.setHidden(true);
                        if (listener != null) {
                            listener.OnSoftKeyboardStateChangedForViewMeasure(keyBroadShowing, 0);
                        }
                    }
                }
            }
        }
        LivingLog.logTag("supporterlayout", "onMeasure");
        // Every path ends in the normal measure, after the keyboard state has been updated.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Replaces the cached panel; null makes the next lookup search the tree again.
     */
    public void setKeyBroadLayout(KeyBroadLayout keyBroadLayout) {
        this.keyBroadLayout = keyBroadLayout;
    }

    /**
     * The flag is later passed to KeyBroadLayoutGlobal.getKeyboardHeight whenever the panel's
     * height is reported.
     */
    public void applyLayoutState(boolean isCustomHeight) {
        if (findKeyBroadLayout(this) != null) {
            findKeyBroadLayout(this).setCustomHeight(isCustomHeight);
        }
    }
}
