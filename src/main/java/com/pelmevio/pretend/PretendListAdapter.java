/*
 * Shows a list of PropBean rows in a RecyclerView and picks a holder class and layout from each
 * bean's item type: image tiles, a title row, or an empty row. The caller supplies the list with
 * setData, and the adapter keeps that same list. One selectedPosition field is shared by every
 * holder. A row click writes it and calls both listeners. Binding the row at that position calls
 * the selection listener again. The image holders keep the last icon string in the image view's
 * tag, so a rebind with the same icon does not load it again.
 */
package com.pelmevio.pretend;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.imchatview.SquareLayout;
import com.bralefen.utils.DeviceUtils;

import java.util.List;
import java.util.Objects;

public class PretendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index of the selected row, or -1 when no row is selected. Clicks and setSelectedPosition
     * write it, and every image holder compares it with its own position at bind time.
     */
    private int selectedPosition = -1;
    /**
     * Compared with PretendListFragment.TYPE_DEFAULT at bind time to decide whether the status
     * icon can show. Set it before rows bind, because rows already on screen keep what they
     * showed.
     */
    private int fragmentType;
    /**
     * Held by reference and indexed directly by adapter position. Every count, type and bind reads
     * this same list.
     */
    private List<PropBean> data;
    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, PropBean entity);
    }

    public List<PropBean> getData() {
        return this.data;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives a count of 0, so RecyclerView asks for no types or binds and
        // the later data.get calls never run on null.
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the bean itself. A null bean falls back to the base type 0,
        // which onCreateViewHolder sends to the default branch and onBindViewHolder matches to no
        // case, so that row is left unbound.
        if (data != null && data.size() > 0) {
            PropBean entity = data.get(position);
            if (entity != null) {
                return entity.getItemType();
            }
        }
        return super.getItemViewType(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, PropBean bean);
    }

    private OnItemSelectedListener selectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    public void setFragmentType(int type) {
        fragmentType = type;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i("dev", "PretendListAdapter---onBindViewHolder:");
        // The type is worked out again from the position. The casts below hold only while it
        // equals the type the holder was created for, so a bean's itemType must not change without
        // the adapter being told.
        int type = getItemViewType(position);
        // Types 1–4 and 6–8 share one holder class and differ only in layout. A type with no case
        // here, such as 0, binds nothing.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                ImageItemHolder imageHolder = (ImageItemHolder) holder;
                imageHolder.updateView(position);
                break;
            case 5:
                ImageTailLightItemHolder imageTailLightItemHolder = (ImageTailLightItemHolder) holder;
                imageTailLightItemHolder.updateView(position);
                break;
            case 9:
                ImageFeaturedMallItemHolder imageFeaturedMallItemHolder = (ImageFeaturedMallItemHolder) holder;
                imageFeaturedMallItemHolder.updateView(position);
                break;
            // title row
            case 100: {
                TitleItemHolder titleHolder = (TitleItemHolder) holder;
                titleHolder.updateView(position);
                break;
            }
            // empty row
            case 300:
                EmptyItemHolder emptyItemHolder = (EmptyItemHolder) holder;
                emptyItemHolder.updateView(position);
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i("dev", "PretendListAdapter---onCreateViewHolder:");
        RecyclerView.ViewHolder viewHolder = null;
        // Maps each item type to a holder class and a layout. Types 5, 8 and 9 all inflate T7 but
        // bind through three different holders. Type 300 and every unlisted type, including 0 from
        // a null bean, become an EmptyItemHolder.
        switch (viewType) {
            case 1:
                viewHolder = new ImageItemHolder(View.inflate(parent.getContext(), R.layout.V7, null));
                break;
            case 2:
                viewHolder = new ImageItemHolder(View.inflate(parent.getContext(), R.layout.X7, null));
                break;
            case 3:
                viewHolder = new ImageItemHolder(View.inflate(parent.getContext(), R.layout.Q7, null));
                break;
            case 4:
                viewHolder = new ImageItemHolder(View.inflate(parent.getContext(), R.layout.U7, null));
                break;
            case 5:
                viewHolder = new ImageTailLightItemHolder(View.inflate(parent.getContext(), R.layout.T7, null));
                break;
            case 6:
                viewHolder = new ImageItemHolder(View.inflate(parent.getContext(), R.layout.P7, null));
                break;
            case 7:
                viewHolder = new ImageItemHolder(View.inflate(parent.getContext(), R.layout.S7, null));
                break;
            case 8:
                viewHolder = new ImageItemHolder(View.inflate(parent.getContext(), R.layout.T7, null));
                break;
            case 9:
                viewHolder = new ImageFeaturedMallItemHolder(View.inflate(parent.getContext(), R.layout.T7, null));
                break;
            // title row
            case 100:
                viewHolder = new TitleItemHolder(View.inflate(parent.getContext(), R.layout.W7, null));
                break;
            // empty row
            case 300:
            default:
                viewHolder = new EmptyItemHolder(View.inflate(parent.getContext(), R.layout.R7, null));
                break;
        }
        return viewHolder;
    }

    private class ImageItemHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each bind, so the click handler reports the row this holder shows now, not the
         * row it was first created for.
         */
        private int position;
        private SimpleDraweeView imageView;
        private TextView titleText;
        private SquareLayout squareLayout;
        private ImageView statusIcon;
        private TextView dressNameText;

        public ImageItemHolder(@NonNull View itemView) {
            super(itemView);
            // The listener is attached once per holder and reads the position field when the click
            // happens. The selection listener runs before the click listener. Neither the adapter
            // nor this handler refreshes other rows, so clearing an old highlight is left to the
            // callers.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    selectedPosition = position;
                    PropBean entity = data.get(selectedPosition);
                    if (selectedListener != null) {
                        selectedListener.onItemSelected(selectedPosition, entity);
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(selectedPosition, entity);
                    }
                }
            });
            // Views are looked up once and reused across binds. Some layouts may have no wN view,
            // which is why dressNameText is checked for null below.
            squareLayout = itemView.findViewById(R.id.Dx);
            imageView = itemView.findViewById(R.id.hi);
            titleText = itemView.findViewById(R.id.dt);
            dressNameText = itemView.findViewById(R.id.wN);
            statusIcon = itemView.findViewById(R.id.Fx);
        }

        public void updateView(int position) {
            this.position = position;
            PropBean propBean = data.get(position);
            // The selection listener is called again every time the selected row binds. For
            // example, with selectedPosition 3, scrolling row 3 back into view calls
            // onItemSelected(3, bean) again, so the listener must cope with repeated calls.
            if (selectedPosition == position) {
                if (selectedListener != null) {
                    selectedListener.onItemSelected(selectedPosition, propBean);
                }
            }
            if (propBean != null) {
                // The status icon shows only when both tests pass. With status 1 on the default
                // fragment type it is hidden, and with status 0 it is hidden on any type.
                if (propBean.status != 0 && fragmentType != PretendListFragment.TYPE_DEFAULT) {
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                titleText.setText(propBean.title);
                if (dressNameText != null) {
                    if (!TextUtils.isEmpty(propBean.dress_name)) {
                        dressNameText.setVisibility(View.VISIBLE);
                        dressNameText.setText(propBean.dress_name);
                    } else {
                        dressNameText.setVisibility(View.GONE);
                    }
                }
                // The tag holds the string of the last icon loaded into this view. A fresh view
                // has a null tag, so TextUtils.equals is false and the first bind always loads.
                String picUrl = (String) imageView.getTag();
                if (TextUtils.isEmpty(propBean.list_icon)) {
                    // An empty or null list_icon loads the H7 drawable on every such bind, with no
                    // tag check. The tag is then set to a fixed string, so a later bean with a
                    // real icon URL differs from it and loads.
                    FrescoImageLoader.getInstance().loadResourceId(imageView, R.drawable.H7);
                    imageView.setTag("2131165639");
                } else if (!TextUtils.equals(propBean.list_icon, picUrl)) {
                    Log.i("dev", "updateView-->:" + propBean.list_icon);
                    FrescoImageLoader.getInstance().loadWithDefaults(imageView, propBean.list_icon);
                    imageView.setTag(propBean.list_icon);
                }
            }

        }
    }

    private class TitleItemHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public TitleItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.aM);
        }

        /**
         * Title rows show the bean's tab_title rather than its title. No click listener is set, so
         * they cannot change the selection.
         */
        public void updateView(int position) {
            if (data != null) {
                PropBean propBean = data.get(position);
                titleView.setText(propBean.tab_title);
            }
        }
    }

    /**
     * Works like ImageItemHolder, with the same click, selection, status and tag handling. The
     * only difference is that a changed icon is loaded through loadScaledBitmapIntoImageView with
     * the argument 30.
     */
    private class ImageTailLightItemHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private TextView titleText;
        private TextView dressNameText;
        private SquareLayout squareLayout;

        private ImageView statusIcon;
        private int position;

        public ImageTailLightItemHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    selectedPosition = position;
                    PropBean bean = data.get(selectedPosition);
                    if (selectedListener != null) {
                        selectedListener.onItemSelected(selectedPosition, bean);
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(selectedPosition, bean);
                    }
                }
            });
            squareLayout = itemView.findViewById(R.id.Dx);
            imageView = itemView.findViewById(R.id.hi);
            titleText = itemView.findViewById(R.id.dt);
            dressNameText = itemView.findViewById(R.id.wN);
            statusIcon = itemView.findViewById(R.id.Fx);
        }

        public void updateView(int position) {
            this.position = position;
            PropBean bean = data.get(position);
            if (selectedPosition == position) {
                if (selectedListener != null) {
                    selectedListener.onItemSelected(selectedPosition, bean);
                }
            }
            if (bean != null) {
                if (bean.status != 0 && fragmentType != PretendListFragment.TYPE_DEFAULT) {
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                titleText.setText(bean.title);
                if (dressNameText != null) {
                    if (!TextUtils.isEmpty(bean.dress_name)) {
                        dressNameText.setVisibility(View.VISIBLE);
                        dressNameText.setText(bean.dress_name);
                    } else {
                        dressNameText.setVisibility(View.GONE);
                    }
                }
                String listIcon = (String) imageView.getTag();
                if (TextUtils.isEmpty(bean.list_icon)) {
                    FrescoImageLoader.getInstance().loadResourceId(imageView, R.drawable.H7);
                    imageView.setTag("2131165639");
                } else if (!TextUtils.equals(bean.list_icon, listIcon)) {
                    FrescoImageLoader.getInstance().loadScaledBitmapIntoImageView(imageView, bean.list_icon, 30);
                    imageView.setTag(bean.list_icon);
                }
            }
        }
    }

    //精选商城
    private class ImageFeaturedMallItemHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        /**
         * These two fields hold the icon size read from the inflated layout before the first
         * resize. iconSizeSaved records that they have been captured.
         */
        private int defaultIconWidth;
        private int defaultIconHeight;
        private boolean iconSizeSaved;
        private TextView titleText;
        private TextView dressNameText;
        private SquareLayout squareLayout;

        private ImageView statusIcon;
        private int position;

        public ImageFeaturedMallItemHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    selectedPosition = position;
                    PropBean bean = data.get(selectedPosition);
                    if (selectedListener != null) {
                        selectedListener.onItemSelected(selectedPosition, bean);
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(selectedPosition, bean);
                    }
                }
            });
            squareLayout = itemView.findViewById(R.id.Dx);
            imageView = itemView.findViewById(R.id.hi);
            titleText = itemView.findViewById(R.id.dt);
            dressNameText = itemView.findViewById(R.id.wN);
            statusIcon = itemView.findViewById(R.id.Fx);
        }

        public void updateView(int position) {
            this.position = position;
            PropBean bean = data.get(position);
            if (selectedPosition == position) {
                if (selectedListener != null) {
                    selectedListener.onItemSelected(selectedPosition, bean);
                }
            }
            if (bean != null) {
                if (bean.status != 0 && fragmentType != PretendListFragment.TYPE_DEFAULT) {
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
                titleText.setText(bean.title);
                if (dressNameText != null) {
                    if (!TextUtils.isEmpty(bean.dress_name)) {
                        dressNameText.setVisibility(View.VISIBLE);
                        dressNameText.setText(bean.dress_name);
                    } else {
                        dressNameText.setVisibility(View.GONE);
                    }
                }
                String listIcon = (String) imageView.getTag();
                if (TextUtils.isEmpty(bean.list_icon)) {
                    FrescoImageLoader.getInstance().loadResourceId(imageView, R.drawable.H7);
                    imageView.setTag("2131165639");
                } else if (!TextUtils.equals(bean.list_icon, listIcon)) {
                    Log.i("dev", "updateView-->:" + bean.list_icon);
                    // A did of "5" keeps or restores the layout's own icon size and uses the
                    // scaled load. Any other did gets an 84 dp square and the default load. For
                    // example, if did "2" binds first, the original size is saved and 84 dp is
                    // applied. When the holder is recycled for did "5", the saved size is
                    // restored.
                    if (Objects.equals(bean.did, "5")) {
                        // If no resize has happened yet, the params still hold the layout's size,
                        // so there is nothing to restore.
                        if (iconSizeSaved) {
                            ViewGroup.LayoutParams defaultParams = imageView.getLayoutParams();
                            defaultParams.width = defaultIconWidth;
                            defaultParams.height = defaultIconHeight;
                            imageView.setLayoutParams(defaultParams);
                        }
                        FrescoImageLoader.getInstance().loadScaledBitmapIntoImageView(imageView, bean.list_icon, 30);
                    } else {
                        // The cast requires the image view's parent in the T7 layout to be a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        // The new size stays in the view's layout params and travels with the
                        // holder when it is recycled, until a did "5" bind restores the saved size.
                        if (!iconSizeSaved) {
                            defaultIconWidth = layoutParams.width;
                            defaultIconHeight = layoutParams.height;
                            iconSizeSaved = true;
                        }
                        // The 84 dp size is converted to pixels using the display density of the
                        // app's context, so the pixel size changes with the device.
                        layoutParams.width = DeviceUtils.dpToPx(AppEnvLite.getContext(), (float) 84);
                        layoutParams.height = DeviceUtils.dpToPx(AppEnvLite.getContext(), (float) 84);
                        imageView.setLayoutParams(layoutParams);
                        FrescoImageLoader.getInstance().loadWithDefaults(imageView, bean.list_icon);
                    }
                    // The resize happens only inside this branch. When the same icon rebinds, the
                    // tag matches and the size already in place is kept.
                    imageView.setTag(bean.list_icon);
                }
            }
        }
    }

    private class EmptyItemHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public EmptyItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.aM);
        }

        /**
         * Empty rows take all their content from the R7 layout. Binding does not change any view
         * in them.
         */
        public void updateView(int position) {
            if (data != null) {
                PropBean propBean = data.get(position);
            }
        }
    }

    /**
     * This only replaces the reference and does not notify RecyclerView, so the caller must
     * trigger a refresh. selectedPosition is not reset and may now point at a different bean, or
     * past the end of the list.
     */
    public void setData(List<PropBean> beans) {
        this.data = beans;
    }

    /**
     * This only stores the index. Nothing is redrawn, and the selection listener is called when
     * that row next binds.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
