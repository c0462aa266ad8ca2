/*
 * Shows a center page for the logged-in user: avatar, name, signed family, signed days, income,
 * link time, chat count, banners and a red dot. Each onResume sends a request to the anchor center
 * URL. A successful response is stored in taskCenterBean and drawn by updateView. The task and
 * data rows open web pages whose URLs come from that stored bean, so they do nothing before the
 * first response. The isDestroy flag set in onDestroy is checked by the request callbacks, so a
 * reply that arrives late never touches a destroyed page.
 */
package com.bralefen.yuewan.minepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.MultiClickUtil;
import com.bralefen.yuewan.view.ActivityViewNew;
import com.pelmevio.newmine.PayUserActivity;
import com.pelmevio.newmine.TaskCenterBean;

import java.util.List;

@SuppressLint("NonConstantResourceId")
public class UpCenterAct extends BaseFragmentActivity {

    private SimpleDraweeView head_view;
    private TextView name_view,desc_view;
    private TextView time_view,earnings_view,link_time_view,dashan_view;
    private ActivityViewNew banner_view;

    private ImageView red_dot_view;

    private LinearLayout pay_user_layout;
    private LinearLayout task_layout;
    private LinearLayout data_layout;

    /**
     * Holds the latest server response. It is null until the first successful onResponse and is
     * replaced on every refresh. updateView and both row click handlers read it.
     */
    private TaskCenterBean taskCenterBean;

    /**
     * Uses findViewById, so it must run after setContentView, which onCreate does first.
     */
    private void initView(){
        findViewById(R.id.H2).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                finish();
            }
        });
        head_view = findViewById(R.id.Pg);
        name_view = findViewById(R.id.dt);
        desc_view = findViewById(R.id.B9);

        time_view = findViewById(R.id.zL);
        earnings_view = findViewById(R.id.pb);
        link_time_view = findViewById(R.id.Hn);
        dashan_view = findViewById(R.id.i9);

        banner_view = findViewById(R.id.x3);
        // The banner pager takes the full screen width and a height of 100dp, which DisplayUtils
        // converts to pixels.
        banner_view.setViewPagerParam(0,0,DisplayUtils.getScreenWidth(),DisplayUtils.dip2px(100.0F));
        banner_view.setDot(false,false);

        red_dot_view = findViewById(R.id.jC);

        pay_user_layout = findViewById(R.id.Zv);
        pay_user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                PayUserActivity.start(UpCenterAct.this);
            }
        });

        task_layout = findViewById(R.id.pK);
        task_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Drops taps that MultiClickUtil treats as too quick. It then ignores the tap
                // while no response has arrived yet.
                if(MultiClickUtil.canClick() == false){
                    return;
                }
                if(taskCenterBean == null){
                    return;
                }
                // The task page opens with both its back button and its top bar hidden, while the
                // data page below keeps both visible.
                JumpUtils.H5Inner.fromUrl(taskCenterBean.anchor_task_url)
                        .setShareEnabled(false)
                        .setHideBack(true)
                        .setHideTopbar(true)
                        .build();
            }
        });

        data_layout = findViewById(R.id.j9);
        data_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if(MultiClickUtil.canClick() == false){
                    return;
                }
                if(taskCenterBean == null){
                    return;
                }
                JumpUtils.H5Inner.fromUrl(taskCenterBean.data_center_url)
                        .setShareEnabled(false)
                        .setHideBack(false)
                        .setHideTopbar(false)
                        .build();
            }
        });
    }

    /**
     * A user without a token is sent to login instead. Otherwise pages with this class's simple
     * name are removed first, and then a new instance is started.
     */
    public static void start(Activity activity){
        if(!UserUtilsLite.hasToken()){
            ActivityJumpCenter.jumpLoginActivity(activity);
            return;
        }
        Intent intent = new Intent(activity,UpCenterAct.class);
        AppPageManager.getInstance().removeActivitiesBySimpleName(UpCenterAct.class.getSimpleName());
        activity.startActivity(intent);
    }

    /**
     * Does nothing until a response has been stored. Otherwise it copies each bean field into its
     * view.
     */
    private void updateView(){
        if(taskCenterBean == null){
            return;
        }
        // An empty avatar skips the load, so the head view keeps whatever image it already shows.
        if(!TextUtils.isEmpty(taskCenterBean.avatar)){
            FrescoImageLoader.getInstance().loadRounded(head_view,taskCenterBean.avatar);
        }
        name_view.setText(taskCenterBean.nickname);
        // The label reads "signed family:" followed by the family name. When familyName is empty,
        // a "not yet joined a family" text follows instead.
        if(!TextUtils.isEmpty(taskCenterBean.familyName)){
            desc_view.setText("签约家族："+taskCenterBean.familyName);
        }else{
            desc_view.setText("签约家族："+"暂未加入家族");
        }
        // For example, day = 30 gives "已签约：30天".
        time_view.setText("已签约："+taskCenterBean.day+"天");
        // Concatenating with "" makes setText receive text whatever the field type, because a bare
        // int would be taken as a string resource id.
        earnings_view.setText(""+taskCenterBean.income);
        link_time_view.setText(""+taskCenterBean.link_time);
        dashan_view.setText(""+taskCenterBean.chat_num);

        List<CardInfo> banners = taskCenterBean.banners;
        // A null or empty banner list hides the pager instead of refreshing it.
        if(banners != null && banners.size() > 0){
            banner_view.refreshData(taskCenterBean.banners);
            banner_view.setVisibility(View.VISIBLE);
        }else{
            banner_view.setVisibility(View.GONE);
        }
        // is_finished == 0 shows the red dot, and any other value hides it.
        if(taskCenterBean.is_finished == 0){
            red_dot_view.setVisibility(View.VISIBLE);
        }else{
            red_dot_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.UpCenterAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.U);
        initView();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.UpCenterAct", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.UpCenterAct", "onResume", true);
        super.onResume();
        // Requesting here, and not in onCreate, refreshes the data every time the page comes back
        // to the foreground.
        request();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.UpCenterAct", "onResume", false);
    }

    public void request(){
        ModelRequest<TaskCenterBean> request = new ModelRequest<>(0,HttpConstant.TaskCenter.anchorCenterUrl, new ModelRequestListener<TaskCenterBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, TaskCenterBean response) {
                // Apart from the destroyed check, a failure changes nothing, so the page keeps the
                // data it last showed.
                if(isDestroy){
                    return;
                }
            }

            @Override
            public void onResponse(TaskCenterBean response) {
                if(isDestroy){
                    return;
                }
                taskCenterBean = response;
                updateView();
            }

            @Override
            public void onAsyncResponse(TaskCenterBean response) {

            }
        });
        // Queues the request. The result comes back only through the listener above.
        HttpClient.addRequest(request);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.UpCenterAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.UpCenterAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.UpCenterAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.UpCenterAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.UpCenterAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
