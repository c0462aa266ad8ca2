/*
 * Offers five report reasons, whose texts come from string resources, plus three views that only
 * close the sheet. It always uses style O3 and layout Ub at bottom gravity: full width in
 * portrait, 321 dp wide in landscape. A reason click dismisses first. It then reports the feed set
 * by setReportTargetId if there is one, otherwise the constructor's object id with an empty extra.
 * Three report images are saved unless the feed path returned early.
 */
package com.bralefen.dialog;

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
import com.bralefen.R;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.uitl.PlayViewUtil;

public class ReportUserminiCardDialog extends Dialog implements View.OnClickListener {
    private LinearLayout reasonContainer;
    private TextView reasonAdvert;
    private TextView reasonPornography;
    private TextView reasonHarassment;
    private TextView reasonPolitics;
    private TextView reasonOther;
    private TextView cancelButton;

    /**
     * Reported only when reportTargetId is empty.
     */
    public String reportObjectId;

    private String reportTargetId;

    public ReportUserminiCardDialog(Context context, String objectId) {
        super(context, R.style.O3);
        reportObjectId = objectId;
        setContentView(R.layout.Ub);
        // JC has no field. Like HC and IC, it only closes the dialog.
        findViewById(R.id.JC).setOnClickListener(this);
        reasonContainer = findViewById(R.id.IC);
        reasonContainer.setOnClickListener(this);
        reasonAdvert = findViewById(R.id.CC);
        reasonAdvert.setOnClickListener(this);
        reasonPornography = findViewById(R.id.DC);
        reasonPornography.setOnClickListener(this);
        reasonHarassment = findViewById(R.id.EC);
        reasonHarassment.setOnClickListener(this);
        reasonPolitics = findViewById(R.id.FC);
        reasonPolitics.setOnClickListener(this);
        reasonOther = findViewById(R.id.GC);
        reasonOther.setOnClickListener(this);
        cancelButton = findViewById(R.id.HC);
        cancelButton.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both branches below replace this width: MATCH_PARENT in portrait, 321 dp converted to
        // pixels in landscape.
        lp.width = DisplayUtils.getScreenWidth();
        // Orientation is read once at construction, so the size does not follow a later rotation.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
        }else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PlayViewUtil.dp2px(321.0F);
            lp.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(lp);
    }

    private void doNothing() {

    }

    public ReportUserminiCardDialog(Context context, String objectId, boolean isPlay) {
        super(context, context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? R.style.O3 : R.style.p3);
    }

    private void saveReportImage(String url) {
        FileUtilsLite.saveReportImage(getContext(), url);
    }


    public void setReportTargetId(String id) {
        reportTargetId = id;
    }


    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        String reason = "";
        // Every view registered in the constructor is listed here. A reason case falls through to
        // the report, and a close case returns.
        switch (v.getId()) {
            case R.id.CC:
                reason = StringUtils.getString(R.string.R3);
                break;
            case R.id.DC:
                reason = StringUtils.getString(R.string.V3);
                break;
            case R.id.EC:
                reason = StringUtils.getString(R.string.S3);
                break;
            case R.id.FC:
                reason = StringUtils.getString(R.string.U3);
                break;
            case R.id.GC:
                reason = StringUtils.getString(R.string.T3);
                break;
            case R.id.HC:
            case R.id.IC:
            case R.id.JC:
                dismiss();
                return;
        }
        // Closing first means any result toast appears after the sheet is gone.
        dismiss();
        // A feed id takes priority and returns early, skipping the image saves.
        if (!TextUtils.isEmpty(reportTargetId)) {
            UserNetHelper.reportFeed(reportTargetId, reason, new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                }

                @Override
                public void onResponse(BaseBean bean) {
                    // The G4 string is formatted with the current nickname.
                    ToastUtils.showToast(getContext(), StringUtils.getString(R.string.G4, UserUtilsLite.getNickname()));
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(getContext(), msg);
                }
            });
            return;
        }
        if (!TextUtils.isEmpty(reportObjectId)) {
            // The extra argument is an empty string. On failure only a non-empty message is shown,
            // with no login redirect.
            UserNetHelper.reportUser(reportObjectId, "", reason, new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                }

                @Override
                public void onResponse(BaseBean bean) {
                    ToastUtils.showToast(getContext(), StringUtils.getString(R.string.G4, UserUtilsLite.getNickname()));

                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(getContext(), msg);
                }
            });
        }
        // Reached after the object path, or when neither id is set.
        saveReportImage("reportscreen1.jpg");
        saveReportImage("reportscreen2.jpg");
        saveReportImage("reportscreen3.jpg");
    }


}
