/*
 * Item holder for a row with swipe actions: the shared row layout supplies top and delete buttons
 * inside an action container, and onCreate adds the subclass's content layout over them. Clicks on
 * the buttons are reported to Tracker and passed to the abstract onSiwpButtonTop and
 * onSiwpButtonDelete. A click on the content is forwarded to the row view.
 */
package com.bralefen.views.adapter.swip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;

/**
 * 复合布局，默认参考 R.layout.C8
 * 包含 R.id.pS，R.id.nS，R.id.mS
 */
public abstract class SwipItemHolder<T> extends ItemViewHolder<T> implements Extension {

    View contentView;
    private View view_list_repo_action_delete;

    protected TextView view_list_repo_action_top;

    private View view_list_repo_action_container;

    /**
     * Read only in onCreate, so it must be set before that runs for the top button to be hidden.
     */
    public boolean isHideTop;


    @Override
    public float getActionWidth() {
        // Width of the action container, which is 0 until the row has been laid out.
        return view_list_repo_action_container.getWidth();
    }

    @Override
    public void onCreate(int pos) {
        view_list_repo_action_top = getView().findViewById(R.id.pS);
        if (isHideTop) {
            view_list_repo_action_top.setVisibility(View.GONE);
        }
        view_list_repo_action_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onSiwpButtonTop();
            }
        });
        view_list_repo_action_delete = getView().findViewById(R.id.nS);
        view_list_repo_action_container = getView().findViewById(R.id.mS);
        view_list_repo_action_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onSiwpButtonDelete();
            }
        });

        // Inflated against the row for its layout params but attached separately, so it becomes
        // the row's last child and draws above the buttons; getView() must be a ViewGroup.
        contentView = LayoutInflater.from(getContext()).inflate(getSwipContentLayout(), (ViewGroup) getView(), false);
        ((ViewGroup) getView()).addView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Forwards the click so that listeners on the row view also receive clicks on the
                // content.
                getView().performClick();
            }
        });
    }

    public abstract int getSwipContentLayout();

    public abstract void onSiwpButtonTop();

    public abstract void onSiwpButtonDelete();

    @Override
    public int getLayoutId() {
        return R.layout.C8;
    }

}
