/*
 * Footer row for a paged list that shows one of four states: normal, loading, no more data, or
 * empty. Each on* method records its state in mState, which getState exposes, then shows or hides
 * the progress view and the text view to match. init inflates the row and starts it in the normal
 * state. Tips passed to setEmptyTip and setNoMoreTip take effect only the next time onEmptyShow or
 * onHasNoMore runs.
 */
package com.bralefen.views.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralefen.R;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.CircularProgressView;

public class FootLoadingLayout extends FrameLayout {


    private String tipTv = "";
    private String noMoreTip= "";
    private String emptyTip= "";
    CircularProgressView refreshProgress;
    TextView tip;

    /**
     * Holds one of the STATE_* values below; RefreshController reads it to block a second
     * load-more while a load is running.
     */
    private int mState;
    public  static int STATE_NORMAL =0;
    public  static int STATE_LOADING =1;
    public  static int STATE_NO_MORE =2;
    public  static int STATE_EMPTY =3;
    public FootLoadingLayout(Context context) {
        super(context);
        init();
    }

    public FootLoadingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init(){

        // Inflated with attachToRoot false and then added by addView, so the inflated root keeps
        // its own layout params inside this FrameLayout.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.Sb,this,false);

        refreshProgress =layout.findViewById(R.id.oC);
        tip =  layout.findViewById(R.id.CL);

        addView(layout);
        // Starts in the normal state, so a new footer shows neither spinner nor text.
        onNormal();
    }

    public int getState() {
        return mState;
    }
    public void onEmptyShow() {
        mState = STATE_EMPTY;
        refreshProgress.setFullProgress(true);
        ViewUtils.makeGone(refreshProgress);

        // With no empty tip set, makeGone is called on the whole footer, not just the text. Only
        // onHasNoMore and onLoadMore call makeVisible on it again; onNormal leaves that call in
        // place.
        if(TextUtils.isEmpty(emptyTip))
        {
            ViewUtils.makeGone(this);
            tip.setText("");
        }
        else{
            ViewUtils.makeVisible(tip);
            tip.setText(emptyTip);
        }

    }

    public void onHasNoMore() {
        mState = STATE_NO_MORE;
        ViewUtils.makeVisible(this);
        refreshProgress.setFullProgress(true);
        ViewUtils.makeGone(refreshProgress);
        ViewUtils.makeVisible(tip);
        if(!TextUtils.isEmpty(noMoreTip))
        {
            tip.setText(noMoreTip);
        }
        else{
            // Falls back to a fixed default message when no custom no-more tip has been set.
            tip.setText("已经到底啦~");
        }
    }

    public void onLoadMore() {
        mState = STATE_LOADING;

        ViewUtils.makeVisible(this);


        ViewUtils.makeVisible(refreshProgress);
        refreshProgress.setFullProgress(false);
        ViewUtils.makeVisible(tip);

        tip.setText("正在加载中...");
    }

    /**
     * Sets no text, so the last message stays in the view and only its visibility changes.
     */
    public void onNormal() {
        mState = STATE_NORMAL;
        refreshProgress.setFullProgress(true);
        ViewUtils.makeGone(refreshProgress);
        ViewUtils.makeGone(tip);

    }

    public void setEmptyTip(String tip) {
        emptyTip = tip;
    }

    public void setNoMoreTip(String tip) {
        noMoreTip = tip;
    }
}
