/*
 * Runs a two-page gifting panel for a multi-anchor room: a gift list page and a backpack page, an
 * anchor picker (the mic list) and an experience/level bar. Callers first pass the live feed
 * through setAnchorData and then open the panel with showPanel or showPanelWithOptions, which
 * reload both pages and give the anchor list to the mic list. The mic list reports the chosen
 * anchors back through applyContents, which passes them on to both pages, the send button, the
 * video covers and the author listener. onClick switches pages by playing two mirrored animator
 * sets, and isGiftTab records the active page; dismissPanel saves it under "key_pannel_tab" and
 * initListeners reads it back. Closing runs dismiss, whose hide animation ends in hidePanel, and
 * main-thread timers check isActivityFinishing before they act.
 */
package com.bralefen.proom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.CornerTransform;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.GiftBurstsBean;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftPanelAnimManager;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftPropertyDescription;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.views.BackpackItemCoolHelper;
import com.bralefen.detail.gift.views.GiftBurstViewV2;
import com.bralefen.detail.gift.views.PRoomAuthorListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.PopupViewObserver;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.controller.ProomUiController;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.yuewan.gift.level.LevelUpgradeView;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.ExpProgressView;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.widgets.LinkVideoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the gift tab icon and text, the backpack trigger, the
 * cluster-send button and the click area, and as the progress bar's ExpAndLevelsListener so
 * experience gains and level-ups play on levelUpgradeView.
 */
public class ProomGiftPanelView extends FrameLayout implements View.OnClickListener, ExpProgressView.ExpAndLevelsListener {
    public static String TAG = "ProomGiftPanelView";
    private View rootView;
    private SimpleDraweeView descImage;
    private LevelUpgradeView levelUpgradeView;
    private ConstraintLayout clickArea;
    private ExpProgressView expProgressView;
    private ProomMicFollowView micFollowView;
    private ProomMicListView micListView;
    private GiftListPagerView giftListView;
    private BagListPageView bagListView;
    private GiftBubbleView giftBubbleView;
    private GiftTabLayout giftTabLayout;
    private ImageView giftTabIcon;
    private ImageView giftTabText;
    private LinearLayout freeGiftLayout;
    private LinearLayout bagTriggerLayout;
    private GiftTabLayout bagTabLayout;
    private ImageView bagIconView;
    private ImageView bagIconViewAlt;
    private ImageView clusterSendButton;
    /**
     * onClick plays two mirrored sets. Opening the backpack starts the animators from
     * giftTextFadeAnimator to rightSideTranslateAnimator and reverses giftTabTranslateAnimator,
     * bagTabOffsetAnimator, giftTabFadeAnimator and giftTabWidthAnimator. Returning to gifts does
     * the opposite, so a direction must be changed in both branches.
     */
    private ObjectAnimator giftTextFadeAnimator;
    private ValueAnimator giftPanelWidthAnimator;
    private ValueAnimator giftTabOffsetAnimator;
    private ValueAnimator giftTabFadeOutAnimator;
    private ObjectAnimator panelFadeOutAnimator;
    private ValueAnimator clusterSendFadeAnimator;
    private ValueAnimator bagIconFadeAnimator;
    private ValueAnimator rightSideTranslateAnimator;
    private ValueAnimator giftTabTranslateAnimator;
    private ValueAnimator bagTabOffsetAnimator;
    private ValueAnimator giftTabFadeAnimator;
    private ValueAnimator giftTabWidthAnimator;
    /**
     * View animations that slide the two pages in and out; their listeners toggle page visibility
     * and reload data.
     */
    private Animation giftPageInAnimation;
    private Animation giftPageOutAnimation;
    private Animation bagPageInAnimation;
    private Animation bagPageOutAnimation;
    @Nullable
    private LinearLayout giftPanelLayout;
    /**
     * Set by the show and hide animation listeners while either animation runs; dismiss returns
     * early while it is true, so a second hide cannot start mid-slide.
     */
    private boolean isAnimating;
    /**
     * True while the gift page is active and false while the backpack is. The backpack type checks
     * require it to be false, so a backpack selection never counts while the gift page shows.
     */
    private boolean isGiftTab = true;
    private Animation showAnimation;
    private Animation hideAnimation;
    private Animation.AnimationListener showAnimationListener;
    private Animation.AnimationListener hideAnimationListener;
    /**
     * Filled from setAnchorData (only when the feed has a non-empty relateid) or from setRelateId.
     * The timer in init passes it to the gift list one second after construction.
     */
    private String relateId;
    @Nullable
    private LiveFeed liveFeed;
    @Nullable
    private AuchorBean targetAnchor;
    /**
     * Uid from the last non-null anchor passed to setAnchorData; it is sent with fetchGiftInfo
     * when the panel opens.
     */
    private String anchorUid;
    private Context panelContext;
    public com.bralefen.proom.model.GiftModel proomGiftModel;
    @Nullable
    private List<LinkVideoView> linkVideoViews;
    @Nullable
    private List<ContentsBean> contentsList;
    /**
     * Last channel type reported by the mic list. It is reused when a backpack selection of type
     * 2, 3 or 4 clears the anchor list.
     */
    private int channelType;
    /**
     * The latest gift and repeat choice from the gift list. Together with contentsList they feed
     * updateFreeCount, which does nothing until all three are non-null.
     */
    private GiftModel selectedGift;
    private GiftCustomRepeatBean customRepeatBean;
    @Nullable
    private AuchorBean anchorBean;
    /**
     * Callback for the current opening, called after a successful send. dismissPanel clears it so
     * a later send is not reported to an earlier caller.
     */
    private ProomUiController.SendGiftResult sendGiftResult;
    @Nullable
    private PopupViewObserver popupObserver;
    @Nullable
    private OnGiftPanelListener panelListener;
    @Nullable
    private OnLinkListener linkListener;
    private PRoomRebateCardTitle rebateCardTitle;
    private VoteSurface voteSurface;

    /**
     * Each constructor runs init, which inflates the layout, binds the child views and builds all
     * animators and listeners.
     */
    public ProomGiftPanelView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ProomGiftPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProomGiftPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must run before the panel opens: showPanelWithOptions reloads the pages only when liveFeed
     * is set, and the description-banner click reads liveFeed. feed is dereferenced
     * unconditionally. A null bean keeps the previous anchorUid.
     */
    public void setAnchorData(AuchorBean bean, LiveFeed feed) {
        liveFeed = feed;
        anchorBean = bean;
        if (bean != null) {
            anchorUid = bean.getUid();
        }
        if (!TextUtils.isEmpty(feed.relateid)) {
            relateId = feed.relateid;
        }
        giftListView.setLiveFeed(feed);
        bagListView.setLiveFeed(feed);
        micFollowView.setFeed(feed);
    }

    /**
     * Logs the uid-to-flag map, then passes it to the mic list to refresh its follow markers.
     */
    public void updateFollowState(HashMap<String, Boolean> followMap) {
        logUserMap("updatePRoomFollow", followMap);
        micListView.updateFollowState(followMap);
    }

    public void fetchGiftData() {
        giftListView.fetchGiftData();
    }

    /**
     * Clears the linked video views, then closes through dismiss, which may start the hide
     * animation. It then unregisters from the event bus only if registered and releases the gift
     * list. Last it resets the shared backpack cooldown helper and the gift cache callbacks, so
     * the next panel starts without leftover state.
     */
    public void onDestroy() {
        if (linkVideoViews != null) {
            linkVideoViews.clear();
        }
        dismiss();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        if (giftListView != null) {
            giftListView.release();
        }

        // 重置标志位
        isGiftTab = true;

        // 重置 BackpackItemCoolHelper
        BackpackItemCoolHelper.reset();

        // 清理 GiftManagerCache
        GiftManagerCache.getInstance().clearUpdateCallBack();

        if (giftBubbleView != null) {
            giftBubbleView.cancelAnimators();
        }
    }

    public void setProomGiftModel(com.bralefen.proom.model.GiftModel proomGiftModel) {
        this.proomGiftModel = proomGiftModel;
    }

    public void setLinkVideoViews(List<LinkVideoView> linkVideoViews) {
        this.linkVideoViews = linkVideoViews;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public void setPopupObserver(@Nullable PopupViewObserver popupObserver) {
        this.popupObserver = popupObserver;
    }

    public void setPanelListener(@Nullable OnGiftPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public void setOnItemClickGiftListener(GiftListPagerView.OnItemClickGiftListener listener) {
        giftListView.setOnItemClickGiftListener(listener);
    }

    public void setLinkListener(@Nullable OnLinkListener linkListener) {
        this.linkListener = linkListener;
    }

    /**
     * True only when the backpack page is active and its selected item has type 5;
     * updateSendButton hides the cluster-send button in that case. A null bag view or no selection
     * gives false.
     */
    private boolean isRebateCardSelected() {
        HLog.d(TAG, "ProomGiftPanelView--isRebateCard mBagListView::" + bagListView);
        if (bagListView != null) {
            BackpackItem selectedItem = bagListView.getSelectedItem();
            if (selectedItem != null) {
                HLog.d(TAG, "ProomGiftPanelView--isRebateCard type::" + selectedItem.type + ", isGiftTab:: " + isGiftTab);
            }
            return selectedItem != null
                    && selectedItem.type == 5
                    && !isGiftTab;
        }
        return false;
    }

    /**
     * Same pattern as the type 5 check, for types 4, 3 and 2. The mic list asks these through
     * isGiftPickedCard, isGiftHeatOnlyCard and isGiftSelectedCard, and every one answers false on
     * the gift page.
     */
    private boolean isType4Selected() {
        if (bagListView != null) {
            BackpackItem selectedItem = bagListView.getSelectedItem();
            return selectedItem != null
                    && selectedItem.type == 4
                    && !isGiftTab;
        }
        return false;
    }

    private boolean isType3Selected() {
        if (bagListView != null) {
            BackpackItem selectedItem = bagListView.getSelectedItem();
            return selectedItem != null
                    && selectedItem.type == 3
                    && !isGiftTab;
        }
        return false;
    }

    private boolean isType2Selected() {
        if (bagListView != null) {
            BackpackItem selectedItem = bagListView.getSelectedItem();
            return selectedItem != null
                    && selectedItem.type == 2
                    && !isGiftTab;
        }
        return false;
    }

    /**
     * Closes at once with no animation and keeps both pages' selections. The hide animation's
     * listener ends here.
     */
    public void hidePanel() {
        dismissPanel(true);
    }

    /**
     * Closes at once. It writes the active page to "key_pannel_tab" (0 for gifts, 1 for backpack)
     * before the panel is forced back to the gift page, so the stored value keeps the page the
     * user left. isSave chooses whether both pages' current selections are stored;
     * sendGiftDirectly passes false.
     */
    public void dismissPanel(boolean isSave) {
        if (authorListener != null) {
            authorListener.onContentsChanged(null);
        }
        if (micListView != null) {
            micListView.resetAdapter();
        }

        if (isGiftTab) {
            PreferenceManagerLite.setIntPreference("key_pannel_tab", 0);
        } else {
            PreferenceManagerLite.setIntPreference("key_pannel_tab", 1);
        }

        // 切换至礼物
        giftTabIcon.callOnClick();

        if (isSave) {
            bagListView.saveBagSelection();
            giftListView.saveSelection();
        }

        giftListView.resetToFirstTab();
        bagListView.scrollToFirstCategory();

        isGiftTab = true;
        // INVISIBLE rather than GONE, and isShowing tests for VISIBLE, so the next
        // showPanelWithOptions call treats the panel as closed and reloads its data.
        setVisibility(View.INVISIBLE);
        setEnabled(false);

        if (popupObserver != null) {
            popupObserver.onPopupDismiss("gift");
        }

        if (panelListener != null) {
            panelListener.onPanelClosed();
        }
        sendGiftResult = null;
    }

    /**
     * Animated close used by taps on the panel and by scheduleDismiss. If the close-bubble flag is
     * set and the gift page is active, the first call only clears the flag and shows the free-gift
     * count bubble, so the panel stays open until the next dismiss.
     */
    public void dismiss() {
        if (PreferenceManagerLite.getBooleanPreference(KEY_SHOW_FREE_GIFT_BUBBLE_CLOSE, false) && isGiftTab) {
            PreferenceManagerLite.setBooleanPreference(KEY_SHOW_FREE_GIFT_BUBBLE_CLOSE, false);
            showBubbleMessage(giftListView.getFreeGiftCount());
            return;
        }
        if (authorListener != null) {
            authorListener.onContentsChanged(null);
        }
        GiftPanelAnimManager.getInstance().resetCoverVisibility(linkVideoViews);
        // Returns while a show or hide animation runs. By then the author contents and video
        // covers have already been reset, but the mic list and the popup observer have not.
        if (isAnimating) {
            return;
        }

        // The hide animation only starts when the panel is visible, and its end listener calls
        // hidePanel for the real close. On a hidden panel only the mic list reset and the popup
        // notice below run.
        if (getVisibility() == View.VISIBLE) {
            startAnimation(hideAnimation);
        }

        HLog.d(TAG, "BagListPageView--ProomGiftPanelView--dismiss--clearAllMic");
        micListView.resetAdapter();
        if (popupObserver != null) {
            popupObserver.onPopupDismiss("gift");
        }
    }

    /**
     * Runs once from init after initAnimators. It wires the experience bar, gift list and mic list
     * callbacks, loads the show and hide animations, and ends hidden.
     */
    private void initListeners() {
        expProgressView.setExpAndLevelsListener(this);
        fetchExpAndLevel();
        giftListView.setOnGiftViewListener(new GiftListPagerView.OnGiftViewListener() {
            @Override
            public void onGiftSelected(GiftModel model) {
                selectedGift = model;
                updateGiftDescImage(model);
                updateFreeCount(contentsList, customRepeatBean, selectedGift);
            }

            @Override
            public void onGiftSent(GiftModel giftModel, GiftCustomRepeatBean giftCustomRepeatBean, GiftBurstsBean giftBurstsBean, int comboTag) {
                // The repeat count defaults to 1 when there is no custom repeat or its number is
                // not positive. A number of 0 gives 1, and a number of 10 gives 10.
                expProgressView.sendGiftSuccess(giftModel.amount, (giftCustomRepeatBean != null && giftCustomRepeatBean.number > 0) ? giftCustomRepeatBean.number : 1, giftBurstsBean.model.quanmaiSize, Long.valueOf(giftModel.property.descexp));

                // The caller of the last show learns the receiving anchor's uid, nickname and
                // avatar only when both a result callback and a target anchor are set.
                if (sendGiftResult != null && targetAnchor != null) {
                    sendGiftResult.onSuccess(targetAnchor.uid, targetAnchor.nickname, targetAnchor.avatar);
                }
            }

            @Override
            public void onCustomRepeatChanged(GiftCustomRepeatBean giftCustomRepeatBean) {
                customRepeatBean = giftCustomRepeatBean;
                updateFreeCount(contentsList, customRepeatBean, selectedGift);
            }
        });
        // The mic list asks which backpack item type is selected before it allows anchor choices,
        // and reports its chosen anchors through applyContents.
        micListView.setListener(new ProomMicListView.OnSelectAnchorListener() {

            @Override
            public boolean isGiftSelectedCard() {
                return ProomGiftPanelView.this.isType2Selected();
            }

            @Override
            public boolean isGiftHeatOnlyCard() {
                return ProomGiftPanelView.this.isType3Selected();
            }

            @Override
            public boolean isGiftPickedCard() {
                return ProomGiftPanelView.this.isType4Selected();
            }

            @Override
            public void onAnchorsSelected(List<ContentsBean> contentsBeans, int channelType) {
                applyContents(contentsBeans, channelType);
            }
        });
        // show() runs at both start and end, so the panel becomes visible as soon as the slide
        // begins. The end call is skipped while the activity finishes. The bubble flag is consumed
        // by the first call, so the second call does not repeat the bubble.
        showAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                show();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                if (isActivityFinishing()) {
                    return;
                }
                show();
            }
        };

        // The hide slide only plays; the real close and the selection save happen in hidePanel
        // when it ends, unless the activity is finishing.
        hideAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                if (isActivityFinishing()) {
                    return;
                }
                hidePanel();
            }
        };

        showAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.e0);
        showAnimation.setAnimationListener(showAnimationListener);


        hideAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.b0);
        hideAnimation.setAnimationListener(hideAnimationListener);

        // The saved tab is read into isGiftTab just before hidePanel. dismissPanel writes it back
        // to "key_pannel_tab" before resetting isGiftTab to true, so the stored page survives
        // construction. The icon has no listener yet, so no switch animation plays.
        isGiftTab = PreferenceManagerLite.getIntPreference("key_pannel_tab", 0) == 0;
        hidePanel();
    }

    /**
     * A count of zero shows nothing. Otherwise the count goes into a string resource, the bubble
     * animates in, and a 6-second timer hides it.
     */
    private void showBubbleMessage(int num) {
        if (num != 0) {
            giftBubbleView.setMessage(BaseApplication.getContext().getString(R.string.u5, Integer.valueOf(num)));
            giftBubbleView.setVisibility(VISIBLE);
            giftBubbleView.startAnimation();
            scheduleHideBubble();
        }
    }

    /**
     * Shows the selected gift's description banner only when its description says isShow, and
     * hides it otherwise.
     */
    private void updateGiftDescImage(GiftModel selectModel) {
        if (descImage == null) {
            return;
        }

        // The default click-area background is set first, so a gift without a banner does not keep
        // the wide banner's background.
        clickArea.setBackground(panelContext.getResources().getDrawable(R.drawable.yb));
        if (selectModel != null && selectModel.property != null && selectModel.property.description != null && selectModel.property.description.isShow()) {
            GiftPropertyDescription model = selectModel.property.description;
            descImage.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams descImageLp = (ConstraintLayout.LayoutParams) descImage.getLayoutParams();

            // A non-empty image_new gives a screen-wide banner, 46dp tall, with a -100 px bottom
            // margin and 10dp rounded top corners, loaded with Glide. Otherwise the banner is a
            // 160x85dp card with 6dp bottom and 10dp right margins, loaded with Fresco.
            if (!TextUtils.isEmpty(selectModel.property.description.getImage_new())) {
                descImageLp.bottomMargin = -100;
                descImageLp.rightMargin = 0;
                descImageLp.width = panelContext.getResources().getDisplayMetrics().widthPixels;
                descImageLp.height = DeviceUtils.dpToPx(getContext(), 46);

                CornerTransform cornerTransform = new CornerTransform(panelContext, DeviceUtils.dpToPx(panelContext, 10));
                cornerTransform.setSquareCorners(true, true, false, false);
                RequestOptions options = new RequestOptions().placeholder(R.drawable.xc).transform(cornerTransform);

                Glide.with(AppEnvLite.getContext()).load(selectModel.property.description.getImage_new()).apply(options).into(descImage);
                clickArea.setBackground(panelContext.getResources().getDrawable(R.drawable.zb));
            } else {
                descImageLp.bottomMargin = DeviceUtils.dpToPx(getContext(), 6);
                descImageLp.rightMargin = DeviceUtils.dpToPx(getContext(), 10);
                descImageLp.width = DeviceUtils.dpToPx(getContext(), 160);
                descImageLp.height = DeviceUtils.dpToPx(getContext(), 85);
                FrescoImageLoader.getInstance().loadWithDefaults(descImage, selectModel.property.description.getImage());
                clickArea.setBackground(panelContext.getResources().getDrawable(R.drawable.yb));
            }
            descImage.setLayoutParams(descImageLp);

            // A new listener is set on each selection and captures that gift's description. A
            // click opens a half-screen h5 page at ratio 0.7 with the url, live id and room id,
            // read from liveFeed at click time.
            descImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    CommonJumpData jumpData = new BaseJumpData();
                    jumpData.type = "h5";
                    jumpData.data = new HashMap<>();
                    jumpData.data.put("url", model.getUrl());
                    jumpData.data.put("liveid", liveFeed.relateid);
                    jumpData.data.put("roomid", liveFeed.publicroom);
                    jumpData.data.put("ratio", "0.7");
                    jumpData.data.put("screen_type", "half");
                    CommonJumpUtils.getInstance().jump(panelContext, jumpData);
                }
            });
        } else {
            descImage.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the anchor count, repeat number and selected gift's descexp to updateGiftAnchorState.
     * For example, 2 anchors and repeat 5 give (2, 5, descexp).
     */
    public void updateFreeCount(@Nullable List<ContentsBean> contentsBeans, @Nullable GiftCustomRepeatBean customRepeatBean, @Nullable GiftModel com) {
        if (contentsBeans == null || customRepeatBean == null || com == null) {
            return;
        }
        updateGiftAnchorState(contentsBeans.size(), customRepeatBean.number, Long.valueOf(selectedGift.property.descexp));
    }

    /**
     * Builds a "uid : flag," string for the debug log; a null or empty map logs an empty list.
     */
    private void logUserMap(String prompt, Map<String, Boolean> users) {
        String userids = "";
        if (users != null && users.size() > 0) {
            for (Map.Entry<String, Boolean> entry : users.entrySet()) {
                userids += entry.getKey() + " : " + entry.getValue() + ",";
            }
        }
        HLog.d(TAG, "BagListPageView--" + prompt + "--userids：" + userids);
    }

    /**
     * Logs the author uids of the entries, skipping any entry whose content or author is null.
     */
    private void logContentUids(String prompt, List<ContentsBean> contentsBeans) {
        String userids = "";
        if (contentsBeans != null && contentsBeans.size() > 0) {
            for (ContentsBean contentsBean : contentsBeans) {
                if (contentsBean != null && contentsBean.getContent() != null && contentsBean.getContent().getAuthor() != null) {
                    userids += contentsBean.getContent().getAuthor().getUid() + ",";
                }
            }
        }
        HLog.d(TAG, "ProomGiftPanelView" + "--" + prompt + "--userids：" + userids);
    }

    /**
     * Builds every tab-switch animator and the four page slides, so the views bound in init must
     * already exist. It leaves the panel in the gift-page state by starting at once the four
     * animators that onClick starts when returning to gifts.
     */
    private void initAnimators(Context context) {
        //礼物文字图标淡入
        giftTextFadeAnimator = ObjectAnimator.ofFloat(giftTabText, "alpha", 0.0f, 0.5f, 1.0f);
        giftTextFadeAnimator.setDuration(ANIM_DURATION);
        giftTextFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                giftTabText.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        //礼物面板布局宽度缩短
        initGiftPanelAnimator(0, 0);

        //礼物tab偏移
        giftTabOffsetAnimator = ValueAnimator.ofFloat(12.0f, 0.0f);
        giftTabOffsetAnimator.setDuration(ANIM_DURATION);
        giftTabOffsetAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            giftTabLayout.setOffset(animatedValue);
        });

        //礼物tab淡化
        giftTabFadeOutAnimator = ObjectAnimator.ofFloat(giftTabLayout, "alpha", 1.0f, 0.0f);
        giftTabFadeOutAnimator.setDuration(500L);
        giftTabFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        //礼物面板布局淡化
        panelFadeOutAnimator = ObjectAnimator.ofFloat(giftPanelLayout, "alpha", 1.0f, 0.0f);
        panelFadeOutAnimator.setDuration(ANIM_DURATION);

        //合体发送按钮淡入
        clusterSendButton.setAlpha(0.0f);
        clusterSendFadeAnimator = ObjectAnimator.ofFloat(clusterSendButton, "alpha", 0.0f, 1.0f);
        clusterSendFadeAnimator.setDuration(ANIM_DURATION);
        clusterSendFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // As the button fades in, its visibility is recomputed, so it may stay GONE even
                // while its alpha animates.
                updateSendButton(bagListView.currentCategory);
            }

        });

        //背包功能icon渐隐
        bagIconFadeAnimator = ObjectAnimator.ofFloat(bagIconViewAlt, "alpha", 1.0f, 0.0f);
        bagIconFadeAnimator.setDuration(ANIM_DURATION);
        bagIconFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bagIconViewAlt.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        //背包入口左移
        float translationDistance = getResources().getDimension(R.dimen.s3);
        rightSideTranslateAnimator = ObjectAnimator.ofFloat(bagTriggerLayout, "translationX", 0f, -translationDistance);
        rightSideTranslateAnimator.setDuration(ANIM_DURATION);

        // Pivot at (130dp, 13dp) on freeGiftLayout; the translate, fade and width animators below
        // move this layout.
        freeGiftLayout.setPivotX(DensityUtil.dpToPx(130));
        freeGiftLayout.setPivotY(DensityUtil.dpToPx(13));
        float translationSend = DensityUtil.dpToPx(100);

        //礼物标签布局偏移与淡化
        giftTabTranslateAnimator = ObjectAnimator.ofFloat(freeGiftLayout, "translationX", 0.0f, translationSend);
        giftTabTranslateAnimator.setDuration(ANIM_DURATION);
        giftTabFadeAnimator = ObjectAnimator.ofFloat(freeGiftLayout, "alpha", 1.0f, 0.0f);
        giftTabFadeAnimator.setDuration(ANIM_DURATION);

        //背包tab偏移
        bagTabOffsetAnimator = ValueAnimator.ofFloat(12.0f, 0.0f);
        bagTabOffsetAnimator.setDuration(ANIM_DURATION);
        bagTabOffsetAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            bagTabLayout.setOffset(animatedValue);
        });

        //礼物标签布局宽度变化
        giftTabWidthAnimator = ValueAnimator.ofFloat(DensityUtil.dpToPx(160), DensityUtil.dpToPx(60));
        giftTabWidthAnimator.setDuration(ANIM_DURATION);
        giftTabWidthAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            freeGiftLayout.getLayoutParams().width = (int) animatedValue;
            freeGiftLayout.requestLayout();
        });

        // These four start forward here, leaving freeGiftLayout at 60dp wide, shifted 100dp and
        // transparent, the same state onClick sets for the gift page.
        freeGiftLayout.setVisibility(VISIBLE);
        giftTabTranslateAnimator.start();
        giftTabWidthAnimator.start();
        bagTabOffsetAnimator.start();
        giftTabFadeAnimator.start();

        giftPageInAnimation = AnimationUtils.loadAnimation(context, R.anim.K);
        giftPageOutAnimation = AnimationUtils.loadAnimation(context, R.anim.L);
        bagPageInAnimation = AnimationUtils.loadAnimation(context, R.anim.v);
        bagPageOutAnimation = AnimationUtils.loadAnimation(context, R.anim.w);

        // When the gift page finishes sliding in, the free count is recomputed and the banner
        // shows again only for a gift whose description says isShow, since the backpack page hides
        // it.
        giftPageInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                giftListView.setVisibility(VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                updateFreeCount(contentsList, customRepeatBean, selectedGift);
                if (selectedGift != null && selectedGift.property != null && selectedGift.property.description != null && selectedGift.property.description.isShow()) {
                    ViewUtils.showView(descImage);
                } else {
                    ViewUtils.hideView(descImage);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        giftPageOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // The shared static flag on GiftListPagerView is set once the gift page is hidden.
            public void onAnimationEnd(Animation animation) {
                giftListView.setVisibility(INVISIBLE);
                GiftListPagerView.sRightSideArmed = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Backpack data is reloaded each time the page starts sliding in; prices refresh and the
        // banner hides once it arrives.
        bagPageInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                bagListView.setVisibility(VISIBLE);
                bagListView.loadBackpackData();
            }

            public void onAnimationEnd(Animation animation) {
                bagListView.updatePriceDisplay();
                ViewUtils.hideView(descImage);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        bagPageOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // The shared static flag on BagListPageView is set once the backpack page is hidden.
            public void onAnimationEnd(Animation animation) {
                bagListView.setVisibility(INVISIBLE);
                BagListPageView.canTriggerLeftSide = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 500 ms, used by every tab animator except giftTabFadeOutAnimator, which sets the same value
     * as a literal.
     */
    private static final long ANIM_DURATION = 500L;

    /**
     * Runs hideBubble on the main thread after 6 seconds if the activity isn't finishing, both
     * when scheduled and when fired. The subscription is not kept, so the timer cannot be
     * cancelled.
     */
    public void scheduleHideBubble() {
        if (isActivityFinishing()) {
            return;
        }

        Observable.timer(6, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            public void accept(Long aLong) {
                if (isActivityFinishing()) {
                    return;
                }
                hideBubble();
            }
        });
    }

    /**
     * time is in seconds. The close goes through dismiss, so a set close-bubble flag can turn the
     * timed close into a bubble instead.
     */
    public void scheduleDismiss(int time) {
        if (isActivityFinishing()) {
            return;
        }

        Observable.timer(time, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            public void accept(Long aLong) {
                if (isActivityFinishing()) {
                    return;
                }
                dismiss();
            }
        });
    }

    public void setPreloadGiftIds(List<String> ids) {
        giftListView.setPreloadGiftIds(ids);
    }

    /**
     * Forwards only while the gift page is visible; the gift page's slide-out makes it INVISIBLE,
     * so updates made while the backpack shows are ignored.
     */
    public void updateGiftAnchorState(long anchor, long number, long descExp) {
        if (giftListView.getVisibility() == View.VISIBLE) {
            expProgressView.updateSelectMicAnchor(anchor, number, descExp);
        }
    }

    /**
     * With an empty cluster list the experience value is forced to 0. For example, 3 anchors,
     * number 1 and price 200 with an empty list give (3, 1, 0).
     */
    public void updateBagAnchorState(long anchor, long number, long descExp) {
        descExp = bagListView.isClusterListEmpty() ? 0 : descExp;
        if (bagListView.getVisibility() == View.VISIBLE) {
            expProgressView.updateSelectMicAnchor(anchor, number, descExp);
        }
    }

    /**
     * Forwards with amount 0. continuousCount fills the third argument, the slot onGiftSent fills
     * with the burst size.
     */
    public void notifySendSuccess(int continuousCount, long count, long descExp) {
        expProgressView.sendGiftSuccess(0L, count, continuousCount, descExp);
    }

    /**
     * On success the experience bar shows the returned data; on failure it is hidden.
     * showPanelWithOptions refetches whenever the bar is INVISIBLE.
     */
    public void fetchExpAndLevel() {
        HttpNetHelper.expAndLevel(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                expProgressView.setIsShowExpView(true);
                expProgressView.setExpData(baseBean.data);
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean baseBean) {
                expProgressView.setIsShowExpView(false);
            }
        });
    }

    @Override
    public void addExpNum(long value1) {
        levelUpgradeView.addExpAnimation(value1);
    }

    @Override
    public void upgradeShow(int oldL, int newL) {
        // Starts a user-info request with a null listener, then plays the level-up animation from
        // oldL to newL.
        UserHttpManager manager = new UserHttpManager();
        manager.getUser(null);
        levelUpgradeView.addLevelAnimation(oldL, newL);
    }

    /**
     * Allows sending when there is no target anchor or no link listener. Otherwise it allows
     * sending only when the target's uid matches a linked user. With linked uids [a, b], target b
     * gives true, target c gives false, and a null or empty list gives false. The gift list reads
     * this through isNormalLink.
     */
    public boolean canSendToAnchor() {
        if (targetAnchor == null || linkListener == null) {
            return true;
        }
        boolean linked = false;
        List<ProomUser> linkUsers = linkListener.getLinkUsers();
        if (linkUsers != null && linkUsers.size() > 0) {
            for (ProomUser user : linkUsers) {
                if (TextUtils.equals(user.getUser().uid, targetAnchor.uid)) {
                    linked = true;
                    break;
                }
            }
        }
        return linked;
    }

    public void setAuthorListener(PRoomAuthorListener authorListener) {
        this.authorListener = authorListener;
        micFollowView.setAuthorListener(authorListener);
    }

    /**
     * Told the current anchor list by applyContents and told null by dismiss and dismissPanel;
     * setAuthorListener also passes it to the follow view.
     */
    private PRoomAuthorListener authorListener = null;

    /**
     * Order matters: inflate and bind the views, wire both pages, build the animators (they need
     * the views), then initListeners (it needs the animators, because hidePanel runs at its end).
     */
    private void init(Context context) {
        panelContext = context;

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dd, this, true);
        descImage = rootView.findViewById(R.id.af);
        levelUpgradeView = rootView.findViewById(R.id.We);
        expProgressView = rootView.findViewById(R.id.Ve);
        micFollowView = rootView.findViewById(R.id.Xe);
        micListView = rootView.findViewById(R.id.Ye);
        rebateCardTitle = rootView.findViewById(R.id.Ze);

        clickArea = findViewById(R.id.Ue);
        clickArea.setOnClickListener(this);
        giftBubbleView = rootView.findViewById(R.id.Me);
        giftTabLayout = rootView.findViewById(R.id.ve);
        bagTabLayout = rootView.findViewById(R.id.c3);
        giftTabIcon = rootView.findViewById(R.id.Wk);
        giftTabText = rootView.findViewById(R.id.Xk);
        freeGiftLayout = rootView.findViewById(R.id.jp);
        bagTriggerLayout = rootView.findViewById(R.id.hp);
        bagIconView = rootView.findViewById(R.id.Jk);
        bagIconViewAlt = rootView.findViewById(R.id.Kk);
        clusterSendButton = rootView.findViewById(R.id.kl);

        giftListView = rootView.findViewById(R.id.ef);
        giftListView.setOnLinkListener(new GiftListPagerView.OnLinkListener() {
            @Override
            public boolean isNormalLink() {
                return canSendToAnchor();
            }
        });
        giftListView.setTabLayout(giftTabLayout);

        bagListView = rootView.findViewById(R.id.e3);
        bagListView.setTabLayout(bagTabLayout);
        bagListView.setPageListener(new BagListPageView.OnBagListPageViewListener() {
            @Override
            public void onSelectionChanged(int id, boolean isSelected, Object tag, View selectedView) {
                // On the backpack page, an item of type 2, 3 or 4 clears the anchor choice: the
                // mic list resets, its toggle turns off and an empty list is applied with the last
                // channel type. Any other item locks the mic list to one anchor when showOneAnchor
                // is set.
                if (tag != null && tag instanceof BackpackItem) {
                    BackpackItem selectItem = (BackpackItem) tag;
                    if (selectItem.type == 2 && !isGiftTab) {
                        HLog.d(TAG, "BagListPageView--ProomGiftPanelView--setOnBagListPageViewListener：selectItem.type==2");
                        micListView.resetAdapter();
                        micListView.updateToggle(false);
                        applyContents(new ArrayList<>(), channelType);
                        return;
                    }
                    if ((selectItem.type == 3 || selectItem.type == 4) && !isGiftTab) {
                        micListView.resetAdapter();
                        micListView.updateToggle(false);
                        applyContents(new ArrayList<>(), channelType);
                        return;
                    }
                    if (showOneAnchor) {
                        HLog.d(TAG, "BagListPageView--ProomGiftPanelView--setOnBagListPageViewListener：isShowOneAnchor=true");
                        micListView.lockToAnchor();
                    }
                }
            }
        });
        bagTriggerLayout.setOnClickListener(this);

        giftPanelLayout = findViewById(R.id.rp);
        giftListView.setPanelLayout(giftPanelLayout);
        giftListView.setPanelView(this);
        // The backpack reads gift prices from the gift list's description map, and its target view
        // is the gift tab icon.
        bagListView.setGiftPriceMap(giftListView.getGiftDescMap());
        bagListView.setGiftPanel(this);
        giftListView.setRightSideTrigger(bagTriggerLayout);
        bagListView.setTargetView(giftTabIcon);

        initAnimators(context);

        // The relate id is applied after a one-second delay, so a setAnchorData or setRelateId
        // call made right after construction still reaches the gift list.
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    public void accept(Long aLong) {
                        if (isActivityFinishing() || giftListView == null) {
                            return;
                        }

                        giftListView.setRelateId(relateId);
                        giftListView.refreshGiftList();
                    }
                });

        initListeners();

        // Taps that reach the panel itself rather than a child that handles them close it through
        // dismiss.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
    }

    public void setVoteSurface(final VoteSurface voteSurface) {
        this.voteSurface = voteSurface;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            // Return to the gift page: show the tab views, reverse the backpack set, start the
            // gift-state set and slide the pages.
            case R.id.Wk:
            case R.id.Xk:
                isGiftTab = true;

                giftTabLayout.setVisibility(VISIBLE);
                freeGiftLayout.setVisibility(VISIBLE);
                giftTextFadeAnimator.reverse();
                giftPanelWidthAnimator.reverse();
                giftTabOffsetAnimator.reverse();
                giftTabFadeOutAnimator.reverse();
                panelFadeOutAnimator.reverse();
                clusterSendFadeAnimator.reverse();
                bagIconFadeAnimator.reverse();
                rightSideTranslateAnimator.reverse();

                giftTabTranslateAnimator.start();
                bagTabOffsetAnimator.start();
                giftTabFadeAnimator.start();
                giftTabWidthAnimator.start();

                giftListView.startAnimation(giftPageInAnimation);
                bagListView.startAnimation(bagPageOutAnimation);

                // Listeners are swapped so only the other page's trigger responds. Clicking the
                // active page's trigger therefore cannot replay its own set.
                giftTabIcon.setOnClickListener(null);
                giftTabText.setOnClickListener(null);
                bagTriggerLayout.setOnClickListener(this);
                clusterSendButton.setOnClickListener(null);

                if (showOneAnchor) {
                    HLog.d(TAG, "BagListPageView--ProomGiftPanelView--iv_giftText--isShowOneAnchor--true");
                    micListView.lockToAnchor();
                }

                if (rebateCardTitle != null) {
                    rebateCardTitle.setVisibility(GONE);
                }
                break;
            // Open the backpack: the mirror image of the gift branch.
            case R.id.hp:
                isGiftTab = false;

                giftTextFadeAnimator.start();
                giftPanelWidthAnimator.start();
                giftTabOffsetAnimator.start();
                giftTabFadeOutAnimator.start();
                panelFadeOutAnimator.start();
                clusterSendFadeAnimator.start();
                bagIconFadeAnimator.start();
                rightSideTranslateAnimator.start();

                giftTabTranslateAnimator.reverse();
                bagTabOffsetAnimator.reverse();
                giftTabFadeAnimator.reverse();
                giftTabWidthAnimator.reverse();

                giftListView.startAnimation(giftPageOutAnimation);
                bagListView.startAnimation(bagPageInAnimation);

                giftTabIcon.setOnClickListener(this);
                giftTabText.setOnClickListener(this);
                bagTriggerLayout.setOnClickListener(null);
                clusterSendButton.setOnClickListener(this);
                break;
            case R.id.kl:
                bagListView.showClusterSendPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Records the chosen anchors and channel type, then updates the send button, follow view,
     * video covers, author listener, free count and both pages. The gift list's cast needs an
     * ArrayList, as the backpack branches in init pass.
     */
    private void applyContents(List<ContentsBean> contentsBeans, int channelType) {
        contentsList = contentsBeans;
        this.channelType = channelType;

        updateSendButton(bagListView.currentCategory);
        micFollowView.bindContents(contentsBeans);

        // mic 覆盖态
        GiftPanelAnimManager.getInstance().resetCoverVisibility(linkVideoViews);

        GiftPanelAnimManager.getInstance().updateCoverVisibility(contentsBeans, linkVideoViews);

        if (authorListener != null) {
            authorListener.onContentsChanged(contentsBeans);
        }

        updateFreeCount(contentsList, customRepeatBean, selectedGift);

        // 提供更新giftListView 和 bagListView 的channel类型和选中的主播
        giftListView.setContentsList((ArrayList<ContentsBean>) contentsBeans, channelType);
        bagListView.setSelectedAnchors(contentsBeans);
        bagListView.setChannelType(channelType);

        // The backpack experience uses repeat 1 and the selected item's price as its value.
        updateBagAnchorState(contentsBeans.size(), 1, bagListView.selectedPrice);

    }

    /**
     * The cluster-send button shows only when the cluster list is non-empty, the selection is not
     * type 5, the category has enough free gifts, and either a type 2 item is selected or exactly
     * one anchor is chosen. Two anchors with any other item give GONE.
     */
    public void updateSendButton(String currentCategory) {
        if (bagListView.isClusterListEmpty()) {
            clusterSendButton.setVisibility(GONE);
        } else if (isRebateCardSelected()) {
            clusterSendButton.setVisibility(GONE);
        } else if (bagListView.hasEnoughFreeGift(currentCategory)) {
            if (isType2Selected()) {
                clusterSendButton.setVisibility(VISIBLE);
            } else if (contentsList != null && contentsList.size() == 1) {
                clusterSendButton.setVisibility(VISIBLE);
            } else {
                clusterSendButton.setVisibility(GONE);
            }
        } else {
            clusterSendButton.setVisibility(GONE);
        }
    }

    /**
     * Ignored while hidden. It removes the first entry whose author is the current user from the
     * caller's list before passing it on. The break is needed: continuing a for-each loop after
     * remove would throw ConcurrentModificationException.
     */
    public void updateMicList(List<ContentsBean> contentsBeans) {
        if (isShowing()) {
            // 过滤掉当前用户自己
            for (ContentsBean contentsBean : contentsBeans) {
                if (contentsBean != null && contentsBean.getContent() != null && contentsBean.getContent().getAuthor() != null
                        && contentsBean.getContent().getAuthor().uid.equals(UserUtilsLite.getUserId())) {
                    contentsBeans.remove(contentsBean);
                    break;
                }
            }
            micListView.updateData(contentsBeans);
        }
    }

    public void setBurstView(@NonNull GiftBurstViewV2 burstView) {
        giftListView.setBurstView(burstView);
    }

    /**
     * Any touch inside the panel hides the bubble first and is then dispatched as usual; nothing
     * is consumed here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        hideBubble();
        return super.onInterceptTouchEvent(event);
    }


    private void hideBubble() {
        giftBubbleView.pause();
        giftBubbleView.setVisibility(GONE);
    }


    /**
     * Zero means the default: (0, 0) gives 130dp to 75dp, and (200, 0) gives 200 px to 75dp. The
     * field is replaced, so onClick plays the latest animator, and the left-edge pivot keeps
     * shrinking anchored left.
     */
    public void initGiftPanelAnimator(int startPx, int endPx) {
        startPx = (startPx == 0) ? DensityUtil.dpToPx(130) : startPx;
        endPx = (endPx == 0) ? DensityUtil.dpToPx(75) : endPx;

        giftPanelLayout.setPivotX(0);
        giftPanelLayout.setPivotY(DensityUtil.dpToPx(13));
        giftPanelWidthAnimator = ValueAnimator.ofFloat(startPx, endPx);
        giftPanelWidthAnimator.setDuration(ANIM_DURATION);
        giftPanelWidthAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            giftPanelLayout.getLayoutParams().width = (int) animatedValue;
            giftPanelLayout.requestLayout();
        });
    }

    /**
     * A null context counts as finishing; otherwise the context is treated as the host Activity.
     */
    boolean isActivityFinishing() {
        if (getContext() != null) {
            return ((Activity) getContext()).isFinishing();
        }
        return true;
    }

    public ProomMicListView getMicListView() {
        return micListView;
    }

    public PRoomRebateCardTitle getRebateCardTitle() {
        return rebateCardTitle;
    }

    public VoteSurface getVoteSurface() {
        return voteSurface;
    }

    /**
     * The bubble tip over the gift list; picking a gift hides it.
     */
    public View getTipLayout() {
        return giftBubbleView;
    }

    public interface OnGiftPanelListener {
        void onPanelClosed();
    }

    /**
     * Plays the fly-out of a used backpack item from its icon's window position.
     */
    public interface BackpackClickHandler {
        void clickBackpackItem(String icon, int[] locations);
    }

    private BackpackClickHandler backpackClickHandler;

    public BackpackClickHandler getBackpackClickHandler() {
        return backpackClickHandler;
    }

    public void setBackpackClickHandler(BackpackClickHandler handler) {
        backpackClickHandler = handler;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public interface OnLinkListener {
        List<ProomUser> getLinkUsers();
    }

    /**
     * Makes the panel visible and enabled, and may show the free-gift bubble once for each time
     * the flag is set.
     */
    public void show() {
        setVisibility(VISIBLE);
        setEnabled(true);
        showFreeGiftBubbleIfNeeded();
    }

    private void showFreeGiftBubbleIfNeeded() {
        if (PreferenceManagerLite.getBooleanPreference(KEY_SHOW_FREE_GIFT_BUBBLE, false)) {
            PreferenceManagerLite.setBooleanPreference(KEY_SHOW_FREE_GIFT_BUBBLE, false);
            showBubbleMessage(giftListView.getFreeGiftCount());
        }
    }

    /**
     * The first flag is set 2 seconds after showPanelWithOptions opens the backpack and is
     * consumed by the next show(). The second is consumed by dismiss on the gift page.
     */
    public static final String KEY_SHOW_FREE_GIFT_BUBBLE = "is_show_free_gift_bubble";
    public static final String KEY_SHOW_FREE_GIFT_BUBBLE_CLOSE = "is_show_free_gift_bubble_close";


    /**
     * Posted on the default event bus by every showPanelWithOptions call, whether or not the panel
     * was already open.
     */
    public static final String DISMISS_GIFT_POP_EVENT = "dismiss_gift_pop";

    /**
     * Seconds become whole minutes by integer division: 150 shows 2, and anything under 60 shows
     * 0. The bubble hides after 6 seconds.
     */
    public void showTimeBubble(final int freeTimeLeft) {
        giftBubbleView.setMessage(BaseApplication.getContext().getString(R.string.w5, Integer.valueOf(freeTimeLeft / 60)));
        giftBubbleView.setVisibility(VISIBLE);
        giftBubbleView.startAnimation();
        scheduleHideBubble();
    }

    public void refreshBag() {
        if (bagListView != null) {
            bagListView.selectFunctionTab();
        }
    }

    /**
     * Only when the panel is hidden and liveFeed is set does it animate in (if asked), reload gift
     * info, lists and backpack, and choose the gift page's start selection. The steps after that
     * block run on every call, even while open.
     */
    public void showPanelWithOptions(AuchorBean anchorBean,
                                     List<ContentsBean> contentsBeans,
                                     ShowGiftPannelParams showGiftPannelParams,
                                     boolean showUnSelected,
                                     boolean isShowOne,
                                     boolean disAbleItemClick,
                                     ProomUiController.SendGiftResult sendGiftResult,
                                     boolean isShowAimation) {
        this.sendGiftResult = sendGiftResult;
        targetAnchor = anchorBean;
        if (!isShowing() && liveFeed != null) {
            if (isShowAimation) {
                startAnimation(showAnimation);
            }
            giftListView.fetchGiftInfo("gift", liveFeed.publicroom,
                    liveFeed.relateid, anchorUid);
            giftListView.setPendingRepeatSelect();
            giftListView.refreshGiftList();
            bagListView.loadBackpackData();
            giftListView.fetchGiftData();

            // An empty sourceTag means the remembered gift category and ids from preferences are
            // used; otherwise the caller's values are copied.
            ShowGiftPannelParams variantParams = null;
            if (showGiftPannelParams != null) {
                variantParams = new ShowGiftPannelParams(showGiftPannelParams.type);
                if (TextUtils.isEmpty(showGiftPannelParams.sourceTag)) {
                    String tag = PreferenceManagerLite.getStringPreference("key_gift_category");
                    String sourceTag = PreferenceManagerLite.getStringPreference("key_gift_ids");
                    PreferenceManagerLite.getIntPreference("key_pannel_tab", 0);
                    variantParams.fullScreen = showGiftPannelParams.fullScreen;
                    variantParams.giftIds = showGiftPannelParams.giftIds;
                    variantParams.sourceTag = sourceTag;
                    variantParams.tag = tag;
                } else {
                    variantParams.fullScreen = showGiftPannelParams.fullScreen;
                    variantParams.giftIds = showGiftPannelParams.giftIds;
                    variantParams.sourceTag = showGiftPannelParams.sourceTag;
                    variantParams.tag = showGiftPannelParams.tag;
                }
            }
            giftListView.showGiftPanel(variantParams);
        }

        EventBusManager.getInstance().getDefaultBus()
                .post(DISMISS_GIFT_POP_EVENT);

        if (popupObserver != null) {
            popupObserver.onPopupShow("gift");
        }

        showOneAnchor = isShowOne;
        logContentUids("showProomGiftPanel--setData list:", contentsBeans);
        micListView.setData(anchorBean, contentsBeans,
                showGiftPannelParams != null ? showGiftPannelParams.type : 0,
                showUnSelected,
                isShowOne);

        if (expProgressView.getVisibility() == View.INVISIBLE) {
            fetchExpAndLevel();
        }

        // The backpack equivalent. With an empty sourceTag the stored tab also replaces type, so
        // params of type 0 with stored tab 1 become type 1 and open the backpack.
        ShowGiftPannelParams variantParams = null;
        if (showGiftPannelParams != null) {
            variantParams = new ShowGiftPannelParams(showGiftPannelParams.type);
            if (TextUtils.isEmpty(showGiftPannelParams.sourceTag)) {
                String tag = PreferenceManagerLite.getStringPreference("key_bag_category");
                String sourceTag = PreferenceManagerLite.getStringPreference("key_bag_ids");
                int type = PreferenceManagerLite.getIntPreference("key_pannel_tab", 0);
                variantParams.fullScreen = showGiftPannelParams.fullScreen;
                variantParams.giftIds = showGiftPannelParams.giftIds;
                variantParams.sourceTag = sourceTag;
                variantParams.tag = tag;
                variantParams.type = type;
            } else {
                variantParams.fullScreen = showGiftPannelParams.fullScreen;
                variantParams.giftIds = showGiftPannelParams.giftIds;
                variantParams.sourceTag = showGiftPannelParams.sourceTag;
                variantParams.tag = showGiftPannelParams.tag;
            }
        }

        // Type 1 switches to the backpack page through its trigger's click path and scrolls to the
        // requested item.
        if (variantParams != null && variantParams.type == 1) {
            onClick(bagTriggerLayout);
            bagListView.scrollToGift(variantParams);
            if (!disAbleItemClick) {
                postDelayed(() -> PreferenceManagerLite.setBooleanPreference(KEY_SHOW_FREE_GIFT_BUBBLE, true), 2000);
            }
        }
    }

    /**
     * Sends to one anchor without showing the panel: it points the gift list at the category and
     * gift, locks the mic list to that anchor, starts the send, then closes without saving
     * selections.
     */
    public void sendGiftDirectly(AuchorBean anchorBean, String giftName, String category) {
        ShowGiftPannelParams variantParams = new ShowGiftPannelParams(0);
        variantParams.tag = category;
        variantParams.sourceTag = giftName;
        targetAnchor = anchorBean;
        giftListView.showGiftPanel(variantParams);
        // 直接默认单主播结构
        showOneAnchor = true;
        micListView.setData(anchorBean, null, variantParams.type, false, true);

        if (giftListView != null) {
            giftListView.sendView.startSendGift();
        }
        dismissPanel(false);
    }

    /**
     * Refreshes the gift list's visible pages and the backpack after a multi-use.
     */
    public void refreshPanels() {
        if (giftListView != null) {
            giftListView.refreshVisiblePages();
        }
        if (bagListView != null) {
            bagListView.refreshAfterMultiUse();
        }
    }

    public boolean pendingSelect = false;
    /**
     * Set by each show call. While true, returning to the gift page or choosing a backpack item
     * outside types 2 to 4 locks the mic list to one anchor.
     */
    public boolean showOneAnchor;

    /**
     * Same as showPanelWithOptions with the open animation always on.
     */
    public void showPanel(AuchorBean anchorBean,
                          List<ContentsBean> contentsBeans,
                          ShowGiftPannelParams showGiftPannelParams,
                          boolean showUnSelected,
                          boolean isShowOne,
                          boolean disAbleItemClick,
                          ProomUiController.SendGiftResult sendGiftResult) {
        showPanelWithOptions(anchorBean, contentsBeans, showGiftPannelParams, showUnSelected,
                isShowOne, disAbleItemClick, sendGiftResult,true);
    }
}
