/*
 * A screen with two tabs over a pager: a PayHighUserPagerHolder page at index 0 and a
 * PayRecallUserPagerHolder page at index 1. onCreate builds both holders, gives them to the pager
 * adapter, and wires the tab labels and the page-change listener so both apply the same highlight:
 * a dark color and an underline drawable on the selected tab, grey and no drawable on the other.
 * Each onResume asks every holder to reload. A bind-phone event received on the main thread shows
 * a dialog whose OK button opens the bind-mobile screen. onDestroy unregisters from the event bus
 * and destroys the holders.
 */
package com.pelmevio.newmine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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

public class PayUserActivity extends BaseFragmentActivity {

    private ImageView backButton;
    private TextView tabHigh;
    private TextView tabRecall;
    private ViewPagerFixed viewPager;

    private PayUserPagerAdapter pagerAdapter;

    private List<PayUserPagerHolder> holders;

    private BindPhoneTipsDialog bindPhoneDialog;
    /**
     * Overwritten by every bind-phone event and read only when OK is pressed, so the extra carries
     * the value from the most recent event.
     */
    private boolean forced;

    /**
     * The dialog and its listener are built once. Its window is resized to 240dp wide and content
     * height before every show.
     */
    private void showBindPhoneDialog() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);

        if (null == bindPhoneDialog) {
            bindPhoneDialog = new BindPhoneTipsDialog(this);
            bindPhoneDialog.setOnClickBtnListener(new OnClickBtnListener() {
                @Override
                public void onClickOk() {
                    Intent intent = new Intent(PayUserActivity.this, BindMobileActivity.class);
                    intent.putExtra("forced", forced);
                    PayUserActivity.this.startActivity(intent);
                }

                @Override
                public void onClickCancel() {
                }
            });
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only the width and height change.
        params.copyFrom(bindPhoneDialog.getWindow().getAttributes());
        params.width = DensityUtil.dpToPx(240.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bindPhoneDialog.getWindow().setAttributes(params);
        bindPhoneDialog.show();
    }

    /**
     * Without a token the user is sent to login instead. Otherwise the page manager is asked to
     * remove activities with this class's simple name before the new one starts.
     */
    public static void start(Activity activity) {
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(activity);
        } else {
            Intent intent = new Intent(activity, PayUserActivity.class);
            AppPageManager.getInstance().removeActivitiesBySimpleName(PayUserActivity.class.getSimpleName());
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while this activity exists.
        EventBusManager.getInstance().register(this);

        CheckMessageTipManager.markOpenedToday();

        setContentView(R.layout.N0);

        tabHigh = findViewById(R.id.Xm);
        tabHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the page actually changes, onPageSelected below applies this same styling
                // again.
                viewPager.setCurrentItem(0);
                tabHigh.setTextColor(Color.parseColor("#ff151f24"));
                tabHigh.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.wj);
                tabRecall.setTextColor(Color.parseColor("#ffb3b3b3"));
                tabRecall.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        });

        tabRecall = findViewById(R.id.ZC);
        tabRecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
                tabHigh.setTextColor(Color.parseColor("#ffb3b3b3"));
                tabHigh.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                tabRecall.setTextColor(Color.parseColor("#ff151f24"));
                tabRecall.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.wj);
            }
        });

        backButton = findViewById(R.id.H2);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = findViewById(R.id.sS);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 0 is the first holder added below; any other index is styled as the recall
                // tab.
                if (position == 0) {
                    tabHigh.setTextColor(Color.parseColor("#ff151f24"));
                    tabHigh.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.wj);
                    tabRecall.setTextColor(Color.parseColor("#ffb3b3b3"));
                    tabRecall.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    tabHigh.setTextColor(Color.parseColor("#ffb3b3b3"));
                    tabHigh.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    tabRecall.setTextColor(Color.parseColor("#ff151f24"));
                    tabRecall.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.wj);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        holders = new ArrayList<PayUserPagerHolder>();
        PayHighUserPagerHolder payHighUserPagerHolder = new PayHighUserPagerHolder();
        PayRecallUserPagerHolder payRecallUserPagerHolder = new PayRecallUserPagerHolder();

        // Insertion order sets the page index, and the tab clicks rely on it: 0 for the first
        // holder, 1 for the recall holder.
        holders.add(payHighUserPagerHolder);
        holders.add(payRecallUserPagerHolder);

        pagerAdapter = new PayUserPagerAdapter();
        // The adapter is attached while it still has no holders, so its count is 0.
        // notifyDataSetChanged after setHolders makes the pager see the two pages.
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setHolders(holders);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        // Destroying the recall holder sets its flag, so replies that arrive later are ignored.
        if (holders != null && holders.size() > 0) {
            for (ItemViewHolder holder : holders) {
                holder.onDestroy();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindPhoneBean bean) {
        // The event, its jump data and that data's payload must all be non-null; a force value of
        // 1 makes the flow forced, and any other value does not.
        if (null != bean && null != bean.getJump_data() && null != bean.getJump_data().getData()) {
            forced = (bean.getJump_data().getData().getForce() == 1);
            showBindPhoneDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every page reloads on every resume, including when the user returns from the bind-mobile
        // or user detail screens.
        if (holders != null && holders.size() > 0) {
            for (PayUserPagerHolder holder : holders) {
                holder.loadData();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FinderCacheManeger.getInstance().onEventBySecondTab();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
