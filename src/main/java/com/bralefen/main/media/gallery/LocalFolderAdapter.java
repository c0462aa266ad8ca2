/*
 * Binds the list of media folders to rows showing a cover image, the folder name and its media
 * count. A tap on a row hands that folder to the registered OnFolderSelectListener.
 */
package com.bralefen.main.media.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

import java.util.ArrayList;

public class LocalFolderAdapter extends RecyclerView.Adapter<LocalFolderAdapter.ViewHolder> {
    private ArrayList<LocalMediaFolder> folders;
    private Context context;
    private OnFolderSelectListener listener;

    public LocalFolderAdapter(Context context, ArrayList<LocalMediaFolder> list) {
        this.context = context;
        // The list is kept by reference, so changes made by the caller show after the next notify.
        this.folders = list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        LocalMediaFolder folder = folders.get(pos);
        holder.nameText.setText(folder.name);
        // The count comes from getMediaCount, followed by the unit shown in the UI.
        holder.countText.setText(folder.getMediaCount() + "张");

        // Only the first image is used as the cover. A folder with no images clears the cover, so a
        // recycled view does not keep whatever it last showed.
        if (folder.images.size() > 0) {
            FrescoImageLoader.getInstance().loadWithDefaults(holder.thumbnail, FrescoImageLoader.ensureFileScheme(folder.images.get(0).path));
        } else {
            holder.thumbnail.setImageURI((String) null);
        }

        // A new listener is set on each bind, so the recycled row always reports its current
        // folder; the null check runs at tap time, so a listener registered after binding still
        // works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onFolderSelected(folder);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.A5, group, false);
        return new ViewHolder(view);
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Holds the three row views, found once when the row is created, so binding does not look them
     * up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView thumbnail;
        private TextView nameText;
        private TextView countText;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(com.bralefen.R.id.tj);
            nameText = itemView.findViewById(com.bralefen.R.id.aP);
            countText = itemView.findViewById(com.bralefen.R.id.yi);
        }
    }

    public interface OnFolderSelectListener {
        void onFolderSelected(LocalMediaFolder folder);
    }
}
