/*
 * Decides whether to show the first-charge promotion dialog and keeps per-user tip state in
 * preferences, with every key built from the current uid. showTipDialog runs three local checks:
 * already charged, already shown today, and shown five or more times. Only when all of them pass
 * does it request the first-charge data. A response that isFirstChargeValid accepts goes to
 * showFirstChargeDialog, which shows the dialog and records the show time and the show count.
 * clearFirstChargeState wipes those stored values, and the remaining methods wrap ModelRequest
 * construction for the first-charge endpoints.
 */
package com.bralefen.firstcharge;

import android.app.Activity;
import android.view.Gravity;

import com.bralefen.R;
import com.bralefen.base.CustomBaseDialog;
import com.bralefen.base.dialog.HJDialogBuilder;
import com.bralefen.base.viewcontroller.BaseViewController;
import com.bralefen.firstcharge.bean.FirstChargeBean;
import com.bralefen.firstcharge.bean.FirstChargePackBean;
import com.bralefen.firstcharge.bean.FirstChargeSummaryBean;
import com.bralefen.firstcharge.view.FirstChargeTipView;
import com.bralefen.payment.bean.FirstPayJudgeBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.Utils;

/**
 * Description: 首冲弹框
 */
public class FirstChargeManager {

    public static final String TAG = "FirstChargeManager";
    public static final boolean DEBUG = true;

    private static final String APP_PLAZA = "app_plaza";
    public static final String PROFILE = "profile";
    public static final String CHARGE_BEFORE = "charge_before";
    public static final String CHARGE_SUCCESS = "charge_success";


    /**
     * Instances are created only through createInstance.
     */
    private FirstChargeManager() {
    }

    /**
     * The keys are derived from the uid current at call time, so this clears only that uid's three
     * entries and leaves entries stored under other uids in place.
     */
    public static void clearFirstChargeState() {
        PreferenceManagerLite.remove(getFirstChargedKey());
        PreferenceManagerLite.remove(getTipTimeKey());
        PreferenceManagerLite.remove(getLastTipDateKey());
    }

    /**
     * All three keys are the UserUtilsLite.getUid() value plus a fixed suffix, so state is kept per
     * value. For example, "123" gives "123has_first_charged".
     */
    public static String getFirstChargedKey() {
        return UserUtilsLite.getUid() + "has_first_charged";
    }

    /**
     * Returns 0 when nothing is stored, which hasTipedToday treats as never shown.
     */
    private static long getLastTipTime() {
        return PreferenceManagerLite.getLong(getLastTipDateKey(), 0L);
    }

    private static String getLastTipDateKey() {
        return UserUtilsLite.getUid() + "last_tip_date";
    }

    /**
     * Returns 0 when no show has been recorded yet for this uid.
     */
    private static int getTipTimes() {
        return PreferenceManagerLite.getInt(getTipTimeKey(), 0);
    }

    private static String getTipTimeKey() {
        return UserUtilsLite.getUid() + "tip_time";
    }

    public static boolean hasFirstCharged() {
        return PreferenceManagerLite.getBoolean(getFirstChargedKey(), false);
    }

    private static boolean hasTipedToday() {
        long lastTipTime = getLastTipTime();
        // A missing value short-circuits here, so TimeUtils.isToday never receives the 0 default.
        if (lastTipTime <= 0) {
            return false;
        }
        boolean hasTiped = TimeUtils.isToday(lastTipTime);
        LivingLog.logFormat(TAG, "hasTipedToday:lastTipTime:", lastTipTime, "hasTiped:", hasTiped);
        return hasTiped;
    }

    /**
     * Valid only when summary is present, is_in_time is true, first_charged is false, pack_list is
     * present and Utils.isEmptyList is false for gift_list. Any null along the chain yields false instead
     * of throwing.
     */
    public static boolean isFirstChargeValid(FirstChargeBean response) {
        LivingLog.logFormat(TAG, "isFirstChargeValid:response:", response);
        if (response == null) {
            return false;
        }
        FirstChargeSummaryBean summary = response.summary;
        if (summary == null) {
            return false;
        }
        if (!summary.is_in_time || summary.first_charged) {
            return false;
        }
        FirstChargePackBean pagBean = summary.pack_list;
        if (pagBean == null) {
            return false;
        }
        if (Utils.isEmptyList(pagBean.gift_list)) {
            return false;
        }
        return true;
    }

    /**
     * The limit is inclusive: stored counts 0 to 4 still allow a show, and after the fifth
     * recorded show the count is 5 and this returns true for good.
     */
    private boolean isTipForbidden() {
        int tipTime = getTipTimes();
        LivingLog.logFormat(TAG, "isTipForbidden:tipTime:", tipTime);
        return tipTime >= 5;
    }

    private static boolean canShowTipDialog() {
        return true;
    }

    public static FirstChargeManager createInstance() {
        return new FirstChargeManager();
    }

    /**
     * Stores wall-clock milliseconds, which is the unit hasTipedToday reads back and passes to
     * TimeUtils.isToday.
     */
    private static void saveLastTipTime() {
        PreferenceManagerLite.setLong(getLastTipDateKey(), System.currentTimeMillis());
    }

    private void showFirstChargeDialog(final Activity activity, FirstChargeBean response) {
        // When the activity is gone, nothing is shown and no time or count is recorded, so a later
        // call can still show the dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        HJDialogBuilder builder = HJDialogBuilder.create(activity);
        FirstChargeTipView firstChargeTipView = new FirstChargeTipView(activity);
        firstChargeTipView.showSummary(response.summary);
        final CustomBaseDialog dialog = builder.setThemeResId(R.style.Z2).setGravity(Gravity.CENTER).setWidth(-2).setHeight(-2).build();
        dialog.setContentView(firstChargeTipView.getView());
        // The tip view's onDone is the path that dismisses the dialog.
        firstChargeTipView.setCallback(new BaseViewController.ViewControllerCallback() {
            @Override
            public void onDone() {
                dialog.dismiss();
            }
        });
        dialog.show();
        EventAgentWrapper.onEvent(activity, "first_charge_dialog_show");
        // Time and count are recorded only after show(), so they reflect real shows; dismissal
        // does not affect them.
        saveLastTipTime();
        incrementTipTimes();

    }

    private static void incrementTipTimes() {
        // Read-then-write of the stored count; for example, a stored 2 becomes 3.
        int times = getTipTimes() + 1;
        PreferenceManagerLite.setInt(getTipTimeKey(), times);
    }

    /**
     * Delegates to showTipDialog after the canShowTipDialog gate; the per-user checks live there.
     */
    public void checkFirstCharge(Activity activity) {
        boolean canTipDialog = canShowTipDialog();
        LivingLog.log(TAG, "checkFirstCharge:canTipDialog:" + canTipDialog);
        if (!canTipDialog) {
            return;
        }
        showTipDialog(activity);
    }

    /** Asks the server for the first-charge page to show on the payment screen (reply: its url, if any). */
    public void checkFirstCharge(ModelRequestListener<FirstPayJudgeBean> listener) {
        ModelRequest<FirstPayJudgeBean> request = new ModelRequest<>(HttpConstant.FirstCharge.firstChargeV2Url, listener);
        HttpClient.addRequest(request);
    }

    /**
     * Uses the same V2 url as checkFirstCharge(listener) but parses the reply as FirstChargeBean.
     */
    public void requestFirstCharge(ModelRequestListener<FirstChargeBean> listener) {
        ModelRequest<FirstChargeBean> request = new ModelRequest<>(HttpConstant.FirstCharge.firstChargeV2Url, listener);
        HttpClient.addRequest(request);
    }

    /**
     * Targets the non-V2 url and adds the caller's "from" plus package_config=Y as query
     * parameters.
     */
    public void requestFirstChargePack(String from, ModelRequestListener<FirstChargePackBean> listener) {
        ModelRequest<FirstChargePackBean> request = new ModelRequest<>(HttpConstant.FirstCharge.firstChargeUrl, listener);
        request.addGetParameter("from", from);
        request.addGetParameter("package_config", "Y");
    }

    public void showTipDialog(final Activity activity) {
        // The checks run in order from charged flag to daily limit to total limit, and all are
        // local, so no network request is made when any one of them fails.
        boolean hasCharged = PreferenceManagerLite.getBoolean(getFirstChargedKey(), false);
        LivingLog.log(TAG, "showTipDialog:hasFirstCharged:" + hasCharged);
        if (hasCharged) {
            return;
        }
        boolean hasTipedToday = hasTipedToday();
        LivingLog.log(TAG, "showTipDialog:hasTipedToday:" + hasTipedToday);
        if (hasTipedToday) {
            return;
        }
        boolean tipForbidden = isTipForbidden();
        LivingLog.log(TAG, "showTipDialog:isTipForbidden:" + tipForbidden);
        if (tipForbidden) {
            return;
        }
        // Only onResponse can lead to a dialog; onAsyncResponse and onFailure just log.
        requestFirstCharge(new ModelRequestListener<FirstChargeBean>() {
            @Override
            public void onAsyncResponse(FirstChargeBean response) {
                LivingLog.logFormat(TAG, "showTipDialog:onAsyncResponse:response:", response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, FirstChargeBean response) {
                LivingLog.logFormat(TAG, "showTipDialog:onFailure:errno:", errno, "msg:", message, "response:", response);
            }

            @Override
            public void onResponse(FirstChargeBean response) {
                // An invalid response returns before showFirstChargeDialog, so no show time or
                // count is recorded for it.
                boolean isValid = isFirstChargeValid(response);
                if (!isValid) {
                    return;
                }
                showFirstChargeDialog(activity, response);
            }
        });
    }
}
