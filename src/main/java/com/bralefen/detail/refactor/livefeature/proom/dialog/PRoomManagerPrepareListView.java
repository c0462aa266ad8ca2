/*
 * Shows a vertical, numbered list of users asking to take a seat in a room and lets a manager
 * accept or cancel each request. A caller fills the list with setData, which also registers the
 * click listener, and later pages with appendData; both record the offset and more flag the caller
 * reads back to request the next page. Each row's accept and cancel buttons send a network
 * request, signal loading through the ProomDialogManagerCallBack, and on success set a status on
 * the row's item before rebinding. The detached flag, kept by the attach and detach overrides,
 * makes those response handlers return without touching the UI once the view has left the window.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkUserListData;
import com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem.ProomDialogManagerCallBack;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.recyclerview.WrapContentLinearLayoutManager;
import com.bralefen.yuewan.level.UserLevelViewNew;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hosts one RecyclerView inflated from a layout resource, and owns the adapter that renders and
 * acts on the request rows.
 */
public class PRoomManagerPrepareListView extends LinearLayout
{
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Paging cursor copied from the last bean passed to setData or appendData; null until one of
     * them runs.
     */
    private String offset;
    /**
     * Whether the server reported more pages in the last bean received; false until data arrives.
     */
    private boolean hasMore;
    private WrapContentLinearLayoutManager layoutManager;
    private PRoomManagerLinkPrepareAdapter adapter;
    /**
     * Sent with accept requests; it stays null unless setRoomId is called first.
     */
    private String roomId;
    /**
     * Package-visible so the inner adapter's network callbacks can read it on the main thread.
     */
    boolean detached = false;
    public PRoomManagerPrepareListView(Context context)
    {
        super(context);
        initView(context);
    }

    public PRoomManagerPrepareListView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public PRoomManagerPrepareListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Converts dp to whole pixels using the app-wide context's display metrics, so it needs no
     * view. Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, dp(26)
     * gives 71.5 + 0.5 = 72.
     */
    public static int dp(float value)
    {
        return (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, AppEnvLite.getContext().getResources()
                        .getDisplayMetrics()) + 0.5);
    }

    /**
     * Shared by all three constructors so every inflation path ends with the same RecyclerView,
     * vertical layout manager and adapter.
     */
    private void initView(Context context)
    {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.Qa, this);
        recyclerView = findViewById(R.id.pz);
        layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PRoomManagerLinkPrepareAdapter(this.context);
        recyclerView.setAdapter(adapter);

    }


    /**
     * Adds a further page of rows to the end, keeping the listener set earlier by setData; a null
     * bean leaves cursor, flag and rows unchanged.
     */
    public void appendData(LinkUserListData.LinkUserListBean data)
    {
        if (data == null)
        {
            return;
        }
        this.offset = data.offset;
        this.hasMore = data.more;
        adapter.appendItems(data.list);
    }

    /**
     * Reports zero rather than failing if called before the adapter exists.
     */
    public int getAdapterItemCount(){
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public String getOffset(){
        return this.offset;
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    public boolean hasMore(){
        return this.hasMore;
    }

    /**
     * Replaces all rows with the bean's list and installs the listener that name and avatar taps
     * are routed to; a null bean changes nothing, listener included.
     */
    public void setData(LinkUserListData.LinkUserListBean data, OnItemClickListener listener)
    {
        if (data == null)
        {
            return;
        }
        this.offset = data.offset;
        this.hasMore = data.more;
        adapter.setOnItemClickListener(listener);
        adapter.setData(data.list);
    }
    public void setRoomId(String roomId){
        this.roomId = roomId;
    }

    /**
     * Of these methods, the adapter shown here calls only onUserClick, from name and avatar taps.
     */
    public interface OnItemClickListener
    {
        void onUserClick(AuchorBean bean);
        void onItemPosition(int position);
        Context getContext();
        void onItemSelected(LinkUserListData.LinkUserItemBean item);
        void onLoadingChanged(boolean isLoading);
    }
    public interface SelectedListener
    {
        void onSelected(boolean isSelected);
    }
    /**
     * Forwards to the adapter, which uses it to show and clear loading around accept and cancel
     * requests.
     */
    public void setCallBack(ProomDialogManagerCallBack callBack){
        if (adapter != null){
            adapter.setCallBack(callBack);
        }

    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Pending request callbacks check this flag and skip UI updates
        detached = true;
    }

    /**
     * Inner class, so its handlers read the outer view's roomId, context and detached flag
     * directly.
     */
    class PRoomManagerLinkPrepareAdapter extends RecyclerView.Adapter<PRoomManagerLinkPrepareAdapter.LinkRequestViewHolder>
    {
        /**
         * Created lazily by the first setData or appendItems; while null the adapter reports zero
         * rows.
         */
        private List<LinkUserListData.LinkUserItemBean> items;
        private LayoutInflater inflater;
        private OnItemClickListener listener;
        private ProomDialogManagerCallBack callBack;

        public PRoomManagerLinkPrepareAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Appends without clearing, so a page received twice appears twice.
         */
        public void appendItems(List<LinkUserListData.LinkUserItemBean> data){
            if (items == null){
                items = new ArrayList<>();
            }
            items.addAll(data);
            onDataChanged();
            notifyDataSetChanged();
        }
        @NonNull
        @Override
        public LinkRequestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false, since RecyclerView attaches row views itself.
            View view = inflater.inflate(R.layout.Pa, parent, false);
            LinkRequestViewHolder holder = new LinkRequestViewHolder(view);
            return holder;
        }


        @Override
        public void onViewAttachedToWindow(@NonNull LinkRequestViewHolder holder)
        {
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public void onBindViewHolder(LinkRequestViewHolder holder, int position)
        {
            // A row with no list or item is not rebound. A row with no user is cleared.
            if (holder == null || items == null)
            {
                return;
            }
            final LinkUserListData.LinkUserItemBean item = items.get(
                    position);
            if (item == null)
            {
                return;
            }
            if (item.user == null)
            {
                holder.nicknameView.setText("");
                holder.positionText.setText("");
                holder.nicknameView.setOnClickListener(null);
                holder.avatar.setOnClickListener(null);
                holder.acceptButton.setOnClickListener(null);
                holder.cancelButton.setOnClickListener(null);
                return;
            }
            // Shows a 1-based number, so the row at adapter position 0 shows "1".
            holder.indexText.setText(String.valueOf(position + 1));
            FrescoImageLoader.getInstance().loadWithDefaults(holder.avatar, item.user.avatar);

            // use_host takes precedence over the seat number; a position of 0 or less with
            // use_host false shows an empty label.
            if(item.use_host){
                holder.positionText.setText("申请主持位" );
            } else if (item.position <= 0)
            {
                holder.positionText.setText("" );
            }
            else
            {
                // For position 3 with boss_position true the label reads "申请3号麦-老板位"; append adds
                // the suffix to the text just set.
                holder.positionText.setText("申请" + item.position + "号麦" );
                if(item.boss_position){
                    holder.positionText.append("-老板位");
                }
            }

            // A level of 0 or less hides the level view, so a recycled row never keeps a previous
            // user's level.
            if (item.user != null && item.user.level > 0)
            {
                holder.levelView.setLevel(item.user.level);
                ViewUtils.showView(holder.levelView);
            }
            else
            {
                ViewUtils.hideView(holder.levelView);
            }
            holder.nicknameView.setText(item.user.nickname);
            // Listeners are reassigned on every bind because holders are recycled; each closure
            // captures this bind's final item, not the position.
            holder.nicknameView.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Tracker.onClick(v);
                            openUserCard(item);
                        }
                    });
            holder.avatar.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Tracker.onClick(v);
                            openUserCard(item);
                        }
                    });
            // Accept and cancel both act on the captured item and only call into the network
            // helpers below.
            holder.acceptButton.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Tracker.onClick(v);
                            acceptLink(item);
                        }
                    });
            holder.cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Tracker.onClick(v);
                    cancelLink(item);
                }
            });

            // This listener reports row taps to the applog Tracker and does nothing else.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Tracker.onClick(v);
                }
            });


        }

        /**
         * Empty hook run after every list replacement or append, before the adapter is notified.
         */
        public void onDataChanged(){

        }
        /**
         * Returns without calling the listener when the user or its uid is missing, or when no
         * listener has been set through setData.
         */
        private void openUserCard(LinkUserListData.LinkUserItemBean bean){
            if (bean == null || bean.user == null || TextUtils.isEmpty(bean.user.uid) || listener == null)
            {
                return;
            }
            // Builds a new AuchorBean with only uid, nickname and avatar copied, so the listener
            // receives no other user fields.
            AuchorBean owner = new AuchorBean();
            owner.uid = bean.user.uid;
            owner.nickname = bean.user.nickname;
            owner.avatar = bean.user.avatar;
            listener.onUserClick(owner);
        }
        @Override
        public int getItemCount()
        {
            return items != null ? items.size() : 0;
        }

        /**
         * Looks up its views once per inflation so onBindViewHolder can reuse them across rebinds.
         */
        class LinkRequestViewHolder extends RecyclerView.ViewHolder
        {

            View itemView;
            UserLevelViewNew levelView;
            RoundedImageView avatar;
            ImageView badgeView;
            TextView nicknameView;
            TextView cancelButton;
            LinearLayout container;
            TextView indexText;
            TextView positionText;
            TextView acceptButton;


            public LinkRequestViewHolder(View itemView)
            {
                super(itemView);
                this.itemView = itemView;
                container = itemView.findViewById(R.id.RT);
                levelView = itemView.findViewById(R.id.TQ);

                avatar = itemView.findViewById(R.id.dj);
                nicknameView = itemView.findViewById(R.id.ct);
                cancelButton = itemView.findViewById(R.id.Pa);
                badgeView = itemView.findViewById(R.id.jz);
                indexText = itemView.findViewById(R.id.Aj);
                positionText = itemView.findViewById(R.id.tJ);
                acceptButton = itemView.findViewById(R.id.x1);
                // the layout's tags and buttons are ServeAnchorFilterPop's, not a row's
                itemView.findViewById(R.id.CI).setVisibility(View.GONE);
                itemView.findViewById(R.id.ud).setVisibility(View.GONE);
                itemView.findViewById(R.id.td).setVisibility(View.GONE);
            }
        }

        /**
         * Calls onLoading(true) before sending, and each response path that runs calls
         * onLoading(false) then onReset. A missing user sends a null uid.
         */
        private void acceptLink(final LinkUserListData.LinkUserItemBean item)
        {
            String uid = null;
            if (item != null && item.user != null)
            {
                uid = item.user.uid;
            }
            String linkId = item.linkid;

            if (callBack != null){
                callBack.onLoading(true);

            }
            // The response arrives through ModelRequestListener; only onResponse and onFailure
            // update state, onAsyncResponse is left empty.
            ProomNetUtils.setGuestLink(roomId, uid, linkId, new ModelRequestListener<BaseBean>()
            {
                @Override
                public void onAsyncResponse(BaseBean baseBean)
                {

                }

                @Override
                public void onResponse(BaseBean baseBean)
                {
                    if(detached){
                        return;
                    }
                    // Sets status 3 on the shared item object, then notifies so rows rebind from
                    // the changed list.
                    item.status  =3;

                    notifyDataSetChanged();
                    if (callBack != null){
                        callBack.onLoading(false);
                        callBack.onReset();

                    }
                }

                // Shows the server's message as a toast when it is non-empty; the item's status is
                // left unchanged.
                @Override
                public void onFailure(HttpError error, int errno, String msg,BaseBean result)
                {
                    if(detached){
                        return;
                    }
                    if (!TextUtils.isEmpty(msg)){
                        ToastUtils.showShortToast(context,msg);
                    }

                    if (callBack != null){
                        callBack.onLoading(false);
                        callBack.onReset();
                    }

                }

            });
        }

        /**
         * Mirrors acceptLink but sends a JsonRequest directly and, on success, sets status 4
         * instead of 3.
         */
        private void cancelLink(final LinkUserListData.LinkUserItemBean item)
        {
            String linkId = item.linkid;

            if (callBack != null){
                callBack.onLoading(true);

            }

            // Both handlers return early after detach, matching the accept path's handling.
            JsonRequestListener LisT = new JsonRequestListener()
            {

                @Override
                public void onFailure(HttpError error, int err, String msg, JSONObject result)
                {
                    if(detached){
                        return;
                    }
                    if (!TextUtils.isEmpty(msg)){
                        ToastUtils.showShortToast(context,msg);
                    }

                    if (callBack != null){
                        callBack.onLoading(false);
                        callBack.onReset();
                    }

                }

                @Override
                public void onResponse(JSONObject result)
                {
                    if(detached){
                        return;
                    }
                    item.status  =4;

                    notifyDataSetChanged();
                    if (callBack != null){
                        callBack.onLoading(false);
                        callBack.onReset();

                    }

                }

            };


            // The request is built with method code 1 and the admin link-remove URL from
            // HttpConstant.
            HttpRequest<JSONObject> request = new JsonRequest(
                    1, HttpConstant.Proom.adminLinkRemoveUrl, LisT
            );

            // Sends a single link id under the parameter name linkids.
            request.addPostParameter("linkids", linkId);
            HttpClient.send(request);
        }

        /**
         * Holds the listener used by openUserCard; only setData on the outer view sets it.
         */
        public void setOnItemClickListener(OnItemClickListener listener)
        {
            this.listener = listener;
        }

        public void setCallBack(ProomDialogManagerCallBack callBack){
            this.callBack = callBack;
        }
        /**
         * Reuses one list instance across calls by clearing it instead of replacing it, so a list
         * obtained earlier from getItems sees the new rows.
         */
        public void setData(List<LinkUserListData.LinkUserItemBean> items)
        {
            if (this.items == null)
            {
                this.items = new ArrayList<>();

            }
            else
            {
               this.items.clear();
            }
            this.items.addAll(items);
            onDataChanged();
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, not a copy; changes made through it show after the next
         * notify.
         */
        public List<LinkUserListData.LinkUserItemBean> getItems(){
            return items;
        }

        /**
         * Computes the pixels left for a row's text after a fixed 174 dp plus the widths of
         * whichever optional parts are visible.
         */
        public int getMaxWidth(boolean yerenTextViewISVisibility, boolean majiaIconISVisibility, boolean selectViewISVisibility)
        {
            int yerenWidth = yerenTextViewISVisibility ? dp(40) : 0;
            int majiaIconWidth = majiaIconISVisibility ? dp(32) : 0;
            int selectViewWidth = selectViewISVisibility ? dp(26) : 0;
            // At 1080 px width and density 3 with all three flags true: 1080 - 522 - 120 - 96 - 78
            // = 264 px. The result can go negative on narrow screens.
            int maxWidth = DisplayUtils.getWidth() - dp(174) - yerenWidth - majiaIconWidth - selectViewWidth;
            LivingLog.logTag("getMaxWidth","DisplayUtils.getWidth()=="+DisplayUtils.getWidth()+"\n"
                    +"yerenTextViewISVisibility=="+yerenTextViewISVisibility+"  "+dp(40)+"\n"
                    +"majiaIconISVisibility=="+majiaIconISVisibility+"  "+dp(28)+"\n"
                    +"selectViewISVisibility=="+selectViewISVisibility+"  "+dp(23)+"\n"
                    +"MaxWidth=="+maxWidth);
            return maxWidth;
        }
    }
}
