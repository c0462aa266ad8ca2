/*
 * Full-screen error page for a room, opened through start with a relative id, an entry flag and a
 * show type. onCreate reads those extras and picks one of two layouts. Show type 1 offers leaving
 * the room. Any other value offers a refresh that reopens the play activity with the same id and
 * entry flag. Each lifecycle callback is wrapped in ActivityAgent trace calls, and a recreated
 * instance closes itself at once instead of restoring.
 */
package com.bralefen.proom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;

public class ProomErrorActivity extends BaseFragmentActivity {

    /**
     * Shares the play activity's log tag, so this screen's logs appear under that tag.
     */
    public static String TAG = ProomPlayActivity.TAG;

    private ImageView icon;
    private TextView message;
    private Button actionButton;

    private String relativeId;
    private boolean fromMain;
    private int showType;

    /**
     * Extra key for the show type; start and parseIntentData must use the same keys.
     */
    public static final String SHOW_TYPE_KEY = "show_type";

    /*
     * 解析传递过来的数据
     */
    private void parseIntentData(Bundle b) {
        // finish only schedules closing, so onCreate carries on and still picks a layout from the
        // default field values.
        if (b == null) {
            HLog.d(TAG, "ProomPlayActivity getIntentData error, intent null");
            finish();
            return;
        }
        relativeId = b.getString("relative_id");
        showType = b.getInt(SHOW_TYPE_KEY);
        fromMain = b.getBoolean("from_main", false);
        // An empty id also finishes the activity, but the other fields keep what was read.
        if (TextUtils.isEmpty(relativeId)) {
            HLog.d(TAG, "ProomPlayActivity getIntentData error, intent null");
            finish();
        }
    }


    /**
     *
     * @param fromMain  是否从主页进入的
     * @param showType  显示类型，1是离开房间，其余是刷新
     */
    public static void start(Activity aty, String relativeId, boolean fromMain, int showType) {
        // Example: showType 1 shows the leave page, while 0 or 2 shows the refresh page. A null
        // activity is ignored.
        if (aty == null)
            return;
        Intent intent = new Intent(aty, ProomErrorActivity.class);
        intent.putExtra("relative_id", relativeId);
        intent.putExtra("from_main", fromMain);
        intent.putExtra(SHOW_TYPE_KEY, showType);
        aty.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each trace call with true has a matching false on every exit path, including the early
        // return below.
        ActivityAgent.onTrace("com.bralefen.proom.ProomErrorActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // A non-null saved state means this screen is being recreated, and it closes rather than
        // rebuilding.
        if (savedInstanceState != null) {
            finish();
            ActivityAgent.onTrace("com.bralefen.proom.ProomErrorActivity", "onCreate", false);
            return;
        }
        setContentView(R.layout.activity_proom_error);

        icon = findViewById(R.id.iv_error);
        message = findViewById(R.id.tv_error);
        actionButton = findViewById(R.id.btn_error_action);

        // Must run before the show type check, which reads the showType set here.
        parseIntentData(getIntent().getExtras());

        if (showType == 1) {
            showLeaveRoomError();
        } else {
            showRefreshError();
        }
        ActivityAgent.onTrace("com.bralefen.proom.ProomErrorActivity", "onCreate", false);
    }

    public void showRefreshError() {
        message.setText(getString(R.string.proom_error_refresh_tip));
        icon.setImageResource(R.drawable.proom_error_refresh);
        actionButton.setText("刷新");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The refresh reuses the original relativeId and fromMain, then closes this page
                // so the play screen replaces it.
                WatchIntent watchIntent = new WatchIntent().setRelativeId(relativeId).setFromMain(fromMain);
                ActivityJumpCenter.startProomPlayActivity(ProomErrorActivity.this, watchIntent);
                finish();
            }
        });
    }

    public void showLeaveRoomError() {
        message.setText(getString(R.string.proom_error_leave_tip));
        icon.setImageResource(R.drawable.proom_error_leave);
        actionButton.setText("离开房间");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Leaving only closes this page; no other screen is started here.
                finish();
            }
        });
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.proom.ProomErrorActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.proom.ProomErrorActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.proom.ProomErrorActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.proom.ProomErrorActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.proom.ProomErrorActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.proom.ProomErrorActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.proom.ProomErrorActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
