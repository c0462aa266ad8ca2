/*
 * Builds its whole layout in code: a done label, then a label and a four-column grid for the
 * selected tags, then a label and grid for the rest. Each grid has its own DragTipAdapter, and
 * every move edits the lists those adapters return from getData directly, then notifies the
 * adapters so the grids redraw. The view starts hidden; callers fill both lists, set the callback
 * and call show. Tapping done passes whatever selectedAdapter.getData returns at that moment.
 */
package com.bralefen.main.exploretag.manager.easytagdragview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.main.exploretag.manager.easytagdragview.adapter.DragTipAdapter;
import com.bralefen.main.exploretag.manager.easytagdragview.bean.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag editor: the selected tags on top, the others below. Tapping a selected tag moves it down,
 * tapping another one adds it to the end of the selection; long-pressing a selected tag moves it
 * one place forward. "Done" hands the selection, in order, to the OnCompleteCallback.
 */
public class EasyTipDragView extends LinearLayout {

    /**
     * Column count shared by both grids.
     */
    private static final int COLUMNS = 4;

    private final DragTipAdapter selectedAdapter;
    private final DragTipAdapter unselectedAdapter;
    /**
     * May stay null; tapping done then only reports the click.
     */
    private OnCompleteCallback onCompleteCallback;

    public interface OnCompleteCallback {
        void onComplete(ArrayList<Tip> tipList);
    }

    public EasyTipDragView(Context context) {
        this(context, null);
    }

    public EasyTipDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Hidden until show is called.
        setVisibility(GONE);
        // 12 dp in pixels, so 36 px at a density of 3; the cast drops any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView doneView = newLabel(context, "\u5b8c\u6210");
        doneView.setTextColor(0xffff3366);
        doneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported first, whether or not a callback is set.
                Tracker.onClick(v);
                if (onCompleteCallback != null) {
                    onCompleteCallback.onComplete(selectedAdapter.getData());
                }
            }
        });
        addView(doneView);

        addView(newLabel(context, "\u6211\u7684\u6807\u7b7e"));
        selectedAdapter = new DragTipAdapter(context);
        final GridView selectedGrid = newGrid(context, selectedAdapter);
        addView(selectedGrid);

        addView(newLabel(context, "\u66f4\u591a\u6807\u7b7e"));
        unselectedAdapter = new DragTipAdapter(context);
        GridView unselectedGrid = newGrid(context, unselectedAdapter);
        addView(unselectedGrid);

        // The listeners read the final adapter fields when a tap happens, so both grids share the
        // same two lists.
        selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tracker.onClick(view);
                moveTip(selectedAdapter, unselectedAdapter, position);
            }
        });
        selectedGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 has no place to move to, so the press is consumed and the order is
                // left as it is. For [A, B, C], a long press on C at 2 removes it and inserts it
                // at 1, giving [A, C, B].
                if (position > 0) {
                    ArrayList<Tip> data = selectedAdapter.getData();
                    data.add(position - 1, data.remove(position));
                    selectedAdapter.notifyDataSetChanged();
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        unselectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tracker.onClick(view);
                moveTip(unselectedAdapter, selectedAdapter, position);
            }
        });
    }

    private static TextView newLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(14);
        label.setTextColor(Color.BLACK);
        // 8 dp of padding above and below each label.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        return label;
    }

    private static GridView newGrid(Context context, DragTipAdapter adapter) {
        int spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setAdapter(adapter);
        return grid;
    }

    private static void moveTip(DragTipAdapter from, DragTipAdapter to, int position) {
        // remove shifts the source's later tags down by one, and the tag goes to the end of the
        // target: moving position 1 from [A, B, C] to [D] leaves [A, C] and [D, B].
        to.getData().add(from.getData().remove(position));
        from.notifyDataSetChanged();
        // Both adapters are notified because both lists changed.
        to.notifyDataSetChanged();
    }

    public void setSelectedTips(List<Tip> tips) {
        selectedAdapter.setData(tips);
    }

    public void setUnselectedTips(List<Tip> tips) {
        unselectedAdapter.setData(tips);
    }

    /** The selected tags; their order is the one being edited. */
    public DragTipAdapter getDragTipAdapter() {
        return selectedAdapter;
    }

    public void setOnCompleteCallback(OnCompleteCallback onCompleteCallback) {
        this.onCompleteCallback = onCompleteCallback;
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
