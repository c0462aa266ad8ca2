/*
 * A RecyclerView adapter that shows one icon per list entry. Element 0 of each Integer array is
 * loaded into the row as a drawable resource through FrescoImageLoader. A click passes the row's
 * position and its whole array to the registered listener.
 */
package com.pelmevio.pretend;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

import java.util.List;

public class PretendTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * Gets the bound position and the same Integer array that came from the list passed to
         * setTitles.
         */
        public void onItemClick(int position, Integer[] item);
    }

    /**
     * Stored as given, not copied. A null list gives zero rows.
     */
    private List<Integer[]> titles;

    private PretendTitleAdapter.OnItemClickListener itemClickListener;

    /**
     * notifyDataSetChanged makes every visible row rebind from the new list.
     */
    public void setTitles(List<Integer[]> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setItemClickListener(PretendTitleAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        if (titles != null) {
            return this.titles.size();
        }
        return 0;
    }

    /**
     * The cast holds because onCreateViewHolder only creates ItemHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PretendTitleAdapter.ItemHolder)holder).updateView(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's layout params come from the RecyclerView's
        // defaults, not from the parent.
        return new PretendTitleAdapter.ItemHolder(View.inflate(parent.getContext(), R.layout.p7, null));
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView icon;

        /**
         * Set on each bind, so the click handler, attached once in the constructor, reports the
         * row currently shown rather than the one the holder was created for.
         */
        private int position;

        private Integer[] item;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.LE);
            // A null listener makes the click do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(position, item);
                    }
                }
            });
        }

        /**
         * Each entry must have at least one element, since item[0] is read as the icon resource.
         */
        public void updateView(int position) {
            this.position = position;
            Integer[] item = titles.get(position);
            this.item = item;
            FrescoImageLoader.getInstance().loadDrawable(icon, item[0]);

        }

    }

}
