/*
 * Shows an overlay menu that fades in over its host while a primary button group and a close
 * button slide in from fixed offsets, then slides them back out and hides the overlay. showInState
 * inflates the layout only once, resets the offsets and alpha, and posts the choice of group plus
 * the entry animation to a WeakHandler. Taps on the background, the close button and some items
 * all go to hide, which a flag keeps from running twice during a fade-out. One item asks for
 * camera permission and may open a dialog driven by the pending gift count, which updateGiftCount
 * refreshes while that dialog is showing.
 */
package com.bralefen.main.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.detail.gift.preload.GiftCount;
import com.bralefen.detail.gift.preload.GiftResManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.interpolator.EasingType;
import com.bralefen.views.interpolator.ElasticInterpolator;
import com.lidroid.xutils.util.NetworkUtils;

public class MainFloatActionMenu extends RelativeLayout implements View.OnClickListener,
		WeakHandler.IHandler {
	
	@Override
	public void handleMessage(Message msg) {

	}

	/**
	 * State codes read by showInState; any other value leaves both groups' visibility as it was
	 * and still runs the entry animation.
	 */
	public static final int STATE_PRIMARY = 1;
	public static final int STATE_SECONDARY = 2;

	public static final String TAG = "MainFloatActionMenu";
	/**
	 * Milliseconds. The fade-out uses DURATION_HIDE - 100, so with 400 it ends at 300 ms, before
	 * the 400 ms slide-out of the group and close button.
	 */
	private static final int DURATION_SHOW = 600;
	private static final int DURATION_HIDE = 400;

	private ViewGroup primaryGroup;
	private ViewGroup secondaryGroup;
	private Animation showAnimation;
	private Animation hideAnimation;
	/**
	 * The handler is used only to post the show runnable and, in hide, to drop it if it is still
	 * queued.
	 */
	private WeakHandler handler = new WeakHandler(this);
	/**
	 * Guards initView so the layout is inflated and listeners are attached once per instance,
	 * however often the menu is shown.
	 */
	private boolean initialized = false;

	private View closeButton;
	private int menuOffset; // ->菜单的偏移
	/**
	 * Offsets are re-read from dimension resources on each show, and animateOut slides back to the
	 * same values, so exit mirrors entry.
	 */
	private int groupOffset; // ->主菜单组偏移的位置
	private int closeOffset; // ->关闭按钮偏移的位置
	private String sourceTag;

	private CustomDialogNew dialog;

	public MainFloatActionMenu(Context context) { // ->创建主界面浮动菜单
		super(context);
	}

	public MainFloatActionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainFloatActionMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Activity getActivity() { // ->获取主Activity对象
		return (Activity) getContext();
	}

	public boolean isMenuVisible() { // ->获取菜单是否可见状态
		return getVisibility() == View.VISIBLE;
	}

	public void updateGiftCount(GiftCount count) {
		// Only a dialog that is already showing is updated, and count must be non-null then. A
		// positive pending count rewrites the message with that number; zero or less swaps both
		// button texts and the message.
		if (dialog != null && dialog.isShowing()) {
			if (count.pendingCount > 0) {
				dialog.setMessageText(StringUtils.getString(R.string.L7, count.pendingCount));
			} else {
				dialog.setCancelText("\u53d6\u6d88");
				dialog.setConfirmText("\u7acb\u5373\u5f00\u64ad");
				dialog.setMessageText(StringUtils.getString(R.string.M7));
			}
		}
	}

	public void setSource(String source) {
		sourceTag = source;
	}

	/**
	 * 设置主菜单标题文字
	 */
	private void setTitleText() {
		TextView itemView = findViewById(R.id.wq);
		itemView.setText(StringUtils.getString(R.string.ub));
	}

	/**
	 * 显示提示框 1，检测网络连接状态 2，检测礼物资源数量
	 */
    private void showGiftDialog() {
		// The dialog opens only when the network is available and the pending count is above zero.
		// Otherwise this returns with nothing shown.
		if (NetworkUtils.isAvailable(AppEnvLite.getContext())) {
			if (GiftResManager.getInstance().getPendingCount() > 0) {
				// A dialog that is still showing is reused, so a second one is not stacked on it.
				// A dismissed or never-created dialog is replaced.
				if (dialog == null || !dialog.isShowing()) { // -->检测dialog的状态
					dialog = new CustomDialogNew(getContext());
				}
				dialog.setTitleText("\u63d0\u793a");
				dialog.setConfirmText("\u7ee7\u7eed\u5f00\u64ad");
				dialog.setCancelText("\u7a0d\u540e\u518d\u8bd5");
				dialog.setMessageText(StringUtils.getString(R.string.L7, GiftResManager.getInstance().getPendingCount()));
				dialog.setDismissListener(new CustomDialogNew.DismissListener() {
					@Override
					public void Trigger(Object obj) {

					}

					@Override
					public void onCLickOk() {

					}

					@Override
					public void onClickCancel() {

					}
				});
				dialog.show();
			}

		}
    }
	
	/**
	 * Set when the hide fade starts and cleared when it ends, so that extra hide calls during the
	 * fade are ignored.
	 */
	boolean isHideAnimating=false;

	/**
	 * 初始化主菜单界面 1，创建触摸事件处理 2，设置主界面渲染布局 3，设置主菜单按钮事件点击处理 4，加载切换动画
	 */
	private void initView(final Context context) {
		if (initialized) { // ->只加载一次
			return;
		}
		initialized = true;
		
		// Making the root clickable lets taps on the area around the groups consume the touch and
		// close the menu.
		this.setClickable(true);
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				hide();
			}
		});
		
		// With attachToRoot true, the inflated views become children of this layout, so the
		// lookups below search inside it.
		LayoutInflater.from(context).inflate(R.layout.W8, this, true);

		primaryGroup = findViewById(R.id.sq);
		secondaryGroup = findViewById(R.id.tq);
		findViewById(R.id.xq).setOnClickListener(this);
		findViewById(R.id.uq).setOnClickListener(this);
		findViewById(R.id.rq).setOnClickListener(this);
		findViewById(R.id.vq).setOnClickListener(this);

		closeButton = findViewById(R.id.Zi);
		closeButton.setOnClickListener(this);

		setTitleText();
		
		hideAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.v0);
		// This animation and showAnimation swap groups for the uq item: primary turns GONE when
		// its animation ends, and secondary turns VISIBLE when its animation starts.
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				primaryGroup.setVisibility(View.GONE);
			}
		});

		showAnimation = AnimationUtils.loadAnimation(context,
				R.anim.y0);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				secondaryGroup.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	/**
	 * 重置主菜单按钮位置，准备入场动画
	 */
	private void resetPositions() {
		menuOffset = getActivity().getResources().getDimensionPixelSize(
				R.dimen.i4); // -->菜单的偏移
		groupOffset = getActivity().getResources().getDimensionPixelSize(
				R.dimen.g4); // -->组的偏移
		closeOffset = getActivity().getResources().getDimensionPixelSize(
				R.dimen.h4); // -->关闭按钮的偏移
		// Only visible views are pre-offset. A zero duration applies the offset at once, so the
		// elastic slide in animateIn starts from it.
		if (primaryGroup.getVisibility() == View.VISIBLE) { // -->主菜单可见时移到偏移位置
			primaryGroup.animate().translationY(groupOffset).setDuration(0)
					.start();

		}
		if (closeButton.getVisibility() == View.VISIBLE) { // -->关闭按钮可见时移到偏移位置
			closeButton.animate().translationY(closeOffset).setDuration(0)
					.start();
		}
		// Alpha drops to 0 before the view becomes VISIBLE, so the overlay does not flash at full
		// opacity before fading in.
		animate().alpha(0).setDuration(0).start();
		setVisibility(View.VISIBLE);// -->主界面最先可见
	}

	private ElasticInterpolator elasticInterpolator = new ElasticInterpolator(
			EasingType.Type.OUT, 0.05f, 0.8f);
	private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(
			3);
	
	/**
	 * Its end callback sets the whole menu GONE, and it is attached to this view's alpha fade, not
	 * to the slides.
	 */
	private BaseAnimListener hideListener = new BaseAnimListener(){

		@Override
		public void onAnimationStart(Animator animation) {
			isHideAnimating=true;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			setVisibility(View.GONE);
			isHideAnimating=false;
		}
		
	};
	
	/**
	 * Passing these no-op callbacks to animateIn replaces a hideListener left on this view's
	 * animator. Otherwise the end of the fade-in would hide the menu again.
	 */
	private BaseAnimListener showListener = new BaseAnimListener();

	/**
	 * No-op adapter, so subclasses override only the callbacks they need.
	 */
	class BaseAnimListener implements Animator.AnimatorListener{

		@Override
		public void onAnimationStart(Animator animation) {
			
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		
	}
	
	/**
	 * 显示主菜单的开启动画效果
	 */
	private void animateIn(Animator.AnimatorListener listener) {
		setVisibility(View.VISIBLE);
		// The elastic OUT easing makes the group and close button overshoot slightly as they
		// settle at translation 0.
		primaryGroup.animate().setInterpolator(elasticInterpolator)
				.translationY(0).setDuration(DURATION_SHOW).start();

		closeButton.animate().setInterpolator(elasticInterpolator)
				.translationY(0).setDuration(DURATION_SHOW).start();//->关闭按钮的动画

		animate().alpha(1).setInterpolator(new DecelerateInterpolator(2f))
				.setDuration(DURATION_SHOW).setListener(listener).start();
	}

	/**
	 * 关闭动画的效果
	 */
	private void animateOut(Animator.AnimatorListener listener) {
		primaryGroup.animate().setInterpolator(accelerateInterpolator)
				.translationY(groupOffset).setDuration(DURATION_HIDE).start();

		closeButton.animate().setInterpolator(accelerateInterpolator)
				.translationY(closeOffset).setDuration(DURATION_HIDE).start();

		// The shorter fade means the overlay ends GONE while the slides are still under way.
		animate().alpha(0).setInterpolator(accelerateInterpolator)
				.setDuration(DURATION_HIDE - 100).setListener(listener).start();
	}

    /**
     * 关闭主菜单效果
     */
    public void hide() {
    	LivingLog.logFormat(TAG, "hide:mIsHideAniming:",isHideAnimating);
    	// While a hide fade runs, new calls return at once, so no extra animation is queued.
    	if(isHideAnimating) return;
    	animateOut(hideListener);
        // Drops a show runnable that is still queued, so a hide right after show does not have the
        // entry animation start afterwards.
        handler.removeCallbacksAndMessages(null);// ->移除待执行的任务
    }

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(final View v) {
		Tracker.onClick(v);
		switch (v.getId()) {
			case R.id.xq:
				final Activity activity = getActivity();
				// The login check comes first: without a token the user goes to login and the menu
				// stays open.
				if (!UserUtilsLite.hasToken()) { // ->没有登录跳转到登录页面
					ActivityJumpCenter.jumpLoginActivity(getActivity());
					return;
				}
				if (activity == null) {
					return;
				}
				PermissionManager pm = new PermissionManager();
				// The permission request reports back later. hide runs right away without waiting,
				// the dialog opens only on success, and onFail does nothing.
				pm.requestCameraPermission(getActivity(), new PermissionManager.PermissionRequstCallBack() {
					@Override
					public void onSuccess() {
						showGiftDialog();
					}

					@Override
					public void onFail() {

					}
				});

				hide(); // ->关闭动画
				break;

			case R.id.uq: // ->次菜单切换动画效果
				primaryGroup.startAnimation(hideAnimation);
				secondaryGroup.startAnimation(showAnimation);
				break;
			case R.id.rq:
				hide();
				break;

			case R.id.Zi: // ->关闭按钮事件
				hide();
				break;
			default:
				break;
		}
	}

	public void show() {
		showInState(STATE_PRIMARY);
	}

	public void showInState(final int state) {
		initView(getContext());
		// Runs on every show, while initView sets the title only on its first call.
		setTitleText();
		resetPositions(); // ->重置主菜单位置

		// Posting runs the group choice and animateIn on a later pass of the looper, after the
		// zero-duration resets above have started.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (state == STATE_PRIMARY) { // ->主菜单可见
					primaryGroup.setVisibility(View.VISIBLE);
					secondaryGroup.setVisibility(View.GONE);
				} else if (state == STATE_SECONDARY) { // ->次菜单可见
					primaryGroup.setVisibility(View.GONE);
					secondaryGroup.setVisibility(View.VISIBLE);
				}
				animateIn(showListener); // -->菜单的显示动画
			}
		});
	}

}
