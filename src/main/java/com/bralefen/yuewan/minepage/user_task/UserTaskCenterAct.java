/*
 * Runs the sign-in task center: a seven-column calendar grid and a vertical task list, both filled
 * from one sign-info response, plus a banner that asks the user to turn on notifications. Each
 * resume calls request with the last stored date; its response stores the date and bean and passes
 * them to updateView, which selects a calendar cell and refreshes both adapters and the streak
 * label. Tapping a calendar day either reloads that date or, when its status is -1, asks the
 * server for an extra-task prompt; confirming that prompt opens the extra task and then reloads
 * the date. Tapping a task with status 0 or -1 fetches a jump target and opens it, unless a
 * minimized player exists, in which case that player is reopened. Every network callback returns
 * early once onDestroy has set isDestroy.
 */
package com.bralefen.yuewan.minepage.user_task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.detail.minimize.WatchesMinimizeInfo;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderSignTaskClickCacheData;
import com.bralefen.statistics.FinderSignTaskSetCacheData;
import com.bralefen.statistics.FinderSignTaskWeekClickCacheData;
import com.bralefen.statistics.FinderSignWeekDateClickCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.NotificationsUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.gradual.NoAlphaItemAnimator;
import com.bralefen.yuewan.minepage.vip.GridSpaceItemDecoration;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTaskCenterAct extends BaseFragmentActivity implements View.OnClickListener {

    private UserTaskCardAdapter userTaskCardAdapter;
    private ImageView ivSwitch;
    private TextView tvDes;
    private RecyclerView rvCalendar;
    private RecyclerView rvTask;
    private TextView tvRule;
    private TextView tvSignDay;
    private UserTaskAdapter userTaskAdapter;
    /**
     * Latest sign-info response. It is null until the first request succeeds, and updateView does
     * nothing while it is null.
     */
    private UserTaskCardBean userTaskCardBean;
    private LinearLayout llSignTip;
    /**
     * Set when the user taps the reminder banner to open app settings, so the next resume that
     * finds notifications enabled shows a confirmation toast once and then clears the flag.
     */
    private boolean isToast;
    /**
     * Date of the last successful request. A null or empty value means no date parameter is sent,
     * so onResume reloads whichever day the user last viewed.
     */
    private String date;

    /**
     * Binds the views and wires both lists. Every findViewById here needs the inflated layout, so
     * this must run after setContentView.
     */
    private void initView() {
        findViewById(R.id.H2).setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
        tvRule = findViewById(R.id.VN);
        tvRule.setOnClickListener(this);
        tvSignDay = findViewById(R.id.XN);
        ivSwitch = findViewById(R.id.zk);
        tvDes = findViewById(R.id.uN);
        rvCalendar = findViewById(R.id.cE);
        rvTask = findViewById(R.id.fE);
        llSignTip = findViewById(R.id.dp);
        llSignTip.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);//这里用线性显示 类似于listview
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置 recyclerview 布局方式为纵向布局
        rvTask.setLayoutManager(layoutManager);

        userTaskAdapter = new UserTaskAdapter(this);
        userTaskAdapter.setOnItemSelectedListener(new UserTaskAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, UserTaskCardBean.TodayBean todayBean) {
                //埋点
                FinderSignTaskClickCacheData sign_task_click = FinderCacheManeger.getInstance().sign_task_click;
                // Both task tracking events are sent with the same empty parameter map before the
                // status check, so every tap is tracked whether or not it leads to a jump.
                HashMap<String, String> map = new HashMap<>();
                FinderUtils.getInstance().track("sign_task_click", map);

                FinderSignTaskWeekClickCacheData sign_task_click_weekdate = FinderCacheManeger.getInstance().sign_task_click_weekdate;
                FinderUtils.getInstance().track("sign_task_click_weekdate", map);

                // Only tasks with status 0 or -1 request a jump; taps on tasks with any other
                // status only record the tracking events.
                if (todayBean.status == 0 || todayBean.status == -1) {
                    requestJump(todayBean.date, todayBean.name);
                }
            }
        });
        rvTask.setAdapter(userTaskAdapter);

        // One column per weekday, so the calendars entries fill the grid row by row in the order
        // the server sends them.
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 7);
        rvCalendar.setLayoutManager(layoutManager2);
        userTaskCardAdapter = new UserTaskCardAdapter(this);
        userTaskCardAdapter.setOnItemSelectedListener(new UserTaskCardAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, UserTaskCardBean.CalendarsBean calendarsBean) {
                HashMap<String, String> map = new HashMap<>();
                FinderSignWeekDateClickCacheData sign_weekdate_click = FinderCacheManeger.getInstance().sign_weekdate_click;
                FinderUtils.getInstance().track("sign_weekdate_click", map);

                // Days with status -1 go through the extra-task prompt, which reloads the date
                // itself when no prompt is returned. Other days that have a date reload the info
                // for that date, and days without a date do nothing beyond tracking.
                if (calendarsBean.status == -1) {
                    userSignTaskExtraToast(calendarsBean.date);
                } else if (!TextUtils.isEmpty(calendarsBean.date)) {
                    request(calendarsBean.date);
                }
            }
        });
        rvCalendar.setAdapter(userTaskCardAdapter);
        // 按屏幕宽度扣除固定边距后，计算日历 7 列之间的间距
        int widthDp = DeviceUtils.dip2px(this, 280);
        // dip2px returns pixels. For example, on a 1080 px wide screen at density 3, 280 dp is 840
        // px and 63 dp is 189 px, which leaves 51 px; integer division by 7 gives 7 px of spacing
        // per column.
        int widthPx = DisplayUtils.getScreenWidth() - widthDp - DeviceUtils.dip2px(this, 63);
        int space = widthPx / 7;
        // The 7 passed here must match the span count of the grid layout manager above, or the
        // spacing will not line up with the columns.
        rvCalendar.addItemDecoration(new GridSpaceItemDecoration(7, DeviceUtils.dip2px(this, (float) 0), space));
        rvCalendar.setItemAnimator(new NoAlphaItemAnimator());

    }


    /**
     * Called on every resume. While notifications are off it shows the reminder banner. Otherwise
     * it hides the banner with INVISIBLE, which keeps the banner's space in the layout, and shows
     * the toast if the user has just returned from settings through the banner.
     */
    private void refreshSignStatus() {
        if (!NotificationsUtils.isNotificationEnabled(UserTaskCenterAct.this)) {
            //未开启通知
            llSignTip.setVisibility(View.VISIBLE);
        } else {
            //已开启消息
            if (isToast) {
                // The flag is cleared before the toast, so each visit to settings produces at most
                // one toast.
                isToast = false;
                ToastUtils.showShortToast(AppEnvLite.getContext(), "签到提醒已打开~");
            }
            llSignTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the task's date and name to the sign-jump endpoint. On errno 0 it parses data with
     * Gson into BaseJumpData and dispatches it through CommonJumpUtils. On failure it toasts any
     * server message.
     */
    private void requestJump(String date, String name) {
        ModelRequest request = new ModelRequest(1, HttpConstant.TaskCenter.signJumpUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                if (isDestroy)
                    return;
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.showShortToast(AppEnvLite.getContext(), msg);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (isDestroy)
                    return;
                // A minimized player takes precedence. The response is ignored and the player for
                // the minimized relative id is reopened with source "user_task"; if the minimize
                // info is null, nothing opens.
                if (WatchesMinimizeManager.Companion.getInstance2().isMinimized()) {
                    WatchesMinimizeInfo watchesMinimizeInfo = WatchesMinimizeManager.Companion.getInstance2().getMinimizeInfo();
                    if (watchesMinimizeInfo != null) {
                        String psid = watchesMinimizeInfo.getRelativeId();
                        WatchIntent newIntent = new WatchIntent().setRelativeId(psid).setNewFrom("user_task").setFromMain(false);
                        ActivityJumpCenter.startProomPlayActivity(UserTaskCenterAct.this, newIntent);
                    }
                }else if (response != null) {
                    // A null response or a non-zero errno opens nothing and shows no message.
                    if (response.errno == 0) {
                        Gson gson = new GsonBuilder().create();
                        BaseJumpData jumpData = gson.fromJson(response.data, BaseJumpData.class);
                        CommonJumpUtils.getInstance().jump(UserTaskCenterAct.this, jumpData);
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
        request.addPostParameter("date", date);
        request.addPostParameter("name", name);
        HttpClient.addRequest(request);
    }

    /**
     * Without a login token this goes to the login page instead. Otherwise it asks the page
     * manager to remove activities with this class's simple name before starting a new instance.
     */
    public static void start(Activity mContext) {
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(mContext);
            return;
        }
        Intent intent = new Intent(mContext, UserTaskCenterAct.class);
        AppPageManager.getInstance().removeActivitiesBySimpleName(UserTaskCenterAct.class.getSimpleName());
        mContext.startActivity(intent);
    }

    /**
     * Picks the selected calendar cell, then pushes the calendars, today's tasks and the streak
     * count into the views. If no entry matches, the position stays -1.
     */
    private void updateView(String date) {
        if (null == userTaskCardBean) {
            return;
        }
        // A non-empty date selects the first entry with an equal date string. Otherwise the first
        // entry with currentDay 1 is selected; for example, when no date is given and the third
        // entry has currentDay 1, the position becomes 2.
        if (!TextUtils.isEmpty(date)) {
            int position = -1;
            for (int i = 0; i < userTaskCardBean.calendars.size(); i++) {
                if (TextUtils.equals(userTaskCardBean.calendars.get(i).date, date)) {
                    position = i;
                    break;
                }
            }
            userTaskCardAdapter.setSelectedPosition(position);
            userTaskCardAdapter.setData(userTaskCardBean.calendars);
        } else {
            if (userTaskCardAdapter != null) {
                int position = -1;
                for (int i = 0; i < userTaskCardBean.calendars.size(); i++) {
                    if (userTaskCardBean.calendars.get(i).currentDay == 1) {
                        position = i;
                        break;
                    }
                }
                userTaskCardAdapter.setSelectedPosition(position);
                userTaskCardAdapter.setData(userTaskCardBean.calendars);
            }
        }
        if (null != userTaskAdapter) {
            userTaskAdapter.setData(userTaskCardBean.today);
        }
        if (null != tvSignDay) {
            // keep is the streak count shown in the label, so a keep of 5 displays the 5-day text.
            tvSignDay.setText("已签到" + userTaskCardBean.keep + "天");
        }

    }

    /**
     * Asks the server whether this day needs an extra-task prompt. Data holding a JSON object
     * other than {} opens the replacement dialog with its title, content and button values; any
     * missing key stays an empty string. Null, empty or {} data skips the dialog and reloads the
     * date directly.
     */
    private void userSignTaskExtraToast(String date) {
        ModelRequest request = new ModelRequest(1, HttpConstant.TaskCenter.signExtraToastUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                if (isDestroy)
                    return;
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.showShortToast(AppEnvLite.getContext(), msg);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (isDestroy)
                    return;
                if (response == null)
                    return;
                if (response.errno == 0) {
                    if (null != response.data && !TextUtils.isEmpty(response.data) && !TextUtils.equals("{}", response.data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.data);
                            String title = "";
                            String content = "";
                            String button = "";
                            if (jsonObject.has("title")) {
                                title = jsonObject.optString("title");
                            }
                            if (jsonObject.has("content")) {
                                content = jsonObject.optString("content");
                            }
                            if (jsonObject.has("button")) {
                                button = jsonObject.optString("button");
                            }

                            UserTaskReplacementDialog dialog = new UserTaskReplacementDialog(UserTaskCenterAct.this);
                            // Confirming the dialog sends the tracking event and opens the extra
                            // task for the same date that was tapped.
                            dialog.setDismissListener(new UserTaskReplacementDialog.DismissListener() {
                                @Override
                                public void click() {
                                    FinderSignTaskSetCacheData sign_task_set = FinderCacheManeger.getInstance().sign_task_set;
                                    HashMap<String, String> map = new HashMap<>();
                                    FinderUtils.getInstance().track("sign_task_set", map);
                                    userSignTaskOpenExtraTask(date);
                                }
                            });
                            dialog.setData(title, content, button);
                            dialog.show();
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, so neither a dialog nor a reload
                            // follows.
                            HLog.d("requestExtraToast", e.getMessage());
                        }
                    } else {
                        HLog.d("requestExtraToast::response.data", response.data);
                        if (!TextUtils.isEmpty(date))
                            request(date);
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
        request.addPostParameter("date", date);
        HttpClient.addRequest(request);
    }

    /**
     * Posts the date to open the extra task. On errno 0 with a non-empty date it reloads that
     * date, so the calendar and task list show the new state. Failures only toast the server
     * message.
     */
    private void userSignTaskOpenExtraTask(String finalDate) {
        ModelRequest request = new ModelRequest(1, HttpConstant.TaskCenter.signOpenExtraTaskUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                if (isDestroy)
                    return;
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.showShortToast(AppEnvLite.getContext(), msg);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (isDestroy)
                    return;
                if (response == null)
                    return;
                if (response.errno == 0) {
                    if (!TextUtils.isEmpty(finalDate))
                        request(finalDate);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
        request.addPostParameter("date", finalDate);
        HttpClient.addRequest(request);
    }

    /**
     * Opens the system app-details settings screen for this package, where the user can enable
     * notifications. onResume then rechecks the notification setting when the user comes back.
     */
    protected void gotoAppDetailsSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Handles the two views registered with this listener. The rule label opens an in-app H5 rules
     * page with its top bar and back button shown and sharing off. The reminder banner arms
     * isToast and opens settings.
     */
    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.VN) {
            JumpUtils.H5Inner.fromUrl(H5UrlConstants.JIMU_3037_URL).setTitle("规则说明").setBackFinish(true).setHideBack(false).setHideTopbar(false).setShareEnabled(false).build();
        } else if (id == R.id.dp) {
            isToast = true;
            gotoAppDetailsSettings();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.user_task.UserTaskCenterAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up its views.
        setContentView(R.layout.V);
        initView();
        isToast = false;
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.user_task.UserTaskCenterAct", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending request callbacks check this flag and drop their results once the activity is
        // destroyed.
        isDestroy = true;
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.user_task.UserTaskCenterAct", "onResume", true);
        super.onResume();
        refreshSignStatus();
        // Reloads on every return to the page, including from settings or a jump target. On the
        // first resume date is still null, so no date is sent and updateView selects the
        // currentDay cell.
        request(date);
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.user_task.UserTaskCenterAct", "onResume", false);
    }

    /**
     * Posts to the sign-info endpoint and adds the date only when it is non-empty. If several
     * requests overlap, each response that arrives overwrites the state, so the last one to arrive
     * wins. A failure keeps the old state and toasts any message.
     */
    public void request(String dateValue) {
        ModelRequest request = new ModelRequest(1, HttpConstant.TaskCenter.signInfoUrl, new ModelRequestListener<UserTaskCardBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, UserTaskCardBean response) {
                if (isDestroy)
                    return;
                if (!TextUtils.isEmpty(msg))
                    ToastUtils.showShortToast(AppEnvLite.getContext(), msg);
            }

            @Override
            public void onResponse(UserTaskCardBean response) {
                if (isDestroy)
                    return;
                // The requested date is stored only on success, so a failed reload does not change
                // which day the next resume loads.
                date = dateValue;
                // The bean must be assigned before updateView runs, because updateView reads it
                // and returns early while it is null.
                userTaskCardBean = response;
                updateView(dateValue);
            }

            @Override
            public void onAsyncResponse(UserTaskCardBean response) {

            }
        });
        if (!TextUtils.isEmpty(dateValue)) {
            request.addPostParameter("date", dateValue);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Only wraps the super call in start and end trace markers, the same way onStart does.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.user_task.UserTaskCenterAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.user_task.UserTaskCenterAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.user_task.UserTaskCenterAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.user_task.UserTaskCenterAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.user_task.UserTaskCenterAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
