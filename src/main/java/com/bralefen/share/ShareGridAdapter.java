/*
 * Grid adapter for the share panel. It holds a list of ShareViewType items, shows each as an icon
 * with a title, and on click calls the ShareViewListener method that matches the item's iconId.
 * Column count, content width, spacing and padding reach BaseGridAdapter through the overridden
 * getters. The methods that change the list call notifyDataSetChanged so the grid redraws.
 */
package com.bralefen.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.baseui.R;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.listview.grid.BaseGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseGridAdapter {
    /**
     * Defaults to 4 columns; ShareListView sets 3.
     */
    private int columnCount = 4;
    /**
     * 0 means unset, and getContentViewWidth then uses the base class width; any positive value
     * overrides it.
     */
    private int contentWidth = 0;
    LayoutInflater inflater = null;
    private Context context;
    /**
     * Created in the constructor. getItems returns this same list rather than a copy.
     */
    private List<ShareViewType> viewTypes;
    private ShareViewListener viewListener;

    public ShareGridAdapter(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewTypes = new ArrayList<ShareViewType>();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getContentViewWidth() {
        return contentWidth > 0 ? contentWidth : super.getContentViewWidth();
    }

    @Override
    public int getGridCount() {
        return viewTypes.size();
    }

    @Override
    public ShareViewType getGridItem(int position) {
        return viewTypes.get(position);
    }

    @Override
    public View getGridView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_grid, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ShareViewType item = getGridItem(position);
        // The item's order field is passed as the drawable resource id.
        holder.iconView.setImageResource(item.order);
        holder.iconView.setEnabled(item.enabled);
        holder.titleView.setText(item.title);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Clicks do nothing until a listener is set. iconId values 0 to 10, 12 and 13 call
                // the listener method with that number; 11 and any other value are ignored.
                if (viewListener != null) {
                    switch (item.iconId) {
                        case 0:
                            viewListener.onType0Click();
                            break;
                        case 1:
                            viewListener.onType1Click();
                            break;
                        case 2:
                            viewListener.onType2Click();
                            break;
                        case 3:
                            viewListener.onType3Click();
                            break;
                        case 4:
                            viewListener.onType4Click();
                            break;
                        case 5:
                            viewListener.onType5Click();
                            break;
                        case 6:
                            viewListener.onType6Click();
                            break;
                        case 7:
                            viewListener.onType7Click();
                            break;
                        case 8:
                            viewListener.onType8Click();
                            break;
                        case 9:
                            viewListener.onType9Click();
                            break;
                        case 10:
                            viewListener.onType10Click();
                            break;
                        case 12:
                            viewListener.onType12Click();
                            break;
                        case 13:
                            viewListener.onType13Click();
                            break;
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public int getHorizontalSpacing() {
        return 0;
    }

    @Override
    public int getPaddingLeft() {
        return 0;
    }

    @Override
    public int getPaddingRight() {
        return 0;
    }

    @Override
    public int getVerticalSpacing() {
        // 15 dp between rows, converted to pixels for the screen density.
        return DisplayUtils.dpToPx(15);
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void addItem(ShareViewType viewType) {
        if (viewTypes != null) {
            viewTypes.add(viewType);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the given list's elements in order after the current items, then redraws once.
     */
    public void addItems(List<ShareViewType> viewTypes) {
        if (this.viewTypes != null) {
            this.viewTypes.addAll(viewTypes);
            notifyDataSetChanged();
        }
    }

    /**
     * Changes the shared items in place, and the icons pick up the new enabled state when the grid
     * rebinds.
     */
    public void setAllEnabled(boolean enabled) {
        if (viewTypes != null) {
            for (ShareViewType item : viewTypes) {
                item.setEnabled(enabled);
            }
            this.notifyDataSetChanged();
        }
    }

    public void clear() {
        if (viewTypes != null) {
            viewTypes.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Changes made through the returned list do not call notifyDataSetChanged, so callers must
     * trigger a redraw themselves.
     */
    public List<ShareViewType> getItems() {
        return viewTypes;
    }

    /**
     * position must be a valid index, because List.remove throws otherwise.
     */
    public void removeItem(int position) {
        if (viewTypes != null) {
            viewTypes.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setColumnCount(int i) {
        this.columnCount = i;
    }

    public void setViewListener(ShareViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Caches one cell's icon and title views so rebinding avoids findViewById.
     */
    static class Holder {
        ImageView iconView;
        TextView titleView;

        Holder(View view) {
            iconView = view.findViewById(R.id.share_grid_icon);
            titleView = view.findViewById(R.id.share_grid_title);
        }
    }
}
