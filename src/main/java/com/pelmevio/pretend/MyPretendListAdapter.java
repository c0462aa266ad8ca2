/*
 * Binds a list of PropBean items into a RecyclerView and picks a layout and holder for each row
 * from the bean's item type. Type 100 is a title row, 300 an empty row, 5 a tail-light image cell,
 * and 1–4 and 6–8 plain image cells. Selection lives in the adapter as selectedPosition. Tapping
 * an image cell stores that holder's bound position there and reports it to the selected listener
 * and then the click listener. While binding, the row whose position equals selectedPosition
 * reports itself again. The owner supplies the list through setData and the mode through
 * setListType, and binding reads both.
 */
package com.pelmevio.pretend;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.imchat.imchatview.SquareLayout;

import java.util.List;

public class MyPretendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and returned as-is by getData; a null or empty list gives a count of zero.
     */
    private List<PropBean> data;
    private OnItemClickListener clickListener;
    private OnItemSelectedListener selectedListener;
    /**
     * Adapter position of the selected item, or -1 for none. Taps in either image holder and
     * setSelectedPosition write it, and each image bind compares its own position against it.
     */
    private int selectedPosition = -1;
    /**
     * When this equals PretendListFragment.TYPE_DEFAULT, the status badge stays hidden for every
     * item whatever its status.
     */
    private int listType;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position, PropBean item);
    }

    public List<PropBean> getData() {
        return data;
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both give 0, so the RecyclerView asks for no view types or binds
        // while there is no list.
        return data != null && data.size() > 0 ? data.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // The bean's own item type selects both the layout and the holder. A null bean falls back
        // to the RecyclerView default type, 0.
        if (data != null && data.size() > 0) {
            PropBean bean = data.get(position);
            if (bean != null) {
                return bean.getItemType();
            }
        }

        return super.getItemViewType(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    public interface OnItemSelectedListener {
        void onItemSelected(int position, PropBean item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }


    public void setListType(int listType){
        this.listType = listType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i("PretendList","PretendListAdapter---onBindViewHolder:");
        // The type is recomputed from the data, so each cast below relies on onCreateViewHolder
        // having made the matching holder for the same type. The two switches must list the same
        // types.
        int viewType = getItemViewType(position);
        switch (viewType){
            case 100:
                ((TitleItemHolder)holder).updateView(position);
                break;
            case 300:
                ((EmptyItemHolder)holder).updateView(position);
                break;
            // These seven types share ImageItemHolder and differ only in the layout inflated for
            // them.
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                ((ImageItemHolder)holder).updateView(position);
                break;
            case 5:
                ((ImageTailLightItemHolder)holder).updateView(position);
                break;


        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Log.i("PretendList","PretendListAdapter---onCreateViewHolder:");
        View itemView = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 100:
                // Inflating with a null parent means the root's layout_ attributes from the XML
                // are not resolved against the RecyclerView.
                itemView = View.inflate(parent.getContext(), R.layout.W7,null);
                holder = new TitleItemHolder(itemView);
                break;
            case 300:
                itemView = View.inflate(parent.getContext(), R.layout.R7,null);
                holder = new EmptyItemHolder(itemView);
                break;
            case 1:
                itemView = View.inflate(parent.getContext(), R.layout.V7,null);
                holder = new ImageItemHolder(itemView);
                break;
            case 2:
                itemView = View.inflate(parent.getContext(), R.layout.X7,null);
                holder = new ImageItemHolder(itemView);
                break;
            case 3:
                itemView = View.inflate(parent.getContext(), R.layout.Q7,null);
                holder = new ImageItemHolder(itemView);
                break;
            case 4:
                itemView = View.inflate(parent.getContext(), R.layout.U7,null);
                holder = new ImageItemHolder(itemView);
                break;
            // Types 5 and 8 inflate the same layout but get different holders. Type 5 loads its
            // icon as a scaled bitmap and does not redraw the list after a tap.
            case 5:
                itemView = View.inflate(parent.getContext(), R.layout.T7,null);
                holder = new ImageTailLightItemHolder(itemView);
                break;
            case 6:
                itemView = View.inflate(parent.getContext(), R.layout.P7,null);
                holder = new ImageItemHolder(itemView);
                break;
            case 7:
                itemView = View.inflate(parent.getContext(), R.layout.S7,null);
                holder = new ImageItemHolder(itemView);
                break;
            case 8:
                itemView = View.inflate(parent.getContext(), R.layout.T7,null);
                holder = new ImageItemHolder(itemView);
                break;

        }
        return holder;
    }



    /**
     * Holder for type 300. Binding only reads the bean, so the row shows what its layout contains.
     */
    private class EmptyItemHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        public EmptyItemHolder(@NonNull View itemView) {

            super(itemView);
            titleView = itemView.findViewById(R.id.aM);
        }

        public void updateView(int position) {
            if (data != null) {
                PropBean bean = data.get(position);
            }

        }
    }



    /**
     * Holder for type 100 header rows. Binding shows the bean's tab_title.
     */
    private class TitleItemHolder extends RecyclerView.ViewHolder{

        private TextView titleView;

        public TitleItemHolder(@NonNull View itemView) {

            super(itemView);
            titleView = itemView.findViewById(R.id.aM);
        }

        public void updateView(int position) {
            if (data != null) {
                PropBean bean = data.get(position);
                titleView.setText(bean.tab_title);
            }

        }
    }


    /**
     * Holder shared by the plain image types. It keeps the position it was last bound to, because
     * its click listener is created only once.
     */
    private class ImageItemHolder extends RecyclerView.ViewHolder{

        private SimpleDraweeView icon;
        private SquareLayout layout;
        private TextView titleView;
        private TextView dressNameView;
        private ImageView statusView;
        private int position;

        public ImageItemHolder(@NonNull View itemView) {

            super(itemView);
            // The listener is registered once per holder and reads the position field, not a
            // captured value. It therefore follows the row the holder was most recently bound to
            // after recycling.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // On each tap the code stores the position, notifies the selected listener,
                    // notifies the click listener, then redraws every cell. During that redraw the
                    // tapped row is rebound and calls onItemSelected again, so one tap reaches the
                    // selected listener twice.
                    selectedPosition = position;
                    PropBean item = data.get(selectedPosition);
                    if(selectedListener!=null) {
                        selectedListener.onItemSelected(selectedPosition, item);
                    }
                    if ( clickListener != null) {
                        clickListener.onItemClick(selectedPosition, item);
                    }
                    //验证选中一个 刷新所有的效果
                    notifyDataSetChanged();
                }
            });

            layout = itemView.findViewById(R.id.Dx);
            icon = itemView.findViewById(R.id.hi);
            titleView = itemView.findViewById(R.id.dt);
            statusView = itemView.findViewById(R.id.Fx);
            dressNameView = itemView.findViewById(R.id.wN);
        }

        public void updateView(int position) {

            // Stored before anything else so a later tap reports this row, not the one the holder
            // showed before recycling.
            this.position = position;

            PropBean bean = data.get(position);
            // Every bind of the selected row re-reports it, including binds caused by scrolling,
            // so a listener may hear the same selection many times.
            if(selectedPosition == position && selectedListener !=null){
                selectedListener.onItemSelected(selectedPosition, bean);
            }

            if(bean!=null){

                // Example: status 1 shows the badge unless listType equals TYPE_DEFAULT, and
                // status 0 hides it in every mode. Both branches set visibility so a recycled view
                // drops the previous row's state.
                if (bean.status != 0 && listType != PretendListFragment.TYPE_DEFAULT) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }

                titleView.setText(bean.title);
                // findViewById returns null when the inflated layout lacks this id. When the view
                // is present it is shown only for a non-empty dress_name and hidden otherwise, so
                // recycled cells don't keep old text.
                if(dressNameView!=null){
                    if(!TextUtils.isEmpty(bean.dress_name)) {
                        dressNameView.setVisibility(View.VISIBLE);
                        dressNameView.setText(bean.dress_name);
                    }else{
                        dressNameView.setVisibility(View.GONE);
                    }
                }

                // The tag records the URL last loaded into this icon. A rebind with the same
                // list_icon therefore skips a second load.
                String tag = (String) icon.getTag();
                // An empty icon URL loads the placeholder drawable on every bind without checking
                // the tag.
                if(TextUtils.isEmpty(bean.list_icon)){
                    FrescoImageLoader.getInstance().loadResourceId(icon,R.drawable.H7);
                    // resource id of the placeholder icon, used as tag
                    icon.setTag("2131165639");
                } else if (!TextUtils.equals(bean.list_icon, tag)) {
                    // Reached only when the URL differs from the tag, for example in a recycled
                    // cell that last showed another item.
                    Log.i("PretendList", "updateView-->:" + bean.list_icon);
                    FrescoImageLoader.getInstance().loadImage(icon,bean.list_icon);
                    icon.setTag(bean.list_icon);
                }
            }
        }
    }


    /**
     * Holder for type 5. It matches ImageItemHolder except that it loads the icon as a scaled
     * bitmap and does not call notifyDataSetChanged after a tap.
     */
    private class ImageTailLightItemHolder extends RecyclerView.ViewHolder{

        private SimpleDraweeView icon;
        private SquareLayout layout;
        private TextView titleView;
        private TextView  dressNameView;
        private ImageView statusView;
        private  int position;

        public ImageTailLightItemHolder(@NonNull View itemView) {

            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    selectedPosition = position;
                    PropBean item = data.get(selectedPosition);
                    if(selectedListener!=null) {
                        selectedListener.onItemSelected(selectedPosition, item);
                    }
                    if ( clickListener != null) {
                        clickListener.onItemClick(selectedPosition, item);
                    }
                }
            });
            layout = itemView.findViewById(R.id.Dx);
            icon = itemView.findViewById(R.id.hi);
            titleView = itemView.findViewById(R.id.dt);
            dressNameView = itemView.findViewById(R.id.wN);
            statusView = itemView.findViewById(R.id.Fx);

        }

        public void updateView(int position) {

            // Stored first for the same reason as in ImageItemHolder: the click listener reads it
            // later.
            this.position = position;
            PropBean bean = data.get(position);
            if(selectedPosition == position && selectedListener !=null){
                selectedListener.onItemSelected(selectedPosition, bean);
            }
            if(bean!=null){

                if (bean.status != 0 && listType != PretendListFragment.TYPE_DEFAULT) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }

                titleView.setText(bean.title);
                if(dressNameView!=null){
                    if(!TextUtils.isEmpty(bean.dress_name)) {
                        dressNameView.setVisibility(View.VISIBLE);
                        dressNameView.setText(bean.dress_name);
                    }else{
                        dressNameView.setVisibility(View.GONE);
                    }
                }

                String tag = (String) icon.getTag();
                if(TextUtils.isEmpty(bean.list_icon)){
                    FrescoImageLoader.getInstance().loadResourceId(icon,R.drawable.H7);
                    // resource id of the placeholder icon, used as tag
                    icon.setTag("2131165639");
                } else if (!TextUtils.equals(bean.list_icon, tag)) {
                    // The URL comparison and tag update match ImageItemHolder; only the loading
                    // call differs.
                    FrescoImageLoader.getInstance().loadScaledBitmapIntoImageView(icon,bean.list_icon,30);
                    icon.setTag(bean.list_icon);
                }
            }


        }
    }

    /**
     * Only the reference is replaced and the RecyclerView is not notified, so the caller has to
     * request a refresh for the new list to appear.
     */
    public void setData(List<PropBean> data) {
        this.data = data;
    }

    // Sets the selected position
    public void setSelectedPosition(int position) {
        // Nothing is redrawn here. The new position takes effect, and reaches the selected
        // listener, when that row is next bound.
        this.selectedPosition = position;
    }



}
