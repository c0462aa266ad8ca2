/*
 * Hosts a two-page screen whose pager shows one MessageNewMyRoomItemHolder of TYPE_LIVE and one of
 * TYPE_PARTY, with two tab labels kept in step with the selected page. The static start method
 * checks login before opening it. While the activity is alive it is registered on the event bus,
 * and a BindPhoneBean event opens a dialog whose OK button leads to BindMobileActivity. Lifecycle
 * calls are passed on to the holders: onResume asks each one to refresh, and onDestroy destroys
 * each one so that its pending responses are ignored.
 */
package com.pelmevio.newmessage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.manager.EventBusManager;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.BindPhoneBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.manager.CheckMessageTipManager;
import com.bralefen.proom.dialog.BindPhoneTipsDialog;
import com.bralefen.proom.dialog.OnClickBtnListener;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.BindMobileActivity;
import com.bralefen.utils.DensityUtil;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.keyboard.EmoticonsKeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageMyRoomActivity extends BaseFragmentActivity {

	private ViewPagerFixed viewPager;
	private MessageMyRoomPagerAdapter pagerAdapter;

	private ImageView backButton;

	private TextView firstTab;
	private TextView secondTab;

	/**
	 * Pages in pager order: index 0 is the TYPE_LIVE holder and index 1 is the TYPE_PARTY holder.
	 * The pager adapter is handed this same list, and it stays null until onCreate fills it.
	 */
	private List<MessageNewMyRoomItemHolder> holders;

	/**
	 * Created on the first BindPhoneBean event and reused afterwards, so its click listener is
	 * attached only once.
	 */
	private BindPhoneTipsDialog bindPhoneDialog;
	/**
	 * Force flag from the latest BindPhoneBean event; the OK handler reads it at click time, so a
	 * reused dialog passes the newest value to BindMobileActivity.
	 */
	private boolean forced;

	private void showBindPhoneDialog() {
		// Hides the soft keyboard before the dialog appears.
		EmoticonsKeyboardUtils.closeSoftKeyboard(this);
		if (bindPhoneDialog == null) {
			bindPhoneDialog = new BindPhoneTipsDialog(this);
			bindPhoneDialog.setOnClickBtnListener(new OnClickBtnListener() {
				@Override
				public void onClickOk() {
					Intent intent = new Intent(MessageMyRoomActivity.this, BindMobileActivity.class);
					intent.putExtra("forced", forced);
					startActivity(intent);
				}

				@Override
				public void onClickCancel() {
				}
			});
		}
		// Copies the dialog window's current attributes and changes only the size: a width of 240
		// dp converted to pixels, and a height that wraps the content.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(bindPhoneDialog.getWindow().getAttributes());
		params.width = DensityUtil.dip2px(240.0F);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		bindPhoneDialog.getWindow().setAttributes(params);
		bindPhoneDialog.show();
	}

	/**
	 * Opens the screen only for a logged-in user; otherwise it sends the caller to login and
	 * returns without recording the page.
	 */
	public static void start(Activity activity) {
		if (!UserUtilsLite.isLogin()) {
			ActivityJumpCenter.jumpLoginActivity(activity);
			return;
		}
		Intent intent = new Intent(activity, MessageMyRoomActivity.class);
		AppPageManager.getInstance().recordPage(MessageMyRoomActivity.class.getSimpleName());
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityAgent.onTrace("com.pelmevio.newmessage.MessageMyRoomActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so BindPhoneBean events reach this
		// activity only while it exists.
		EventBusManager.getInstance().register(this);
		CheckMessageTipManager.check();
		setContentView(R.layout.i9);

		firstTab = findViewById(R.id.Xd);
		// The tap handler switches the pager and also restyles the tabs directly. onPageSelected
		// applies the same styling, so any change to the selected or unselected look must be made
		// in both click handlers and in the page listener.
		firstTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				// viewPager is assigned further down in onCreate; this works because the field is
				// read only when the tab is tapped.
				viewPager.setCurrentItem(0);
				firstTab.setTextColor(Color.parseColor("#ff151f24"));
				firstTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.wj);
				secondTab.setTextColor(Color.parseColor("#ffb3b3b3"));
				secondTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
			}
		});
		secondTab = findViewById(R.id.tR);
		secondTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				viewPager.setCurrentItem(1);
				firstTab.setTextColor(Color.parseColor("#ffb3b3b3"));
				firstTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				secondTab.setTextColor(Color.parseColor("#ff151f24"));
				secondTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.wj);
			}
		});

		backButton = findViewById(R.id.H2);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				MessageMyRoomActivity.this.finish();
			}
		});
		viewPager = findViewById(R.id.sS);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 is styled as the second tab.
				if (position == 0) {
					firstTab.setTextColor(Color.parseColor("#ff151f24"));
					firstTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.wj);
					secondTab.setTextColor(Color.parseColor("#ffb3b3b3"));
					secondTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					firstTab.setTextColor(Color.parseColor("#ffb3b3b3"));
					firstTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
					secondTab.setTextColor(Color.parseColor("#ff151f24"));
					secondTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.wj);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


		holders = new ArrayList<>();
		MessageNewMyRoomItemHolder roomItemHolder = new MessageNewMyRoomItemHolder(MessageNewMyRoomItemHolder.TYPE_LIVE);
		MessageNewMyRoomItemHolder ordeItemHolder = new MessageNewMyRoomItemHolder(MessageNewMyRoomItemHolder.TYPE_PARTY);
		holders.add(roomItemHolder);
		holders.add(ordeItemHolder);
		pagerAdapter = new MessageMyRoomPagerAdapter();
		// The adapter is attached before it has holders, so getCount is 0 at first; the
		// notifyDataSetChanged call after setHolders is what makes the pager create the two pages.
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setHolders(holders);
		pagerAdapter.notifyDataSetChanged();

		viewPager.setCurrentItem(0);
		ActivityAgent.onTrace("com.pelmevio.newmessage.MessageMyRoomActivity", "onCreate", false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.getInstance().unregister(this);
		// Each holder's onDestroy marks it destroyed, so network callbacks that arrive later
		// return early, and it also dismisses any loading dialog the holder is showing.
		if (holders != null && holders.size() > 0) {
			for (ItemViewHolder holder : holders) {
				holder.onDestroy();
			}
		}
	}

	//绑定手机号
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BindPhoneBean bean) {
		// Events that lack jump data or its inner data are ignored. Otherwise a force value of 1
		// sets forced to true and any other value sets it to false; for example, 0 gives a
		// non-forced bind.
		if (bean != null && bean.getJump_data() != null && bean.getJump_data().getData() != null) {
			forced = bean.getJump_data().getData().getForce() == 1;
			showBindPhoneDialog();
		}
	}

	@Override
	protected void onResume() {
		ActivityAgent.onTrace("com.pelmevio.newmessage.MessageMyRoomActivity", "onResume", true);
		super.onResume();
		// Reloads every page on each resume, including when the user returns from another screen
		// such as the player or the bind screen.
		if (holders != null && holders.size() > 0) {
			for (MessageNewMyRoomItemHolder holder : holders) {
				holder.refreshData();
			}
		}
		ActivityAgent.onTrace("com.pelmevio.newmessage.MessageMyRoomActivity", "onResume", false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports to FinderCacheManeger each time the screen stops.
		FinderCacheManeger.getInstance().onEventBySecondTab();
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.pelmevio.newmessage.MessageMyRoomActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.pelmevio.newmessage.MessageMyRoomActivity", "onRestart", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.pelmevio.newmessage.MessageMyRoomActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.pelmevio.newmessage.MessageMyRoomActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.pelmevio.newmessage.MessageMyRoomActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
