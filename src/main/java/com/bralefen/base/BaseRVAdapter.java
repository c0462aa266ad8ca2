/*
 * Generic RecyclerView adapter over a replaceable list. The item count comes from
 * Utils.size(data), and getItem returns null for a null list or any out-of-range position.
 * onBindViewHolder passes the item and position only to holders that extend BaseViewHolder and
 * ignores other holder types. Subclasses create the holders.
 */
package com.bralefen.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.utils.Utils;

import java.util.List;

public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter {
    protected List<T> data;

    @Override
    public int getItemCount() {
        return Utils.size(data);
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list need another notify call.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getItem(int pos) {
        if (data != null && pos >= 0 && pos < data.size()) {
            return data.get(pos);
        }
        return null;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Clears the list in place, which also empties the caller's list; null data is left alone.
     */
    public void clear() {
        if (data == null) {
            return;
        }
        data.clear();
        notifyDataSetChanged();
    }

    public interface ViewHolder<T> {

        void bind(T item, int position);

        View getView();
    }


    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements ViewHolder<T> {

        protected View rootView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        @Override
        public View getView() {
            return rootView;
        }

        /**
         * Returns null instead of throwing when rootView is null.
         */
        protected View findView(int id) {
            return rootView == null ? null : rootView.findViewById(id);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(getItem(position), position);
        }
    }
}
