/*
 * A bottom tab bar of four MainTabItemView cells (discovery, party, message and mine) that turns
 * clicks into tab-switch requests. A click goes from onClick to switchTab, which may first show a
 * notification-permission dialog, then asks the MainTabClickedListener whether to accept and, if
 * so, records the new id. The visible selection changes only through setSelectedTab, which records
 * the id, calls selectTab and logs an event; the exception is a party click, which selects its
 * cell directly. selectTab runs the cells' hooks and refreshes the message dot from the unread
 * counts. The bar also holds an optional floating action menu built from image views the caller
 * passes in.
 */
package com.bralefen.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.main.view.FloatingActionMenu;
import com.bralefen.main.view.SubActionButton;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.NotificationsUtils;
import com.bralefen.yuewan.reserve.view.OrderCancelDialog;

/**
 * 首页底部 tab
 */

public class MainTabView extends FrameLayout implements View.OnClickListener {
    /**
     * Tab ids are not contiguous; setSelectedTab maps only DISCOVERY, PARTY, MESSAGE and MINE to
     * cells, and any other id just overwrites selectedTabId.
     */
    public static final int TAB_LIVE = 1;
    public static final int TAB_FEED = 2;
    public static final int TAB_NEARBY = 3;
    public static final int TAB_DISCOVERY = 6;
    public static final int TAB_PARTY = 8;
    public static final int TAB_MESSAGE = 9;
    public static final int TAB_MINE = 10;

    /**
     * Holds the id last accepted by switchTab or set by setSelectedTab; it can differ from
     * selectedTabView, since switchTab updates only the id.
     */
    private int selectedTabId;
    private MainTabItemView selectedTabView;
    private MainTabClickedListener tabClickedListener;

    public MainTabItemView discoveryTab;
    private MainTabItemView partyTab;
    public MainTabItemView messageTab;
    public MainTabItemView mineTab;
    /**
     * These hold the last values pushed to the mine tab; setMineBadgeCount stores the count even
     * when mineTab is null, while setMineDotVisible stores its flag only when the tab exists.
     */
    public boolean mineDotVisible = false;
    public int mineBadgeCount = 0;

    private Animation clickAnimation;

    private FloatingActionMenu actionMenu;

    public boolean pendingClick = false;
    public boolean trackingEnabled = false;

    public interface TriggerListener {
        public boolean canTrigger();
    }

    public MainTabView(Context context) {
        super(context);
        init();
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns early for the tab already shown, so its hooks do not fire twice. The old cell gets
     * onDeselected and then setSelected(false), and the new one gets setSelected(true) and then
     * onSelected; a null view throws on setSelected.
     */
    private void selectTab(MainTabItemView view) {
        if (selectedTabView == view) {
            return;
        }
        if (selectedTabView != null) {
            selectedTabView.onDeselected();
            selectedTabView.setSelected(false);
        }
        selectedTabView = view;
        selectedTabView.setSelected(true);
        selectedTabView.onSelected();
        updateMessageBadge();
    }

    private void promptNotifications(int tag) {
        // The dialog is considered only when moving onto the message tab from another tab: current
        // 10 with target 9 continues, while current 9, or any target other than 9, returns.
        if (selectedTabId == MainTabView.TAB_MESSAGE || tag != MainTabView.TAB_MESSAGE) {
            return;
        }
        //无通知权限 提示开启通知
        if (!PreferenceCacheManagerLite.isNotificationSettingShown()) {
            // The flag is written before the permission check, so it is recorded even when
            // notifications are already enabled and no dialog is shown.
            PreferenceCacheManagerLite.putInt("key_notification_setting_show", 1);
            if(!NotificationsUtils.isNotificationEnabled(getContext())){
                OrderCancelDialog dialog = new OrderCancelDialog(getContext());
                dialog.setContextText("打开推送通知，别错过喜欢你的人");
                dialog.setClickListener(new OrderCancelDialog.OnDialogClickListener() {
                    @Override
                    public void clickConfirm() {
                        NotificationsUtils.openNotificationSetting(getContext());
                    }
                });
                dialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialog.show();
            }
        }
    }

    private void switchTab(int position) {
        // The prompt must run before selectedTabId changes, because it compares the target against
        // the current id. Without a listener every switch is accepted; a listener that returns
        // false leaves the old id in place.
        promptNotifications(position);
        boolean result = true;
        if (tabClickedListener != null) {
            result = tabClickedListener.onTabSwitch(selectedTabId, position);
        }
        if (result) {
            selectedTabId = position;
        }
    }

    /**
     * Returns true only when an open menu was closed, and false when no menu was built or it was
     * already closed.
     */
    public boolean closeActionMenu(boolean anim) {
        if (actionMenu == null) {
            return false;
        }
        if (!actionMenu.isOpen()) {
            return false;
        }
        actionMenu.close(anim);
        return true;
    }

    public void onActionMenuOpened(boolean anim) {

    }

    public void onActionMenuClosed(boolean anim) {
    }

    public void refreshSelectedTab() {
        if (selectedTabView != null) {
            selectedTabView.onSelected();
        }
    }

    public boolean isMineBadgeVisible(){
        return mineTab != null && mineTab.getBadgeView()!= null && mineTab.getBadgeView().getVisibility() == VISIBLE;
    }

    public void init() {
        // Clearing the children first keeps a repeated init from stacking a second copy of the
        // layout; with this as root, inflate attaches the layout and returns this, so the lookups
        // below search the bar itself.
        this.removeAllViews();

        View view = FrameLayout.inflate(getContext(), R.layout.V8, this);
        discoveryTab = view.findViewById(R.id.t4);
        partyTab = view.findViewById(R.id.s4);
        mineTab = view.findViewById(R.id.y4);
        messageTab = view.findViewById(R.id.w4);
        partyTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        discoveryTab.setOnClickListener(this);

        // Scales around the centre with a one-cycle sine: over 260 ms the factor goes from 1.0
        // down to 0.8, back up, on to 1.2 and back to 1.0, because the interpolator swings 0, 1,
        // -1, 0.
        clickAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        clickAnimation.setInterpolator(new CycleInterpolator(1f));
        clickAnimation.setDuration(260);
        updateMessageBadge();
    }

    /**
     * Each image view becomes a 90 dp square sub-action whose content fills the button; the built
     * menu replaces any earlier one and is the one closeActionMenu checks.
     */
    public void buildActionMenu(ImageView... resIds) {
        Context context = getContext();
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(context);
        int width = DisplayUtils.dip2px(90.0F);
        itemBuilder.setButtonParams(new FrameLayout.LayoutParams(width, width));
        DisplayUtils.dip2px(130.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FloatingActionMenu.Builder builder = new FloatingActionMenu.Builder(context);
        for (int i = 0; i < resIds.length; i++) {
            View item = itemBuilder.setContentWithParams(resIds[i], params).build();
            builder.addSubActionView(item);
        }
        actionMenu = builder.build();
    }

    public void updateMessageBadge() {
        if (messageTab == null) {
            return;
        }
        // Sums the notification and conversation unread totals and only toggles the dot, with no
        // number: 2 plus 0 shows it, and 0 plus 0 hides it.
        int count = NotifyInfoProvider.getInstance().getTotalUnreadCount() + ConversationInfoProvider.getInstance().getTotalUnreadCount();
        messageTab.setDotVisible(count > 0);
    }


    /**
     * The id is stored before selecting, and the click event is logged even when the tab was
     * already selected and selectTab returned early.
     */
    public void setSelectedTab(int position) {
        selectedTabId = position;
        if (position == TAB_PARTY) {
            selectTab(partyTab);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_bottomTab_click", "which", "party");
        } else if (position == TAB_MINE) {
            selectTab(mineTab);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_bottomTab_click", "which", "mine");
        } else if (position == TAB_MESSAGE) {
            selectTab(messageTab);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_bottomTab_click", "which", "message");
        } else if (position == TAB_DISCOVERY) {
            selectTab(discoveryTab);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_bottomTab_click", "which", "discovery");
        }
    }

    public void setTabClickedListener(MainTabClickedListener l) {
        this.tabClickedListener = l;
    }

    public void setMineBadgeCount(int count) {
        mineBadgeCount = count;
        if (mineTab == null) {
            return;
        }
        mineTab.setBadgeCount(count);
    }

    public void setMineDotVisible(boolean visible) {
        if (mineTab == null) {
            return;
        }
        mineTab.setDotVisible(visible);
        mineDotVisible = visible;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Only the party case selects its cell at once; the other cases only ask the listener
        // through switchTab and leave the visible change to setSelectedTab.
        switch (v.getId()) {
            case R.id.t4:
                switchTab(TAB_DISCOVERY);
                break;
            case R.id.y4:
                switchTab(TAB_MINE);
                break;
            case R.id.w4:
                switchTab(TAB_MESSAGE);
                break;
            case R.id.s4:
                selectTab(partyTab);
                switchTab(TAB_PARTY);
                break;
        }
    }

    @SuppressLint("AppCompatCustomView")
    public static class SelectorImageView extends ImageView {
        public SelectorImageView(Context context) {
            super(context);
        }

        /**
         * Darkens the background while pressed by scaling each colour channel by 0x88/0xFF, about
         * half, and clears the tint on release or cancel. Events always fall through to super, so
         * click handling still runs; a view without a background is not tinted.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            Drawable drawable = getBackground();
            if (drawable == null) {
                return super.onTouchEvent(event);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    drawable.setColorFilter(new LightingColorFilter(0xFF888888, 0x00000000));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    drawable.clearColorFilter();
                    break;
            }
            return super.onTouchEvent(event);
        }
    }

    public interface MainTabClickedListener {
        /**
         * Return true to accept the switch and store the new id, or false to keep the previous
         * one.
         */
        public boolean onTabSwitch(int from, int to);
    }
}
