/*
 * Shows the users linked to a room as a vertical RecyclerView list, one row per LinkUserItemBean
 * with index, avatar, name, level, seat label, status text, and mic and video toggles. setData2
 * replaces the rows, while setRoomInfo, setHostMode and setCallBack supply the room, host and
 * callback that the row actions use. Row taps send media-switch or disconnect requests through
 * ProomNetUtils; on success the callback's onReset asks the owner to reload, and onLoading wraps a
 * disconnect. The nested adapter reads this view's roomId, hostUid, mode, isHostMode and
 * isDetached, reaching them through getOuterView inside its anonymous listeners.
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
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkUserListData;
import com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem.ProomDialogManagerCallBack;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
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

public class PRoomManagerListView  extends LinearLayout {
    private Context context;

    private RecyclerView recyclerView;

    private PRoomManagerLinkAdapter adapter;
    private WrapContentLinearLayoutManager layoutManager;

    private String roomId;
    private String hostUid;
    /**
     * Room mode from setRoomInfo; in mode 6 the status-tap handler will not disconnect the host
     * user.
     */
    private int mode = 0;
    /**
     * Chooses which confirmation text the disconnect dialog shows.
     */
    private boolean isHostMode;
    /**
     * Every constructor leads into initView, so the list and adapter exist whichever way the view
     * is created.
     */
    public PRoomManagerListView(Context context) {
        super(context);
        initView(context);
    }

    public PRoomManagerListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PRoomManagerListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Converts with the app-wide display metrics and adds 0.5 before truncating, which rounds
     * positive values to the nearest pixel: at density 1.5, 33 dp is 49.5 px, plus 0.5 gives 50.
     */
    public static int dp2px(float dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue, AppEnvLite.getContext().getResources().getDisplayMetrics()) + 0.5);
    }
    /**
     * Inflates the row container into this view and attaches a wrap-content linear manager and the
     * adapter; the adapter starts with no data, so getItemCount is 0 until rows are set.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.Sa, this);
        recyclerView = findViewById(R.id.pz);
        layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PRoomManagerLinkAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public int getLinkCount(){
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }



    /**
     * A null bean is ignored and the current rows stay; otherwise the listener is set before the
     * list is replaced, so rows bound afterwards read it.
     */
    public void setData2(LinkUserListData.LinkUserListBean bean, PRoomManagerPrepareListView.OnItemClickListener listener){
        if(bean == null){
            return;
        }
        adapter.setItemListener(listener);
        adapter.setData(bean.list);
    }



    class PRoomManagerLinkAdapter extends RecyclerView.Adapter<PRoomManagerLinkAdapter.LinkRequestViewHolder> {
        private List<LinkUserListData.LinkUserItemBean> data;

        private LayoutInflater inflater;

        private PRoomManagerPrepareListView.OnItemClickListener itemListener;
        private ProomDialogManagerCallBack callBack = null;

        public PRoomManagerLinkAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Adds to the existing rows instead of replacing them, and creates the list on first use.
         */
        public void appendData(List<LinkUserListData.LinkUserItemBean> link) {
            if(data == null){
                data = new ArrayList<>();
            }
            data.addAll(link);
            notifyDataSetChanged();

        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        public List<LinkUserListData.LinkUserItemBean> getData() {
            return data;
        }

        /**
         * Screen width minus 177 dp, minus another 33 dp when fit is true: at 1080 px and density
         * 3 that is 1080 - 531 - 99 = 450 px, or 549 px without fit.
         */
        public int getItemWidth(boolean fit) {
            int itemWidth = DisplayUtils.getScreenWidth()
                    - dp2px(177)
                    - (fit ? dp2px(33) : 0);
            return itemWidth;
        }

        /**
         * A row whose bean is null is left as recycled; the status text is set before the user
         * check, so a row with a null user gets only its status refreshed.
         */
        @Override
        public void onBindViewHolder(LinkRequestViewHolder holder, int position) {
            if (holder == null || data == null) {
                return;
            }
            final LinkUserListData.LinkUserItemBean item = data.get(position);
            if (item == null) {
                return;
            }



            //设置状态
            switch (item.status){
                // Status 1, 3 and 5 each get their own text, and any other value clears it; only
                // status 5 is accepted by the disconnect tap below.
                case 1:{
                    holder.statusView.setText(R.string.Ug);
                    break;
                }
                case 3:{
                    holder.statusView.setText(R.string.Wg);
                    break;
                }
                case 5:{
                    holder.statusView.setText(R.string.Vg);
                    break;
                }
                default:{
                    holder.statusView.setText("");
                    break;
                }
            }
            if (item.user == null) {
                return;
            }

            // The shown index is one-based: the first row reads 1.
            holder.indexView.setText(String.valueOf(position+1));
            FrescoImageLoader.getInstance().loadWithDefaults(holder.avatarView, item.user.avatar);


            // The host seat takes precedence; otherwise a position of zero or less means linked
            // without a seat, and a positive one is written into the label, so position 3 gives
            // 当前3号麦, with -老板位 appended for a boss seat.
            if(item.use_host){
                holder.positionView.setText("当前主持位");
            }else{
                if(item.position <= 0){
                    //位置不在麦序中
                    holder.positionView.setText("正在连线");
                }else{
                    holder.positionView.setText("当前" + item.position+"号麦");
                    if(item.boss_position){
                        holder.positionView.append("-老板位");
                    }
                }
            }
            holder.nicknameView.setText(item.user.nickname);

            // 标记音频状态
            if (item.audio == 0) {
                //正常
                holder.micView.setImageResource(R.drawable.dm);
            } else {
                //静音
                holder.micView.setImageResource(R.drawable.cm);
            }

            //标记视频状态
            if(item.video_is_open == 0){
                // Video states 0 and 1 each show their own icon and stay clickable; any other
                // value hides the button.
                holder.videoView.setImageResource(R.drawable.fm);
                holder.videoView.setVisibility(View.VISIBLE);
            }else if(1 == item.video_is_open){
                holder.videoView.setImageResource(R.drawable.em);
                holder.videoView.setVisibility(View.VISIBLE);
            }else{
                holder.videoView.setVisibility(GONE);
            }
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    // State 0 asks to close the video and state 1 to open it; other states send
                    // nothing.
                    if(item.video_is_open == 0){
                        //关闭用户
                        changeMediaStatus(getOuterView().roomId, item.linkid, true, false);
                    }else if(1 == item.video_is_open){
                        //打开用户
                        changeMediaStatus(getOuterView().roomId, item.linkid, false, false);
                    }

                }
            });

            // Name and avatar taps both go to onUserClick.
            holder.nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    onUserClick(item);
                }
            });

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    onUserClick(item);
                }
            });
            holder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);

                    // In mode 6, the row whose uid equals hostUid only shows a toast; every other
                    // case goes to onDisconnectClick, which still requires status 5.
                    if(mode == 6 ){
                        //此用户不能下麦
                        if(item.user.uid.equals(hostUid)){
                            ToastUtils.showShortToast(AppEnvLite.getContext(),"不可以下麦哦~");
                        }else{
                            onDisconnectClick(item);
                        }
                    }else{
                        //结束连线:
                        onDisconnectClick(item);
                    }

                }
            });

            holder.micView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    // Audio 0 sends close=true and any other value sends close=false, so each tap
                    // requests the opposite of the shown state.
                    changeMediaStatus(getOuterView().roomId, item.linkid, item.audio == 0, true);
                }
            });


            //设置等级
            int level = 0;
            if (item.user != null) {
                level = item.user.level;
            }

            // A level of zero or less hides the level view instead of showing it.
            if (level > 0) {
                holder.levelView.setLevel(level);
                ViewUtils.showView(holder.levelView);
            } else {
                ViewUtils.hideView(holder.levelView);
            }

        }

        //切换连线用户的音视频开关
        private void changeMediaStatus(String roomId, String relayId, boolean close, boolean isAudio) {

            // Argument order differs from this method: isAudio comes first, then whether to open.
            ProomNetUtils.setLinkStreamType(roomId, relayId, isAudio, !close, new ModelRequestListener<BaseBean>() {
                // Failures are logged and shown as a toast only when the server message is not
                // empty.
                @Override
                public void onFailure(HttpError e, int errno, String msg, BaseBean response) {
                    LivingLog.debug("wzt-change","changeMediaStatus, errno:" + errno +", msg:" + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                    }
                }

                @Override
                public void onResponse(BaseBean o) {
                    // Only errno 0 triggers onReset, which asks the owner to reload its lists;
                    // other replies are dropped quietly.
                    if (o != null && o.errno == 0) {
                        if(callBack != null){
                            callBack.onReset();
                        }
                    }
                }

                @Override
                public void onAsyncResponse(BaseBean response) {

                }
            });

        }


        @Override
        public LinkRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated against the parent for their layout params but not attached, since
            // RecyclerView attaches them itself.
            View view = inflater.inflate(R.layout.Ra, parent, false);
            LinkRequestViewHolder holder = new LinkRequestViewHolder(view);
            return holder;
        }



        @Override
        public void onViewAttachedToWindow(@NonNull LinkRequestViewHolder holder) {
            super.onViewAttachedToWindow(holder);

        }

        public void setItemListener(PRoomManagerPrepareListView.OnItemClickListener itemListener) {
            this.itemListener = itemListener;
        }

        public void setCallBack(ProomDialogManagerCallBack callBack) {
            this.callBack = callBack;
        }

        /**
         * Reuses the same list instance, clearing it before adding, then redraws every row.
         */
        public void setData(List<LinkUserListData.LinkUserItemBean> link) {
            if (data == null) {
                data = new ArrayList<>();
            } else {
                data.clear();
            }
            data.addAll(link);
            notifyDataSetChanged();

        }

        /**
         * Looks up each row's child views once, so binding only sets values.
         */
        class LinkRequestViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            LinearLayout container;

            UserLevelViewNew levelView;
            RoundedImageView avatarView;
            TextView nicknameView;
            TextView statusView;
            TextView indexView;
            TextView positionView;
            ImageView micView;
            ImageView videoView;
            boolean expanded = false;

            public LinkRequestViewHolder(View view) {
                super(view);
                itemView = view;
                container = itemView.findViewById(R.id.RT);
                levelView = itemView.findViewById(R.id.TQ);
                avatarView = itemView.findViewById(R.id.dj);
                nicknameView = itemView.findViewById(R.id.ct);
                statusView = itemView.findViewById(R.id.jJ);
                indexView = itemView.findViewById(R.id.Aj);
                positionView = itemView.findViewById(R.id.tJ);

                micView = itemView.findViewById(R.id.e2);
                videoView = itemView.findViewById(R.id.Uz);

            }

        }

        /**
         * Needs a user with a non-empty uid; only uid, nickname and avatar are copied into the
         * AuchorBean handed to the listener.
         */
        private void onUserClick(LinkUserListData.LinkUserItemBean item) {
            if (item == null || item.user == null || TextUtils.isEmpty(item.user.uid)) {
                return;
            }

            if (itemListener != null) {
                AuchorBean bean = new AuchorBean();
                bean.uid = item.user.uid;
                bean.nickname = item.user.nickname;
                bean.avatar = item.user.avatar;
                itemListener.onUserClick(bean);
            }
        }

        private void onDisconnectClick(LinkUserListData.LinkUserItemBean item) {
            if (item == null) {
                return;
            }
            // Only status 5 goes on to the confirmation dialog; other states ignore the tap.
            if (item.status == 5) {
                confirmDisconnect(item);
            }

        }

        /**
         * Turns on the owner's loading overlay, then sends the disconnect for the row's linkid.
         */
        private void disconnect(LinkUserListData.LinkUserItemBean item) {
            if (callBack != null) {
                callBack.onLoading(true);
            }

            ProomNetUtils.disconnectLinkMic(item.linkid, new ModelRequestListener<BaseBean>() {
                @Override
                public void onFailure(HttpError e, int errno, String msg, BaseBean response) {
                    // When this list has left the window, the reply is dropped without touching
                    // the UI or the callback.
                    if(getOuterView().isDetached){
                        return;
                    }
                    ToastUtils.showShortToast(context, msg);
                    if(callBack != null){
                        callBack.onLoading(false);
                    }
                }

                @Override
                public void onResponse(BaseBean o) {
                    if(getOuterView().isDetached){
                        return;
                    }
                    // On success the owner is first asked to reload, then the overlay is hidden.
                    if(callBack != null){
                       callBack.onReset();
                    }
                    if(callBack != null){
                        callBack.onLoading(false);
                    }
                }

                @Override
                public void onAsyncResponse(BaseBean response) {

                }
            });
        }

        private void confirmDisconnect(LinkUserListData.LinkUserItemBean item) {
            // The confirmation is built on the listener's context, so without a listener or
            // context nothing happens.
            if (itemListener == null || itemListener.getContext() == null) {
                return;
            }
            CustomDialogNew cdn = new CustomDialogNew(itemListener.getContext());

            if(isHostMode){
                cdn.setContent("确认结束当前用户的连线？");
            }else{
                cdn.setContent("确定关闭视频连线？");
            }
            // Touching outside does not cancel; only OK calls disconnect, and cancel does nothing.
            cdn.setCanceledOnTouchOutside(false);
            cdn.setDismissListener(new CustomDialogNew.DismissListener() {

                @Override
                public void onCLickOk() { //sure
                    disconnect(item);
                }

                @Override
                public void onClickCancel() { //cancel

                }

                @Override
                public void Trigger(Object o) {
                }
            });
            cdn.show();
        }

    }

    /**
     * roomId feeds the media-switch requests; hostUid and mode feed the status-tap check.
     */
    public void setRoomInfo(String roomId, String hostUid ,int mode){
        this.roomId = roomId;
        this.hostUid = hostUid;
        this.mode = mode;
    }

    /**
     * Only forwarded to the adapter, which is what makes the requests and calls back.
     */
    public void setCallBack(ProomDialogManagerCallBack callBack){
        if(adapter != null){
            adapter.setCallBack(callBack);
        }
    }

    public void setHostMode(boolean isHostMode) {
        this.isHostMode = isHostMode;
    }

    /**
     * Gives the adapter's anonymous listeners an explicit reference to this view for roomId and
     * isDetached.
     */
    private final PRoomManagerListView getOuterView() {
        return PRoomManagerListView.this;
    }

    //请求回调中据此判断视图是否已从窗口移除
    boolean isDetached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared on attach, so replies that arrive after the view is added again are handled.
        isDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set on detach, so pending disconnect replies skip their UI work.
        isDetached = true;
    }
}
