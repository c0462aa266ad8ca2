/*
 * Gift picker for a multi-seat room. It turns the gift list from GiftManagerCache, or the result
 * of onGiftFreeInfo when a free gift is present, into a GiftDataEditor; bindGiftData splits that
 * into GiftPageData pages for the ViewPager, and selectItem marks one cell by its flat position
 * across every category. A selection feeds selectedGift and burstsBean, which are shared by the
 * send path through ProomSendManage, the combo window in startCountdown and the GiftEvent
 * callbacks from the burst view. The host must set the panel view, tab layout, panel layout, burst
 * view and right-side trigger before those paths run, because they are dereferenced without
 * checks. release, called on detach, undoes the registrations made in initView and setBurstView.
 */
package com.bralefen.proom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftBurstsBean;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftPanelAnimManager;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftFreeInfoBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.send.GiftAnimBuildData;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.detail.gift.views.GiftBurstViewV2;
import com.bralefen.detail.gift.views.observer.GiftEvent;
import com.bralefen.detail.gift.views.observer.GiftEventCenter;
import com.bralefen.detail.gift.views.observer.GiftEventObserver;
import com.bralefen.detail.gift.views.observer.GiftEventSubject;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.proom.manage.ProomSendManage;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.bean.WidgetViewBean;
import com.bralefen.yuewan.bean.eventmessage.ShowFreeGiftPopBean;
import com.bralefen.yuewan.gift.baseList.GiftCategoryConfig;
import com.bralefen.yuewan.gift.baseList.GiftCategoryParams;
import com.bralefen.yuewan.gift.baseList.GiftDataEditor;
import com.bralefen.yuewan.gift.baseList.GiftListData;
import com.bralefen.yuewan.gift.baseList.GiftListDotLayout;
import com.bralefen.yuewan.gift.baseList.GiftListPageHolder;
import com.bralefen.yuewan.gift.baseList.GiftNormalPageAdapter;
import com.bralefen.yuewan.gift.baseList.GiftNormalViewPager;
import com.bralefen.yuewan.gift.baseList.GiftPageData;
import com.bralefen.yuewan.gift.baseList.GiftPageListener;
import com.bralefen.yuewan.view.LiveGiftPanelSendView;
import com.pelmevio.configmulti.ConfigMultiManager;
import com.pelmevio.guard.dialog.GuardDialogManager;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GiftListPagerView extends LinearLayout implements View.OnClickListener, GiftEventObserver, ProomGiftListHelper.ProomGiftListCallBack {
	public static final String TAG = "GiftListPagerView";

	// ----------------- 静态变量 -----------------
	public static final int MSG_BURST_RESET = 999;
	/**
	 * Message ids for messageHandler. MSG_COUNTDOWN_TICK runs the one-second send cooldown and
	 * re-posts itself until remainingSendSeconds reaches zero. MSG_BURST_RESET starts the burst
	 * view's animation.
	 */
	public static final int MSG_COUNTDOWN_TICK = 600;
	public static final int MSG_REFRESH_PANEL = 697;
	/**
	 * Length of the combo window in startCountdown. The timer ticks every 100 ms, so the burst
	 * view's slide gets about 50 updates going from 5000 down to 0.
	 */
	public static final int DEFAULT_COUNTDOWN_MS = 5000;
	/**
	 * Static, so it is shared by every instance. onRightSide fires rightSideTrigger only while
	 * this is true and clears it at once, so the trigger runs a single time; this class never sets
	 * it back to true.
	 */
	public static boolean sRightSideArmed = true;

	// ----------------- 实例字段 -----------------
	private Context context;
	/**
	 * Set true at the end of initView and false on detach. The update callback drops any list that
	 * arrives after that.
	 */
	private boolean isAttached;
	public ProomGiftPanelView panelView;
	private LinearLayout panelLayout;
	private OnLinkListener linkListener;
	private Object selectedItemData;
	private GiftItemClickListener itemListener;
	private OnItemClickGiftListener itemClickListener;
	/**
	 * Gift ids that are looked up in giftListBean.gitInfoMap and placed at the head of the free
	 * category, in this order.
	 */
	private List<String> preloadGiftIds;
	/**
	 * Free-gift token from the last free-info result. It is cleared after a free gift is sent, so
	 * the reload that follows starts without one.
	 */
	private String freeGiftToken;
	private String freeGiftId;
	private int freeTotalFrozenTime;
	private int freeFrozenTime;
	/**
	 * Whether the free gift got a cell in the last onGiftFreeInfo rebuild. It picks the default
	 * selection there.
	 */
	private boolean hasFreeGift;
	private Disposable countdownDisposable;
	/**
	 * Set true by free-gift countdown emissions other than 0, and false when onFrozenTimeLoaded
	 * receives 0. While it is true, sendGift refuses a free gift whose count is 0.
	 */
	private boolean countdownFinished;
	private View emptyView;
	private LinearLayout contentLayout;
	private GiftTabLayout tabLayout;
	private GiftNormalViewPager pager;
	private GiftListDotLayout dotLayout;
	private GiftNormalPageAdapter pageAdapter;
	public LiveGiftPanelSendView sendView;
	private TextView coinLabelView;
	private TextView balanceView;
	private LinearLayout freeBalanceLayout;
	private TextView freeBalanceView;
	private SimpleDraweeView walletIconView;
	private SimpleDraweeView payIconView;
	private SimpleDraweeView dynamicImageView;
	private LinearLayout rechargeLayout;
	private View rightSideTrigger;
	private GuardDialogManager guardDialogManager;
	private int panelWidth;
	private int screenWidth;
	/**
	 * True when the shown page, or the gift matched in showGiftPanel, has gift_type 1. It switches
	 * the wallet area to the pets balance, and it makes a click on the recharge layout do nothing.
	 */
	private boolean isSpecialGiftSelected;
	/**
	 * 42dp cell size, passed as the width and height of the send animation.
	 */
	private final int itemWidthPx;
	private final int itemHeightPx;
	/**
	 * Passed to checkGiftVersion and to the update callback. It is not the page size of the pager,
	 * which bindGiftData cuts into slices of 8.
	 */
	private int pageSize;
	private String roomType;
	private List<GiftModel> allGifts;
	/**
	 * The category whose id is "39". Preload gifts are inserted into and removed from its
	 * giftModels list in place, so the bean's own list is changed.
	 */
	private Category freeCategory;
	/**
	 * Maps each gift id to its property.descexp. It is emptied and rebuilt on every successful
	 * update.
	 */
	private Map<String, String> giftDescMap;
	private List<ContentsBean> contentsList;
	private int contentsPosition;
	public GiftModel selectedGift;
	public int selectedTabIndex;
	/**
	 * Combo state shared across this view. selectRepeatGift sets its model and burstKey; the burst
	 * listener, the GiftEvents and the combo timer's onFinish change comboCount, multiplier and
	 * timestamp. It is also handed to the send manager and to onGiftSent.
	 */
	public GiftBurstsBean burstsBean;
	/**
	 * Cooldown length in seconds. When it is above zero and no cooldown is running, the end of a
	 * combo window copies it into remainingSendSeconds and starts the tick messages.
	 */
	public int repeatSeconds;
	private int repeatCountLimit;
	/**
	 * stopCountdown sets this just before it calls onFinish by hand, so that finish skips the
	 * cooldown. onFinish then clears it again.
	 */
	public boolean cancelledByUser;
	/**
	 * One-shot flag. It is passed to sendView on the next selectRepeatGift and cleared right
	 * after.
	 */
	private boolean pendingRepeatSelect;
	public int remainingSendSeconds;
	/**
	 * Flat index of the selected cell across all categories (GiftListData.currentTotalIndex), or
	 * -1 when nothing is selected. Each page covers the inclusive range startPosition..endPosition
	 * of this index.
	 */
	private int selectedPosition;
	private int currentPageIndex;
	private OnGiftViewListener giftViewListener;
	public GiftCustomRepeatBean customRepeatBean;
	private LiveFeed liveFeed;
	private String relateId;
	private int freeGiftCount;
	public ProomSendManage sendManage;
	/**
	 * The editor from the last bindGiftData. Its categoryConfigs map a tab index to the category's
	 * start page and position range. It is null until the first binding, and several methods do
	 * nothing while it is null.
	 */
	private GiftDataEditor dataEditor;
	private GiftListBean giftListBean;
	public GiftBurstViewV2 burstView;
	public GiftEventSubject giftEventSubject;
	/**
	 * The exact models that appendPreloadGifts added to the free category. They are kept so
	 * removePreloadGifts can take back only those.
	 */
	private List<GiftModel> zhuanshuGifts;

	// ----------------- 回调接口 -----------------
	public interface OnLinkListener { boolean isNormalLink(); }
	public interface OnItemClickGiftListener { void onGiftClick(Object data); }
	/**
	 * Outward notifications: a send succeeded, the selection changed (null when cleared), or the
	 * custom repeat setting was replaced.
	 */
	public interface OnGiftViewListener {
		void onGiftSent(GiftModel gift, GiftCustomRepeatBean customRepeat, GiftBurstsBean burstsBean, int count);
		void onGiftSelected(GiftModel gift);
		void onCustomRepeatChanged(GiftCustomRepeatBean customRepeat);
	}
	/**
	 * All positions here are flat indices. initView installs its own listener through
	 * setGiftItemClickListener, so installing another one replaces the selection handling in
	 * initBurstClickListener.
	 */
	public interface GiftItemClickListener {
		void onItemClick(int pos, Object data, View view);
		void onItemSelected(int pos, boolean selected, Object data, View view);
		void onItemViewInit(int pos, Object data, View view);
		void onItemLongClick(int page, int pos, int longClickCount, String cmd);
	}

	// ----------------- 回调实例 -----------------
	private GiftBaseCache.GiftUpdateCallBack giftUpdateCallback = new GiftBaseCache.GiftUpdateCallBack() {
		@Override
		public void onUpdateFailed(int errno) {
			// Reveals the content layout even on failure, so the panel does not stay on the empty
			// view.
			HLog.d(TAG, "GiftUpdateCallBack updateFailure");
			if (isActivityFinishing()) return;
			showContent();
		}

		@Override
		public void onUpdateSuccess(final int page, GiftListBean bean) {
			HLog.d(TAG, "GiftUpdateCallBack updateSuccess");
			final GiftListBean finalBean = bean;
			// The result may come from another thread. All view work hops to the UI thread, and it
			// re-checks there that the activity is alive and the view attached, since either may
			// have changed in between.
			JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
				@Override
				public void onComplete(Object data) {
					if (isActivityFinishing()) return;
					HLog.d(TAG, "GiftUpdateCallBack updateSuccess onComplete");
					if (!isAttached) return;
					if (finalBean == null) return;

					// The repeat popup data is applied even when the category list turns out to be
					// empty.
					sendView.setPopupData(finalBean.repeat);
					final List<Category> cats = finalBean.category;
					if (cats == null || cats.size() <= 0) {
						HLog.d(TAG, "GiftUpdateCallBack category ==null & 0");
						showContent();
						return;
					}
					// The bean is stored only once it has categories. appendPreloadGifts and
					// setPreloadGiftIds read it later.
					giftListBean = finalBean;
					emptyView.setVisibility(GONE);
					allGifts.clear();
					giftDescMap.clear();
					List<Object> normalGifts = null;
					GiftModel freeGift = null;
					// Without a feed the mode defaults to 3, and without a link listener the link
					// counts as normal.
					int prMode = liveFeed != null ? liveFeed.pr_mode : 3;
					boolean isNormalLink = linkListener != null ? linkListener.isNormalLink() : true;
					GiftDataEditor editor = new GiftDataEditor(prMode, isNormalLink);
					for (int i = 0; i < cats.size(); i++) {
						Category cat = cats.get(i);
						List<GiftModel> items = cat.giftModels;
						// 分类 "39" 为免费礼物分类
						if (TextUtils.equals(cat.category_id, "39")) {
							// This first removes the preload gifts from the last pass, then
							// inserts the current ones at the head of this same list. The loop
							// below walks that list, so preloaded gifts also land in normalGifts
							// and allGifts.
							freeCategory = cat;
							refreshFreeCategory();
						}
						String catName = cat.name;
						String catId = cat.category_id;
						String roomType = cat.room_type;
						int style = cat.gift_style;
						// A fresh list for each category. A free gift is held aside, and the last
						// one seen wins, so it is not paged here; every gift still goes into
						// allGifts.
						normalGifts = new ArrayList<Object>();
						for (int j = 0; j < items.size(); j++) {
							GiftModel model = items.get(j);
							if (model != null && model.isFreeGift()) { freeGift = model; }
							else { normalGifts.add(items.get(j)); }
							allGifts.add(items.get(j));
						}
						GiftCategoryParams params = new GiftCategoryParams();
						params.gift_style = style;
						params.categoryId = catId;
						params.categoryName = catName;
						params.room_type = roomType;
						// Categories are appended in server order. That order fixes both the flat
						// positions and the page numbers.
						editor.addDatas(params, normalGifts);
					}
					Hashtable<String, GiftModel> giftInfoMap = finalBean.gitInfoMap;
					if (giftInfoMap != null) {
						for (Map.Entry<String, GiftModel> entry : giftInfoMap.entrySet()) {
							// Every value in gitInfoMap is expected to have a property.
							giftDescMap.put(entry.getKey(), entry.getValue().property.descexp);
						}
					}
					// With no free gift the editor is bound at once. The selection then goes back
					// to the shifted old position that bindGiftData restored, or to 0.
					if (freeGift == null) {
						HLog.d(TAG, "giftUpdateCallBack updateSuccess freeGiftModel is null");
						bindGiftData(editor);
						if (selectedPosition >= 0) selectItemAndRefresh(selectedPosition);
						else selectItemAndRefresh(0);
					} else {
						// With a free gift, binding waits for loadGiftFreeInfo, which hands the
						// same editor back through onGiftFreeInfo. If relateId is empty, nothing
						// is bound in this round.
						if (TextUtils.isEmpty(relateId)) return;
						ProomGiftListHelper.loadGiftFreeInfo(relateId, freeGift, freeGiftToken, false, finalBean, GiftListPagerView.this, editor);
					}
				}
			});
		}
	};
	private GiftBurstViewV2.Listener burstListener = new GiftBurstViewV2.Listener() {
		@Override
		public void onLongClickRequest() {
			Log.i("gift_debug", "----->>>>>>onBurstButtonLongClick:" + burstsBean.comboCount);
		}
		@Override
		public void onBurstClick() {
			// Each burst click sends one more round. The multiplier returns to 0 so a long-press
			// multiplier does not carry over, and the counter shows comboCount.
			sendView.startSendGift();
			if (burstsBean != null) { burstsBean.multiplier = 0; burstView.setRepeatCount(burstsBean.comboCount); }
		}
	};

	// ----------------- 其他字段 -----------------
	public Handler messageHandler;
	/**
	 * The running combo window, or null when there is none.
	 */
	public CountDownTimer countdownTimer;

	// ----------------- 构造函数 -----------------
	public GiftListPagerView(Context context) { this(context, null); }

	{
		// The instance initializer runs inside the constructor after super() and before initView,
		// so these defaults exist when the views are wired.
		itemWidthPx = DensityUtil.dip2px(42.0f);
		itemHeightPx = DensityUtil.dip2px(42.0f);
		pageSize = 25;
		roomType = "live";
		allGifts = new ArrayList<GiftModel>();
		giftDescMap = new HashMap<String, String>();
		burstsBean = new GiftBurstsBean();
		repeatCountLimit = 0;
		cancelledByUser = false;
		remainingSendSeconds = 0;
		// -1 means no selection. The first binding therefore leaves targetPosition at -1, and the
		// update callback selects position 0.
		selectedPosition = -1;
		guardDialogManager = null;
		giftEventSubject = new GiftEventCenter();
		zhuanshuGifts = new ArrayList<GiftModel>();
	}

	public GiftListPagerView(Context context, @Nullable AttributeSet attrs) { this(context, attrs, 0); }

	/**
	 * Every constructor chains here, so initView runs exactly once per instance.
	 */
	public GiftListPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public int getCountdownDuration() { return DEFAULT_COUNTDOWN_MS; }

	private void showContent() {
		// Hides the empty view and shows the content layout.
		ViewUtils.hide(emptyView);
		ViewUtils.show(contentLayout);
	}

	private void stopCountdown() {
		// Marks the cancel before running onFinish by hand. The burst view then hides, the send
		// view returns and the combo resets at once, without starting the send cooldown. cancel()
		// stops any further ticks.
		if (countdownTimer != null) {
			cancelledByUser = true;
			countdownTimer.onFinish();
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	private void appendPreloadGifts() {
		// Each id found in gitInfoMap is added to zhuanshuGifts in id order, and the whole group
		// is inserted at index 0. For example, ids [a, b] and a free list [f, x] give [a, b, f,
		// x]. A repeated id adds the same model twice. Callers run removePreloadGifts first, so
		// zhuanshuGifts starts empty.
		for (int i = 0; i < preloadGiftIds.size(); i++) {
			GiftListBean listBean = giftListBean;
			if (listBean != null && listBean.gitInfoMap != null) {
				GiftModel gift = giftListBean.gitInfoMap.get(preloadGiftIds.get(i));
				if (gift != null) {
					Log.i("gift-preload", "composeData, platform--addZhuanshuGift--tagImage1:" + gift.property.tagImage);
					zhuanshuGifts.add(gift);
				}
			}
		}
		if (zhuanshuGifts != null && zhuanshuGifts.size() > 0) {
			freeCategory.giftModels.addAll(0, zhuanshuGifts);
		}
	}

	private void startCountdown(boolean dialShown) {
		// Runs only when the send manager reports the dial as shown. A new call cancels any
		// running timer and starts a fresh 5 s window.
		if (!dialShown) return;
		if (countdownTimer != null) countdownTimer.cancel();
		countdownTimer = new CountDownTimer(getCountdownDuration(), 100L) {
			@Override
			public void onFinish() {
				burstView.setVisibility(GONE);
				sendView.setVisibility(VISIBLE);
				if (cancelledByUser) {
					cancelledByUser = false;
				} else if (repeatSeconds > 0 && remainingSendSeconds == 0) {
					remainingSendSeconds = repeatSeconds;
					if (remainingSendSeconds > 0 && messageHandler != null) {
						messageHandler.removeMessages(MSG_COUNTDOWN_TICK);
						messageHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
					}
				}
				// The combo is reset only if a combo happened. Setting played records that this
				// combo is over.
				if (burstsBean.model != null && burstsBean.comboCount >= 1) {
					burstsBean.comboCount = 0;
					burstsBean.multiplier = 0;
					burstView.reset();
					burstsBean.played = true;
				}
			}
			@Override
			public void onTick(long millisUntilFinished) {
				// millisUntilFinished is at most 5000, so narrowing it to int is exact.
				burstView.updateSlide(Long.valueOf(millisUntilFinished).intValue());
			}
		};
		// Show the burst view full, then queue MSG_BURST_RESET so its animation starts on a later
		// loop pass. INVISIBLE keeps the send view's space in the layout while the timer runs.
		burstView.setVisibility(VISIBLE);
		burstView.updateSlide(getCountdownDuration());
		messageHandler.sendEmptyMessage(MSG_BURST_RESET);
		sendView.setVisibility(INVISIBLE);
		countdownTimer.start();
	}

	private void updateWalletView() {
		// In special mode the pets balance, icon and picture replace the coin label and balance.
		// Without a pets picture, a bundled drawable is shown.
		if (isSpecialGiftSelected) {
			updateBalance(MyWalletCache.getPetsBalance());
			coinLabelView.setVisibility(GONE);
			balanceView.setVisibility(GONE);
			freeBalanceLayout.setVisibility(VISIBLE);
			if (!TextUtils.isEmpty(WalletManager.petsIcon)) {
				FrescoImageLoader.getInstance().load(walletIconView, WalletManager.petsIcon);
				walletIconView.setVisibility(VISIBLE);
			} else {
				walletIconView.setVisibility(GONE);
			}
			if (!TextUtils.isEmpty(WalletManager.petsPic)) {
				FrescoImageLoader.getInstance().load(payIconView, WalletManager.petsPic);
			} else {
				FrescoImageLoader.getInstance().loadResource(payIconView, R.drawable.Sj);
			}
		} else {
			updateBalance(MyWalletCache.getBalance());
			coinLabelView.setVisibility(VISIBLE);
			balanceView.setVisibility(VISIBLE);
			freeBalanceLayout.setVisibility(GONE);
			walletIconView.setVisibility(GONE);
		}
	}

	private void removePreloadGifts() {
		// Removes by equality every model this view inserted, then empties the list so the next
		// append starts clean.
		if (freeCategory != null && freeCategory.giftModels != null) {
			freeCategory.giftModels.removeAll(zhuanshuGifts);
		}
		if (zhuanshuGifts != null) zhuanshuGifts.clear();
	}

	private void selectRepeatGift(GiftModel gift) {
		// The running combo window ends before the model changes. If panelView is null the method
		// returns with burstsBean unchanged. A non-null gift resets comboCount and timestamp so
		// its combo starts at zero, and sets burstKey to its id.
		stopCountdown();
		if (panelView == null) return;
		burstsBean.model = gift;
		if (gift != null) burstsBean.burstKey = gift.giftid;
		burstsBean.comboCount = 0;
		burstsBean.timestamp = 0L;
		sendView.selectRepeatGiftModel(gift, pendingRepeatSelect);
		pendingRepeatSelect = false;
	}

	private void startFreeGiftCountdown(int seconds) {
		// Only one free-gift countdown runs at a time. The context must be an RxFragmentActivity,
		// and the subscription ends when that activity is destroyed.
		if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
			countdownDisposable.dispose();
		}
		countdownDisposable = RxUtils.countdown(seconds).compose(((RxFragmentActivity) getContext()).bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer t) throws Exception {
				if (t == 0) {
					// Emission 0 requests the free gift with the current token. Every other value
					// marks the countdown as still running.
					ProomGiftListHelper.requestFreeGift(freeGiftToken, freeGiftId, relateId, GiftListPagerView.this);
				} else {
					countdownFinished = true;
				}
				// The dial angle shrinks as time passes. For example, a total of 60 and t = 45
				// gives 360 - (15 / 60) * 360 = 270 degrees. The division is in float because the
				// difference is cast first.
				float angle = 360.0f - ((float) (freeTotalFrozenTime - t) / freeTotalFrozenTime) * 360.0f;
				// Only item 0 of the adapter's list is touched, and only when it is a free gift
				// with info. The payload 1 lets that cell rebind only partly.
				if (pageAdapter != null && pageAdapter.getAdapter() != null && pageAdapter.getAdapter().getItems() != null && pageAdapter.getAdapter().getItems().size() > 0) {
					GiftListData listData = (GiftListData) pageAdapter.getAdapter().getItems().get(0);
					GiftModel model = (GiftModel) listData.data;
					if (model.isFreeGift() && model.getGiftFreeInfoBean() != null) {
						model.getGiftFreeInfoBean().setAngle(angle);
						model.getGiftFreeInfoBean().setSeconds(t);
						pageAdapter.getAdapter().notifyItemChanged(0, 1);
					}
				}
			}
		});
	}

	private GiftCategoryConfig findCategoryConfig(String categoryId) {
		// Linear search by category id. It returns null for an empty id or before the first
		// binding.
		if (!TextUtils.isEmpty(categoryId) && dataEditor != null && dataEditor.categoryConfigs != null) {
			for (int i = 0; i < dataEditor.categoryConfigs.size(); i++) {
				if (TextUtils.equals(categoryId, dataEditor.categoryConfigs.get(i).categoryId)) {
					return dataEditor.categoryConfigs.get(i);
				}
			}
		}
		return null;
	}

	private GiftPageData findPageByPosition(int position) {
		// Bounds are inclusive. A gift_style 1 category is one page covering its whole range. It
		// returns null for -1 or for a position past the last page.
		List<GiftPageData> datas = pageAdapter.getDatas();
		for (GiftPageData page : datas) {
			if (position >= page.startPosition && position <= page.endPosition) return page;
		}
		return null;
	}

	private int getPageIndexForPosition(int position) {
		// Falls back to page 0 when no page holds the position.
		GiftPageData page = findPageByPosition(position);
		return page != null ? page.pageIndex : 0;
	}

	private int findPositionOfGift(GiftPageData pageData, String[] targetIds) {
		// Walks the cells in page order and tries every id against each cell, so the first cell
		// that matches any id wins. A gift_type 1 match also switches on special mode, which is
		// never switched off here. The result is the flat index.
		if (pageData == null || targetIds == null) return -1;
		for (int i = 0; i < pageData.datas.size(); i++) {
			GiftListData listData = pageData.datas.get(i);
			if (listData.data != null) {
				GiftModel gift = (GiftModel) listData.data;
				for (String targetId : targetIds) {
					if (gift != null && TextUtils.equals(targetId, gift.giftid)) {
						if (gift.gift_type == 1) isSpecialGiftSelected = true;
						return listData.currentTotalIndex;
					}
				}
			}
		}
		return -1;
	}

	private int indexInPage(GiftPageData pageData, int position) {
		// Turns a flat index into a cell index within the page. For example, if a page's cells
		// carry 16..23, position 18 gives 2. It returns -1 when the page is null or does not hold
		// the position.
		if (pageData != null && pageData.datas != null) {
			for (int i = 0; i < pageData.datas.size(); i++) {
				if (position == pageData.datas.get(i).currentTotalIndex) return i;
			}
		}
		return -1;
	}

	private void showEmptyView() {
		// Shows the empty view in place of the content layout.
		ViewUtils.hide(contentLayout);
		ViewUtils.display(emptyView);
	}

	private void initView(Context context) {
		this.context = context;
		// The check matters because EventBus throws when the same subscriber is registered twice.
		// release unregisters it.
		if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().register(this);
		}
		screenWidth = DisplayUtils.getScreenWidth();
		inflate(context, R.layout.O5, this);
		setOrientation(VERTICAL);
		contentLayout = findViewById(R.id.sp);
		pager = findViewById(R.id.Se);
		dotLayout = findViewById(R.id.Pe);
		sendView = findViewById(R.id.mf);
		rechargeLayout = findViewById(R.id.lf);
		rechargeLayout.setOnClickListener(this);
		balanceView = findViewById(R.id.gf);
		coinLabelView = findViewById(R.id.u7);
		payIconView = findViewById(R.id.mg);
		freeBalanceLayout = findViewById(R.id.kg);
		freeBalanceView = findViewById(R.id.lg);
		walletIconView = findViewById(R.id.vw);
		walletIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				if (TextUtils.isEmpty(WalletManager.petsUrl) || TextUtils.isEmpty(WalletManager.petsIcon)) return;
				JumpUtils.H5Inner.fromUrl(WalletManager.petsUrl).setFullScreen(false).jump();
			}
		});
		dynamicImageView = findViewById(R.id.of);
		emptyView = findViewById(R.id.F2);
		isAttached = true;

		ViewGroup.LayoutParams lp = pager.getLayoutParams();
		if (lp != null) {
			// Two rows of quarter-screen cells plus 20dp. Integer division comes first, so 1080
			// gives 1080 / 4 * 2 = 540 px plus the margin.
			lp.height = screenWidth / 4 * 2 + DensityUtil.dip2px(20.0f);
			pager.setLayoutParams(lp);
		}

		sendManage = new ProomSendManage(new ProomSendManage.OnProomSendListener() {
			@Override
			public void onSendSuccess(GiftModel selectedGift, long balance, GiftModel giftModel, int count) {
				// Order on success: balance, the outward listener, the fly animation, then the
				// free-gift refresh.
				updateBalance(balance);
				giftViewListener.onGiftSent(giftModel, customRepeatBean, burstsBean, count);
				playSendAnimation(selectedGift);
				if (selectedGift.isFreeGift()) {
					// The token is cleared before the reload so a fresh one is fetched.
					freeGiftToken = "";
					// The time bubble appears on a new free gift when this send used up its count.
					// For example, a count of 3 and sending 3 gives 0.
					if (selectedGift.getGiftFreeInfoBean() != null && selectedGift.getGiftFreeInfoBean().getIsNew() == 1 &&
							selectedGift.getGiftFreeInfoBean().getGiftCnt() - count == 0) {
						panelView.showTimeBubble(selectedGift.getGiftFreeInfoBean().getTotalFrozenTime());
					}
					// The editor passed is null, so a null freeInfo causes no rebind. A non-null
					// one rebuilds the pages from giftListBean.
					ProomGiftListHelper.loadGiftFreeInfo(relateId, giftModel, freeGiftToken, true, giftListBean, GiftListPagerView.this, null);
				}
			}
			@Override
			public void onSendFailure(final String key, int errCode, String errMsg, String guardMsg, final JSONObject data) {
				ToastUtils.show(getContext(), errMsg);
				refreshBalance();
				// Each error code gets its own dialog. 2202 offers recharge and closes the panel.
				// 2217's button opens the jump found under data.data.pets.
				if (errCode == 2202) {
					ProomSendManage sm = sendManage;
					if (sm != null) {
						sm.promptRecharge(getContext(), new ProomSendManage.NoEnoughBalanceDialogListener() {
							@Override
							public void onRechargeClick() { if (panelView != null) panelView.dismiss(); }
						});
					}
				}
				if (errCode == 2217) {
					ProomSendManage sm = sendManage;
					if (sm != null) {
						sm.showNoEnoughDialog(getContext(), new ProomSendManage.NoEnoughBalanceDialogListener() {
							@Override
							public void onRechargeClick() {
								// Parsing runs inside try. Any failure, including a null data, is
								// logged, and the panel is still dismissed.
								try {
									JSONObject pets = data.optJSONObject("data");
									CommonJumpData jumpData = pets != null ?
											JSONUtils.fromJson(pets.optString("pets"), CommonJumpData.class) : null;
									if (jumpData != null) {
										if (liveFeed != null) {
											// The jump is enriched with the room id and the
											// author's uid, or an empty string when there is no
											// author.
											jumpData.data.put("liveid", ((BaseFeed) liveFeed).relateid);
											jumpData.data.put("authorid", liveFeed.author != null ? liveFeed.author.uid : "");
										}
										CommonJumpUtils.getInstance().jump(context, jumpData);
									}
								} catch (Exception e) {
									HLog.d(TAG, "NoEnoughBalancePets onClickPay" + e.getMessage());
								}
								if (panelView != null) panelView.dismiss();
							}
						});
					}
				}
				// A non-empty guardMsg is the uid whose guard the user must open first.
				if (!TextUtils.isEmpty(guardMsg)) {
					// Created lazily and reused. release dismisses its dialogs and drops it.
					if (guardDialogManager == null) guardDialogManager = new GuardDialogManager(context);
					guardDialogManager.showOpenDialog(guardMsg, liveFeed != null ? liveFeed.publicroom : "", relateId, false);
				}
			}
			@Override
			public void onRepeatStart(boolean dialShown) { startCountdown(dialShown); }
		});

		pageAdapter = new GiftNormalPageAdapter(screenWidth, new GiftPageListener() {
			@Override
			public void OnItemSelected(boolean selected, GiftPageData pageData, GiftListData listData, View view) {
				// Keeps selectedItemData and selectedPosition in step with the adapter's
				// selection, then forwards it to itemListener.
				if (selected) {
					selectedItemData = listData.data;
					selectedPosition = listData.currentTotalIndex;
				} else {
					selectedItemData = null;
					selectedPosition = -1;
				}
				if (itemListener != null) {
					itemListener.onItemSelected(listData.currentTotalIndex, selected, listData.data, view);
				}
			}
			@Override
			public void onItemClick(int pageIndex, GiftListData listData, View view) {
				if (itemListener != null) {
					itemListener.onItemClick(listData.currentTotalIndex, listData.data, view);
				}
				if (itemClickListener != null) {
					itemClickListener.onGiftClick(listData.data);
				}
				// A tap on any cell hides the panel's tip layout.
				if (panelView != null) {
					View panelLayout = panelView.getTipLayout();
					if (panelLayout != null) panelLayout.setVisibility(GONE);
				}
			}
			@Override
			public void onItemViewInit(int pageIndex, GiftListData listData, View view) {
				if (itemListener != null) {
					itemListener.onItemViewInit(listData.currentTotalIndex, listData.data, view);
				}
			}
		});
		pager.setAdapter(pageAdapter);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrollStateChanged(int state) {}
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				GiftPageData pageData = pageAdapter.getItem(position);
				// Recomputes special mode from the first gift of the new page. This assumes every
				// page has at least one cell.
				isSpecialGiftSelected = false;
				if (pageData != null) {
					GiftListData firstData = pageData.datas.get(0);
					GiftModel gm = (GiftModel) firstData.data;
					if (gm != null && gm.gift_type == 1) isSpecialGiftSelected = true;
				}
				updateWalletView();
				currentPageIndex = position;
				// Syncs the tab and the dots, then reuses showGiftPanel with the page's category
				// and first gift id so that gift becomes selected. If liveFeed.activtyGiftFirst is
				// set, showGiftPanel may redirect once to that category.
				if (pageData != null) {
					tabLayout.selectTab(pageData.titleIndex);
					dotLayout.refreshDotList(pageData.dotIndex, pageData.dotCount);
					if (dataEditor != null && dataEditor.categoryConfigs != null) {
						GiftCategoryConfig catConfig = dataEditor.categoryConfigs.get(pageData.titleIndex);
						if (catConfig != null) {
							GiftListData listData = pageData.datas.get(0);
							if (listData != null) {
								GiftModel model = (GiftModel) listData.data;
								if (model != null) {
									ShowGiftPannelParams params = new ShowGiftPannelParams(0);
									params.autoShow = false;
									params.tag = catConfig.categoryId;
									params.sourceTag = model.giftid;
									GiftListPagerView.this.showGiftPanel(params);
								}
							}
						}
					}
				}
			}
		});
		pager.setOnSideListener(new GiftNormalViewPager.onSideListener() {
			@Override public void onLeftSide() {}
			@Override
			public void onRightSide() {
				// Fires once while armed, by clicking the trigger view the host supplied.
				if (sRightSideArmed) {
					sRightSideArmed = false;
					rightSideTrigger.callOnClick();
				}
			}
		});
		initBurstClickListener();

		messageHandler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(@NonNull Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_COUNTDOWN_TICK:
						// Shows the remaining seconds followed by a string resource, counts down
						// and re-posts itself one second later. At 0 it re-enables the button and
						// stops.
						if (remainingSendSeconds > 0) {
							sendView.setSendEnabled(false);
							sendView.updateSendText(remainingSendSeconds + StringUtils.getString(R.string.a8));
							remainingSendSeconds--;
							messageHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000L);
						} else {
							sendView.setSendEnabled(true);
							sendView.updateSendText(remainingSendSeconds + StringUtils.getString(R.string.l8));
							messageHandler.removeMessages(MSG_COUNTDOWN_TICK);
						}
						break;
					case MSG_BURST_RESET:
						// Drops duplicate queued resets, then starts the burst view.
						messageHandler.removeMessages(MSG_BURST_RESET);
						burstView.start();
						break;
				}
			}
		};
		// This and the balance load start the first data round. The cache result comes back
		// through giftUpdateCallback.
		GiftManagerCache.getInstance().setUpdateCallBack(giftUpdateCallback);
		refreshBalance();
	}

	private void initBurstClickListener() {
		// Clicks and long clicks both select without forcing a refresh. The selection then drives
		// selectedGift, the animation start rect, the repeat model and the outward listener.
		setGiftItemClickListener(new GiftItemClickListener() {
			@Override
			public void onItemClick(int pos, Object data, View view) { selectItemWithoutRefresh(pos); }
			@Override
			public void onItemSelected(int pos, boolean selected, Object data, View view) {
				if (selected && data != null && data instanceof GiftModel) {
					selectedGift = (GiftModel) data;
					// The tab is captured here for saveSelection.
					selectedTabIndex = tabLayout.getSelectedPosition();
					updateAnimRect(view);
					if (burstsBean != null && burstsBean.model != null) {
						// The seat count moves from the previous burst model onto the new gift
						// before selectRepeatGift replaces burstsBean.model.
						selectedGift.quanmaiSize = burstsBean.model.quanmaiSize;
					}
				} else {
					selectedGift = null;
				}
				selectRepeatGift(selectedGift);
				if (giftViewListener != null) {
					giftViewListener.onGiftSelected(selectedGift);
				}
			}
			@Override
			public void onItemViewInit(int pos, Object data, View view) { updateAnimRect(view); }
			@Override
			public void onItemLongClick(int pageIndex, int pos, int count, String cmd) { selectItemWithoutRefresh(pos); }
		});
	}

	private void refreshFreeCategory() {
		// Always removes the old preload gifts, and re-adds only when ids are present.
		removePreloadGifts();
		List<String> ids = preloadGiftIds;
		if (ids != null && ids.size() > 0) appendPreloadGifts();
	}

	private void onCategorySelected(int index) {
		// Special mode is recomputed from the first gift of the category's start page, but only
		// when an item listener exists and the index is in range. Otherwise it stays false. The
		// wallet area is refreshed either way.
		isSpecialGiftSelected = false;
		if (itemListener != null && dataEditor != null && dataEditor.categoryConfigs.size() > index) {
			GiftCategoryConfig catConfig = dataEditor.categoryConfigs.get(index);
			if (catConfig != null) {
				List<GiftPageData> pages = null;
				GiftPageData pageData = null;
				if (pageAdapter != null) pages = pageAdapter.getDatas();
				if (pages != null) pageData = pages.get(catConfig.startContentPage);
				if (pageData != null) {
					GiftListData listData = pageData.datas.get(0);
					GiftModel gm = (GiftModel) listData.data;
					if (gm != null && gm.gift_type == 1) isSpecialGiftSelected = true;
				}
			}
		}
		updateWalletView();
	}

	private void playSendAnimation(GiftModel gift) {
		// Gifts that cannot be sent repeatedly are marked non-repeatable in the animation data.
		boolean isBurst = !gift.isSupportRepeatSendGift();
		View selGiftView = getSelectedGiftView();
		// Refreshes the shared start bounds from the selected cell. A null view leaves the
		// previous bounds in place.
		updateAnimRect(selGiftView);
		// Only when the sent gift is the selected one does the animation start from the cell's
		// rect and show position. Otherwise startRect is null.
		boolean fromPreload = (selectedGift != null && TextUtils.equals(selectedGift.giftid, gift.giftid));
		Rect animRect = fromPreload ? GiftPanelAnimManager.getInstance().getBounds() : null;
		GiftAnimBuildData data = new GiftAnimBuildData();
		data.width = itemWidthPx;
		data.height = itemHeightPx;
		data.giftPath = gift.icon;
		data.giftName = gift.icon;
		// As in the room's GiftModel, giftType carries the sender uid and giftId the receiver uid.
		data.giftType = UserUtilsLite.getUserId();
		data.showPosition = fromPreload;
		data.startRect = animRect;
		data.isRepeatable = !isBurst;
		// The receiver uid is taken from the first seat's author, or an empty string. The end rect
		// is that user's rect in the room model. The data is posted on EventBus for the renderer.
		data.giftId = (contentsList != null && !contentsList.isEmpty() && contentsList.get(0).getContent() != null) ? contentsList.get(0).getContent().getAuthor().uid : "";
		data.endRect = panelView.proomGiftModel != null ? panelView.proomGiftModel.getUserRect(data.giftId) : null;
		EventBusManager.getInstance().getEventBus().post(data);
	}

	private void selectItem(int position, boolean isRefresh) {
		// Finds the target page, clears the old page's mark when the selection moves between
		// pages, then sets the cell index on the target page. For example, with pages of 8, going
		// from 3 to 10 clears page 0 and sets cell 2 of page 1. The same position is skipped
		// unless isRefresh is set.
		GiftPageData targetPage = findPageByPosition(position);
		int pageIndex = targetPage != null ? targetPage.pageIndex : 0;
		Log.i("gift_debug", "selectItem--->>>position:" + position + ",selectPagePositon:" + selectedPosition + ",targetPage:" + pageIndex);
		GiftPageData targetPageData = pageAdapter.getItem(pageIndex);
		if (targetPageData == null) return;
		if (!isRefresh && selectedPosition == position) return;
		int oldPageIndex = getPageIndexForPosition(selectedPosition);
		// The old page is cleared only when a selection exists and it lies on a different page. On
		// the same page, the new selectIndex replaces it.
		if (selectedPosition >= 0 && oldPageIndex != targetPageData.pageIndex) {
			GiftPageData oldPageData = pageAdapter.getItem(oldPageIndex);
			if (oldPageData != null) {
				oldPageData.selectIndex = -1;
				oldPageData.selectNotify = false;
				oldPageData.refreshData = isRefresh;
				pageAdapter.updateDataNotiify(oldPageData);
			}
		}
		// A position on no page falls back to page 0 with selectIndex -1.
		targetPageData.selectIndex = indexInPage(targetPage, position);
		targetPageData.selectNotify = true;
		LivingLog.info(TAG, "select----->>>" + targetPageData.toString());
		targetPageData.refreshData = isRefresh;
		pageAdapter.updateDataNotiify(targetPageData);
	}

	// ----------------- 公开方法 -----------------
	public void setRightSideTrigger(LinearLayout rightSideTrigger) { this.rightSideTrigger = rightSideTrigger; }
	public void setGiftItemClickListener(GiftItemClickListener listener) { itemListener = listener; }
	public void setTabLayout(GiftTabLayout tabLayout) {
		// A tab selection jumps to the category's first page and recomputes the wallet mode. It is
		// ignored before the first binding.
		this.tabLayout = tabLayout;
		this.tabLayout.setOnGiftTabSelectListener(new GiftTabLayout.OnGiftTabSelectListener() {
			@Override public void onTabReselected(int index) {}
			@Override public void onTabsUpdated() {}
			@Override
			public void onTabSelected(int index) {
				if (dataEditor != null) {
					int pageIndex = dataEditor.categoryConfigs.get(index).startContentPage;
					currentPageIndex = pageIndex;
					pager.setCurrentItem(currentPageIndex);
					onCategorySelected(index);
				}
			}
		});
	}
	public void setPanelLayout(LinearLayout panelLayout) { this.panelLayout = panelLayout; }
	public void setLiveFeed(LiveFeed liveFeed) {
		this.liveFeed = liveFeed;
		// relateId is only overwritten when the feed carries one. Otherwise an earlier setRelateId
		// value stays.
		if (liveFeed != null && !TextUtils.isEmpty(liveFeed.relateid)) {
			relateId = ((BaseFeed) this.liveFeed).relateid;
		}
	}
	public void setRelateId(String relateId) { this.relateId = relateId; }
	public void setPanelView(ProomGiftPanelView panelView) { this.panelView = panelView; }
	public void setOnItemClickGiftListener(OnItemClickGiftListener listener) { this.itemClickListener = listener; }
	public void setOnLinkListener(OnLinkListener listener) { this.linkListener = listener; }
	public void setContentsList(ArrayList<ContentsBean> contentsList, int pos) {
		// A shallow copy, so later adds or removes on the caller's list do not reach it. The seat
		// count is pushed onto the current burst model.
		this.contentsList = (ArrayList) contentsList.clone();
		contentsPosition = pos;
		if (burstsBean.model != null) burstsBean.model.quanmaiSize = contentsList.size();
	}
	public void setOnGiftViewListener(OnGiftViewListener listener) {
		this.giftViewListener = listener;
		// Also hands this view to the send view.
		sendView.setGiftPanelFragment(this);
	}
	public void showGiftPanel(ShowGiftPannelParams params) {
		if (params == null) return;
		String catId = params.tag;
		// sourceTag is a comma-separated list of gift ids. The first match in page order wins, not the first id.
		String[] giftIds = !TextUtils.isEmpty(params.sourceTag) ? params.sourceTag.split(",") : null;
		// Resolution order: the category from tag; an activity category from the feed overrides it
		// once and drops the gift ids. Then the first page holding a matching id is shown and
		// selected. Without ids, the category's first cell is selected.
		GiftCategoryConfig catConfig = findCategoryConfig(catId);
		if (liveFeed != null && liveFeed.activtyGiftFirst > 0) {
			GiftCategoryConfig activityConfig = findCategoryConfig("" + liveFeed.activtyGiftFirst);
			if (activityConfig != null) {
				catConfig = activityConfig;
				giftIds = null;
				// Reset so the redirect happens only on the first call.
				liveFeed.activtyGiftFirst = -1;
			}
		}
		List<GiftPageData> pages = null;
		if (pageAdapter != null) pages = pageAdapter.getDatas();
		if (catConfig != null && pages != null && pages.size() > 0) {
			int pageTotal = catConfig.pageTotal;
			// A negative page count is clamped to 0, so nothing is scanned. With no match the
			// selection is unchanged, but the wallet view is still refreshed below.
			if (pageTotal < 0) pageTotal = 0;
			if (giftIds != null && giftIds.length > 0) {
				for (int i = catConfig.startContentPage; i < catConfig.startContentPage + pageTotal; i++) {
					GiftPageData page = pages.get(i);
					if (page != null && page.datas != null && page.datas.size() > 0) {
						int pos = findPositionOfGift(page, giftIds);
						if (pos >= 0) {
							currentPageIndex = page.pageIndex;
							pager.setCurrentItem(currentPageIndex);
							selectItemWithoutRefresh(pos);
							dotLayout.refreshDotList(page.dotIndex, page.dotCount);
							break;
						}
					}
				}
			} else {
				GiftPageData startPage = pages.get(catConfig.startContentPage);
				if (startPage != null) {
					currentPageIndex = startPage.pageIndex;
					pager.setCurrentItem(currentPageIndex);
					selectItemWithoutRefresh(startPage.startPosition);
					dotLayout.refreshDotList(startPage.dotIndex, startPage.dotCount);
				}
			}
		}
		updateWalletView();
	}
	public void setCustomRepeatBean(GiftCustomRepeatBean bean) {
		customRepeatBean = bean;
		if (giftViewListener != null) giftViewListener.onCustomRepeatChanged(bean);
	}
	public void setPreloadGiftIds(List<String> preloadGiftIds) {
		// Once a list has arrived, the stored bean is re-run through the update callback so the
		// new ids are inserted. Before that the ids are only stored.
		this.preloadGiftIds = preloadGiftIds;
		if (giftUpdateCallback != null && giftListBean != null) {
			giftUpdateCallback.onUpdateSuccess(pageSize, giftListBean);
		}
	}
	public void setPendingRepeatSelect() { pendingRepeatSelect = true; }
	public void sendGift(GiftCustomRepeatBean bean) {
		// Blocks a free gift whose count is 0 while its countdown is running. Otherwise the send
		// manager gets the seats, the seat position and 25.
		if (burstsBean.model != null && burstsBean.model.isFreeGift() && burstsBean.model.getGiftFreeInfoBean() != null &&
				burstsBean.model.getGiftFreeInfoBean().getGiftCnt() == 0 && countdownFinished) {
			ToastUtils.show(context, context.getString(R.string.c8));
		} else {
			sendManage.sendGiftToProom(bean, liveFeed, burstsBean, contentsList, contentsPosition, 25);
		}
	}
	public void updateBalance(long balance) {
		// Writes to the balance view that matches the current mode. Negative values are shown as
		// 0.
		if (isSpecialGiftSelected) {
			if (freeBalanceView != null) {
				if (balance >= 0L) freeBalanceView.setText(NumberUtils.format("" + balance, false));
				else freeBalanceView.setText(String.valueOf(0));
			}
		} else if (balanceView != null) {
			if (balance >= 0L) balanceView.setText(NumberUtils.format("" + balance, false));
			else balanceView.setText(String.valueOf(0));
		}
	}
	public void refreshVisiblePages() {
		// Rebinds the current page and its two neighbours, the ones the ViewPager keeps built. A
		// current position of -1 touches none.
		int cur = pageAdapter.getCurPosition();
		int prev = cur - 1;
		int next = cur + 1;
		if (cur >= 0) { GiftListPageHolder h = pageAdapter.getHolder(cur); if (h != null && h.getAdapter() != null) h.getAdapter().notifyDataSetChanged(); }
		if (prev >= 0) { GiftListPageHolder h = pageAdapter.getHolder(prev); if (h != null && h.getAdapter() != null) h.getAdapter().notifyDataSetChanged(); }
		if (next >= 0 && next < pageAdapter.getCount()) { GiftListPageHolder h = pageAdapter.getHolder(next); if (h != null && h.getAdapter() != null) h.getAdapter().notifyDataSetChanged(); }
	}
	/**
	 * The result arrives through giftUpdateCallback.
	 */
	public void refreshGiftList() { GiftManagerCache.getInstance().checkGiftVersion(roomType, pageSize, true); }
	/** Asks the server again for the gift list and the balance. */
	public void fetchGiftData() { refreshGiftList(); refreshBalance(); }

	// ----------------- 核心业务：bindGiftData -----------------
	public void bindGiftData(GiftDataEditor editor) {
		// Paged categories are cut into slices of 8 from startPosition through endPosition,
		// numbered from the category's startContentPage. For example, a category at 0..15 gives
		// page 0 (0..7) and page 1 (8..15). A gift_style 1 category becomes a single page over its
		// whole range.
		List<GiftPageData> pages = new ArrayList<GiftPageData>();
		int pageIndex = 0;
		for (int catIdx = 0; catIdx < editor.categoryConfigs.size(); catIdx++) {
			GiftCategoryConfig catConfig = editor.categoryConfigs.get(catIdx);
			Log.i("gift_debug", "---->>>>categoryConfigs categoryId:" + catConfig.categoryId + "," + "categoryName:" + catConfig.categoryName +
					",startPosition:" + catConfig.startPosition + "," + "endPosition:" + catConfig.endPosition +
					",startContentPage:" + catConfig.startContentPage);
			if (catConfig.gift_style != 1) {
				pageIndex = catConfig.startContentPage;
				for (int pos = catConfig.startPosition; pos < catConfig.endPosition + 1; pos += 8) {
					int end = pos + 8;
					List<GiftListData> chunk = editor.giftDatas.subList(pos, end);
					GiftPageData page = new GiftPageData();
					page.datas = chunk; page.titleIndex = catIdx;
					page.dotIndex = chunk.get(0).dotPageIndex; page.dotCount = catConfig.dotCount;
					page.categoryName = catConfig.categoryName; page.categoryId = catConfig.categoryId;
					page.startPosition = pos; page.endPosition = end - 1;
					page.pageIndex = pageIndex;
					page.page_style = catConfig.gift_style;
					Log.i("gift_debug", "---->>>>categoryConfigs pageIndex:" + pageIndex);
					pageIndex++;
					pages.add(page);
				}
			} else {
				List<GiftListData> chunk = editor.giftDatas.subList(catConfig.startPosition, catConfig.endPosition + 1);
				GiftPageData page = new GiftPageData();
				page.datas = chunk; page.titleIndex = catIdx;
				page.dotIndex = 0; page.dotCount = 0;
				page.categoryName = catConfig.categoryName; page.categoryId = catConfig.categoryId;
				page.pageIndex = catConfig.startContentPage;
				page.startPosition = catConfig.startPosition; page.endPosition = catConfig.endPosition;
				page.page_style = catConfig.gift_style;
				pages.add(page);
			}
		}
		// Defaults to the first page's dot count, and is replaced below by the target page's dots.
		int dotCount = 0;
		if (pages.size() > 0) dotCount = pages.get(0).dotCount;
		int targetPosition;
		int oldPageCount = pageAdapter.getCount();
		// These reads use the old dataEditor and the old adapter pages, so they must run before
		// both are replaced below. The selection shifts by the change in item count. For example,
		// position 10 with one preload gift added ahead of it becomes 11.
		if (oldPageCount > 0) {
			int deltaPages = pages.size() - oldPageCount;
			int deltaItems = editor.giftDatas.size() - dataEditor.giftDatas.size();
			targetPosition = selectedPosition + deltaItems;
			GiftPageData curPage = pageAdapter.getItem(currentPageIndex);
			String curCatId = "";
			if (curPage != null) {
				int titleIdx = curPage.titleIndex;
				curCatId = dataEditor.categoryConfigs.get(titleIdx).categoryId;
			}
			// 当前停留在免费礼物分类时不调整页码
			if (!TextUtils.equals(curCatId, "39")) {
				currentPageIndex += deltaPages;
				if (currentPageIndex <= 0) currentPageIndex = 0;
			}
		} else {
			targetPosition = -1;
		}
		// Clears the mark on the old page so it does not survive the rebuild.
		if (selectedPosition >= 0) {
			int oldPageIndex = getPageIndexForPosition(selectedPosition);
			GiftPageData oldPage = pageAdapter.getItem(oldPageIndex);
			if (oldPage != null) {
				oldPage.selectIndex = -1;
				oldPage.selectNotify = false;
				pageAdapter.updateDataNotiify(oldPage);
			}
		}
		// The selection is blank while the adapter is rebuilt, and is restored to targetPosition
		// at the end. Callers then re-select it with selectItemAndRefresh.
		this.selectedPosition = -1;
		selectedItemData = null;
		dataEditor = editor;
		int dotIdx = 0;
		int newTitleIdx = 0;
		// This assumes currentPageIndex is still within the new page list.
		GiftPageData targetPageData = pages.get(currentPageIndex);
		if (targetPageData != null) {
			dotIdx = targetPageData.dotIndex;
			newTitleIdx = targetPageData.titleIndex;
			dotCount = targetPageData.dotCount;
		}
		pageAdapter.setItems(pages);
		dotLayout.refreshDotList(dotIdx, dotCount);
		pager.setCurrentItem(currentPageIndex, false);

		// 130dp wide, plus 48dp for each category name past the second while under 200dp. For
		// example, five names go 130, 178, 226 and then stop, giving about 226dp.
		panelWidth = DensityUtil.dip2px(130.0f);
		for (int j = 2; j < editor.categoryNames.size(); j++) {
			if (panelWidth < DensityUtil.dip2px(200.0f)) {
				panelWidth = panelWidth + DensityUtil.dip2px(48.0f);
			}
		}
		panelLayout.getLayoutParams().width = panelWidth;
		panelLayout.getLayoutParams().width = panelWidth;
		panelLayout.requestLayout();
		// The animator is given the width and half of it.
		panelView.initGiftPanelAnimator(panelWidth, panelWidth / 2);
		tabLayout.setTitles((ArrayList) editor.categoryNames);
		tabLayout.selectTab(newTitleIdx);
		this.selectedPosition = targetPosition;
	}

	public void updateAnimRect(View view) {
		// Reads the on-screen rect of the cell's icon child and stores it as the shared start
		// bounds for send animations.
		if (view != null) {
			Rect rect = new Rect();
			view.findViewById(R.id.kf).getGlobalVisibleRect(rect);
			GiftPanelAnimManager.getInstance().setBounds(rect);
		}
	}

	public void fetchGiftInfo(String type, String from, String token, String any) {
		// Results come back through this view's ProomGiftListCallBack methods.
		ProomGiftListHelper.loadMiniPendant(type, from, token, any, this);
	}

	// ----------------- 回调实现 -----------------
	@Override
	public void onBalanceLoaded(long balance) {
		// In special mode the loaded balance is replaced with the current user's pets balance, and
		// the pets icon is shown.
		if (isSpecialGiftSelected) {
			balance = WalletManager.getPetsBalance(UserUtilsLite.getUserId());
			coinLabelView.setVisibility(GONE);
			balanceView.setVisibility(GONE);
			freeBalanceLayout.setVisibility(VISIBLE);
			walletIconView.setVisibility(VISIBLE);
			FrescoImageLoader.getInstance().load(walletIconView, WalletManager.petsIcon);
		} else {
			coinLabelView.setVisibility(VISIBLE);
			balanceView.setVisibility(VISIBLE);
			freeBalanceLayout.setVisibility(GONE);
			walletIconView.setVisibility(GONE);
		}
		updateBalance(balance);
	}
	@Override
	public void onWidgetLoaded(final WidgetViewBean widget) {
		// Shows the widget image and makes a tap follow its jump data.
		FrescoImageLoader.getInstance().load(dynamicImageView, widget.getDynamic_img());
		dynamicImageView.setVisibility(VISIBLE);
		dynamicImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				CommonJumpUtils.getInstance().jump(context, widget.getJump_data());
			}
		});
	}
	@Override
	public void onFrozenTimeLoaded(int frozenTime) {
		// A non-zero frozen time starts the free-gift countdown. Zero restores the free gift's
		// count from frozenCnt and refreshes its cell. On the first time, it posts a popup event
		// carrying the frozen time.
		if (frozenTime != 0) {
			startFreeGiftCountdown(frozenTime);
		} else {
			countdownFinished = false;
			if (pageAdapter != null && pageAdapter.getAdapter() != null && pageAdapter.getAdapter().getItems() != null
					&& pageAdapter.getAdapter().getItems().size() > 0) {
				GiftModel model = (GiftModel) ((GiftListData) pageAdapter.getAdapter().getItems().get(0)).data;
				if (model.isFreeGift() && model.getGiftFreeInfoBean() != null) {
					model.getGiftFreeInfoBean().setGiftCnt(model.getGiftFreeInfoBean().getFrozenCnt());
					pageAdapter.getAdapter().notifyItemChanged(0);
					if (model.getGiftFreeInfoBean().getIsFirst() == 1) {
						ShowFreeGiftPopBean popBean = new ShowFreeGiftPopBean();
						popBean.min = model.getGiftFreeInfoBean().getFrozenTime();
						EventBusManager.getInstance().getEventBus().post(popBean);
					}
				}
			}
		}
	}
	@Override
	public void onGiftFreeInfo(final GiftListBean productBean, final GiftModel gift,
	                            boolean isLuanmai, final GiftFreeInfoBean freeInfo, GiftDataEditor editor) {
		// With no free info, the editor from the update callback is bound as is. A null editor, as
		// after a send, leaves the pages unchanged.
		if (freeInfo == null) {
			HLog.d(TAG, "updateGiftFreeInfo null");
			if (editor != null) {
				bindGiftData(editor);
				if (selectedPosition >= 0) selectItemAndRefresh(selectedPosition);
				else selectItemAndRefresh(0);
			}
			return;
		}
		HLog.d(TAG, "updateGiftFreeInfo");
		// The token, id, times and count are kept for the countdown, the next request and
		// getFreeGiftCount.
		freeGiftToken = freeInfo.getFreeTk();
		freeGiftId = gift.giftid;
		freeTotalFrozenTime = freeInfo.getTotalFrozenTime();
		freeFrozenTime = freeInfo.getFrozenTime();
		freeGiftCount = freeInfo.getGiftCnt();
		List<Category> cats = productBean.category;
		if (cats != null && cats.size() > 0) {
			int prMode = liveFeed != null ? liveFeed.pr_mode : 3;
			boolean isNormalLink = linkListener != null ? linkListener.isNormalLink() : true;
			// A fresh editor is rebuilt from the bean. The editor argument is only used in the
			// null case above.
			GiftDataEditor newEditor = new GiftDataEditor(prMode, isNormalLink);
			for (int i = 0; i < productBean.category.size(); i++) {
				Category cat = productBean.category.get(i);
				List<GiftModel> items = cat.giftModels;
				String catName = cat.name;
				String catId = cat.category_id;
				String roomType = cat.room_type;
				int style = cat.gift_style;
				List<Object> normalGifts = new ArrayList<Object>();
				if (TextUtils.equals(catId, "39")) {
					// The free gift with its info goes first in category "39" if any count
					// remains, a frozen count exists, or the free gift is not closed. Otherwise it
					// is left out.
					if (freeInfo.getGiftCnt() > 0 || freeInfo.getFrozenCnt() != 0 || freeInfo.getIsClose() == 0) {
						gift.setGiftFreeInfoBean(freeInfo);
						normalGifts.add(gift);
						hasFreeGift = true;
					} else {
						hasFreeGift = false;
					}
				}
				for (int j = 0; j < items.size(); j++) {
					GiftModel model = items.get(j);
					// Free gifts in the list are skipped because the one carrying info was added
					// above.
					if (!model.isFreeGift()) normalGifts.add(items.get(j));
				}
				GiftCategoryParams params = new GiftCategoryParams();
				params.gift_style = style;
				params.categoryId = catId;
				params.categoryName = catName;
				params.room_type = roomType;
				newEditor.addDatas(params, normalGifts);
			}
			bindGiftData(newEditor);
			if (selectedPosition >= 0) {
				selectItemAndRefresh(selectedPosition);
			} else {
				// With no earlier selection: index 1 when preload gifts exist or a free gift
				// leads, index 0 when isLuanmai is true and a free gift exists, and 0 when there
				// is no free gift.
				if (zhuanshuGifts != null && zhuanshuGifts.size() > 0) {
					selectItemWithoutRefresh(1);
				} else if (isLuanmai && hasFreeGift) {
					selectItemWithoutRefresh(0);
				} else if (hasFreeGift) {
					selectItemWithoutRefresh(1);
				} else {
					selectItemWithoutRefresh(0);
				}
			}
		}
		// A frozen count starts the dial countdown from the frozen time.
		if (freeInfo.getFrozenCnt() != 0) {
			startFreeGiftCountdown(freeInfo.getFrozenTime());
		}
	}

	public List<GiftModel> getAllGifts() { return allGifts; }

	public int getFreeGiftCount() { return freeGiftCount; }

	public Map<String, String> getGiftDescMap() { return giftDescMap; }

	public View getSelectedGiftView() {
		// Finds the view of the selected cell on its page, or null when nothing is selected.
		if (selectedPosition >= 0) {
			GiftPageData targetPage = findPageByPosition(selectedPosition);
			int pageIndex = targetPage != null ? targetPage.pageIndex : 0;
			int posInPage = 0;
			if (targetPage != null) posInPage = indexInPage(targetPage, selectedPosition);
			return pageAdapter.getTargetView(pageIndex, posInPage);
		}
		return null;
	}

	public String findAuthorAvatar(String uid) {
		// Returns the avatar of the seat whose author matches the uid, or null. Every seat is
		// expected to have content and an author.
		if (!TextUtils.isEmpty(uid) && contentsList != null && contentsList.size() > 0) {
			for (int i = 0; i < contentsList.size(); i++) {
				AuchorBean author = contentsList.get(i).getContent().getAuthor();
				if (TextUtils.equals(author.getUid(), uid)) {
					return author.getAvatarM();
				}
			}
		}
		return null;
	}

	public void setBurstView(GiftBurstViewV2 burstView) {
		// Wires the listener, then subscribes this view to the event subject. release removes it.
		this.burstView = burstView;
		if (burstView != null) {
			burstView.setListener(burstListener);
			this.burstView.setEventSubject(giftEventSubject);
			giftEventSubject.addObserver(this);
		}
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		// Recharge opens only outside special mode.
		if (v.getId() == R.id.lf && !isSpecialGiftSelected) {
			PaymentDialogActivity.start(getContext());
		}
	}

	@Override
	public void onGiftEvent(GiftEvent event) {
		// Events come from the burst view through giftEventSubject.
		switch (event.type) {
			case SET_MAX_REPEAT_COUNT:
				burstView.setMaxRepeatCount(1000000L);
				break;
			case SET_LONG_CLICK_NUM:
				if (event.data instanceof Long) {
					LivingLog.debug(TAG, "giftsend long_click_msg3333:" + event.data);
					// A long-click count switches the multiplier to 1 and zeroes the view's own
					// counter.
					burstsBean.multiplier = 1;
					burstView.setLongClickNum(0L);
				}
				break;
			case RESET_TIMER:
				// Sends one more round and stamps the time of this send on the combo.
				sendView.startSendGift();
				LivingLog.debug(TAG, "giftsend long_click_msg2222:" + burstsBean.comboCount + ",addRepeatNum:" + burstsBean.multiplier);
				burstsBean.timestamp = System.currentTimeMillis();
				break;
			case SET_REQ_FPS:
				if (event.data instanceof Integer && (Integer) event.data > 0) {
					burstView.setRepeatRate((Integer) event.data);
				}
				break;
			case REPEAT_LONG_CLICK_LISTENER:
				// Only acts when the remote config "gift_long_click" is "1" and the burst view is
				// showing.
				if (TextUtils.equals(ConfigMultiManager.getConfig("gift_long_click"), "1") && burstView.getVisibility() == VISIBLE) {
					burstView.start();
					burstView.handleClick(burstView.getDefaultClickType());
				}
				break;
			case REPEAT_TOUCH_EVENT_LISTENER:
				if (event.data instanceof MotionEvent) {
					MotionEvent motionEvent = (MotionEvent) event.data;
					burstView.handleTouch(motionEvent);
				}
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// isAttached is only set true in initView, so after a detach the update callback ignores
		// results for this instance. Then the free-gift countdown is stopped and release runs.
		super.onDetachedFromWindow();
		isAttached = false;
		if (countdownDisposable != null) countdownDisposable.dispose();
		release();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChargeResult event) { refreshBalance(); }

	public boolean isActivityFinishing() {
		// A null context counts as finishing. Any other context must be an Activity.
		return getContext() == null || ((Activity) getContext()).isFinishing();
	}

	/**
	 * The result arrives in onBalanceLoaded.
	 */
	public void refreshBalance() { ProomGiftListHelper.loadWallet(this); }

	public void release() {
		// Unsubscribes from gift events, puts the free category back, clears the cache callback,
		// closes guard dialogs, leaves EventBus and empties the handler. After this,
		// messageHandler is null.
		giftEventSubject.removeObserver(this);
		removePreloadGifts();
		GiftManagerCache.getInstance().clearUpdateCallBack();
		if (guardDialogManager != null) { guardDialogManager.dismissAll(); guardDialogManager = null; }
		if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().unregister(this);
		}
		if (messageHandler != null) { messageHandler.removeCallbacksAndMessages(null); messageHandler = null; }
	}

	public void resetToFirstTab() {
		// Jumps to the first category's first page. The wallet mode is recomputed only once a
		// binding exists.
		isSpecialGiftSelected = false;
		tabLayout.selectTab(0);
		selectedTabIndex = 0;
		if (dataEditor != null) {
			currentPageIndex = dataEditor.categoryConfigs.get(0).startContentPage;
			pager.setCurrentItem(currentPageIndex);
			onCategorySelected(0);
		}
	}

	public void saveSelection() {
		// Stores the id of the category at selectedTabIndex, which must be within range.
		if (dataEditor != null && dataEditor.categoryConfigs != null && dataEditor.categoryConfigs.size() > 0) {
			int tabIdx = selectedTabIndex;
			GiftCategoryConfig catConfig = dataEditor.categoryConfigs.get(tabIdx);
			if (catConfig != null) PreferenceManagerLite.putString("key_gift_category", catConfig.categoryId);
		}
		if (selectedGift != null) {
			String giftId = selectedGift.giftid;
			try {
				// 记录选中礼物 id 及其前后偏移后的值
				long id = Long.parseLong(giftId);
				String[] ids = new String[3];
				ids[0] = String.valueOf(id);
				ids[1] = String.valueOf(id - 1600000000L);
				ids[2] = String.valueOf(id + 1600000000L);
				String result = "";
				for (int i = 0; i < 3; i++) {
					if (i == 2) {
						result = result + ids[i];
					} else {
						result = result + ids[i] + ",";
					}
				}
				if (!TextUtils.isEmpty(result)) {
					PreferenceManagerLite.putString("key_gift_ids", result);
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Selects only if the position differs from the current selection.
	 */
	public void selectItemWithoutRefresh(int position) { selectItem(position, false); }
	/**
	 * Re-applies the selection even when it is unchanged, with refreshData set so the page
	 * reloads.
	 */
	public void selectItemAndRefresh(int position) { selectItem(position, true); }
}
