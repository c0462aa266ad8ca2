/*
 * Binds the link-queue panel of a room from a host view and reports its button and list actions to
 * an OnLinkHolderViewClick. bindViews must run first: it finds every view, fills the five
 * clickable slots and routes them through onClick. The queue list, its adapter and the taps around
 * it are set up on the first showLinkList, so list data sent before that is dropped. The mic and
 * invite buttons share one rotation animation, and a new manager dialog is built on each
 * showLinkDialog. release unbinds the clicks and drops the host view.
 */
package com.bralefen.proom.holder.viewmanager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkUserListData;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomManagerLinkDialog;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomManagerPrepareListView;
import com.bralefen.proom.view.VideoRootLayout;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.EmoticonChatView;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.yuewan.live.LinkApplyItemHolder;

import java.util.ArrayList;
import java.util.List;

public class LinkHolderViewManager implements View.OnClickListener{
    public RelativeLayout panelLayout;
    public ViewGroup linkEntry;
    public ImageView micButton;
    public ViewGroup emptyLayout;
    public ViewGroup linkListLayout;
    public TextView rankText;
    public View overlayView;
    public RecyclerView linkRecyclerView;
    public View applyButton;
    public ImageView queueIcon;
    public TextView queueText;
    public View closeButton;
    public EmoticonChatView chatView;
    public ImageView inviteButton;
    public ImageView muteButton;
    /**
     * Slots 0 to 4 hold link entry, mic, close, invite and mute, filled by bindViews. Bind and
     * unbind walk all five, so each must be non-null.
     */
    public View[] clickableViews = new View[5];
    private View hostView;
    private OnLinkHolderViewClick clickListener;
    private HeaderEasyAdapter<LinkUserListData.LinkUserItemBean> linkAdapter;
    private RotateAnimation rotateAnimation;
    public VideoRootLayout rootLayout;
    private PRoomManagerLinkDialog linkDialog;

    private void bindClickListeners() {
        for (View view : clickableViews) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Needs bindViews to have filled the slots; otherwise the loop meets null entries.
     */
    private void unbindClickListeners() {
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
    }

    /**
     * 清空排麦数据
     */
    public void clearLinkItems() {
        // Before the first showLinkList there is no adapter and nothing happens; otherwise the
        // adapter gets a fresh empty list.
        if (linkAdapter != null) {
            linkAdapter.setItems(new ArrayList<>());
        }
    }

    /**
     * Hides with makeInvisible, not makeGone as the other hide methods do; a panel that was never
     * bound is skipped.
     */
    public void setPanelVisible(boolean isVisible) {
        if (panelLayout != null) {
            if (isVisible) {
                ViewUtils.makeVisible(panelLayout);
            } else {
                ViewUtils.makeInvisible(panelLayout);
            }
        }
    }

    /**
     * The overlay, empty layout, apply button and list are found here but get their click handlers
     * only in showLinkList.
     */
    public void bindViews( View hostView) {
        this.hostView = hostView;

        rootLayout=hostView.findViewById(R.id.RR);
        panelLayout = hostView.findViewById(R.id.lz);
        linkEntry = hostView.findViewById(R.id.Yx);
        clickableViews[0] = linkEntry;
        micButton = hostView.findViewById(R.id.Zx);
        clickableViews[1] = micButton;
        chatView = hostView.findViewById(R.id.Fb);
        linkListLayout = hostView.findViewById(R.id.Dn);
        emptyLayout = hostView.findViewById(R.id.Cn);
        rankText = hostView.findViewById(R.id.En);
        overlayView = hostView.findViewById(R.id.Bn);

        linkRecyclerView = hostView.findViewById(R.id.zn);
        applyButton = hostView.findViewById(R.id.An);
        closeButton = hostView.findViewById(R.id.Ww);
        clickableViews[2] = closeButton;
        inviteButton = hostView.findViewById(R.id.Uz);
        clickableViews[3] = inviteButton;
        muteButton = hostView.findViewById(R.id.Vz);
        clickableViews[4] = muteButton;

        queueIcon = hostView.findViewById(R.id.V4);
        queueText = hostView.findViewById(R.id.W4);

        chatView.showEmoticon();

        bindClickListeners();
    }

    /**
     * clearAnimation stops any rotation from startMicAnimation before the icon is swapped.
     */
    public void setMicIcon(boolean isOpen) {
        if (micButton != null) {
            micButton.clearAnimation();
            micButton.setImageResource(isOpen ? R.drawable.ju : R.drawable.lu);
        }
    }

    public void setInviteIcon(boolean isOpen) {
        if (inviteButton != null) {
            inviteButton.clearAnimation();
            inviteButton.setImageResource(isOpen ? R.drawable.Ek : R.drawable.Dk);
        }
    }

    /**
     * Only unbinds clicks and clears hostView. showLinkDialog and the dialog listener's getContext
     * need hostView, so they must not be called after this.
     */
    public void release() {
        unbindClickListeners();

        hostView = null;
    }

    public void hideLinkList() {
        if (linkListLayout != null) {
            ViewUtils.makeGone(linkListLayout);
        }
    }

    public void dismissLinkDialog() {
        if (linkDialog != null) {
            linkDialog.dismiss();
        }
    }

    /**
     * These single-view hide and show helpers have no null check and need bindViews to have run
     * first.
     */
    public void hideLinkEntry() {
        ViewUtils.makeGone(linkEntry);
    }

    public void hideMicButton() {
        ViewUtils.makeGone(micButton);
    }

    public void hideInviteButton() {
        ViewUtils.makeGone(inviteButton);
    }

    public void hideMuteButton() {
        ViewUtils.makeGone(muteButton);
    }

    /**
     * 设置排麦列表数据
     */
    public void setLinkUsers( List<LinkUserListData.LinkUserItemBean> items) {
        // items must be non-null, since the rank loop reads its size even when there is no
        // adapter.
        if (linkAdapter != null) {
            linkAdapter.setItems(items);
        }
        //每次 刷新当前排名数据
        if (rankText != null) {
            // Cleared first so a user no longer in the list shows no rank. A match at index 2
            // writes 当前第3位, and if the uid appears twice the later match wins.
            rankText.setText("");
            for (int i = 0; i < items.size(); i++) {
                LinkUserListData.LinkUserItemBean itemData = items.get(i);
                if (TextUtils.equals(UserUtilsLite.getUid(), itemData.user.uid)) {
                    rankText.setText(String.format("当前第%d位", (i + 1)));
                }
            }
        }
    }

    public void setClickListener(OnLinkHolderViewClick listener) {
        clickListener = listener;
    }

    @Override
    public void onClick( View v) {
        // Tracked before the listener check, so taps are recorded even with no listener; ids
        // outside the five do nothing.
        Tracker.onClick(v);
        int id = v.getId();
        if (clickListener == null) {
            return;
        }
        if (R.id.Yx == id) {
            clickListener.onLinkEntryClick();
        } else if (R.id.Zx == id) {
            clickListener.onMicClick();
        } else if(R.id.Uz==id){
            clickListener.onInviteClick();
        }else if(R.id.Vz==id){
            clickListener.onMuteClick();
        }else if(R.id.Ww==id){
            clickListener.onCloseClick();
        }
    }

    /**
     * An open manager dialog takes the back press, gets the queue state through setApplied and
     * stays open. A visible list reports true to the listener and consumes back without hiding
     * itself. Otherwise false lets the caller handle it.
     */
    public boolean handleBackPressed(boolean isInQueue) {
        if(linkDialog!=null&&linkDialog.isShowing()){
            linkDialog.setApplied(isInQueue);
            return true;
        }
        if (linkListLayout != null && linkListLayout.getVisibility() == View.VISIBLE) {

            if (clickListener != null) {
                clickListener.onLinkListVisibilityChanged(true);
            }

            return true;
        } else {
            return false;
        }
    }

    public void showLinkEntry() {
        ViewUtils.makeVisible(linkEntry);
    }

    public void showMicButton() {
        ViewUtils.makeVisible(micButton);
    }

    public void showLinkList() {
        if (linkListLayout == null) {
            return;
        }
        ViewUtils.makeVisible(linkListLayout);
        // A null adapter marks the first call: the tap handlers and adapter are created once and
        // kept, and later calls only show the list and notify.
        if (linkAdapter == null) {
            // Tapping the overlay or the list root closes the list.
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    Tracker.onClick(v);
                    hideLinkList();
                }
            });
            linkListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    Tracker.onClick(v);
                    hideLinkList();
                }
            });
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    Tracker.onClick(v);
                    //consume click so the list stays open
                }
            });
            // Applying reports true to the listener and then closes the list.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    Tracker.onClick(v);
                    if (clickListener != null) {
                        clickListener.onApplyClick(true);
                    }
                    hideLinkList();
                }
            });

            linkRecyclerView.setLayoutManager(new LinearLayoutManager(hostView.getContext()));
            linkRecyclerView.setHasFixedSize(true);
            linkAdapter = new HeaderEasyAdapter<LinkUserListData.LinkUserItemBean>(hostView.getContext()) {
                @Override
                protected ItemViewHolder getViewHolder( int type) {
                    return new LinkApplyItemHolder();
                }
            };
            linkRecyclerView.setAdapter(linkAdapter);
        }
        if (clickListener != null) {
            clickListener.onLinkListVisibilityChanged(true);
        }
    }

    /**
     * Only a user tap is passed on, as onUserSelected; selection, position and loading changes are
     * ignored.
     */
    private final PRoomManagerPrepareListView.OnItemClickListener dialogItemListener = new PRoomManagerPrepareListView.OnItemClickListener() {
        @Override
        public void onUserClick( AuchorBean bean) {
            if (clickListener != null) {
                clickListener.onUserSelected(bean);
            }
        }

        @Override
        public void onItemSelected(LinkUserListData.LinkUserItemBean data) {

        }

        @Override
        public void onItemPosition(int position) {

        }

        @Override
        public Context getContext() {
            return hostView.getContext();
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }
    };

    /**
     * An open dialog is dismissed and replaced; a closed earlier one is simply replaced. The host
     * context must be an Activity.
     */
    public void showLinkDialog( String roomId, String feedId, int mode, boolean managerEnable, boolean applyEnable, int current) {

        if (linkDialog != null && linkDialog.isShowing()) {
            linkDialog.dismiss();
            linkDialog = null;
        }
        linkDialog = new PRoomManagerLinkDialog();
        linkDialog.show((Activity) hostView.getContext(), roomId, feedId, mode, managerEnable, applyEnable, current, dialogItemListener);
    }

    public void showInviteButton() {
        ViewUtils.makeVisible(inviteButton);
    }

    public void showMuteButton() {
        ViewUtils.makeVisible(muteButton);
    }

    /**
     * The rotation is built once and shared with startInviteAnimation. It turns 0 to 359 degrees
     * around the centre each second, restarting forever and accelerating within each turn;
     * setMicIcon stops it.
     */
    public void startMicAnimation() {
        if (micButton == null) {
            return;
        }
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new AccelerateInterpolator());
        }
        micButton.setImageResource(R.drawable.ku);
        micButton.startAnimation(rotateAnimation);
    }

    /**
     * Uses the same animation instance as startMicAnimation, with the same spinning icon.
     */
    public void startInviteAnimation() {
        if (inviteButton == null) {
            return;
        }
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new AccelerateInterpolator());
        }
        inviteButton.setImageResource(R.drawable.ku);
        inviteButton.startAnimation(rotateAnimation);
    }

    /**
     * Not null-checked, so bindViews must have run. Leaving the queue also hides the list, while
     * joining does not open it.
     */
    public void setQueueState(boolean isInQueue) {
        if (isInQueue) {
            queueText.setText("排麦中");
            queueText.setVisibility(View.VISIBLE);
            queueIcon.setImageResource(R.drawable.hk);
        } else {
            queueText.setVisibility(View.INVISIBLE);
            queueIcon.setImageResource(R.drawable.gk);
            hideLinkList();
        }
    }

    /**
     * Receives panel actions. onLinkListVisibilityChanged is called with true from both
     * showLinkList and handleBackPressed.
     */
    public interface OnLinkHolderViewClick {

        void onLinkListVisibilityChanged(boolean isVisible);

        void onLinkEntryClick();

        void onMicClick();

        void onUserSelected(AuchorBean user);

        void onInviteClick();

        void onMuteClick();

        void onApplyClick(boolean isInteract);
        void onCloseClick();
    }
}
