package com.bralefen.yuewan.gift.level;

import android.view.View;

/**
 * Drives one exp label or level badge through LevelAnimation. It carries the values the label
 * shows and the view it created in onAnimationStart.
 */
public abstract class UpdateViewCallBack {

    private long exp;
    private int oldVer;
    private int newVer;
    private View view;

    public UpdateViewCallBack(long exp) {
        this.exp = exp;
    }

    public UpdateViewCallBack(int oldVer, int newVer) {
        this.oldVer = oldVer;
        this.newVer = newVer;
    }

    public long getExp() {
        return exp;
    }

    public int getOldVer() {
        return oldVer;
    }

    public int getNewVer() {
        return newVer;
    }

    public View getView() {
        return view;
    }

    public void bindView(View view) {
        this.view = view;
    }

    public abstract void onAnimationStart();

    public abstract void onAnimationEnd();

    /**
     * locationY is the distance risen so far; alpha goes from 0 to 1.
     */
    public abstract void onViewLocationOnEnter(float locationY, float alpha);

    /**
     * locationY is the distance risen since the exit began; alpha goes from 1 to 0.
     */
    public abstract void onViewLocationOnExit(float locationY, float alpha);
}
