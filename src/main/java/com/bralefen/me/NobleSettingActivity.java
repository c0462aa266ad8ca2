/*
 * Shows a list of noble settings, each with an on/off switch. The list is filled first from the
 * "nobleSetting" Parcelable extra in onCreate and then refreshed from the server on every
 * onResume. A switch tap sends the opposite of the item's current status, along with its type. The
 * response's status decides what happens next: with 0 a popup appears carrying a server-provided
 * link and text; with 1 the item's local status flips and the list redraws. Row taps and the
 * popup's confirm button open a URL in an in-app web page. A loading dialog covers each update,
 * and every callback returns early once isDestroy is set.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.view.MySwitch;
import com.bralefen.me.bean.NobleSettingBean;
import com.bralefen.me.bean.NobleSettingUpdateBean;
import com.bralefen.me.dialog.NobleSettingDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;

import java.util.HashMap;

public class NobleSettingActivity extends BaseActivity {

    private TopBarView topBarView;
    private RecyclerView recyclerView;
    private NobleSettingAdapter settingAdapter;

    /**
     * Created on the first response with status 0 and reused afterwards. A row tap also dismisses
     * it if it exists.
     */
    private NobleSettingDialog popupDialog;
    /**
     * Created lazily by showLoading. dismissLoading sets it back to null, so the next update
     * builds a new one.
     */
    private LoadingDialog loadingDialog;

    /**
     * Does nothing when no loading dialog exists, so both update callbacks can call it.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void initView() {
        topBarView = findViewById(R.id.d1);
        topBarView.mCenter.setText("贵族设置");

        recyclerView = findViewById(R.id.hC);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        settingAdapter = new NobleSettingAdapter();
        settingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a network connection it shows a toast and opens nothing.
                if (!HttpUtilsLite.isNetworkAvailable(NobleSettingActivity.this)) {
                    ToastUtils.showToastRes(NobleSettingActivity.this, R.string.Td);
                    return;
                }
                // The adapter holds NobleSettingBean.ListBean rows, so the element at the tapped
                // position is that type.
                NobleSettingBean.ListBean item = (NobleSettingBean.ListBean) adapter.getData().get(position);
                jumpToUrl(item.jump_url);
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
            }
        });
        // A switch tap does not change the item by itself. The item's status changes only after
        // the server answers with status 1.
        settingAdapter.setOnSwitchItemClickListener(new NobleSettingAdapter.OnSwitchItemClick() {

			@Override
			public void onSwitchClick(MySwitch userSwitch, final NobleSettingBean.ListBean item) {
				if (!HttpUtilsLite.isNetworkAvailable(NobleSettingActivity.this)) {
					ToastUtils.showToastRes(NobleSettingActivity.this, R.string.Td);
					return;
				}
				updateSetting(item);
            }

        });
        recyclerView.setAdapter(settingAdapter);
    }

    private void loadSettingsFromIntent() {
        Intent intent = getIntent();
        // A missing extra or a null list leaves the adapter empty until fetchNobleSettings
        // returns.
        NobleSettingBean settingBean = intent.getParcelableExtra("nobleSetting");
        if (settingBean != null && settingBean.list != null) {
            settingAdapter.setNewData(settingBean.list);
        }
    }

    /**
     * Sends the inverse of item.status: an item at 1 sends status=0, and any other value sends
     * status=1. It also sends type as a string, for example type 11 becomes "11".
     */
    private void updateSetting(final NobleSettingBean.ListBean item) {
        showLoading();

        HttpRequest request = new ModelRequest<>(0, HttpConstant.USER.nobleUpdateStatusUrl,
                new ModelRequestListener<NobleSettingUpdateBean>() {
                    @Override
                    public void onAsyncResponse(NobleSettingUpdateBean response) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errorCode, String msg, NobleSettingUpdateBean response) {
                        // If the activity is destroyed, the method returns before dismissing the
                        // loading dialog or showing the error message.
                        if (isDestroy) {
                            return;
                        }
                        dismissLoading();

                        ToastUtils.showToast(NobleSettingActivity.this, msg);
                    }

                    @Override
                    public void onResponse(NobleSettingUpdateBean response) {
                        if (isDestroy) {
                            return;
                        }
                        // An empty eventCode means no analytics event is sent. Types other than
                        // 10, 11, 12 and 19 leave it empty.
                        String eventCode = "";
                        HashMap<String, String> param = new HashMap<>();
                        param.put("uid", UserUtilsLite.getUid());
                        // With status 0 the item is left unchanged and a popup shows the server's
                        // jump_url and text. With any status other than 0 or 1, nothing changes on
                        // screen apart from the loading dialog closing.
                        switch (response.status) {
                            case 0:
                                param.put("status", "popup");
                                showPopupDialog(response.jump_url, response.text);
                                break;
                            case 1:
                                // 打开或开通
                                //如果是开启，就是状态为打开
                                if (item.status == 1) {
                                    param.put("status", "close");
                                    item.status = 0;
                                } else {
                                    param.put("status", "open");
                                    item.status = 1;
                                }
                                ToastUtils.showToast(NobleSettingActivity.this, response.text);
                                // Redraws the whole list so that convert sets each switch from the
                                // updated item.status.
                                settingAdapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }

                        // The analytics param holds the uid, plus "popup", "close" or "open" when
                        // the response status was 0 or 1.
                        switch (item.type) {
                            case 11:
                                // 消息免打扰
                                eventCode = "huazhinew_noble_nomessage";
                                break;
                            case 10:
                                // 无预告关注
                                eventCode = "huazhinew_noble_nofollow";
                                break;
                            case 19:
                                // 关闭贵族防护
                                eventCode = "huazhinew_noble_defend";
                                break;
                            case 12:
                                // 贵族密友
                                eventCode = "huazhinew_noble_secretman";
                                break;
                        }

                        if (!TextUtils.isEmpty(eventCode)) {
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(),eventCode, param);
                        }
                        // Runs after both switches. The early return on isDestroy skips it.
                        dismissLoading();
                    }
                });

        // The requested status is the flip of the current one, as seen before the response
        // arrives.
        if (item.status == 1) {
            request.addGetParameter("status","0");
        } else {
            request.addGetParameter("status","1");
        }
        request.addGetParameter("type","" + item.type);
        HttpClient.addRequest(request);
    }

    /**
     * Replaces the list only when the server returns a non-empty list. A failure or an empty
     * response keeps the rows already shown.
     */
    private void fetchNobleSettings() {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.USER.nobleSetButtonUrl,
                new ModelRequestListener<NobleSettingBean>() {
                    @Override
                    public void onAsyncResponse(NobleSettingBean response) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errorCode, String msg, NobleSettingBean response) {
                        if (isDestroy) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(NobleSettingBean response) {
                        if (isDestroy) {
                            return;
                        }
                        if (response != null && response.list != null
                                && response.list.size() > 0) {
                            settingAdapter.setNewData(response.list);
                        }
                    }
                });
        HttpClient.addRequest(request);
    }

    /**
     * Both button listeners are set again on every call, so the confirm button opens the URL from
     * the latest response even though the dialog is reused.
     */
    private void showPopupDialog(final String url, String content) {
        if (popupDialog == null) {
            popupDialog = new NobleSettingDialog(NobleSettingActivity.this);
        }

        popupDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                popupDialog.dismiss();
            }
        });

        popupDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                jumpToUrl(url);
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
            }
        });

        popupDialog.contentText.setText(content);
        popupDialog.show();

    }

    /**
     * Opens the URL as an in-app web page with sharing turned off and the back button and top bar
     * hidden.
     */
    private void jumpToUrl(String url) {
        JumpUtils.H5Inner.fromUrl(url)
        .setShareEnabled(false)
                .setHideBack(true)
                .setHideTopbar(true)
                .build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.NobleSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.I0);
        // initView has to run before loadSettingsFromIntent, because it creates the settingAdapter
        // that the intent data is loaded into.
        initView();
        loadSettingsFromIntent();
        ActivityAgent.onTrace("com.bralefen.me.NobleSettingActivity", "onCreate", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.NobleSettingActivity", "onResume", true);
        super.onResume();
        // Runs on every resume, so returning from a web page reloads the settings from the server.
        fetchNobleSettings();
        ActivityAgent.onTrace("com.bralefen.me.NobleSettingActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.NobleSettingActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.NobleSettingActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.NobleSettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.NobleSettingActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.NobleSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
