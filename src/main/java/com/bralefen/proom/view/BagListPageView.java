/*
 * Shows the user's backpack as a tabbed, paged grid inside a gift panel and turns a press of its
 * use button into a card-use request. loadBackpackData fetches the backpack, bindBackpackData
 * groups items by category into a GiftDataEditor, and bindData cuts that editor's flat item list
 * into pages of PAGE_SIZE for the pager adapter, restoring the previous tab and selection. Taps
 * and selections travel from the adapter's GiftPageListener into the BagItemClickListener
 * installed by initItemListener, which updates selectedItem, the use button and the expire text.
 * useBackpackItem dispatches on the selected item's type and the chosen anchors to
 * LiveBackpackManager, whose outcomes return through useListener, while EventBus events drive
 * cluster sends, rebate actions and popups. The view registers on the default bus in init and
 * unregisters when detached from the window.
 */
package com.bralefen.proom.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.SendCardBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.BackpackCommonItemView;
import com.bralefen.detail.gift.LiveBackpackManager;
import com.bralefen.detail.gift.model.backpack.BackPackCardInfo;
import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackResultData;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.detail.gift.model.backpack.Category;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.dialog.PropCardInfoDialog;
import com.bralefen.dialog.popup.core.Popup;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.messagebean.CardBeanDialog;
import com.bralefen.messagebean.CardBeanDialogResult;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.manage.ProomSendManage;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.yuewan.gift.backpack.BackpackListItemHolder;
import com.bralefen.yuewan.gift.backpack.ShowBubbleEvent;
import com.bralefen.yuewan.gift.backpack.clustersend.ClusterSendProvider;
import com.bralefen.yuewan.gift.backpack.clustersend.bean.ClusterSendEvent;
import com.bralefen.yuewan.gift.backpack.clustersend.bean.MultiItemBean;
import com.bralefen.yuewan.gift.baseList.BagCardPagerAdapter;
import com.bralefen.yuewan.gift.baseList.BagListPageHolder;
import com.bralefen.yuewan.gift.baseList.GiftCategoryConfig;
import com.bralefen.yuewan.gift.baseList.GiftCategoryParams;
import com.bralefen.yuewan.gift.baseList.GiftDataEditor;
import com.bralefen.yuewan.gift.baseList.GiftListData;
import com.bralefen.yuewan.gift.baseList.GiftListDotLayout;
import com.bralefen.yuewan.gift.baseList.GiftNormalViewPager;
import com.bralefen.yuewan.gift.baseList.GiftPageData;
import com.bralefen.yuewan.gift.baseList.GiftPageListener;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.fentavex.shoutcard.ConfressCardDialog;
import com.fentavex.shoutcard.ShoutCardDialog;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BagListPageView extends LinearLayout {
    private static final String TAG = "BagListPageView";
    // number of items shown on one pager page
    private static final int PAGE_SIZE = 8;
    /**
     * Named values for user_property.use_status; the methods below compare against the literals 0,
     * 1 and 2 directly rather than through these constants.
     */
    private static final int USE_STATUS_USED = 1;
    private static final int USE_STATUS_TAKE = 2;
    private static final int USE_STATUS_PRE_USE = 0;
    /**
     * Static, so every instance shares it; the pager's left-edge listener clears it, so targetView
     * is clicked at most once until something sets it back to true.
     */
    public static boolean canTriggerLeftSide = true;
    /**
     * When a use result's update_type equals this, handleItemUseSuccess refetches the gift panel's
     * data; the rebate take paths set it on results they build themselves.
     */
    public static final String UPDATE_TYPE_POCKET = "pocket";
    /**
     * Posted as a plain String on the default bus; onEventMainThread(String) hides the
     * cluster-send popup on this value and opens the recharge prompt on the next one.
     */
    public static final String EVENT_HIDE_DIALOG = "hide_dialog";
    public static final String EVENT_SHOW_NOT_ENOUGH_POCKET_DIALOG = "show_not_enough_pocket_dialog";
    private Context context;
    /**
     * Last successful fetch; while it is still null a failed fetch shows the empty state, and once
     * set a failure leaves the old content on screen.
     */
    private BackpackData backpackData;
    /**
     * Holds an absolute item index across all categories, not a page number; bindData divides it
     * by PAGE_SIZE to choose the pager page, and selectPage(startPage) then marks that item.
     */
    private int startPage;
    /**
     * Item currently selected; every type check (hot, shout, rebate, type 4) and every use request
     * reads it, and it becomes null on deselection or resetState(true).
     */
    private BackpackItem selectedItem;
    @Nullable
    private BackpackCommonItemView itemView;
    @Nullable
    private Rect itemRect;
    @Nullable
    private ProomGiftPanelView giftPanel;
    private TextView expireText;
    private Button actionButton;
    private View emptyView;
    private LinearLayout contentLayout;
    private GiftNormalViewPager viewPager;
    private GiftListDotLayout dotLayout;
    private BagCardPagerAdapter pagerAdapter;
    private GiftTabLayout tabLayout;
    /**
     * Absolute index of the selected cell, or -1 when nothing is selected; index / PAGE_SIZE gives
     * its page and index % PAGE_SIZE its slot, e.g. 19 lies on page 2 at slot 3.
     */
    private int selectedIndex;
    /**
     * Receives adapter callbacks already converted to absolute indexes; it is set once, in
     * initItemListener.
     */
    private BagItemClickListener clickListener;
    private int screenWidth;
    /**
     * Room being watched; it supplies the room mode, public room id and live id for requests, and
     * when it is null room mode falls back to 3 and room filtering is skipped.
     */
    private LiveFeed liveFeed;
    private Popup.PopupManager popupManager;
    SimpleDraweeView iconView;
    private ProomSendManage sendManage;
    /**
     * Receivers chosen by the user; exactly one entry selects the single-target path, more than
     * one the send-to-all path, and none blocks most card types.
     */
    private List<ContentsBean> anchorList;
    /**
     * Items with user properties that are usable in this room, each given clusterSendCount from
     * its free count; it is cleared before every rebind so items are not listed twice.
     */
    private List<BackpackItem> clusterItems = new ArrayList<>();
    /**
     * Price of the selected item's gift taken from giftPriceMap; it keeps its previous value when
     * a lookup or parse fails.
     */
    public long selectedPrice = 0L;
    /**
     * Category name to its items in server order; LinkedHashMap keeps that order for
     * updateEmptyState, which looks at the first value when there is a single category.
     */
    private LinkedHashMap<String, List<BackpackItem>> categoryItems = new LinkedHashMap<>();
    /**
     * Name of the tab on screen, used as the key into categoryItems and as the tab bindData tries
     * to restore after a reload.
     */
    public String currentCategory = "";
    /**
     * Horizontal window position of the selected icon, substituted for the measured x when the
     * panel starts its send animation.
     */
    private int locationX = 0;
    /**
     * 1 sends with receive channel data_card and any other value with microphone; 0 also marks
     * multi-target uses as send-to-all.
     */
    private int channelType;
    /**
     * gift_id to price as a decimal string; a missing or non-numeric entry makes Long.parseLong
     * throw, and each caller catches that.
     */
    private Map<String, String> giftPriceMap;
    /**
     * Clicked when the pager is dragged past its left edge while canTriggerLeftSide is set.
     */
    private View targetView;
    private ItemCardConfirmDialog confirmDialog;
    /**
     * Request built by the latest use attempt; the text dialogs and the confirm callback add
     * fields to this same object before sending, so starting another use replaces what they will
     * send.
     */
    private BackpackUseBean useBean;
    private int tabPosition = 0;
    /**
     * Editor last passed to bindData; holds the flat item list, the category names and
     * per-category configs with start positions and start pages.
     */
    private GiftDataEditor dataEditor;
    /**
     * Tab index recorded when an item is selected or the first category is shown, read by
     * saveBagSelection.
     */
    public int selectedTabIndex;
    private ConfressCardDialog confessDialog;
    private ShoutCardDialog shoutDialog;
    private int currentPageIndex;
    public OnBagListPageViewListener pageListener;
    /**
     * Receives the outcome of every use request started from this view, including those sent from
     * the dialogs and the confirm callback.
     */
    LiveBackpackManager.BackpackItemUseListener useListener = new LiveBackpackManager.BackpackItemUseListener() {
        @Override
        public void onItemUseFailed(int requestCode, BackpackItem item, int item_status, String msg) {
            // The context is cast to Activity; nothing is shown on a finishing or destroyed
            // activity, and isDestroyed exists only from API 17, hence the version check.
            Activity activity = (Activity) getContext();
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }
            ToastUtils.showShortToast(context, msg);
            // A failure with item status 2202 also opens the recharge prompt after the toast.
            if (item_status == 2202) {
                showSendPanel();
            }
        }

        @Override
        public void onSchemaUse() {
            if (giftPanel != null) {
                giftPanel.hidePanel();
            }
        }

        @Override
        public void onItemUseResult(BackpackUseBean useBean, int requestCode, BackpackItem item, BackpackResultData resultData) {
            // Request code 0 goes to the success path and 2 to the confirmation dialog; any other
            // code does nothing.
            switch (requestCode) {
                case 0:
                    handleItemUseSuccess(item, resultData);
                    break;
                case 2:
                    showConfirmDialog(resultData);
                    break;
            }
        }
    };

    public BagListPageView(Context context) {
        this(context, null);
    }

    public BagListPageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs once per instance and immediately starts a
     * backpack fetch.
     */
    public BagListPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds a fresh category map and GiftDataEditor from a fetched backpack, binds it and
     * reselects startPage. Every listed id is looked up in item_list and added to its category
     * even when the lookup returns null or the item is unusable in this room. The local editor
     * shadows the field until bindData stores it there.
     */
    private void bindBackpackData(BackpackData data) {
        categoryItems = new LinkedHashMap<>();
        int publicRoomMode = 3;
        if (liveFeed != null) publicRoomMode = liveFeed.pr_mode;
        GiftDataEditor dataEditor = new GiftDataEditor(publicRoomMode, false);
        List<Category> categorys = data.category;
        if (categorys != null && !categorys.isEmpty()) {
            for (int i = 0; i < data.category.size(); i++) {
                List<String> categoryIds = data.category.get(i).item;
                List<BackpackItem> items = new ArrayList<>();
                if (!categoryIds.isEmpty()) {
                    for (String id : categoryIds) {
                        BackpackItem item = data.item_list.get(id);
                        // Only items usable in this room feed cluster sending, each starting with
                        // its whole free count as the amount to send.
                        if (item != null && item.user_property != null && isItemAvailableInRoom(item)) {
                            item.clusterSendCount = item.user_property.free_num;
                            clusterItems.add(item);
                        }
                        items.add(item);
                    }
                    categoryItems.put(data.category.get(i).name, items);
                } else {
                    // A category with no ids still gets an entry with an empty list, which
                    // updateEmptyState counts as a category.
                    categoryItems.put(data.category.get(i).name, new ArrayList<BackpackItem>());
                }
                List<Object> realItems = new ArrayList<>();
                for (BackpackItem item : items) {
                    realItems.add(item);
                }

                GiftCategoryParams params = new GiftCategoryParams();
                // Concatenation turns category_id into the String form that saveBagSelection and
                // scrollToGift compare against.
                params.categoryId = "" + data.category.get(i).category_id;
                params.categoryName = data.category.get(i).name;
                dataEditor.addDatas(params, realItems);
            }
        }
        // The empty-state choice runs before bindData, so the placeholder title it may set is
        // replaced by real titles whenever categories exist.
        updateEmptyState(categoryItems);
        bindData(dataEditor);

        // startPage was set either by bindData's restore logic or by the caller before the reload
        // started.
        selectPage(startPage);
        if (giftPanel != null) {
            giftPanel.updateSendButton(currentCategory);
        }
    }

    /**
     * Clears the cluster-selected flag on every usable item and sorts clusterItems by
     * BackpackItem's natural order; the items are the same objects held in categoryItems, so the
     * popup's items start unselected.
     */
    private void resetClusterSelection() {
        if (clusterItems != null && !clusterItems.isEmpty()) {
            for (BackpackItem clusterItem : clusterItems) {
                clusterItem.isClusterSelected = false;
            }
        }
        Collections.sort(clusterItems);
    }

    /**
     * Marks the item at an absolute position as selected in the adapter. The old selection's page
     * is cleared only when it differs from the target page, because setting selectIndex on the
     * same page already replaces it. With rebind both pages are flagged to refresh their data even
     * when the position is unchanged. Example: position 10 lands on page 1, slot 2.
     */
    private void selectGiftItem(int position, boolean rebind) {
        int targetPager = position / PAGE_SIZE;
        GiftPageData curPageData = pagerAdapter.getItem(targetPager);
        // When the adapter has no page for this position nothing changes.
        if (curPageData == null) return;
        if (rebind || selectedIndex != position) {
            if (selectedIndex >= 0) {
                int oldPagerPosition = selectedIndex / PAGE_SIZE;
                if (oldPagerPosition != curPageData.pageIndex) {
                    GiftPageData oldPageData = pagerAdapter.getItem(oldPagerPosition);
                    if (oldPageData != null) {
                        oldPageData.selectIndex = -1;
                        oldPageData.selectNotify = false;
                        oldPageData.refreshData = rebind;
                        pagerAdapter.updateDataNotiify(oldPageData);
                    }
                }
            }
            curPageData.selectIndex = position % PAGE_SIZE;
            curPageData.selectNotify = true;
            curPageData.refreshData = rebind;

            pagerAdapter.updateDataNotiify(curPageData);
        }
    }

    /**
     * Same page bookkeeping as selectGiftItem, preceded by setting the use button and rebate title
     * for a tap. The rebate check reads selectedItem rather than the tapped item argument, which
     * is only tested for being a BackpackItem.
     */
    private void onBackpackItemSelected(int position, boolean rebind, Object item) {
        int targetPager = position / PAGE_SIZE;
        GiftPageData curPageData = pagerAdapter.getItem(targetPager);
        if (curPageData == null) return;
        if (item instanceof BackpackItem) {
            // A rebate card on a visible view shows the rebate title and fetches its dialog state
            // with status click_item; anything else hides the title and shows the default use
            // label.
            if (isRebateItem() && getVisibility() == View.VISIBLE) {
                setRebateCardVisibility(View.VISIBLE);
                showRebateDialog((BackpackItem) item, "click_item");
            } else {
                setRebateCardVisibility(GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(getResources().getString(R.string.d8));
            }
        } else {
            setRebateCardVisibility(GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(R.string.d8));
        }

        if (rebind || selectedIndex != position) {
            if (selectedIndex >= 0) {
                int oldPagerPosition = selectedIndex / PAGE_SIZE;
                if (oldPagerPosition != curPageData.pageIndex) {
                    GiftPageData oldPageData = pagerAdapter.getItem(oldPagerPosition);
                    if (oldPageData != null) {
                        oldPageData.selectIndex = -1;
                        oldPageData.selectNotify = false;
                        oldPageData.refreshData = rebind;
                        pagerAdapter.updateDataNotiify(oldPageData);
                    }
                }
            }
            curPageData.selectIndex = position % PAGE_SIZE;
            curPageData.selectNotify = true;
            curPageData.refreshData = rebind;

            pagerAdapter.updateDataNotiify(curPageData);
        }
    }

    /**
     * Runs after a successful use or rebate take: refetches panel data when the result asks for a
     * pocket update, reloads the backpack, starts the panel's send animation from the item icon,
     * and reports the anchor count and gift price to the panel.
     */
    private void handleItemUseSuccess(BackpackItem item, BackpackResultData resultData) {
        if (TextUtils.equals(resultData.update_type, UPDATE_TYPE_POCKET) && giftPanel != null) {
            giftPanel.fetchGiftData();
        }

        // The current tab's first item index, which selectPage places on that tab's first page.
        // bindData may replace it with the index of the still-selected item.
        startPage = getCategoryStartPosition(dataEditor, tabPosition);

        // Refetches the backpack; bindBackpackData then rebuilds the pages and reselects
        // startPage.
        loadBackpackData();


        try {
            if (giftPanel != null && giftPanel.getBackpackClickHandler() != null) {
                int[] locations = new int[2];
                iconView.getLocationInWindow(locations);
                // The x from the item cell replaces the measured x, while y stays the icon's
                // window position.
                locations[0] = locationX;
                giftPanel.getBackpackClickHandler().clickBackpackItem(item.icon, locations);
            }
            // Throws when the gift has no parsable price; the catch then logs and skips the
            // success notice.
            long price = Long.parseLong(giftPriceMap.get(item.gift_id));
            List<ContentsBean> checkedAnchors = anchorList;
            // Without chosen anchors the success notice is skipped.
            if (checkedAnchors == null) return;
            if (giftPanel != null) {
                giftPanel.notifySendSuccess(checkedAnchors.size(), 1L, price);
            }
        } catch (Exception e) {
            LivingLog.logTag(TAG, "sendItemCardSuccess error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Absolute index of a category's first item, or 0 when the editor or its configs are missing
     * or the index is past the last category.
     */
    private int getCategoryStartPosition(GiftDataEditor editor, int categoryIndex) {
        if (editor != null && editor.categoryConfigs != null && editor.categoryConfigs.size() > categoryIndex) {
            return editor.categoryConfigs.get(categoryIndex).startPosition;
        }
        return 0;
    }

    private void setItemClickListener(BagItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Used when there are no categories: one placeholder tab from a string resource, which also
     * becomes currentCategory.
     */
    private void setDefaultCategoryTitle() {
        ArrayList<String> defaultTitles = new ArrayList<>();
        defaultTitles.add(BaseApplication.getContext().getString(R.string.A3));
        tabLayout.setTitles(defaultTitles);
        this.currentCategory = defaultTitles.get(0);
    }

    private boolean hasSelectedAnchors() {
        return anchorList != null && !anchorList.isEmpty();
    }

    /**
     * Returns to the first tab with no restore target; resetSelected also forgets the selected
     * item, so the next bindData does not search for it.
     */
    private void resetState(boolean resetSelected) {
        tabPosition = 0;
        startPage = 0;
        currentCategory = "";
        if (resetSelected) {
            selectedItem = null;
        }
    }

    /**
     * The expire note comes from the item or is cleared, and it is INVISIBLE rather than GONE when
     * not selected, so its space in the layout stays reserved.
     */
    private void updateExpireInfo(@Nullable BackpackItem item, boolean show) {
        if (item != null && item.user_property != null && !TextUtils.isEmpty(item.user_property.recent_expire_info)) {
            expireText.setText(item.user_property.recent_expire_info);
        } else {
            expireText.setText("");
        }
        expireText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Logs the caller's stack trace on each call, then shows or hides the panel's rebate title
     * when both the panel and the title view exist.
     */
    private void setRebateCardVisibility(int visibility) {
        HLog.d(TAG, "setRebateCardTitle-start:" + visibility + ", getStackTraceString:: " + Log.getStackTraceString(new Throwable()));
        if (giftPanel != null) {
            View rebateCardView = giftPanel.getRebateCardTitle();
            if (rebateCardView != null) {
                HLog.d(TAG, "setRebateCardTitle-end:" + visibility);
                rebateCardView.setVisibility(visibility);
            }
        }
    }

    /**
     * Requests the card's description with the user's token; a failure shows the server message as
     * a toast, and only a non-null body opens the info dialog.
     */
    private void showCardDesc(String cardId) {
        HttpNetHelper.getBackPackDesc(cardId, UserUtilsLite.getToken(), new ModelRequestListener<BackPackCardInfo>() {
            @Override
            public void onAsyncResponse(BackPackCardInfo response) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, BackPackCardInfo response) {
                ToastUtils.showShortToast(getContext(), errmsg);
            }

            @Override
            public void onResponse(BackPackCardInfo response) {
                if (response != null) {
                    PropCardInfoDialog propDialog = new PropCardInfoDialog(getContext());
                    propDialog.bindCardInfo(response);
                    propDialog.showDialog(propDialog);
                }
            }
        });
    }

    /**
     * Creates the confirm dialog on first use and reuses it afterwards. OK copies the verify code
     * into the shared useBean and resends the selected item to one anchor or to all, depending on
     * the anchor count at the moment of the click.
     */
    private void showConfirmDialog(final BackpackResultData resultData) {
        if (confirmDialog == null) {
            confirmDialog = new ItemCardConfirmDialog(getContext(), R.style.eb);
            confirmDialog.setOnClickBtnListener(new OnClickBtnListener() {
                @Override
                public void onClickCancel() {
                }

                @Override
                public void onClickCheck(boolean isCheck) {
                    // The checkbox state travels as "1" or "0" on the next request built from
                    // useBean.
                    useBean.isShowConfirmDialog = isCheck ? "1" : "0";
                }

                @Override
                public void onClickOk() {
                    useBean.verifyCode = resultData.verify_code;
                    if (isSingleTarget()) {
                        LiveBackpackManager.useItemCard(useBean, selectedItem, useListener);
                    } else {
                        LiveBackpackManager.useItemCardToAll(useBean, selectedItem, useListener);
                    }
                }
            });
        }
        // Each show starts checked and carries the latest server message.
        confirmDialog.setChecked(true);
        confirmDialog.setContent(resultData.dialog.msg);
        confirmDialog.show();
    }

    /**
     * An item with no room list, or an empty one, is usable everywhere; without a live feed or
     * user properties it also counts as usable. Example: roomIds [a, b] in room c gives false.
     */
    private boolean isItemAvailableInRoom(BackpackItem item) {
        if (liveFeed != null && item != null && item.user_property != null) {
            String currentRoomId = liveFeed.publicroom;
            List<String> availableRooms = item.user_property.roomIds;
            return availableRooms == null || availableRooms.isEmpty() || availableRooms.contains(currentRoomId);
        }
        return true;
    }

    /**
     * Built once and reused; clearing the input on dismiss makes every opening start empty.
     * Sending puts the typed text into shoutText with user id and positions blanked and uses the
     * selected item, then closes the dialog.
     */
    private void showConfessCardDialog() {
        if (confessDialog == null) {
            confessDialog = new ConfressCardDialog(context);
            confessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    confessDialog.inputView.setText("");
                }
            });
            confessDialog.iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    confessDialog.dismiss();
                }
            });
            confessDialog.messageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    String message = confessDialog.inputView.getText() != null ?
                            confessDialog.inputView.getText().toString() : "";
                    if (TextUtils.isEmpty(message)) {
                        // An empty message shows a fixed toast and sends nothing, leaving the
                        // dialog open.
                        ToastUtils.showShortToast(context, "喊话内容不能为空哦！");
                        return;
                    }
                    {
                        useBean.userid = "";
                        useBean.positions = "";
                        useBean.shoutText = message;
                        HLog.d(TAG, "showShoutCardDialog--onClick--sendItemCard--SingleUid--" + useBean.toString());
                        LiveBackpackManager.useItemCard(useBean, selectedItem, useListener);
                    }
                    confessDialog.dismiss();
                }
            });
        }
        confessDialog.show();
    }

    /**
     * Shows the empty view instead of the pager, puts up the placeholder tab and refreshes the
     * panel's anchor count and price.
     */
    private void showEmptyState() {
        ViewUtils.setVisible(emptyView);
        ViewUtils.setGone(contentLayout);
        setDefaultCategoryTitle();
        updatePriceDisplay();
    }

    /**
     * Creates the send manager on first use and asks it to prompt a recharge; its callback hides
     * the panel.
     */
    private void showSendPanel() {
        if (sendManage == null) {
            sendManage = new ProomSendManage();
        }
        sendManage.promptRecharge(getContext(), () -> refreshGiftPanel());
    }

    /**
     * Maps use_status 0, 1 and 2 to the request types preuse, used and take (anything else sends
     * an empty type) and sets the use button to match, then fetches extended info. The reply
     * becomes a CardBeanDialog posted on the default bus, except that a tap (click_item) on a
     * preuse card does not post its type 3 dialog; only the use button does.
     */
    private void showRebateDialog(BackpackItem item, final String status) {
        if (item == null) {
            return;
        }
        if (item.user_property == null) {
            return;
        }
        final String itemStatus = "";
        final String finalType;
        if (item.user_property.use_status == 0) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(R.string.k8));
            finalType = "preuse";
        } else if (item.user_property.use_status == 1) {
            actionButton.setVisibility(View.GONE);
            finalType = "used";
        } else if (item.user_property.use_status == 2) {
            actionButton.setVisibility(View.GONE);
            finalType = "take";
        } else {
            finalType = itemStatus;
        }
        HLog.d(TAG, "BagListPageView--showRebateDialog--finalType::" + finalType);
        HttpNetHelper.getExtendInfo(new ModelRequestListener<BaseBean>() {

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, BaseBean response) {
                if (!TextUtils.isEmpty(errmsg)) {
                    HLog.d(TAG, "setNoAlert::onFailure msg:" + errmsg);
                }
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response == null) {
                    return;
                }

                // A non-zero errno or empty data ends quietly without posting any dialog.
                if (response.errno != 0) {
                    return;
                }
                if (TextUtils.isEmpty(response.data)) {
                    return;
                }

                HLog.d(TAG, "showRebateDialog::onResponse data:" + response.data);
                if (response.errno == 0) {
                    try {
                        CardBeanDialog dialog = new CardBeanDialog();
                        dialog.parseJson(response.data);
                        if (TextUtils.equals(finalType, "preuse")) {
                            dialog.type = 3;
                        } else if (TextUtils.equals(finalType, "used")) {
                            dialog.type = 2;
                        } else if (TextUtils.equals(finalType, "take")) {
                            // Example: charge 100 with threshold 100 gives type 4, while charge 99
                            // gives type 5.
                            if (dialog.charge >= dialog.threshold) {
                                dialog.type = 4;
                            } else {
                                dialog.type = 5;
                            }
                        }
                        HLog.d(TAG, "BagListPageView--showRebateDialog--onResponse -- type::" + dialog.type + ", status::" + status);

                        if (TextUtils.equals(status, "click_item")) {
                            if (dialog.type != 3) {
                                EventBusManager.getInstance().getDefaultBus().post(dialog);
                            }
                        } else {
                            EventBusManager.getInstance().getDefaultBus().post(dialog);
                        }
                    } catch (Exception e) {
                        LivingLog.logTag(TAG, "showRebateDialog parse error : " + e.getMessage());
                    }

                }
                HLog.d(TAG, "setNoAlert::onResponse data:" + response.data);
            }
        }, item.item_id, finalType);
    }

    /**
     * Returns the absolute index of the first cell on this page whose item id matches any of ids,
     * or -1; cells without data are skipped.
     */
    private int findItemIndex(GiftPageData pageData, String[] ids) {
        if (pageData == null) return -1;

        if (ids == null) return -1;

        for (int i = 0; i < pageData.datas.size(); i++) {
            GiftListData itemData = pageData.datas.get(i);
            if (itemData.data == null) {
                continue;
            }
            BackpackItem item = (BackpackItem) itemData.data;
            for (String id : ids) {
                if (item != null && TextUtils.equals(id, item.item_id + "")) {
                    return itemData.currentTotalIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Same flow as showConfessCardDialog for the shout dialog: built once, input cleared on
     * dismiss, empty text refused, and the text sent as shoutText for the selected item.
     */
    private void showShoutDialog() {
        if (shoutDialog == null) {
            shoutDialog = new ShoutCardDialog(context);
            shoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    shoutDialog.inputView.setText("");
                }
            });
            shoutDialog.iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    shoutDialog.dismiss();
                }
            });
            shoutDialog.messageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    String message = shoutDialog.inputView.getText() != null ? shoutDialog.inputView.getText().toString() : "";
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showShortToast(context, "喊话内容不能为空哦！");
                        return;
                    }
                    {
                        useBean.userid = "";
                        useBean.positions = "";
                        useBean.shoutText = message;
                        HLog.d(TAG, "showShoutCardDialog--onClick--sendItemCard--SingleUid--" + useBean.toString());
                        LiveBackpackManager.useItemCard(useBean, selectedItem, useListener);
                    }
                    shoutDialog.dismiss();
                }
            });
        }
        shoutDialog.show();
    }

    /**
     * Comma-joined positions of all anchors in list order, e.g. "3,5"; null when there are no
     * anchors or building throws.
     */
    private String getAllPositions() {
        String allUids = null;
        try {
            if (anchorList == null || anchorList.isEmpty())
                return null;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < anchorList.size(); i++) {
                if (i == 0) {
                    builder.append(anchorList.get(i).getPosition());
                } else {
                    builder.append(",");
                    builder.append(anchorList.get(i).getPosition());
                }
            }
            allUids = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allUids;

    }

    /**
     * Sets startPage to tabPosition * 8 and drops the selection before reloading; with no selected
     * item bindData keeps this value, so tab 2 gives 16 and item 16 on page 2 is selected.
     */
    public void refreshAfterMultiUse() {
        startPage = tabPosition * 8;
        selectedItem = null;
        LivingLog.logTag(TAG, "updateBackpackItemsAfterMultiUse: ==mStartPage==" + startPage);
        loadBackpackData();
    }

    /**
     * Comma-joined author uids of all anchors in list order; a null anywhere along the chain is
     * caught and the result is null.
     */
    private String getAllUids() {
        String allUids = null;
        try {
            if (anchorList == null || anchorList.isEmpty())
                return null;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < anchorList.size(); i++) {
                if (i == 0) {
                    builder.append(anchorList.get(i).getContent().getAuthor().getUid());
                } else {
                    builder.append(",");
                    builder.append(anchorList.get(i).getContent().getAuthor().getUid());
                }
            }
            allUids = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allUids;
    }

    /**
     * Use button handler. Hot, shout and type 4 cards work without anchors, all others need at
     * least one. A hot card is sent at once with no receiver, shout and type 4 cards open their
     * text dialogs, a rebate card fetches its dialog state, and every other card goes to the
     * single anchor or to all anchors.
     */
    private void useBackpackItem() {
        locationX = itemView.getLocationX();
        iconView = itemView.getImageView();
        useBean = new BackpackUseBean();
        useBean.useFrom = "live_zhubo";
        if (liveFeed != null) {
            useBean.liveid = liveFeed.relateid;
            useBean.publicRoomId = liveFeed.publicroom;
        }
        if (!hasSelectedAnchors() && !isHotCardItem() && !isShoutItem() && !isTypeFourItem()) {
            ToastUtils.showShortToast(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.yg));
            return;
        }
        {
            useBean.platform = 25;

            if (getSelectedItemView() != null) {
                getSelectedItemView().getGlobalVisibleRect(itemRect);
            }
            // The receive channel is data_card for channel 1 and microphone otherwise, here and in
            // the dialogs that reuse useBean.
            useBean.receiveChannel = channelType == 1 ? "data_card" : "microphone";
            if (isHotCardItem()) {
                useBean.userid = "";
                useBean.positions = "";
                HLog.d(TAG, "BagListPageView--sendItemCard--isHotCard--" + useBean.toString());
                LiveBackpackManager.useItemCard(useBean, selectedItem, useListener);
            } else if (isShoutItem()) {
                showShoutDialog();
            } else if (isTypeFourItem()) {
                showConfessCardDialog();
            } else if (isRebateItem()) {
                showRebateDialog(selectedItem, "click_use_btn");
            } else {

                // Exactly one anchor takes the single-target path; two or more are sent together.
                if (isSingleTarget()) {
                    if (!TextUtils.isEmpty(getSingleUid())) {
                        useBean.userid = getSingleUid();
                        useBean.positions = getFirstPosition();
                        HLog.d(TAG, "BagListPageView--sendItemCard--SingleUid--" + useBean.toString());
                        LiveBackpackManager.useItemCard(useBean, selectedItem, useListener);
                    } else {
                        LivingLog.logTag(TAG, "useBackItem : getSingleUid is null!");
                    }
                } else {
                    if (!TextUtils.isEmpty(getAllUids())) {
                        useBean.userid = getAllUids();
                        useBean.positions = getAllPositions();
                        HLog.d(TAG, "BagListPageView--sendItemCard--MultiUid--" + useBean.toString());
                        // Only channel 0 marks the multi-target use as send-to-all.
                        useBean.isSendToAll = channelType == 0;
                        LiveBackpackManager.useItemCardToAll(useBean, selectedItem, useListener);
                    } else {
                        LivingLog.logTag(TAG, "useBackItem : getMultiUid is null!");
                    }
                }
            }
        }

    }

    /**
     * Position of the first anchor, or null when there are none or reading it throws.
     */
    private String getFirstPosition() {
        String firstPostion = null;
        try {
            if (anchorList == null || anchorList.isEmpty())
                return null;
            firstPostion = anchorList.get(0).getPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstPostion;
    }

    /**
     * Author uid of the first anchor, or null when there are none or reading it throws.
     */
    private String getSingleUid() {
        String firstUid = null;
        try {
            if (anchorList == null || anchorList.isEmpty())
                return null;
            firstUid = anchorList.get(0).getContent().getAuthor().getUid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstUid;
    }

    /**
     * Sums price times count over the event's items, e.g. two of a 10 gift and one of a 50 gift
     * give 70; any missing or unparsable price makes the total -1.
     */
    private long calculateClusterTotal(ClusterSendEvent event) {
        long total = 0;
        try {
            for (int i = 0; i < event.getItems().size(); i++) {
                int num = ((MultiItemBean) event.getItems().get(i)).getNum();
                String gift_id = ((MultiItemBean) event.getItems().get(i)).getGift_id();
                total += (Long.parseLong(giftPriceMap.get(gift_id))) * num;
            }
        } catch (Exception e) {
            LivingLog.logTag(TAG, e.getMessage());
            total = -1;
        }
        return total;
    }


    /**
     * Items of the current tab without types 3 and 4, the ones offered to the cluster-send popup.
     */
    private List<BackpackItem> getCurrentCategoryItems() {
        List<BackpackItem> displayItems = new ArrayList<>();
        if (categoryItems != null) {
            List<BackpackItem> allItems = categoryItems.get(currentCategory);
            if (allItems != null) {
                for (int i = 0; i < allItems.size(); i++) {
                    BackpackItem item = allItems.get(i);
                    if (item.type != 3 && item.type != 4) {
                        displayItems.add(item);
                    }
                }
            }
        }

        return displayItems;
    }

    /**
     * Empty only when there are no categories, or exactly one whose list is null or empty; with
     * two or more categories the content shows even if every list is empty.
     */
    private void updateEmptyState(@NonNull Map<String, List<BackpackItem>> itemMap) {
        if (!itemMap.isEmpty()) {
            if (itemMap.size() == 1) {
                List<BackpackItem> categoryItems = itemMap.values().iterator().next();
                if (categoryItems != null && !categoryItems.isEmpty()) {
                    showContentView();
                } else {
                    showEmptyState();
                }
            } else {
                showContentView();
            }
        } else {
            showEmptyState();
        }
    }


    private void showContentView() {
        ViewUtils.setInvisible(emptyView);
        ViewUtils.setVisible(contentLayout);
    }

    /**
     * Registers on the bus, inflates the layout, sizes the pager, wires the adapter and listeners,
     * then starts the first fetch. bindData and the page listener use tabLayout, so setTabLayout
     * must run before the fetch returns or a page is selected.
     */
    private void init(Context context) {
        EventBusManager.getInstance().getDefaultBus().register(BagListPageView.this);

        this.context = context;
        screenWidth = DisplayUtils.getScreenWidth();
        inflate(context, R.layout.I1, this);
        setOrientation(VERTICAL);

        contentLayout = findViewById(R.id.ip);
        expireText = findViewById(R.id.L2);
        actionButton = findViewById(R.id.Q2);
        expireText.setOnClickListener(this::onDescClick);
        actionButton.setOnClickListener(this::onUseClick);
        emptyView = findViewById(R.id.Zb);
        viewPager = findViewById(R.id.OS);
        dotLayout = findViewById(R.id.d3);

        ViewGroup.LayoutParams vl = viewPager.getLayoutParams();
        if (vl != null) {
            // Height is screenWidth / 4 * 2 plus 20dp, e.g. 1080 px gives 540 px plus 20dp.
            vl.height = screenWidth / 4 * 2 + DensityUtil.dip2px(20.0f);
            viewPager.setLayoutParams(vl);
        }

        // The adapter reports positions within a page; each callback forwards the item's absolute
        // currentTotalIndex instead.
        pagerAdapter = new BagCardPagerAdapter(screenWidth, new GiftPageListener() {
            @Override
            public void OnItemSelected(boolean selected, GiftPageData curPage, GiftListData giftData, View itemView) {
                if (selected) {
                    // Tracking the selection lets selectGiftItem and getSelectedItemView find the
                    // page to clear or query.
                    selectedIndex = giftData.currentTotalIndex;
                } else {
                    selectedIndex = -1;
                }
                if (clickListener != null) {
                    clickListener.onItemSelected(giftData.currentTotalIndex, selected, giftData.data, itemView);
                }
            }

            @Override
            public void onItemClick(int position, GiftListData giftData, View itemView) {
                if (clickListener != null) {
                    clickListener.onItemClick2(giftData.currentTotalIndex, giftData.data, itemView);
                }
            }

            @Override
            public void onItemViewInit(int position, GiftListData giftData, View itemView) {
                if (clickListener != null)
                    clickListener.onItemViewInit2(giftData.currentTotalIndex, giftData.data, itemView);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                GiftPageData data = pagerAdapter.getItem(position);
                currentPageIndex = position;
                if (data != null) {
                    dotLayout.refreshDotList(data.dotIndex, data.dotCount);
                    // Swiping into another category's pages moves the tab, tabPosition,
                    // currentCategory and the panel's send button along with it.
                    if (tabLayout.getSelectedPosition() != data.titleIndex) {
                        tabLayout.selectTab(data.titleIndex);
                        tabPosition = data.titleIndex;
                        if (dataEditor != null) {
                            notifyCategorySelected(data.titleIndex);
                            currentCategory = dataEditor.categoryNames.get(data.titleIndex);
                            if (giftPanel != null) {
                                giftPanel.updateSendButton(currentCategory);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOnSideListener(new GiftNormalViewPager.onSideListener() {
            @Override
            public void onLeftSide() {
                // The static flag limits this to one click until it is set back to true.
                if (canTriggerLeftSide) {
                    canTriggerLeftSide = false;
                    targetView.callOnClick();
                }
            }

            @Override
            public void onRightSide() {

            }
        });

        initItemListener();
        loadBackpackData();
    }

    /**
     * Installs the listener that turns adapter callbacks into view state: selection, button
     * labels, rebate title, expire text and tab jumps.
     */
    private void initItemListener() {
        setItemClickListener(new BagItemClickListener() {
            @Override
            public ItemViewHolder<Object> createViewHolder() {
                return new BackpackListItemHolder();
            }

            @Override
            public void onItemClick2(int position, Object item, View itemView) {
                onItemClicked(position, item);
                LivingLog.logTag(TAG, "onItemClick: ================" + position);
                // The tapped index becomes the restore target for the next rebind.
                startPage = position;
            }

            @Override
            public void onItemSelected(int position, boolean selected, Object item, View itemView) {
                if (item instanceof BackpackItem) {
                    BackpackItem data = (BackpackItem) item;
                    selectedTabIndex = tabLayout.getSelectedPosition();
                    if (selected) {
                        selectedItem = data;
                        updatePriceDisplay();
                        bindItemView(itemView);
                        if (isRebateItem() && getVisibility() == View.VISIBLE) {
                            setRebateCardVisibility(View.VISIBLE);
                            // Mirrors the button handling of showRebateDialog without a network
                            // request.
                            if (data.user_property.use_status == 0) {
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setText(getResources().getString(R.string.k8));
                            } else if (data.user_property.use_status == 1) {
                                actionButton.setVisibility(View.GONE);
                            } else if (data.user_property.use_status == 2) {
                                actionButton.setVisibility(View.GONE);
                            }
                        } else {
                            setRebateCardVisibility(GONE);
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText(getResources().getString(R.string.d8));
                        }
                    } else {
                        // Deselecting drops the cell references along with the item.
                        selectedItem = null;
                        BagListPageView.this.itemView = null;
                        itemRect = null;
                    }
                    updateExpireInfo(data, selected);
                }

                // The outside listener hears every selection change, including those for items
                // that are not BackpackItem.
                if (pageListener != null)
                    pageListener.onSelectionChanged(position, selected, item, itemView);
            }

            @Override
            public void onItemViewInit2(int position, Object item, View itemView) {
                bindItemView(itemView);
            }

            @Override
            public void onTitleSelected(int curPosition, int itemIndex, int innerCategoryCount, String title) {
                // A tab selection reports its first item's absolute index, which becomes the
                // restore target and is selected.
                startPage = itemIndex;
                LivingLog.logTag(TAG, "onTitleSelected == mStartPage == " + startPage);
                selectPage(itemIndex);
            }

        });
    }

    /**
     * Finds the icon wrapper in the cell and measures its rectangle in a posted task, after the
     * cell has been laid out.
     */
    private void bindItemView(@Nullable View itemView) {
        if (itemView == null) return;
        this.itemView = itemView.findViewById(R.id.K2);
        this.itemView.post(() -> updateItemRect());
    }

    private boolean isTypeFourItem() {
        return selectedItem != null && selectedItem.type == 4;
    }

    private boolean isHotCardItem() {
        return selectedItem != null && selectedItem.type == 2;
    }

    /**
     * Logs a stack trace each time a selected item is checked.
     */
    private boolean isRebateItem() {
        if (selectedItem != null) {
            HLog.d(TAG, "BagListPageView--isRebateCard--type：" + selectedItem.type + ", getStackTraceString::" + Log.getStackTraceString(new Throwable()));
        }
        return selectedItem != null && selectedItem.type == 5;
    }

    private boolean isShoutItem() {
        return selectedItem != null && selectedItem.type == 3;
    }

    private boolean isSingleTarget() {
        return anchorList != null && anchorList.size() == 1;
    }

    /**
     * Without a network only a toast appears and no request is made.
     */
    private void onDescClick(View view) {
        Tracker.onClick(view);
        if (!HttpUtilsLite.isNetworkAvailable(getContext())) {
            ToastUtils.showShortToastRes(getContext(), R.string.Td);
            return;
        }
        if (selectedItem != null) {
            showCardDesc(String.valueOf(selectedItem.item_id));
        }
    }

    private void onUseClick(View view) {
        Tracker.onClick(view);
        useBackpackItem();
    }

    private void updateItemRect() {
        itemRect = new Rect();
        itemView.getIconView().getGlobalVisibleRect(itemRect);
    }

    private void refreshGiftPanel() {
        if (giftPanel != null) {
            giftPanel.hidePanel();
        }
    }

    /**
     * Reports a category's first absolute index, real item count and name to
     * clickListener.onTitleSelected, which selects that first item.
     */
    private void notifyCategorySelected(int categoryIndex) {
        if (clickListener != null && dataEditor != null && dataEditor.categoryConfigs.size() > categoryIndex) {
            GiftCategoryConfig config = dataEditor.categoryConfigs.get(categoryIndex);
            clickListener.onTitleSelected(categoryIndex, config.startPosition, config.realSize, config.categoryName);
        }
    }


    /**
     * Jumps to the first tab and its first page, then resets tab state while keeping the selected
     * item.
     */
    public void scrollToFirstCategory() {
        tabLayout.selectTab(0);
        if (dataEditor != null && dataEditor.categoryConfigs != null && dataEditor.categoryConfigs.size() > 0) {
            currentPageIndex = dataEditor.categoryConfigs.get(0).startContentPage;
            viewPager.setCurrentItem(currentPageIndex);
            notifyCategorySelected(0);
            selectedTabIndex = 0;
        }
        resetState(false);
    }

    /**
     * Stores the selected tab's category id and the selected item's id in preferences;
     * selectedTabIndex must be within categoryConfigs, or get throws.
     */
    public void saveBagSelection() {
        if (dataEditor != null && dataEditor.categoryConfigs != null && dataEditor.categoryConfigs.size() > 0) {
            GiftCategoryConfig config = dataEditor.categoryConfigs.get(selectedTabIndex);
            if (config != null) {
                PreferenceManagerLite.setStringPreference("key_bag_category", config.categoryId);
            }
        }
        if (selectedItem != null) {
            try {
                long itemId = selectedItem.item_id;
                String[] array = new String[1];
                array[0] = itemId + "";
                String ids = "";
                // The loop over a single element yields just the id, e.g. "123".
                for (int i = 0; i < 1; i++) {
                    if (i == 0) {
                        ids += array[i];
                    } else {
                        ids += array[i] + ",";
                    }
                }
                if (!TextUtils.isEmpty(ids)) {
                    PreferenceManagerLite.setStringPreference("key_bag_ids", ids);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Selects the item at an absolute index without asking the pages to reload their data.
     */
    public void selectPage(int itemPartition) {
        selectGiftItem(itemPartition, false);
    }

    public void onItemClicked(int itemPartition, Object item) {
        onBackpackItemSelected(itemPartition, false, item);
    }

    /**
     * Selects the item at an absolute index and flags the affected pages to reload their data.
     */
    public void selectPageAndRefresh(int itemPartition) {
        selectGiftItem(itemPartition, true);
    }

    /**
     * Tab taps set tabPosition, jump to the category's start page and report the category, the
     * reverse direction of the pager's page listener.
     */
    public void setTabLayout(GiftTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        this.tabLayout.setOnGiftTabSelectListener(new GiftTabLayout.OnGiftTabSelectListener() {
            @Override
            public void onTabReselected(int position) {

            }

            @Override
            public void onTabsUpdated() {

            }

            @Override
            public void onTabSelected(int position) {
                tabPosition = position;
                if (dataEditor != null) {
                    currentPageIndex = dataEditor.categoryConfigs.get(position).startContentPage;
                    viewPager.setCurrentItem(currentPageIndex);
                    notifyCategorySelected(position);
                    currentCategory = dataEditor.categoryNames.get(position);
                    if (giftPanel != null) {
                        giftPanel.updateSendButton(currentCategory);
                    }
                }
            }
        });
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setGiftPriceMap(Map<String, String> giftPriceMap) {
        this.giftPriceMap = giftPriceMap;
    }

    /**
     * Sends the anchor count and price to the panel; when the price lookup fails the panel still
     * gets the previous selectedPrice.
     */
    public void updatePriceDisplay() {
        try {
            if (getSelectedItem() != null) {
                selectedPrice = Long.parseLong(giftPriceMap.get(getSelectedItem().gift_id));
            }
            if (giftPanel != null) {
                giftPanel.updateBagAnchorState((anchorList == null ? 0 : anchorList.size()), 1, selectedPrice);
            }
        } catch (Exception e) {
            LivingLog.logTag(TAG, "bagListViewUpdateExp == " + e.getMessage());
            if (giftPanel != null) {
                giftPanel.updateBagAnchorState((anchorList == null ? 0 : anchorList.size()), 1, selectedPrice);
            }
        }
    }

    public void setLiveFeed(LiveFeed liveFeed) {
        this.liveFeed = liveFeed;
    }

    /**
     * Clears the old selection, then cuts the editor's flat list into pages of PAGE_SIZE, each
     * tagged with its tab and dot position. If the current category still exists its tab is kept,
     * and startPage moves to the selected item's index when that item is still present. Titles,
     * pages and dots are then pushed and the pager is shown at startPage / PAGE_SIZE.
     */
    public void bindData(GiftDataEditor dataEditor) {
        if (selectedIndex >= 0) {
            GiftPageData curPageData = pagerAdapter.getItem(selectedIndex / PAGE_SIZE);
            if (curPageData != null) {
                curPageData.selectIndex = -1;
                curPageData.selectNotify = false;
                pagerAdapter.updateDataNotiify(curPageData);
            }
        }
        selectedIndex = -1;

        this.dataEditor = dataEditor;
        List<GiftPageData> results = new ArrayList<>();
        int realSize = dataEditor.giftDatas.size();
        int endIndex;
        int dotCount = 0;
        int dotIndex = 0;
        // Example: 24 entries give pages starting at 0, 8 and 16, numbered 0, 1 and 2.
        for (int i = 0; i < realSize; i += PAGE_SIZE) {
            endIndex = i + PAGE_SIZE;
            List<GiftListData> datas = dataEditor.giftDatas.subList(i, endIndex);
            GiftPageData pageData = new GiftPageData();
            pageData.datas = datas;
            // A page takes its tab and dot position from its first entry.
            pageData.titleIndex = datas.get(0).categoryIndex;
            pageData.dotIndex = datas.get(0).dotPageIndex;
            pageData.dotCount = datas.get(0).dotPageCount;
            pageData.categoryName = dataEditor.categoryConfigs.get(0).categoryName;
            pageData.categoryId = dataEditor.categoryConfigs.get(0).categoryId;
            pageData.pageIndex = i / PAGE_SIZE;
            results.add(pageData);
            // The dot count of the first page is the default when no selected item is found.
            if (i == 0 && results.size() > 0) {
                dotCount = pageData.dotCount;
            }
        }
        LivingLog.log(TAG, "bindData: ===tabTitle==results===" + results.size());
        // When the category is gone, resetState(true) falls back to the first tab and forgets the
        // selection.
        if (dataEditor.categoryNames.contains(currentCategory)) {
            try {
                // No break, so with repeated names the last match wins.
                for (int i = 0; i < dataEditor.categoryNames.size(); i++) {
                    if (TextUtils.equals(dataEditor.categoryNames.get(i), currentCategory)) {
                        tabPosition = i;
                    }
                }

                for (int i = 0; i < dataEditor.giftDatas.size(); i++) {
                    GiftListData giftListData = dataEditor.giftDatas.get(i);
                    if (giftListData == null) continue;
                    BackpackItem bean = (BackpackItem) giftListData.data;
                    if (bean != null && getSelectedItem() != null) {
                        if (bean.item_id == getSelectedItem().item_id) {
                            LivingLog.logTag(TAG, "bindData:giftListData.currentTotalIndex ==" + giftListData.currentTotalIndex);
                            startPage = giftListData.currentTotalIndex;
                            dotCount = giftListData.dotPageCount;
                            dotIndex = giftListData.dotPageIndex;
                            // Until the selected item is found, startPage holds the first item of
                            // the restored tab.
                            break;
                        } else startPage = getCategoryStartPosition(dataEditor, tabPosition);
                    }
                }
            } catch (Exception e) {
                resetState(true);
            }
        } else {
            resetState(true);
        }

        LivingLog.logTag(TAG, "bindData:  mLastTabPosition== " + tabPosition);
        int targetTitleIndex = tabPosition;
        if (dataEditor.categoryNames.isEmpty()) {
            resetState(true);
            setDefaultCategoryTitle();
        } else {
            // The cast needs categoryNames to be an ArrayList at run time.
            tabLayout.setTitles((ArrayList<String>) dataEditor.categoryNames);
            currentCategory = dataEditor.categoryNames.get(targetTitleIndex);
        }
        pagerAdapter.setItems(results);
        dotLayout.refreshDotList(dotIndex, dotCount);
        // Example: startPage 19 shows page 2.
        int targetIndex = startPage / PAGE_SIZE;
        LivingLog.logTag(TAG, "bindData:  mStartPage== " + startPage + ",mCurrentTabName::" + currentCategory);

        LivingLog.logTag(TAG, "bindData:  selectPage== " + targetIndex);

        viewPager.setCurrentItem(targetIndex);
        tabLayout.selectTab(targetTitleIndex);
    }

    public void setGiftPanel(@Nullable ProomGiftPanelView giftPanel) {
        this.giftPanel = giftPanel;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setPageListener(OnBagListPageViewListener giftPageViewListener) {
        this.pageListener = giftPageViewListener;
    }

    public void showClusterSendPopup() {
        if (!hasSelectedAnchors() && !isHotCardItem()) {
            return;
        }
        List<BackpackItem> categoryItems = getCurrentCategoryItems();
        if (categoryItems == null || categoryItems.isEmpty()) return;
        resetClusterSelection();
        Bundle bundle = new Bundle();
        if (!isHotCardItem()) {
            bundle.putParcelable("AuchorBean", anchorList.get(0).getContent().getAuthor());
        }
        bundle.putParcelable("LiveFeed", liveFeed);
        bundle.putString("receive_channel", channelType == 1 ? "data_card" : "microphone");
        popupManager = Popup.with((Activity) getContext())
                .bundle(bundle)
                .data(categoryItems)
                .clz(ClusterSendProvider.class)
                .asDialog()
                .apply();
        popupManager.showPopupView();
    }

    /**
     * tag names the target category id and sourceTag a comma list of item ids. The first page of
     * that category holding any of those items is shown, its item selected and its dots refreshed.
     * The pages checked number (endPosition - startPosition + 1) / 8, e.g. a category of 20 items
     * checks 2 pages from its start page.
     */
    public void scrollToGift(ShowGiftPannelParams showGiftPannelParams) {
        if (showGiftPannelParams == null) return;
        String targetTabCategoryId = showGiftPannelParams.tag;
        String[] itemIds = null;
        if (!TextUtils.isEmpty(showGiftPannelParams.sourceTag)) {
            itemIds = showGiftPannelParams.sourceTag.split(",");
        }

        List<GiftPageData> pages = null;
        if (pagerAdapter != null) {
            pages = pagerAdapter.getDatas();
        }

        GiftCategoryConfig targetCategory = null;
        if (!TextUtils.isEmpty(targetTabCategoryId) && dataEditor != null && dataEditor.categoryConfigs != null) {
            for (int i = 0; i < dataEditor.categoryConfigs.size(); i++) {
                if (TextUtils.equals(targetTabCategoryId, dataEditor.categoryConfigs.get(i).categoryId)) {
                    targetCategory = dataEditor.categoryConfigs.get(i);
                    break;
                }
            }
        }
        if (targetCategory != null && pages != null && pages.size() > 0) {
            int delta = targetCategory.endPosition - targetCategory.startPosition + 1;
            int pageCount = delta / 8;
            if (pageCount < 0) {
                pageCount = 0;
            }

            int startPosition = targetCategory.startContentPage;
            for (int i = startPosition; i < startPosition + pageCount; i++) {
                GiftPageData pageData = pages.get(i);
                if (pageData != null && pageData.datas != null && pageData.datas.size() > 0) {
                    int itemIndex = findItemIndex(pageData, itemIds);
                    if (itemIndex >= 0) {
                        currentPageIndex = pageData.pageIndex;
                        viewPager.setCurrentItem(currentPageIndex);
                        selectPage(itemIndex);
                        dotLayout.refreshDotList(pageData.dotIndex, pageData.dotCount);
                        return;
                    }
                }
            }
        }
    }


    /**
     * Keeps the list as given and logs the author uids, skipping entries with missing content or
     * author.
     */
    public void setSelectedAnchors(List<ContentsBean> list) {
        anchorList = list;
        String userids = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ContentsBean contentsBean = list.get(i);
                if (contentsBean == null) continue;
                if (contentsBean.getContent() == null) continue;
                if (contentsBean.getContent().getAuthor() == null) continue;
                userids = userids + contentsBean.getContent().getAuthor().getUid() + ",";
            }
        }
        HLog.d(TAG, "BagListPageView--setSelectedMicAnchorList--userids：" + userids);
    }

    /**
     * Told of every selection change in the grid with the absolute position and the cell view.
     */
    public interface OnBagListPageViewListener {
        void onSelectionChanged(int position, boolean selected, Object object, View itemView);
    }

    /**
     * Bridge from the pager adapter to this view; positions are absolute indexes across all
     * categories.
     */
    public interface BagItemClickListener {

        ItemViewHolder<Object> createViewHolder();

        void onItemClick2(int position, Object item, View itemView);

        void onItemSelected(int position, boolean selected, Object item, View itemView);

        void onItemViewInit2(int position, Object item, View itemView);

        void onTitleSelected(int curPosition, int itemIndex, int innerCategoryCount, String title);

    }


    /**
     * Fetches with argument 1; success replaces backpackData, empties clusterItems and rebinds,
     * then posts a ShowBubbleEvent with the expiring count at most once per hour by the stored
     * timestamp.
     */
    public void loadBackpackData() {
        LiveBackpackManager.fetchBackpackData(1, new LiveBackpackManager.BackpackDataFetchCallBack() {
            @Override
            public void onFetchFailed(int errorCode) {
                if (backpackData == null) {
                    showEmptyState();
                }
            }

            @Override
            public void onFetchSuccess(BackpackData data, int code) {
                if (data != null) {
                    backpackData = data;
                    clusterItems.clear();
                    bindBackpackData(data);
                    // 1 * 60 * 60 * 1000 ms is one hour; the new time is stored before posting.
                    if (data.recent_expire_num > 0 && System.currentTimeMillis() - UserUtils.getUserShowBubbleTime() > 1 * 60 * 60 * 1000) {
                        UserUtils.setUserShowBubbleTime(System.currentTimeMillis());
                        EventBusManager.getInstance().getDefaultBus().post(new ShowBubbleEvent(data.recent_expire_num));
                    }
                }
            }
        });
    }

    /**
     * Finds the category with this literal name and moves the pager to its first page.
     */
    public void selectFunctionTab() {
        // Without bound data there is nothing to search.
        if (dataEditor == null || dataEditor.categoryNames == null) return;
        if (dataEditor.categoryNames.contains("功能卡")) {
            for (int i = 0; i < dataEditor.categoryNames.size(); i++) {
                if (TextUtils.equals(dataEditor.categoryNames.get(i), "功能卡")) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(dataEditor.categoryConfigs.get(i).startContentPage);
                    }
                    break;
                }
            }
        }
    }

    public BackpackData getBackpackData() {
        return backpackData;
    }

    public BackpackItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Rebuilds the cell lists of the current page and the pages on either side; the left check
     * needs no upper bound because it is always below the current page.
     */
    public void notifyAdjacentPages() {

        int curPos = pagerAdapter.getCurPosition();
        int curPreviewPos = curPos - 1;
        int curNextPreviewPos = curPos + 1;

        if (curPos >= 0) {
            BagListPageHolder cur = pagerAdapter.getHolder(curPos);
            if (cur != null && cur.getAdapter() != null) {
                cur.getAdapter().notifyDataSetChanged();
            }
        }
        if (curPreviewPos >= 0) {
            BagListPageHolder cur = pagerAdapter.getHolder(curPreviewPos);
            if (cur != null && cur.getAdapter() != null) {
                cur.getAdapter().notifyDataSetChanged();
            }

        }
        if (curNextPreviewPos >= 0 && curNextPreviewPos < pagerAdapter.getCount()) {
            BagListPageHolder cur = pagerAdapter.getHolder(curNextPreviewPos);
            if (cur != null && cur.getAdapter() != null) {
                cur.getAdapter().notifyDataSetChanged();
            }

        }
    }

    /**
     * Maps selectedIndex to its page and slot in the adapter, or null when nothing is selected.
     */
    public View getSelectedItemView() {
        if (selectedIndex >= 0) {
            int p = selectedIndex;
            return pagerAdapter.getTargetView(p / PAGE_SIZE, p % PAGE_SIZE);
        }
        return null;
    }

    public boolean isClusterListEmpty() {
        return clusterItems.isEmpty();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // isRegistered guards against unregistering a view that is not on the bus.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(BagListPageView.this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(BagListPageView.this);
        }
    }

    /**
     * Result 0 closes the popup, reloads as after a multi-use and reports the summed price unless
     * a price was missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClusterSendEvent event) {
        if (event.getResult() == 0) {
            if (popupManager != null)
                popupManager.hidePopupView();
            refreshAfterMultiUse();
            long total = calculateClusterTotal(event);
            if (total != -1) {
                if (giftPanel != null) {
                    giftPanel.notifySendSuccess(1, 1L, total);
                }
            }
        }
    }


    /**
     * True only when some item has at least 5 free and all items together have at least 10.
     * Example: counts 5 and 4 give false, 6 and 4 give true.
     */
    public boolean hasEnoughFreeGift(String categoryName) {
        List<BackpackItem> items = categoryItems.get(categoryName);
        if (items == null) {
            return false;
        }
        if (items.isEmpty()) {
            return false;
        }
        int totalCounts = 0;
        boolean hasFiveFree = false;
        for (BackpackItem item : items) {
            if (item.user_property != null) {
                if (item.user_property.free_num >= 5) {
                    hasFiveFree = true;
                }
                totalCounts += item.user_property.free_num;
            }
        }
        if (!hasFiveFree) {
            return false;
        }
        if (totalCounts < 10) {
            return false;
        }
        return true;
    }

    /**
     * Sets the free-gift bubble preference and sends one item to one anchor in this room; liveFeed
     * and bean must be non-null here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendCardBean bean) {
        if (bean != null) {
            HLog.d(TAG, "BagListPageView onEventMainThread--sendSingleBackItemCard--SendCardBean:ItemId:" + bean.getItemId() + ",AnchorId:" + bean.getAnchorId());
        } else {
            HLog.d(TAG, "BagListPageView onEventMainThread--sendSingleBackItemCard--null");
        }
        PreferenceManagerLite.setBooleanPreference("is_show_free_gift_bubble", true);
        LiveBackpackManager.sendSingleBackItemCard(bean.getItemId(), bean.getAnchorId(), liveFeed.relateid, liveFeed.publicroom);
    }

    /**
     * preuse sends a fresh use request for the selected item with no receiver; take asks the
     * server for the rebate and on errno 0 runs the success path with a pocket update; takeExt
     * runs that path directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardBeanDialogResult result) {
        if (result == null) return;
        HLog.d(TAG, "onEventMainThread---->" + TAG + " type::" + result.text);
        if (TextUtils.equals(result.text, "preuse")) {
            useBean = new BackpackUseBean();
            useBean.useFrom = "live_zhubo";
            if (liveFeed != null) {
                useBean.liveid = liveFeed.relateid;
                useBean.publicRoomId = liveFeed.publicroom;
            }
            useBean.platform = 25;
            useBean.receiveChannel = channelType == 1 ? "data_card" : "microphone";
            useBean.userid = "";
            useBean.positions = "";
            LiveBackpackManager.useItemCard(useBean, selectedItem, useListener);
        } else if (TextUtils.equals(result.text, "take")) {
            if (selectedItem != null) {
                long itemId = selectedItem.item_id;
                HttpNetHelper.takeRebate(new ModelRequestListener<BaseBean>() {

                    @Override
                    public void onAsyncResponse(BaseBean response) {

                    }

                    @Override
                    public void onFailure(HttpError httpError, int errno, String errmsg, BaseBean response) {
                        HLog.d(TAG, "errno:: " + errno + ", msg:: " + errmsg);
                    }

                    @Override
                    public void onResponse(BaseBean response) {
                        if (response == null) {
                            return;
                        }
                        HLog.d(TAG, "takeRebate::onResponse data:" + response.data);
                        if (response.errno == 0) {
                            ToastUtils.showShortToast(getContext(), response.errmsg);
                            BackpackResultData resultData = new BackpackResultData();
                            resultData.update_type = UPDATE_TYPE_POCKET;
                            if (selectedItem != null) {
                                handleItemUseSuccess(selectedItem, resultData);
                            }
                        }
                    }
                }, itemId);
            }
        } else if (TextUtils.equals(result.text, "takeExt")) {
            BackpackResultData resultData = new BackpackResultData();
            resultData.update_type = UPDATE_TYPE_POCKET;
            if (selectedItem != null) {
                handleItemUseSuccess(selectedItem, resultData);
            }
        }
    }


    /**
     * Plain string events select between hiding the cluster-send popup and opening the recharge
     * prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, EVENT_HIDE_DIALOG)) {
            if (popupManager != null) {
                popupManager.hidePopupView();
            }
        } else if (TextUtils.equals(event, EVENT_SHOW_NOT_ENOUGH_POCKET_DIALOG)) {
            showSendPanel();
        }
    }
}
