/*
 * Entry point for a tapped push notification that reads the jump data, acts on it and finishes at
 * once without showing any content. onCreate builds a PushMessageModel from the "key_message"
 * extra or from the raw "key_src_message" payload, parses its jump data with Gson, and calls
 * messageDot when the data asks for it. If a main activity exists and a token is stored, it jumps
 * from the page AppPageManager returns; otherwise it starts CoverActivity with the model so the
 * normal startup flow handles it. Pushes of the room types also store a join-room cache entry
 * marked as coming from push.
 */
package com.bralefen.cover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.HLog;
import com.google.gson.GsonBuilder;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.jpush.PushMessageModel;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.manager.PushStartUpManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;

/**
 * 处理推送通知点击的入口页面
 */

public class PushStartUpActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.cover.PushStartUpActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        // 点击通知跳转到指定页
        Log.e("PushStartUpActivity", "[onNotifyMessageOpened] ");
        PushMessageModel pushBean = null;
        // "key_message" is checked first. With neither extra, pushBean stays null and the later
        // copies of pushId and pushType are skipped.
        if (getIntent().hasExtra("key_message")) {
            pushBean = PushStartUpManager.getInstance().getMessageFromIntent(getIntent());
        } else if (getIntent().hasExtra("key_src_message")) {
            String umEx = getIntent().getStringExtra("key_src_message");
            pushBean = new PushMessageModel();
            pushBean.parsePayload(umEx);
        }
        String data = PushStartUpManager.getInstance().getJumpData(pushBean);//取出消息中的跳转数据

        // 解析跳转数据
        BaseJumpData base = new GsonBuilder().create().fromJson(data, BaseJumpData.class);
        // Gson returns null for null or empty input, so base is checked before use. is_dot must be
        // exactly the string "true", and the messageDot callbacks ignore the result.
        if (base != null && base.data != null && TextUtils.equals("true", base.data.get("is_dot"))) {
            HttpNetHelper.messageDot(base.data.get("dot_message_id"), new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean baseBean) {
                }

                @Override
                public void onFailure(HttpError error, int i, String s, BaseBean baseBean) {
                }

                @Override
                public void onResponse(BaseBean baseBean) {
                }
            });
        }
        // 添加 pushType 和 pushId
        if (pushBean != null && base != null && base.data != null) {
            // The push id and type are added to the map that jumpToPage receives. They are copied
            // into delivered_push only when that cache object already exists.
            base.data.put("pushId", pushBean.pushId);
            base.data.put("pushType", pushBean.pushType);

            if (FinderCacheManeger.getInstance().delivered_push != null) {
                FinderCacheManeger.getInstance().delivered_push.push_id = pushBean.pushId;
                FinderCacheManeger.getInstance().delivered_push.push_type = pushBean.pushType;
            }
        }

        // An in-app jump needs all three conditions: non-empty jump data, an existing main
        // activity and a stored token.
        if (!TextUtils.isEmpty(data) && AppPageManager.getInstance().hasMainActivity() && UserUtilsLite.hasToken()) {//已经登陆且app没有被杀死
            PushStartUpManager.getInstance().logInfo("in app jump to page");
            HLog.write2File("PushStartUpActivity", "in app jump to page ");
            Activity activity = AppPageManager.getInstance().getPreviousActivity();//寻找当前存在的最上层的页面
            if (activity == null) {
                // Used only when AppPageManager returns no previous page.
                activity = this;//如果没有，则使用该activity
            }
            PushStartUpManager.getInstance().jumpToPage(activity, base);//activity 进行跳转
        } else {//放行
            PushStartUpManager.getInstance().logInfo("not in app jump to CoverActivity");
            HLog.write2File("PushStartUpActivity", "not in app jump to CoverActivity ");
            Intent intent = new Intent(this, CoverActivity.class);
            // CoverActivity reads this extra back through PushStartUpManager.getMessageFromIntent
            // in setupAppState to get its jump data.
            intent.putExtra("key_message", pushBean);
            startActivity(intent);

        }
        // Only the types "live" and "personal_room" set join_room. Its source fields are "push",
        // and the push id and type are filled in when a model exists.
        if (base != null && (TextUtils.equals(base.type, "live") || TextUtils.equals(base.type, "personal_room"))) {
            FinderRoomCacheData finderRoomCacheData = new FinderRoomCacheData("", "push", "push", "");
            if (pushBean != null) {
                finderRoomCacheData.push_id = pushBean.pushId;
                finderRoomCacheData.push_type = pushBean.pushType;
            }
            FinderCacheManeger.getInstance().join_room = finderRoomCacheData;
        }
        // finish runs on every path, so this activity never stays on screen.
        finish();
        ActivityAgent.onTrace("com.bralefen.cover.PushStartUpActivity", "onCreate", false);
    }

    /**
     * A reused instance only logs here; the new intent is not acted on.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HLog.write2File("PushStartUpActivity", "onNewIntent nothing");
    }

    /**
     * Lifecycle overrides wrap the superclass call between start and end trace markers.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.cover.PushStartUpActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.cover.PushStartUpActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.cover.PushStartUpActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.cover.PushStartUpActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.cover.PushStartUpActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.cover.PushStartUpActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.cover.PushStartUpActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
