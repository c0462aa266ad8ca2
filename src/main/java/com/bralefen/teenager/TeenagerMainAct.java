/*
 * Runs the restricted teen-mode home screen: a two-column grid of rooms from the server, plus a
 * usage time budget and a forbidden daily window. initView applies the teen config from the intent
 * or from stored user values, closes every other activity, loads the list and starts the
 * countdown. initData, which uses views that initView assigned, registers for bus events and wires
 * the password button. The timer opens a password dialog when time runs out or the window is
 * reached. A correct password either turns teen mode off and returns to MainActivity, or sets
 * isUnlocked and restarts the timer with the server's time.
 */
package com.bralefen.teenager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.MD5FileUtil;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.UserStateBean;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.yuewan.Utils.DateUtils;
import com.bralefen.yuewan.bean.TeenagerListBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeenagerMainAct extends BaseActivityNew {
    private TextView tvUserInfo;
    private TextView btnPassword;
    private RecyclerView rvList;
    private TeenagerAdapter adapter;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always just warn.
     */
    private long lastBackTime = 0;
    /**
     * Held so cancelTimer can stop a running countdown before a new one starts, and on destroy.
     */
    private Disposable timerDisposable;
    /**
     * Countdown length passed to RxUtils.countDown; startTime and endTime bound the forbidden
     * window checked by DateUtils.isTimeRange.
     */
    private int availableTime;
    private String startTime;
    private String endTime;
    private TeenagerPasswordDialog passwordDialog;
    /**
     * True from initView or onResume until onStop; decides whether showTimeDialog opens the dialog
     * here or posts an event instead.
     */
    private boolean isForeground;
    /**
     * Static, so it is shared by all instances until teen mode is entered again through start. Once
     * true, startCountDown and each tick skip the forbidden-window check.
     */
    public static boolean isUnlocked = false;
    /**
     * Evaluated on every call, so each timer tick compares the current clock with the stored
     * window.
     */
    private boolean isInRestrictedTime(){
        return  DateUtils.isTimeRange(startTime,endTime);
    }
    /**
     * When this activity is neither in front nor, by simple name, the page manager's previous
     * activity, a TimeCountDownBean carrying isTimeEnd is posted on the default bus instead of
     * opening the dialog.
     */
    private void showTimeDialog(boolean isTimeEnd){
        if(isForeground || getClass().getSimpleName().equals(AppPageManager.getInstance().getPreviousActivity().getClass().getSimpleName())){
            showPasswordDialog(1, isTimeEnd);
        }else {
            TimeCountDownBean timeOutBean=new TimeCountDownBean();
            timeOutBean.isTimeEnd=isTimeEnd;
            EventBusManager.getInstance().getDefaultBus().post(timeOutBean);
        }
    }

    /**
     * On errno 0 the data array replaces the adapter contents and a centered footer text view is
     * appended below the list; any other errno or a failure shows the server message.
     */
    private void loadRoomList(){
        HttpNetHelper.teenagerRoomList(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if(baseBean.errno==0){
                    List<TeenagerListBean> beans=JSONUtils.parseArray(TeenagerListBean[].class,baseBean.data);
                    adapter.setNewData(beans);
                    TextView footerV=new TextView(TeenagerMainAct.this);
                    footerV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    footerV.setGravity(Gravity.CENTER);
                    footerV.setText("这是我的底线");
                    adapter.addFooterView(footerV);
                }else{
                    ToastUtils.showToast(TeenagerMainAct.this,baseBean.errmsg);
                }

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                ToastUtils.showToast(TeenagerMainAct.this,msg);
            }
        });
    }

    /**
     * Mode 0 asks for the password to turn teen mode off. Any other mode asks to unlock, with a
     * subtitle for either the used-up budget or the forbidden window. The early return keeps timer
     * ticks, which call this repeatedly inside the window, from stacking dialogs.
     */
    private void showPasswordDialog(final int mode, boolean isTimeEnd) {
        if(passwordDialog!=null && passwordDialog.isShowing()){
            return;
        }
        passwordDialog=new TeenagerPasswordDialog(TeenagerMainAct.this, new TeenagerPasswordDialog.OnInputPswListener() {

            @Override
            public void onClickFinish(String psw) {
                // Only a 4-character password in mode 0 turns the mode off; anything else, in
                // either mode, goes to unlockWithPassword.
                if(mode==0 && !TextUtils.isEmpty(psw) && psw.length()==4){
                    turnOffMode(psw);
                }else{
                    unlockWithPassword(psw);
                }
            }

            @Override
            public void cancel() {

            }

            @Override
            public void inputPsw(String input) {
                // Every inputPsw callback calls clickConfirm on the dialog right away.
                passwordDialog.clickConfirm();
            }
        });
        if(mode==0){
            passwordDialog.setTitle(getString(R.string.f3));
            passwordDialog.setSubtitle(getString(R.string.Ag));
            passwordDialog.setMessage(getString(R.string.t5));

        }else {
            passwordDialog.setTitle(getString(R.string.r0));
            if(isTimeEnd){
                // Integer division by 60, so 2400 gives "40" and 150 gives "2".
                passwordDialog.setSubtitle(String.format(getString(R.string.p0), String.valueOf(UserUtils.getAvlTimeLenMax() / 60)));
            }else {
                passwordDialog.setSubtitle(String.format(getString(R.string.q0), startTime,endTime));
            }
            passwordDialog.setMessage(getString(R.string.t5));
            passwordDialog.setIconVisible(true);
        }
        passwordDialog.show();
    }

    public static void start(Context context) {
        // Reset so that a fresh entry into teen mode enforces the forbidden window again.
        isUnlocked = false;
        Intent intent = new Intent(context, TeenagerMainAct.class);
        context.startActivity(intent);
    }

    private void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    private void turnOffMode(String psw){
        showLoading();
        // The password is sent as the MD5 string of what was typed.
        HttpNetHelper.turnOffTeenMode(MD5FileUtil.getMD5String(psw), new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean putRelationBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                dismissLoading();
                if (baseBean.errno == 0) {
                    if(passwordDialog!=null){
                        passwordDialog.dismiss();
                    }
                    ToastUtils.showToast(TeenagerMainAct.this, "切换成功");
                    // Clears the stored teen flag before MainActivity starts with key_from_teen
                    // set to true.
                    UserUtils.setTeenagersMode(false);
                    Intent twoIntent = new Intent(TeenagerMainAct.this, MainActivity.class);
                    twoIntent.putExtra("key_from_teen",true);
                    startActivity(twoIntent);
                    finishAct();
                } else {
                    ToastUtils.showToast(TeenagerMainAct.this, baseBean.errmsg);
                }

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                ToastUtils.showToast(TeenagerMainAct.this, msg);
                dismissLoading();
            }

        });
    }

    private void applyTeenConfig(OpenTeenagerBean data){
        // A null bean, such as from a missing teenMode extra, falls back to the values stored in
        // UserUtils.
        if(data!=null){
            availableTime=data.getAvl_time_len();
            startTime=data.getFbd_start_time();
            endTime=data.getFbd_end_time();
        }else {
            availableTime= UserUtils.getAvlTimeLen();
            startTime= UserUtils.getFbdStartTime();
            endTime=UserUtils.getFbdEndTime();
        }
    }
    private void startCountDown(int time){
        // Cancels any earlier countdown first, so only one timer drives the dialogs.
        cancelTimer();
        // Inside the forbidden window, no timer starts unless already unlocked; the dialog opens
        // with isTimeEnd false.
        if(!isUnlocked && isInRestrictedTime()){
            showTimeDialog(false);
            return;
        }
        // A budget of 0 opens the time-end dialog immediately, without starting a timer.
        if(time==0){
            showTimeDialog(true);
        }else {
            // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed. Each tick
            // rechecks the window, and completion shows the time-end dialog.
            RxUtils.countDown(time).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                    timerDisposable=d;
                }

                @Override
                public void onNext(Integer integer) {
                    if(!isUnlocked && isInRestrictedTime()){
                        showTimeDialog(false);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    showTimeDialog(true);
                }
            });
        }
    }

    private void unlockWithPassword(String psw){
        HttpNetHelper.getAVLTime(MD5FileUtil.getMD5String(psw), new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean putRelationBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean.errno == 0) {
                    if(passwordDialog!=null){
                        passwordDialog.dismiss();
                    }
                    // Set before startCountDown, so the restarted timer skips the window check and
                    // only the returned time limits it.
                    isUnlocked=true;
                    // The response data is parsed into a fresh config that replaces availableTime
                    // and the window bounds.
                    OpenTeenagerBean openTeenagerBean=new Gson().fromJson(baseBean.data,OpenTeenagerBean.class);
                    applyTeenConfig(openTeenagerBean);
                    startCountDown(availableTime);
                } else {
                    ToastUtils.showToast(TeenagerMainAct.this, baseBean.errmsg);
                }

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                ToastUtils.showToast(TeenagerMainAct.this, msg);
            }

        });
    }
    @Override
    public int getLayoutId() {
        return R.layout.K;
    }

    @Override
    public void initData() {
        // Guarded because EventBus throws if the same subscriber registers twice.
        if(!EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        // tvUserInfo is assigned in initView, so this method must run after it.
        tvUserInfo.setText(String.format(getString(R.string.ul), UserUtilsLite.getUid()));
        btnPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                showPasswordDialog(0, false);
            }
        });
    }

    @Override
    public void initView() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(),"pelmevio_child_protection_switch");
        // Sets the stored teen flag on entry; in this class only a successful turnOffMode clears
        // it.
        UserUtils.setTeenagersMode(true);
        isForeground=true;
        // Parcelable config from the launching intent; start puts no such extra, so that path uses
        // the stored values.
        OpenTeenagerBean config= getIntent().getParcelableExtra("teenMode");
        applyTeenConfig(config);
        {
            List<String> exceptList = new ArrayList<>();
            exceptList.add(TeenagerMainAct.class.getSimpleName());
            // Closes every activity the page manager holds except this one, so none remains
            // beneath it.
            AppPageManager.getInstance().removeActivitiesNotIn(exceptList);
        }
        tvUserInfo = findViewById(R.id.vK);
        btnPassword = findViewById(R.id.wK);
        rvList = findViewById(R.id.xK);
        rvList.setLayoutManager(new GridLayoutManager(this,2));
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 5 dp left, top and right, and 6 dp bottom around each grid cell.
                outRect.set(DisplayUtils.dp2px(5.0f),DisplayUtils.dp2px(5.0f),DisplayUtils.dp2px(5.0f),DisplayUtils.dp2px(6.0f));
            }
        });
        adapter=new TeenagerAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(TeenagerMainAct.this,TeenagePlayActivity.class);
                // The clicked bean goes in the musicData extra, which requires TeenagerListBean to
                // be Parcelable or Serializable.
                intent.putExtra("musicData", (TeenagerListBean)adapter.getData().get(position));
                startActivity(intent);
            }
        });
        rvList.setAdapter(adapter);
        loadRoomList();
        startCountDown(availableTime);

    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last warning only warns again; a press within 2000
        // ms finishes. For example, presses at 10000 and 11500 exit on the second.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            ToastUtils.showToastWithFlag(getApplicationContext(), StringUtils.getString(R.string.bb), true);
            lastBackTime = System.currentTimeMillis();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        // Disposes through the held Disposable, in addition to the DESTROY binding on the stream.
        cancelTimer();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenTeenagerBean bean) {
        applyTeenConfig(bean);
        startCountDown(availableTime);
    }
    @Override
    protected void onResume() {
        super.onResume();
        isForeground=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground=false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStateBean bean) {
        if (isFinishing()) return;

        // Type 39 shows a toast, logs the account out and closes this screen; other types are
        // ignored.
        if (bean.type == 39) {
            ToastUtils.showToast(this, getString(R.string.Sl));
            AccountManager.getInstance().logout();
            finishAct();
        }
    }
}
