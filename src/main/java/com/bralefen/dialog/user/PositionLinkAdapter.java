/*
 * Lists link seats in a RecyclerView, one row per PositionLinkBean labelled with its seat, and
 * keeps one selected index. Taps on items whose inLink is 0 are ignored. A tap on any other item
 * stores its index, reports it to the selection listener and rebinds every row. While binding, the
 * row at the selected index reports the selection again, so an index set through
 * setSelectedPosition also reaches the listener once that row is bound.
 */
package com.bralefen.dialog.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PositionLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CustomDialogNew5.PositionLinkBean> data;

    /**
     * -1 means nothing is selected. The value is only compared with bound positions, so any index
     * outside the list also selects nothing.
     */
    private int selectedPosition = -1;
    private Context context;
    private OnItemSelectedListener selectedListener;


    public PositionLinkAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index, CustomDialogNew5.PositionLinkBean info);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index, CustomDialogNew5.PositionLinkBean info);
    }

    public List<CustomDialogNew5.PositionLinkBean> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows.
        if (null != data && data.size() > 0) {

            return data.size();
        }
        return 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageItemHolder itemHolder = (ImageItemHolder) holder;
        itemHolder.updateView(position);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageItemHolder holder = new ImageItemHolder(LayoutInflater.from(context).inflate(R.layout.O7, parent, false));
        return holder;
    }

    private class ImageItemHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView hintText;
        private RelativeLayout container;

        public ImageItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // getAdapterPosition returns NO_POSITION while the row is being removed or the
                    // adapter is refreshing, so such taps are dropped before the list is indexed.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    CustomDialogNew5.PositionLinkBean item = data.get(position);
                    if (item.getInLink() == 0 ) {
                        return;
                    }
                    selectedPosition = position;
                    if (selectedListener!=null) {
                        selectedListener.onItemSelected(selectedPosition, item);
                    }
                    // A full rebind is needed so the previously selected row loses its highlight.
                    // The rebind also makes updateView report the new selection to the listener a
                    // second time.
                    notifyDataSetChanged();
                }
            });
            container = itemView.findViewById(R.id.rD);
            nameText = itemView.findViewById(R.id.WP);
            hintText = itemView.findViewById(R.id.CP);
        }

        public void updateView(int position) {
            int dataPosition = -1;
            boolean callback = false;
            CustomDialogNew5.PositionLinkBean infoSelected = null;
            CustomDialogNew5.PositionLinkBean info = null;
            info = data.get(position);
            // The selected row is styled by its inLink value. Example: selectedPosition 2 with
            // inLink 1 gets the selected background and reports (2, item). With inLink 0 it looks
            // like any unlinked row and reports (-1, null).
            if (selectedPosition == position) {
                callback = true;
                dataPosition = position;
                infoSelected = info;
                if (info.getInLink() == 0) {
                    container.setBackgroundResource(R.drawable.Us);
                    nameText.setTextColor(context.getResources().getColor(R.color.s5));
                    dataPosition = -1;
                    infoSelected = null;
                } else {
                    container.setBackgroundResource(R.drawable.Ws);
                    nameText.setTextColor(context.getResources().getColor(R.color.x5));
                    dataPosition = selectedPosition;
                }
            } else {
                // Unselected rows get the unlinked style when inLink is 0 and the linked style
                // otherwise, and they report nothing.
                if (info.getInLink() == 0) {
                    container.setBackgroundResource(R.drawable.Us);
                    nameText.setTextColor(context.getResources().getColor(R.color.s5));
                } else {
                    container.setBackgroundResource(R.drawable.Vs);
                    nameText.setTextColor(context.getResources().getColor(R.color.x5));
                }
            }
            if (selectedListener!=null && callback) {
                selectedListener.onItemSelected(dataPosition,infoSelected );
            }

            // The hint shows only for items whose inLink is 0. The label is the seat number
            // followed by a fixed suffix.
            if (info != null) {
                if (info.getInLink() == 0) {
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.GONE);
                }
                nameText.setText(info.getSeat() + "号麦");
            }
        }
    }

    /**
     * This does not refresh the list. Rows change only when the caller notifies the adapter.
     */
    public void setData(List<CustomDialogNew5.PositionLinkBean> data) {
        this.data = data;
    }

    /**
     * This does not rebind either. The new index takes effect, and reaches the listener, on the
     * next bind of that row.
     */
    public void setSelectedPosition(int selectedPosition) {

        this.selectedPosition = selectedPosition;
    }
}
