/*
 * Shows a guard purchase panel for one streamer. loadGuard stores the target uid, cover, live id
 * and renew flag, then fetches price gears from the server. refreshPriceView fills two
 * GuardRechargeItemView options and three privilege rows when the response has at least two gears
 * and three privileges; otherwise it shows the empty layout, whose retry button fetches again.
 * Submit copies price, day and gears id from the chosen item and posts a create request, and a
 * success reaches the listener's onCreate. The loading flag is set around each request and makes
 * the item, submit and close clicks do nothing while a request is in flight.
 */
package com.pelmevio.guard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.proom.manage.ProomSendManage;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.common.BlackBGViewLoading;
import com.pelmevio.guard.info.PriceGearsInfo;
import com.lidroid.xutils.BaseBean;

/**
 * 守护开通页面
 */
public class GuardOpenView extends RelativeLayout {

    private final static String TAG = GuardOpenView.class.getSimpleName();

    private ProomSendManage proomSendManage;
    private CustomDialogNew dialog;

    /**
     * Receives onClose from the close button and onCreate after a successful create request. It
     * may stay null, in which case both calls are skipped.
     */
    private OnGuardOpenListener listener = null;

    // 关闭按钮
    private RelativeLayout closeLayout = null;
    // 加载框
    private BlackBGViewLoading loadingView = null;
    // 头像
    private RoundedImageView avatarView = null;
    // 封面
    private RoundedImageView coverView = null;
    // 帮助按钮
    private ImageView helpIcon = null;

    // 第一个购买按钮
    private GuardRechargeItemView firstItem = null;
    // 第二个购买按钮
    private GuardRechargeItemView secondItem = null;

    // 第一个权限icon
    private SimpleDraweeView privilegeImage1 = null;
    // 第一个权限文字
    private TextView privilegeTitle1 = null;

    // 第二个权限icon
    private SimpleDraweeView privilegeImage2 = null;
    // 第二个权限文字
    private TextView privilegeTitle2 = null;

    // 第三个权限icon
    private SimpleDraweeView privilegeImage3 = null;
    // 第三个权限文字
    private TextView privilegeTitle3 = null;

    // 购买信息
    private PriceGearsInfo priceGears = null;

    // 提交按钮
    private TextView submitButton = null;

    // 内容布局
    private RelativeLayout contentLayout = null;

    // 空数据布局
    private RelativeLayout emptyLayout = null;

    // 空数据，重试按钮
    private TextView retryButton = null;

    // 是否请求中
    private boolean loading = false;

    // 选择的组合id
    private String gearsId = null;
    // 当前选择的主播uid
    private String guardUid = null;
    // 当前选择的主播封面
    private String coverUrl = null;
    // 当前选择的价格
    private String price = null;
    // 当前选择的购买天数
    private String day = null;
    // 当前选择的直播间id
    private String liveId = null;
    // 是否只是续费
    private boolean renew = false;

    /**
     * All three constructors funnel into the three-argument one, so initView inflates the layout
     * and binds the click listeners once, however the view is created.
     */
    public GuardOpenView(Context context) {
        this(context, null);
    }

    public GuardOpenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardOpenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Called only when the create request fails with errno 2202. It shows a centered toast and
     * then opens the payment dialog activity from this view's context.
     */
    private void showRechargeTip() {
        ToastUtils.showCenteredToast(AppEnvLite.getContext(), "当前余额不足,请充值");
        PaymentDialogActivity.start(getContext());
    }

    /**
     * Sets the busy flag before showing the overlay. The overlay is looked up lazily on first use
     * because initView does not assign it; if the layout has no such view, only the flag changes.
     */
    private void showLoading() {
        loading = true;
        if (loadingView == null) {
            loadingView = (BlackBGViewLoading) findViewById(R.id.Pp);
        }
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Clears the busy flag so the guarded clicks are accepted again. If showLoading never found
     * the overlay, only the flag is reset.
     */
    private void hideLoading() {
        loading = false;
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Both the success and failure callbacks clear loading and end in refreshPriceView, so once a
     * response arrives the panel shows either the content or the empty layout.
     */
    private void requestPriceGears() {
        showLoading();
        HttpRequest request = new ModelRequest<PriceGearsInfo>(HttpConstant.Guard.priceGearsUrl, new ModelRequestListener<PriceGearsInfo>() {
            @Override
            public void onAsyncResponse(PriceGearsInfo response) {

            }

            @Override
            public void onResponse(PriceGearsInfo response) {
                hideLoading();

                // The response is stored without checks; refreshPriceView decides whether it holds
                // enough gears and privileges to display.
                priceGears = response;
                refreshPriceView();
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, PriceGearsInfo baseBean) {
                hideLoading();

                // Message choice: the server's errmsg if present, else a no-network string
                // resource, else a generic text prefixed with errno. In that last branch errmsg is
                // empty, so errno 500 would show "500错误，暂时不可使用哦~".
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), errmsg);
                } else if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                    ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.Td);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(),TextUtils.isEmpty(errmsg) ? errno + "错误，暂时不可使用哦~": errmsg);
                }
                // Clearing the stored gears forces the empty layout with its retry button, even if
                // an earlier fetch had succeeded.
                priceGears = null;
                refreshPriceView();
            }
        });
        HttpClient.send(request);
    }

    /**
     * Does nothing unless gears id, guard uid and price are all non-empty. gearsId and price come
     * from the chosen item in the submit handler, and guardUid comes from loadGuard.
     */
    private void submitPayment() {
        if (!TextUtils.isEmpty(gearsId) && !TextUtils.isEmpty(guardUid) && !TextUtils.isEmpty(price)) {
            showLoading();
            // 1 = POST
            HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Guard.createUrl, new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {

                }

                @Override
                public void onResponse(BaseBean response) {
                    hideLoading();

                    // The success text and the event's kind value ("1" for renew, "0" for a new
                    // guard) both follow the renew flag given to loadGuard; day comes from the
                    // chosen item.
                    if (renew) {
                        ToastUtils.showShortToast(AppEnvLite.getContext(), "续费成功");
                    } else {
                        ToastUtils.showShortToast(AppEnvLite.getContext(), "开通成功");
                    }
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_guard_open", "kind", renew ? "1" : "0", "day", day);
                    // What happens after a successful purchase is left to the listener; this view
                    // changes nothing further.
                    if (listener != null) {
                        listener.onCreate();
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {
                    hideLoading();

                    // errno 2202 sends the user to recharge instead of showing a message. Other
                    // errors use the same message fallback as requestPriceGears.
                    if (errno == 2202) {
                        showRechargeTip();
                    } else {
                        if (!TextUtils.isEmpty(errmsg)) {
                            ToastUtils.showShortToast(AppEnvLite.getContext(), errmsg);
                        } else if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                            ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.Td);
                        } else {
                            ToastUtils.showShortToast(AppEnvLite.getContext(),TextUtils.isEmpty(errmsg) ? errno + "错误，暂时不可使用哦~": errmsg);
                        }
                    }
                }
            });
            request.addPostParameter("gears_id", gearsId);
            request.addPostParameter("guard_uid", guardUid);
            request.addPostParameter("price", price);
            // liveid is optional and is left out when loadGuard received a null or empty live id.
            if (!TextUtils.isEmpty(liveId)) {
                request.addPostParameter("liveid", liveId);
            }
            HttpClient.send(request);
        }
    }

    /**
     * 打开守护介绍
     */
    private void openGuardIntro() {
        // Opens the guard introduction URL through the in-app web page builder with sharing turned
        // off. The help click that calls this is not blocked by the loading flag.
        JumpUtils.H5Inner.fromUrl(HttpConstant.Guard.introduceUrl).setShareEnabled(false).build();
    }

    private void refreshPriceView() {
        // The purchase layout reads list indices 0 and 1 and privilege indices 0 to 2 without
        // checks, so it needs at least two gears and three privileges. For example, a response
        // with two gears but only two privileges shows the empty layout.
        if (priceGears == null || priceGears.list == null || priceGears.list.size() <= 1 || priceGears.privilege == null || priceGears.privilege.size() <= 2) { // 显示异常页面
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            // 显示购买界面
            FrescoImageLoader.getInstance().loadRounded(avatarView, UserUtilsLite.getAvatar());

            if (coverUrl != null) {
                FrescoImageLoader.getInstance().loadRounded(coverView, coverUrl);
            }

            if (renew) {
                submitButton.setText("马上续费");
            } else {
                submitButton.setText("立即开通");
            }

            firstItem.bindData(priceGears.list.get(0));
            secondItem.bindData(priceGears.list.get(1));
            // Exactly one item starts chosen: the second if its is_default is 1, otherwise the
            // first, whatever the first item's own is_default is.
            if (priceGears.list.get(1).is_default != 1) {
                firstItem.setChosen(true);
                secondItem.setChosen(false);
            } else {
                firstItem.setChosen(false);
                secondItem.setChosen(true);
            }

            // 显示权限列表信息
            FrescoImageLoader.getInstance().loadWithDefaults(privilegeImage1, priceGears.privilege.get(0).pic);
            privilegeTitle1.setText(priceGears.privilege.get(0).title);

            FrescoImageLoader.getInstance().loadWithDefaults(privilegeImage2, priceGears.privilege.get(1).pic);
            privilegeTitle2.setText(priceGears.privilege.get(1).title);

            FrescoImageLoader.getInstance().loadWithDefaults(privilegeImage3, priceGears.privilege.get(2).pic);
            privilegeTitle3.setText(priceGears.privilege.get(2).title);

        }
    }

    /**
     * Each handler first passes the view to Tracker.onClick. The two item handlers keep the
     * options mutually exclusive, and the item, submit and close handlers ignore clicks while
     * loading; help and retry run regardless.
     */
    private void bindClickListeners() {
        firstItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (loading) {
                    return;
                }
                firstItem.setChosen(true);
                secondItem.setChosen(false);
            }
        });
        secondItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (loading) {
                    return;
                }
                firstItem.setChosen(false);
                secondItem.setChosen(true);
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (loading) {
                    return;
                }
                // Copies the chosen item's price, day and gears id into the fields that
                // submitPayment and the success event read, so the values sent are those bound by
                // the last refreshPriceView.
                if (firstItem != null && firstItem.isChosen()) {
                    price = firstItem.getPrice();
                    day = firstItem.getDay();
                    gearsId = firstItem.getGearsId();
                    submitPayment();
                }
                if (secondItem != null && secondItem.isChosen()) {
                    price = secondItem.getPrice();
                    day = secondItem.getDay();
                    gearsId = secondItem.getGearsId();
                    submitPayment();
                }
            }
        });
        // Closing is refused while a request is in flight; otherwise it is left entirely to the
        // listener.
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (loading) {
                    return;
                }
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        helpIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                openGuardIntro();
            }
        });

        if (retryButton != null) {
            retryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // Retry does not check loading, so it fetches again even if a request is
                    // already running.
                    requestPriceGears();
                }
            });
        }
    }

    private void initView(Context context) {
        // The layout must be inflated into this view before the lookups below. Listeners are bound
        // last because they dereference the items, submit button, close layout and help icon found
        // here.
        LayoutInflater.from(context).inflate(R.layout.h6, this);

        avatarView = (RoundedImageView) findViewById(R.id.xg);
        coverView = (RoundedImageView) findViewById(R.id.Bg);

        firstItem = (GuardRechargeItemView) findViewById(R.id.Um);
        secondItem = (GuardRechargeItemView) findViewById(R.id.WC);

        privilegeImage1 = (SimpleDraweeView) findViewById(R.id.Gi);
        privilegeTitle1 = (TextView) findViewById(R.id.WK);
        privilegeImage2 = (SimpleDraweeView) findViewById(R.id.Ei);
        privilegeTitle2 = (TextView) findViewById(R.id.UK);
        privilegeImage3 = (SimpleDraweeView) findViewById(R.id.Fi);
        privilegeTitle3 = (TextView) findViewById(R.id.VK);

        submitButton = (TextView) findViewById(R.id.eL);

        closeLayout = (RelativeLayout) findViewById(R.id.xC);

        helpIcon = (ImageView) findViewById(R.id.zi);


        contentLayout = (RelativeLayout) findViewById(R.id.uC);

        emptyLayout = (RelativeLayout) findViewById(R.id.rc);

        retryButton = (TextView) findViewById(R.id.qP);

        bindClickListeners();
    }

    /**
     * Entry point. The stored uid and live id are reused by the create request, and renew chooses
     * the button text and success toast. Calling it again overwrites all four values and fetches
     * the prices again.
     */
    public void loadGuard(String uid, String cover, String live, boolean isRenew) {
        renew = isRenew;
        guardUid = uid;
        coverUrl = cover;
        liveId = live;
        requestPriceGears();
    }

    public void setListener(OnGuardOpenListener listener) {
        this.listener = listener;
    }

    /**
     * onClose comes from the close button; onCreate comes after the create request succeeds.
     */
    public static interface OnGuardOpenListener {
        void onClose();
        void onCreate();
    }

}
