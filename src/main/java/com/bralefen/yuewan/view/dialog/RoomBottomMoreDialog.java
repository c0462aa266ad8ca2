/*
 * Shows a live-room panel at the bottom of the screen with three sections: a horizontal row of
 * management actions, a four-column grid of mini games, and a game-center row that only appears
 * when it has items. Callers pass state through setData, setGiftWishstatus and setGameCenterBean.
 * onCreate lays out the window and calls initView, which builds the action list from that state,
 * so values set before the first show decide the first items. Clicks go to an OnClickMoreListener,
 * whose onClickGameCener also receives "open_pannel" on show and "close_pannel" on dismiss, both
 * with game id "-1".
 */
package com.bralefen.yuewan.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.detail.refactor.dialog.LiveMiniGameBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.yuewan.adapter.GameCenterAdapter;
import com.bralefen.yuewan.adapter.RoomBottomGameAdapter;
import com.bralefen.yuewan.adapter.RoomBottomManageAdapter;
import com.pelmevio.gamecenter.GameCenterBean;

import java.util.ArrayList;
import java.util.List;

public class RoomBottomMoreDialog extends Dialog {


    /**
     * Action key added when the permission passes hasOfficialManage; the click switch in initView
     * sends it to onClickCheck.
     */
    public static final String CHECK = "check";
    private TextView gameCenterView;
    private RecyclerView gameCenterRv;

    public interface OnClickMoreListener {
        void onClickSet();
        void onClickShare();
        void onClickMic();
        void onClickCheck();
        void onClickWishGift();
        void onFeedBack();
        void onClickGameCener(String jump, String gameId);
    }

    private RecyclerView micRv;
    private RecyclerView mGameRv;
    private boolean mIsSingleLiveMode;
    /**
     * Ordered action keys for the management row. initView rebuilds it, setData rebuilds it in
     * single live mode, and setGiftWishstatus appends to it.
     */
    private List<String> mList = new ArrayList<>();
    private RoomBottomGameAdapter mRoomBottomGameAdapter;
    private RoomBottomManageAdapter mRoomBottomManageAdapter;
    private GameCenterAdapter    gameCenterAdapter;
    private PRoomPermission pRoomPermission;
    private String mRelatedId;
    private String mAuthorId;
    private List<LiveMiniGameBean> mMiniGameBeans;
    private OnClickMoreListener moreListener;
    /**
     * Any value of 1 or more adds the "giftWish" action when the list is built.
     */
    private int giftWishstatus;
    private GameCenterBean gameCenterBean;


    public RoomBottomMoreDialog(@NonNull Context context) {
        super(context, R.style.d3);
    }

    /**
     * Must run after setContentView, because it looks up the views; it rebuilds mList from the
     * current permission, mode, gift-wish status and anchor flag. For example, outside single live
     * mode, with link-invite and official-manage permission, gift-wish status 2 and an anchor
     * user, the row holds set, share, mic, check, giftWish and feedback in that order; in single
     * live mode the mic entry is skipped.
     */
    private void initView(Context context) {

        mList.clear();
        mList.add("set");
        mList.add("share");
        if (PRoomPermission.hasLinkInvite(pRoomPermission) && !mIsSingleLiveMode) {
            mList.add("mic");
        }
        if (PRoomPermission.hasOfficialManage(pRoomPermission)) {
            mList.add(CHECK);
        }
        if (giftWishstatus >= 1) {
            mList.add("giftWish");
        }

        if (UserUtils.isAnchor()) {
            mList.add("feedback");
        }
        micRv = findViewById(R.id.oo);
        mGameRv = findViewById(R.id.no);
        gameCenterRv = findViewById(R.id.oe);
        gameCenterView = findViewById(R.id.pe);

        //分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.b8));
        micRv.addItemDecoration(dividerItemDecoration);

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.b8));
        gameCenterRv.addItemDecoration(divider);

        //Layout Manager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        mGameRv.setLayoutManager(gridLayoutManager);
        micRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        gameCenterRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        gameCenterAdapter = new GameCenterAdapter();
        gameCenterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item or a missing listener makes the click do nothing; otherwise the
                // item's jump and game_id go to onClickGameCener.
                GameCenterBean.ListBean listBean = gameCenterAdapter.getData().get(position);
                if(moreListener != null && listBean != null){
                    moreListener.onClickGameCener(listBean.jump,listBean.game_id);
                }
            }
        });
        gameCenterRv.setAdapter(gameCenterAdapter);

        mRoomBottomManageAdapter = new RoomBottomManageAdapter();
        mRoomBottomManageAdapter.setNewData(mList);
        mRoomBottomManageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String item = ((String) adapter.getData().get(position));
                // Maps each action key back to its listener callback; a key not listed here does
                // nothing.
                switch (item) {
                    case "set":
                        moreListener.onClickSet();
                        break;
                    case "share":
                        moreListener.onClickShare();
                        break;
                    case "mic":
                        moreListener.onClickMic();
                        break;
                    case "check":
                        moreListener.onClickCheck();
                        break;
                    case "giftWish":
                        moreListener.onClickWishGift();
                        break;
                    case "feedback":
                        moreListener.onFeedBack();
                        break;

                }
            }
        });
        micRv.setAdapter(mRoomBottomManageAdapter);
        //Adapter
        mRoomBottomGameAdapter = new RoomBottomGameAdapter();
        mRoomBottomGameAdapter.setNewData(mMiniGameBeans);
        mRoomBottomGameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveMiniGameBean liveMiniGameBean = (LiveMiniGameBean) adapter.getData().get(position);
                // A game without jump data, or without its data map, cannot be opened, so the
                // click is ignored and the dialog stays open.
                if (liveMiniGameBean.getJump_data() == null || liveMiniGameBean.getJump_data().data == null) {
                    return;
                }
                // An existing "authorid" entry is overwritten with this room's author, and
                // "liveid" is always set, so the jump target gets the current room's ids.
                if (liveMiniGameBean.getJump_data().data.containsKey("authorid")) {
                    liveMiniGameBean.getJump_data().data.put("authorid", mAuthorId);
                }
                liveMiniGameBean.getJump_data().data.put("liveid", mRelatedId);
                CommonJumpUtils.getInstance().jump(context, liveMiniGameBean.getJump_data());
                // Dismissing fires the dismiss listener set below, which reports "close_pannel".
                dismiss();
            }
        });
        mGameRv.setAdapter(mRoomBottomGameAdapter);
        // Applies any game-center data that was set before the views existed.
        updateGameCenter();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(moreListener != null){
                    moreListener.onClickGameCener("close_pannel","-1");
                }
            }
        });
    }

    private void updateGameCenter(){
        // The label and row are shown only for a non-empty list; a null bean, a null list or an
        // empty list hides both.
        if(gameCenterBean != null && gameCenterBean.list != null && gameCenterBean.list.size() > 0){
            gameCenterView.setVisibility(View.VISIBLE);
            gameCenterRv.setVisibility(View.VISIBLE);
            gameCenterAdapter.setNewData(gameCenterBean.list);
        }else{
            gameCenterView.setVisibility(View.GONE);
            gameCenterRv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.G8);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.Y2;
        window.setAttributes(params);
        // The panel opens with the soft keyboard hidden, and the window pans rather than resizes
        // if input later brings the keyboard up.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView(getContext());
    }

    public void setData(boolean mIsSingleLiveMode, PRoomPermission pRoomPermission, List<LiveMiniGameBean> beans, String relateId, String authorId, OnClickMoreListener moreListener) {
        this.mRelatedId = relateId;
        this.mAuthorId = authorId;
        this.pRoomPermission = pRoomPermission;
        this.mMiniGameBeans = beans;
        this.moreListener = moreListener;
        this.mIsSingleLiveMode = mIsSingleLiveMode;
        // Before onCreate the adapter is null, so the values are only stored for initView; after
        // onCreate the game grid is refreshed with the new beans.
        if (mRoomBottomGameAdapter != null) {
            mRoomBottomGameAdapter.setNewData(beans);
            // Only single live mode rebuilds the action row here. It leaves out share and mic and
            // keeps set, plus check, giftWish and feedback as their conditions allow; outside that
            // mode the existing row stays as it was.
            if (mIsSingleLiveMode && mList != null) {
                mList.clear();
                mList.add("set");
                if (PRoomPermission.hasOfficialManage(pRoomPermission)) {
                    mList.add(CHECK);
                }

                if (giftWishstatus >= 1) {
                    mList.add("giftWish");
                }
                if (UserUtils.isAnchor()) {
                    mList.add("feedback");
                }

                if (mList != null && mList.size() > 0) {
                    mRoomBottomManageAdapter.setNewData(mList);
                }
            }
        }
    }

    public void setGameCenterBean(GameCenterBean gameCenterBean){
        this.gameCenterBean = gameCenterBean;
        // gameCenterRv is null until initView runs, so an early call only stores the bean for
        // initView to apply.
        if(gameCenterRv != null){
            updateGameCenter();
        }
    }



    public void setGiftWishstatus(int giftWishstatus) {
        this.giftWishstatus = giftWishstatus;
        // Scans for "giftWish" first so it is added at most once; a status below 1 leaves the list
        // unchanged, so an entry already present is not removed.
        if (giftWishstatus >= 1) {
            boolean add = false;
            for (String it : mList) {
                if (TextUtils.equals(it, "giftWish")) {
                    add = true;
                }
            }
            if (!add) {
                mList.add("giftWish");
            }
            if (mRoomBottomManageAdapter != null) {
                mRoomBottomManageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Notifies the listener after the window is shown, through the same callback as
        // game-center clicks, with game id "-1".
        if(moreListener != null){
            moreListener.onClickGameCener("open_pannel","-1");
        }
    }
}
