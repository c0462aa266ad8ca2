/*
 * Shows a page of VIP gift bags passed in through the launching Intent, and opens a detail dialog
 * when a gift inside a bag is tapped. onCreate reads the "gift_bag" list and the "vip_status"
 * string. initView then wires the back and rules buttons, builds the single-column list with
 * VipGiftBagAdapter and restyles the page. Taps go from the grid inside each bag, through the
 * adapter listener, to one of two lazily created dialogs. These dialogs are reused and refreshed
 * with the tapped gift's award id and title before each show.
 */
package com.bralefen.yuewan.minepage.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

import java.util.ArrayList;

public class VipGiftBagActivity extends BaseFragmentActivity {

    private RelativeLayout bg_view;
    private ImageView top_image_view;
    private ImageView backView;
    private VipGiftBagAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Raw status string from the Intent. Only the value "3" selects the alternate resources; null
     * or any other value takes the default branch, here and in the adapters and JL dialog it is
     * handed to.
     */
    private String vip_status;

    /**
     * Both dialogs are created on first use and kept for the activity's lifetime, so repeated taps
     * reuse one instance of each kind.
     */
    private VipGiftBagNormalDialog giftBagNormalDialog;
    private VipGiftBagJLDialog giftBagJLDialog;
    private ArrayList<VipInfo.GiftBagInfo> giftBagInfo;

    private void initView() {
        bg_view = findViewById(R.id.H3);
        top_image_view = findViewById(R.id.HM);

        backView = findViewById(R.id.H2);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                finish();
            }
        });

        TextView title_rule_view = findViewById(R.id.aE);
        title_rule_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Opens an in-app web page at a fixed URL with a fixed title. The builder flags
                // keep the back button and top bar visible and turn sharing off.
                JumpUtils.H5Inner.fromUrl(H5UrlConstants.JIMU_1284_URL).setTitle("规则说明").setBackFinish(true).setHideBack(false).setHideTopbar(false).setShareEnabled(false).build();
            }
        });

        TextView title_text = findViewById(R.id.aM);

        recyclerView = findViewById(R.id.hC);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new VipGiftBagAdapter();
        // The status is set before setAdapter and setNewData so the very first bind already uses
        // the matching resources.
        adapter.setVip_status(vip_status);
        adapter.setOnVipGiftBagListener(new VipGiftBagAdapter.OnVipGiftBagListener() {
            @Override
            public void onItemClick(VipInfo.GiftBagInfo.GiftBagList bean, int position, int type) {
                // Connectivity is checked on every tap. Without a connection, a short toast from a
                // string resource is shown and no dialog opens.
                boolean isNetConnected = HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext());
                if (!isNetConnected) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.Td));
                    return;
                }
                // The type comes from the tapped gift's bag. A value of 1 opens the JL dialog; any
                // other value, including 0, opens the normal dialog.
                if (type == 1) {
                    showGiftBagJLDialog(bean);
                } else {
                    showGiftBagNormalDialog(bean);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // A missing "gift_bag" extra leaves the list empty instead of failing.
        if (giftBagInfo != null) {
            adapter.setNewData(giftBagInfo);
        }
        // TextUtils.equals accepts a null vip_status, which falls into the else branch. Both
        // branches set the same five views, so every view is styled either way.
        if (TextUtils.equals("3", vip_status)) {
            backView.setImageResource(R.drawable.sk);
            title_rule_view.setTextColor(Color.parseColor("#ffffe299"));
            title_text.setTextColor(Color.parseColor("#ffffe299"));
            top_image_view.setVisibility(View.VISIBLE);
            bg_view.setBackgroundResource(R.drawable.L4);
        } else {
            backView.setImageResource(R.drawable.Pk);
            title_rule_view.setTextColor(Color.parseColor("#ff151f24"));
            title_text.setTextColor(Color.parseColor("#ff151f24"));
            top_image_view.setVisibility(View.GONE);
            bg_view.setBackgroundResource(R.drawable.g5);
        }
    }

    /**
     * The setters run on every call, before show(), so a reused dialog displays the currently
     * tapped gift. In the JL dialog, show() then sends the detail request with this award id.
     */
    private void showGiftBagJLDialog(VipInfo.GiftBagInfo.GiftBagList bean) {
        if (VipGiftBagActivity.this.giftBagJLDialog == null) {
            VipGiftBagActivity.this.giftBagJLDialog = new VipGiftBagJLDialog(this);
        }
        giftBagJLDialog.setVip_status(vip_status);
        giftBagJLDialog.setAward_id(bean.award_id);
        giftBagJLDialog.setGIftTitle(bean.title);
        giftBagJLDialog.show();
    }

    private void showGiftBagNormalDialog(VipInfo.GiftBagInfo.GiftBagList bean) {
        if (VipGiftBagActivity.this.giftBagNormalDialog == null) {
            VipGiftBagActivity.this.giftBagNormalDialog = new VipGiftBagNormalDialog(this);
        }
        giftBagNormalDialog.setVip_status(vip_status);
        giftBagNormalDialog.setAward_id(bean.award_id);
        giftBagNormalDialog.setGIftTitle(bean.title);
        giftBagNormalDialog.show();
    }

    /**
     * Only forwards the intent. The caller must put the "gift_bag" ParcelableArrayList and
     * "vip_status" String extras on it, because onCreate reads them.
     */
    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace calls bracket each lifecycle super call, with true before it and false after
        // it.
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipGiftBagActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g1);

        // The extras are read before initView because initView reads both fields while building
        // the adapter and styling the page.
        giftBagInfo = getIntent().getParcelableArrayListExtra("gift_bag");
        vip_status = getIntent().getStringExtra("vip_status");
        initView();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipGiftBagActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipGiftBagActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipGiftBagActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipGiftBagActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipGiftBagActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipGiftBagActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipGiftBagActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.vip.VipGiftBagActivity", "onRestart", false);
    }

}
