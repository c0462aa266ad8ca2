/*
 * Shows a full-screen dialog offering nicknames fetched over HTTP to a tourist user and reports
 * the choice through DialogCallBack. On creation it sizes its card from the screen width, wires
 * the buttons, and requests a batch of names; the refresh area steps through that batch and
 * fetches a new one when the end is reached. The accost and custom buttons both require network
 * and a non-empty current name, notify the callback, log an event and dismiss; the custom button
 * also sets the first tourist login callback flag and opens the login screen when the context is
 * an Activity. A dismissed flag makes late network responses do nothing.
 */
package com.bralefen.optimizelogin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.imchat.utils.ImChatUitl;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 游客昵称接受弹出对话框
 */
public class OptimizeTouristNickDialog extends Dialog {

    /**
     * Only the single-argument constructor assigns this; it feeds the analytics events and the
     * Activity check on the custom button.
     */
    private Context context;
    private RelativeLayout container;
    private TextView nicknameText;
    private FrameLayout refreshArea;
    private ImageView refreshIcon;
    private Button customButton;
    private Button accostButton;
    private Button closeButton;
    private DialogCallBack callback = null;

    /**
     * Current batch of names; index points at the one on screen and goes back to 0 whenever a new
     * batch arrives.
     */
    private ArrayList<String> nicknames = new ArrayList<>();
    private int index = 0;
    /**
     * True from animation start to end, so taps during a spin do not start a second rotation.
     */
    private boolean animating = false;
    /**
     * Set after cancel so request callbacks arriving later return without touching views or
     * showing toasts.
     */
    private boolean dismissed = false;
    /**
     * Blocks overlapping requests; both response paths reset it unless the dialog is already
     * dismissed.
     */
    private boolean loading = false;

    public interface DialogCallBack {
        void onCustomNickname(String nickname);

        void onAccostNickname(String nickname);

        void close();
    }

    public OptimizeTouristNickDialog(@NonNull Context context) {
        super(context, R.style.ob);
        this.context = context;
    }

    public OptimizeTouristNickDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OptimizeTouristNickDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private boolean isDismissed() {
        return dismissed;
    }

    private void dismissDialog() {
        // cancel notifies any cancel listener and then dismisses the window.
        cancel();
        dismissed = true;
    }

    private void setNicknames(ArrayList<String> names) {
        // A null or empty list keeps the previous names and index, so a failed refresh still
        // leaves a name to show.
        if (names != null && names.size() > 0) {
            nicknames.clear();
            nicknames.addAll(names);
            index = 0;
        }
    }

    private void showFirstNickname() {
        if (nicknames != null && nicknames.size() > 0) {
            index = 0;
            if (nicknameText != null) {
                nicknameText.setText(nicknames.get(0));
            }
        }
    }

    private String getCurrentNickname() {
        if (nicknames != null && nicknames.size() > 0 && index < nicknames.size()) {
            return nicknames.get(index);
        }
        return "";
    }

    /**
     * Advances the index and returns the name there; past the end it clamps to the last name and
     * asks for a new batch, and with no names it returns an empty string and requests. Example:
     * with three names and index 2, index becomes 3, is clamped back to 2, the third name is
     * returned again and requestNicknames runs.
     */
    private String nextNickname() {
        String name = "";
        if (nicknames != null && nicknames.size() > 0) {
            index++;
            if (index >= nicknames.size()) {
                index = nicknames.size() - 1;
                name = nicknames.get(index);
                //重新加载昵称
                requestNicknames();
            } else {
                name = nicknames.get(index);
            }
        } else {
            //没有昵称
            requestNicknames();
        }
        return name;
    }

    private void refreshNickname() {
        String nickname = nextNickname();
        // An empty result keeps the old text on screen.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameText.setText(nickname);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stretches the window to full screen and makes it resize for the keyboard without opening
        // the keyboard on show; views are built only after the window is set up.
        WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(windowParams);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setCanceledOnTouchOutside(false);

        initViews();
    }

    private void requestNicknames() {
        boolean isNetWorkAvailable = HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext());
        // Without network the user gets a toast and no request is made; loading stays false so a
        // later tap can retry.
        if (!isNetWorkAvailable) {
            ToastUtils.showShortToast(BaseApplication.getContext(), ImConst.LOCALIZED_TEXT_5);
            return;
        }

        if (loading) {
            return;
        }
        loading = true;
        LivingLog.log("touristnickname", "开始加载");
        HttpRequest request = new ModelRequest<>(
                0,
                HttpConstant.Login.randomNickNameUrl,
                new ModelRequestListener<TouristNickNameBean>() {
                    @Override
                    public void onAsyncResponse(TouristNickNameBean touristNickNameBean) {

                    }

                    @Override
                    public void onResponse(TouristNickNameBean bean) {
                        // A dismissed dialog ignores the response entirely.
                        if (isDismissed()) {
                            return;
                        }
                        loading = false;
                        if (null == bean) {
                            // A null body goes through onFailure, which shows the generic l5
                            // string because msg is null.
                            onFailure(null, 0, null, null);
                        } else {
                            setNicknames(bean.rand_nickname);
                            // Only a non-empty list replaces the names and resets the display to
                            // the first one.
                            if (bean.rand_nickname != null && bean.rand_nickname.size() > 0) {
                                showFirstNickname();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, TouristNickNameBean failedResponse) {
                        if (isDismissed()) {
                            return;
                        }
                        loading = false;
                        // Shows the server message when there is one, otherwise the generic l5
                        // string.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                        } else {
                            ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.l5));
                        }
                    }
                }
        );
        // Adds mun=100 to the GET parameters before the request is queued on HttpClient.
        request.addGetParameter("mun", "" + 100);
        HttpClient.addRequest(request);
    }

    /**
     * 刷新动画
     */
    private void playRefreshAnimation() {
        if (animating) {
            return;
        }
        // Turns the refresh icon one full turn counter-clockwise in 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, -360).setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        setContentView(R.layout.Y9);
        container = findViewById(R.id.Dq);
        nicknameText = findViewById(R.id.fv);
        refreshArea = findViewById(R.id.ev);
        refreshIcon = findViewById(R.id.dv);
        refreshIcon.setTag(2);
        customButton = findViewById(R.id.bv);
        accostButton = findViewById(R.id.cv);
        closeButton = findViewById(R.id.av);

        DisplayMetrics metrics = new DisplayMetrics();
        metrics = AppEnvLite.getContext().getResources().getDisplayMetrics();
        // Card width is the screen width minus 80 dp in pixels and height is 1.06 times that,
        // rounded. Example: if widthPixels is 1080 and dip2px returns 240, width is 840 and height
        // is (int)(890.4 + 0.5) = 890.
        int newWidth = metrics.widthPixels - ImChatUitl.dip2px(AppEnvLite.getContext(), 80);

        double scale = 1.06;
        int newHeight = (int) (newWidth * scale + 0.5);

        // The cast needs the container's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        containerParams.width = newWidth;
        containerParams.height = newHeight;
        container.setLayoutParams(containerParams);

        nicknameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both action buttons follow the displayed text: disabled when it is blank after
                // trimming, enabled otherwise.
                String text = String.valueOf(s).trim();
                if (TextUtils.isEmpty(text)) {
                    customButton.setEnabled(false);
                    accostButton.setEnabled(false);
                } else {
                    customButton.setEnabled(true);
                    accostButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        accostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Checked before reading the name, so an offline tap only shows a toast and keeps
                // the dialog open.
                boolean isNetWorkAvailable = HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext());
                if (!isNetWorkAvailable) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), ImConst.LOCALIZED_TEXT_5);
                    return;
                }

                // An empty current name, as before the first batch arrives, makes the tap do
                // nothing.
                if (TextUtils.isEmpty(getCurrentNickname())) {
                    return;
                }
                if (callback != null) {
                    callback.onAccostNickname(getCurrentNickname());
                }

                String form = "my_accost_click";
                EventAgentWrapper.onEvent(context, form);
                dismissDialog();
            }
        });

        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                boolean isNetWorkAvailable = HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext());
                if (!isNetWorkAvailable) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), ImConst.LOCALIZED_TEXT_5);
                    return;
                }
                if (TextUtils.isEmpty(getCurrentNickname())) {
                    return;
                }
                // The flag is written and the login screen opened before the callback receives the
                // current name.
                if (context instanceof Activity) {
                    OptimizeService.setFirstTouristLoginCallback(true);
                    ActivityJumpCenter.jumpLoginActivity((Activity) context);
                }
                if (callback != null) {
                    // In OptimizeService this callback registers for the event bus event that
                    // carries the login result.
                    callback.onCustomNickname(getCurrentNickname());
                }

                String form = "my_custom_click";
                EventAgentWrapper.onEvent(context, form);
                dismissDialog();
            }
        });

        refreshArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Animation and name change are independent: a spin already running is not
                // restarted, but the name still advances.
                playRefreshAnimation();
                refreshNickname();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (callback != null) {
                    callback.close();
                }
                dismissDialog();
            }
        });

        // The first batch is requested as soon as the views exist; until it arrives
        // getCurrentNickname returns an empty string.
        requestNicknames();
    }

    public void setCallback(DialogCallBack callback) {
        this.callback = callback;
    }
}
