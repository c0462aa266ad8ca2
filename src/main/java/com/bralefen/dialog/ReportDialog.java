/*
 * Lets the user pick one of five report reasons, sends the report and closes. The constructor
 * picks style, layout and window gravity by orientation: a screen-wide sheet at the bottom in
 * portrait and at the right in landscape. The setters decide what is reported. onClick tries
 * reportUserId, then reportTargetId, then reportObjectId, and sends only the first non-empty one.
 * After the object path, or when none of the ids is set, it also calls saveReportImage for three
 * fixed file names.
 */
package com.bralefen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.baseui.R;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

public class ReportDialog extends Dialog implements View.OnClickListener {
    private LinearLayout reasonContainer;
    private TextView reasonAdvert;
    private TextView reasonPornography;
    private TextView reasonHarassment;
    private TextView reasonPolitics;
    private TextView reasonOther;
    private TextView cancelButton;

    /**
     * Set by the first constructor. It is reported only when reportUserId and reportTargetId are
     * both empty.
     */
    public String reportObjectId;

    /**
     * Sent as the extra argument only on the object report path. The user-id path passes null
     * instead.
     */
    private String reportExtraInfo;

    /**
     * Used only to open the login page when the object report fails with errno 1104 or 1001. If it
     * is null, those errors fall through to the message toast.
     */
    private Activity hostActivity;

    private String reportUserId;

    private String reportTargetId;

    public ReportDialog(Context context, String objectId) {
        // Orientation is read once here. A dialog built in portrait keeps the portrait style,
        // layout and bottom gravity after a rotation.
        super(context, context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? R.style.o3 : R.style.W2);
        reportObjectId = objectId;
        setContentView(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.T0 : R.layout.U0);
        reasonContainer = findViewById(R.id.Q2);
        reasonContainer.setOnClickListener(this);
        reasonAdvert = findViewById(R.id.K2);
        reasonAdvert.setOnClickListener(this);
        reasonPornography = findViewById(R.id.L2);
        reasonPornography.setOnClickListener(this);
        reasonHarassment = findViewById(R.id.M2);
        reasonHarassment.setOnClickListener(this);
        reasonPolitics = findViewById(R.id.N2);
        reasonPolitics.setOnClickListener(this);
        reasonOther = findViewById(R.id.O2);
        reasonOther.setOnClickListener(this);
        cancelButton = findViewById(R.id.P2);
        cancelButton.setOnClickListener(this);
        // R2 has no field. Like P2 and Q2, it only closes the dialog.
        findViewById(R.id.R2).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the full screen width and height wraps the content.
        lp.width = DisplayUtils.getScreenWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            lp.gravity = Gravity.BOTTOM;
        }else {
            lp.gravity = Gravity.RIGHT;
        }
        window.setAttributes(lp);
    }

    private void doNothing() {

    }

    public ReportDialog(Context context, String objectId, boolean isPlay) {
        super(context, context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? R.style.o3 : R.style.W2);
    }

    private void saveReportImage(String url) {
        FileUtilsLite.saveReportImage(getContext(), url);
    }

    public void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    public void setReportUserId(String id) {
        reportUserId = id;
    }

    public void setReportTargetId(String id) {
        reportTargetId = id;
    }

    public void setReportExtraInfo(String info) {
        reportExtraInfo = info;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Starts empty, but every view this class listens to either sets a reason or returns
        // below.
        String reason = "";
        int viewId = v.getId();
        if (viewId == R.id.K2) {
            reason = "广告欺诈";
        } else if (viewId == R.id.L2) {
            reason = "淫秽色情";
        } else if (viewId == R.id.M2) {
            reason = "骚扰谩骂";
        } else if (viewId == R.id.N2) {
            reason = "反动政治";
        } else if (viewId == R.id.O2) {
            reason = "其他内容";
        } else if (viewId == R.id.P2 || viewId == R.id.Q2 || viewId == R.id.R2) {
            dismiss();
            return;
        }
        // The dialog closes before the request, so the callback toasts appear after it is gone.
        dismiss();
        // A user id takes priority and returns early, so this path saves no images.
        if (!TextUtils.isEmpty(reportUserId)) {
            UserNetHelper.reportUser(reportUserId, null, reason, new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                }

                @Override
                public void onResponse(BaseBean bean) {
                    ToastUtils.showToast(getContext(), "亲爱的" + UserUtilsLite.getNickname() + "，感谢您的举报，我们会尽快核实处理，奶糖有您更精彩。");
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(getContext(), msg);
                }
            });
            return;
        }
        if (!TextUtils.isEmpty(reportTargetId)) {
            UserNetHelper.reportFeed(reportTargetId, reason, new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                }

                @Override
                public void onResponse(BaseBean bean) {
                    ToastUtils.showToast(getContext(), "亲爱的" + UserUtilsLite.getNickname() + "，感谢您的举报，我们会尽快核实处理，奶糖有您更精彩。");
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(getContext(), msg);
                }
            });
            return;
        }
        // Reached only when both other ids are empty. If this one is empty too, nothing is sent,
        // but the images below are still saved.
        if (!TextUtils.isEmpty(reportObjectId)) {
            UserNetHelper.reportUser(reportObjectId, reportExtraInfo, reason, new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                }

                @Override
                public void onResponse(BaseBean bean) {
                    ToastUtils.showToast(getContext(), "亲爱的" + UserUtilsLite.getNickname() + "，感谢您的举报，我们会尽快核实处理，奶糖有您更精彩。");
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                    // these error codes send the user to the login page
                    if ((errno == 1104 || errno == 1001) && hostActivity != null) {
                        ActivityJumpCenter.jumpLoginActivity(hostActivity);
                    } else if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(getContext(), msg);
                }
            });
        }
        // Reached after the object path, or when no id is set, in the fixed order 1, 2, 3.
        saveReportImage("reportscreen1.jpg");
        saveReportImage("reportscreen2.jpg");
        saveReportImage("reportscreen3.jpg");
    }


}
