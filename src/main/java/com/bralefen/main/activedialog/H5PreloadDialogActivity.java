/*
 * Shows a web page in a full-screen, dialog-style activity, reusing a WebView that
 * WebViewPreLoadHelper hands out for the URL passed in the intent. onCreate checks the network,
 * inflates the layout and calls initView. initView reads the extras and sends an empty or
 * untrusted URL elsewhere, closing the activity. Otherwise it sizes the mask and container from an
 * optional "height" query parameter, attaches the WebView and installs a client that toggles the
 * loading view, reports load time and routes links. The url field is shared: it is read from the
 * intent, replaced on trusted navigations, and passed to destroyWebView in onDestroy. When the
 * finish-on-live-end extra is true, the activity listens on the default EventBus and closes on a
 * FinishDialogBean whose finish flag is set.
 */
package com.bralefen.main.activedialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.WebViewPreLoadHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.jalnetec.WSUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/h5preloaddialog")
public class H5PreloadDialogActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Class identity passed to ActivityAgent.onTrace, so each lifecycle method's enter and exit
     * traces are tagged with this class.
     */
    public static final String CLASS_NAME = "com.bralefen.main.activedialog.H5PreloadDialogActivity";
    private View mMaskView;
    private ViewGroup mContainer;
    private Button mCloseButton;
    /**
     * Reference size used to scale the container from the "height" query parameter. In portrait
     * the container height is screenWidth * height / 375; in landscape the container width is
     * width * 291 / height.
     */
    private static final float DESIGN_WIDTH = 375f;
    private static final float DESIGN_HEIGHT = 291f;
    /**
     * Read from the "URL" extra and overwritten in shouldOverrideUrlLoading when a trusted link is
     * followed, so onDestroy passes the last trusted URL to destroyWebView.
     */
    public String url;
    private String h5Token;
    public static final String TAG = H5PreloadDialogActivity.class.getName();
    /**
     * Set in onPageStarted and handed to webViewLoadEvent in onPageFinished, so the reported
     * duration covers only the most recent page load.
     */
    private long pageStartTime;

    private void initView(){
        // If reading the extras throws, url stays null, and the empty check below closes the
        // activity.
        try{
            url = getIntent().getStringExtra("URL");
            if(getIntent().hasExtra("h5token")){h5Token = getIntent().getStringExtra("h5token");}
            if(getIntent().hasExtra(EXTRA_FINISH_LIVE_END)){finishOnLiveEnd = getIntent().getBooleanExtra(EXTRA_FINISH_LIVE_END,false);}
        }catch (Exception e){}
        HLog.write2File("webviewpreload","activity onCreate = " + url);
        // Without the return, the code would go on to build a WebView for an empty URL.
        if(TextUtils.isEmpty(url)){
            ToastUtils.showShortToast(H5PreloadDialogActivity.this,StringUtils.getString(R.string.h5_dialog_url_empty));
            finish();
            return;
        }
        // Untrusted URLs are opened through JumpUtils.H5Inner.openUrl with the application
        // context, and this dialog closes before any layout work.
        if (!HttpUtils.isTrustedDomain(url)) {
            JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url);
            finish();
            return;
        }
        // Returns 0 when the parameter is missing or unparsable, which selects the square layout
        // below.
        float height = parseHeightParam();

        mMaskView = findViewById(R.id.h5_dialog_mask);
        mMaskView.setOnClickListener(this);

        final ViewGroup.LayoutParams maskParams = mMaskView.getLayoutParams();
        int width = DisplayUtils.getScreenWidth();
        int heightReal = DisplayUtils.getScreenHeight();
        int containerW, containerH;
        // In landscape the mask is 3/4 of the screen width wide and as tall as the screen width.
        // Heights of 0.1 or less count as absent. Example: width 1500 with height=582 gives
        // containerH 1500 and containerW 1500*291/582 = 750.
        if(Utils.isLandscape(this)){
            width = DisplayUtils.getScreenWidth()*3/4;
            heightReal = DisplayUtils.getScreenWidth();
            if(height>0.1){
                containerH = width;
                containerW = (int) (width * (DESIGN_HEIGHT / height));
            }else{
                containerW = width;
                containerH = width;
            }
        }else{
            // Portrait example: screen width 1080 and height=150 gives a container of 1080 by
            // 1080*150/375 = 432.
            if(height>0.1){
                containerH = (int) (width * (height / DESIGN_WIDTH));
                containerW = width;
            }else{
                containerW = width;
                containerH = width;
            }
        }
        // The mask covers the computed area, and tapping it closes the dialog through onClick.
        maskParams.width = width;
        maskParams.height = heightReal;
        mMaskView.setLayoutParams(maskParams);

        mContainer = findViewById(R.id.h5_dialog_container);
        final ViewGroup.LayoutParams containerParams = mContainer.getLayoutParams();
        containerParams.width = containerW;
        containerParams.height = containerH;
        mContainer.setLayoutParams(containerParams);

        mCloseButton = findViewById(R.id.h5_dialog_close);
        // The cast assumes the close button sits in a LinearLayout.
        if (Utils.isLandscape(this)){
            final LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) mCloseButton.getLayoutParams();
            closeParams.setMargins(0, DisplayUtils.dip2px(0), 0, 0);
            mCloseButton.setLayoutParams(closeParams);
        }
        mCloseButton.setOnClickListener(this);

        // The helper may return a WebView that has already loaded this URL, which is why the
        // loading view is shown and hidden only by the callbacks below.
        WebView mWebView = WebViewPreLoadHelper.getInstance(H5PreloadDialogActivity.this).obtainWebView(url);
        HLog.write2File("webviewpreload","activity mWebView = " + mWebView);
        mContainer.addView(mWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        HLog.write2File("webviewpreload","activity addView = " + url);
        // 添加webviewclient监听网页加载事件
        mWebView.setWebViewClient(new WebViewMonitorWebViewClient(){
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The loading view is hidden here and in onReceivedError, so it disappears on both
                // success and failure.
                super.onPageFinished(webView, url);
                LivingLog.log(TAG, "onPageFinished ");

                findViewById(R.id.h5_dialog_loading).setVisibility(View.GONE);
                EventAgentWrapper.webViewLoadEvent(url, pageStartTime);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                findViewById(R.id.h5_dialog_loading).setVisibility(View.VISIBLE);
                pageStartTime = System.currentTimeMillis();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LivingLog.log(TAG, "onReceivedError code=" + errorCode + ",desc=" + description);
                if (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_TIMEOUT) {
                    ToastUtils.showShortToast(H5PreloadDialogActivity.this, StringUtils.getString(R.string.h5_dialog_network_error));
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    ToastUtils.showShortToast(H5PreloadDialogActivity.this, StringUtils.getString(R.string.h5_dialog_open_in_browser));
                }
                findViewById(R.id.h5_dialog_loading).setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                LivingLog.log(TAG, "shouldOverrideUrlLoading url = " + u);
                if (!TextUtils.isEmpty(u) && u.startsWith("sampleapp://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(u));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    H5PreloadDialogActivity.this.finish();
                    return true;
                }
                Map<String, String> additionalParams = new HashMap<>();
                additionalParams.put("network", WSUtil.getNetworkType(H5PreloadDialogActivity.this));
                u = JumpUtils.H5Inner.appendQueryParams(u, additionalParams);
                if (!u.startsWith("https://") && !u.startsWith("http://") && !u.startsWith("sampleapp://")) {
                    if (!u.startsWith("mailto:")) {
                        ToastUtils.showShortToast(H5PreloadDialogActivity.this, StringUtils.getString(R.string.h5_dialog_unsupported_link));
                    }
                } else {
                    if (HttpUtils.isTrustedDomain(u)) {
                        url = u;
                        return super.shouldOverrideUrlLoading(view, u);
                    } else {
                        JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), u);
                        H5PreloadDialogActivity.this.finish();
                        return true;
                    }
                }
                // Returning true stops the WebView from loading the blocked scheme itself.
                return true;
            }
        });
    }

    /**
     * Reads the "height" query parameter from url, defaulting to 0. Example: "...?height=291"
     * yields 291.0, and an empty value keeps 0.
     */
    private float parseHeightParam() {
        float height = 0f;
        Uri uri = Uri.parse(url);
        String heightStr = uri.getQueryParameter("height");
        if(!TextUtils.isEmpty(heightStr)){
            height = NumberUtils.parseFloat(heightStr,0f);
        }
        return height ;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.h5_dialog_close || id == R.id.h5_dialog_mask) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace(CLASS_NAME, "onCreate", true);
        showSnakBar(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            finish();
            ActivityAgent.onTrace(CLASS_NAME, "onCreate", false);
            return;
        }
        setContentView(R.layout.activity_h5_preload_dialog);
        initView();
        // Registration happens only when finishOnLiveEnd is set, and the isRegistered check
        // prevents a double registration.
        if(finishOnLiveEnd && !EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        ActivityAgent.onTrace(CLASS_NAME, "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        // Hands the WebView back to the preload helper under the current url. Unregistering
        // mirrors the registration condition in onCreate.
        WebViewPreLoadHelper.getInstance(H5PreloadDialogActivity.this).destroyWebView(url);
        if(finishOnLiveEnd && EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishDialogBean finishDialogBean) {
        if(finishOnLiveEnd && finishDialogBean!=null && finishDialogBean.finish){
            finish();
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace(CLASS_NAME, "onResume", true);
        super.onResume();
        ActivityAgent.onTrace(CLASS_NAME, "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace(CLASS_NAME, "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace(CLASS_NAME, "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace(CLASS_NAME, "onStart", true);
        super.onStart();
        ActivityAgent.onTrace(CLASS_NAME, "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace(CLASS_NAME, "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Set from EXTRA_FINISH_LIVE_END in initView. It gates both the EventBus registration and the
     * event handler.
     */
    private boolean finishOnLiveEnd;
    private static final String EXTRA_FINISH_LIVE_END = "extra_finish_live_end";
}
