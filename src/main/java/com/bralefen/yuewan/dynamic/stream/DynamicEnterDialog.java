/*
 * Shows a confirm/cancel dialog with optional body text and a "don't remind again" toggle, and
 * keeps a record per user of when the toggle was confirmed. The constructor builds the views
 * through resetStyle, so setContent has an effect only once construction is done. On the static
 * side, a map from uid to time is loaded lazily from preferences as a JSON object. getNotTipTime
 * answers from that map in memory, and every putNotTipTime writes the whole map back.
 */
package com.bralefen.yuewan.dynamic.stream;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.widget.PreferencesUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DynamicEnterDialog extends Dialog implements View.OnClickListener {
    public TextView mLeftTv, mRightTv, mContentTv;
    private ImageView select_ic;
    private String title;
    private String confirm;
    private String cancel;
    private String content;
    public static final String DYNAMIC_NOT_TIP_KEY ="DYNAMIC_NOT_TIP_KEY";
    /**
     * Loaded once, on the first static call, and shared by all dialogs; later reads never go back
     * to preferences.
     */
    private static HashMap<String, Long> notTipMap;
    /**
     * Starts on, so pressing confirm without touching the toggle still records the time.
     */
    private boolean tipSelect =true;
    public DynamicEnterDialog(Context context) {
        super(context, R.style.d3);
        resetStyle();
    }
    /**
     * Returns 0 for a key with no stored time, so callers can compare it with a timestamp without
     * checking for null.
     */
    public static long getNotTipTime(String key) {
        initNotTipMap();
        Long result = notTipMap.get(key);
        if (result == null) {
            return 0;
        }
        return result;
    }
    private static void initNotTipMap() {
        if (notTipMap == null) {
            try {
                String mapStr = PreferencesUtils.getString(DYNAMIC_NOT_TIP_KEY );
                // The map exists before parsing starts, so if one value fails to parse, the
                // entries read before it stay in the map; the finally block covers a failure that
                // happens before this line.
                notTipMap = new HashMap<>();
                if (!TextUtils.isEmpty(mapStr)) {
                    JSONObject object = new JSONObject(mapStr);
                    Iterator<String> keys =object.keys();
                    while(keys.hasNext()){
                        String uid =keys.next();
                        Long time =object.getLong(uid);
                        notTipMap.put(uid,time);
                    }
                }
            } catch (Exception e) {
                HLog.d(DYNAMIC_NOT_TIP_KEY , "notTipMap init error: " + e.getMessage());
            } finally {
                if (notTipMap == null) {
                    notTipMap = new HashMap<String, Long>();
                }
            }
        }
    }
    /**
     * After each put the whole map is saved as one JSON string; a failed write is only logged, and
     * the change stays in memory.
     */
    public static void putNotTipTime(String key, long time) {
        initNotTipMap();
        notTipMap.put(key, time);
        try {
            PreferencesUtils.putString(DYNAMIC_NOT_TIP_KEY, JSONUtils.toJsonString(notTipMap));
        } catch (Exception e) {
            HLog.d(DYNAMIC_NOT_TIP_KEY, "putNotTipTime error: " + e.getMessage());
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
    public void initViews() {
        mRightTv = (TextView) findViewById(R.id.FP);
        mLeftTv = (TextView) findViewById(com.fentavex.miyu.R.id.tv_cancel);
        mContentTv = (TextView) findViewById(com.fentavex.miyu.R.id.tv_content);
        select_ic = findViewById(R.id.jG);
        mRightTv.setOnClickListener(this);
        mLeftTv.setOnClickListener(this);
        findViewById(R.id.DL).setOnClickListener(this);//不再提醒
        // At construction content is still null, so the body text starts hidden.
        setContent(content);
        mLeftTv.setText("取消");
        mRightTv.setText("确定");
    }
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int i = v.getId();
        if (i == R.id.FP) {
            //确定按钮
            if (tipSelect) {
                // Stores the current user's uid with the current time in milliseconds, but only
                // while the toggle is on.
                putNotTipTime(UserUtilsLite.getUid(), System.currentTimeMillis());
            }
            // The listener hears only about confirm; cancel just dismisses.
            if (mDismissListener != null) {
                mDismissListener.onCLickOk();
            }
            dismiss();
        } else if (i == com.fentavex.miyu.R.id.tv_cancel) {
            //取消按钮
            dismiss();
        } else if (i == R.id.DL) {
            //不再提醒
            if(tipSelect){
                tipSelect =false;
                select_ic.setImageResource(R.drawable.k8);
            }else{
                select_ic.setImageResource(R.drawable.j8);
                tipSelect =true;
            }
        }
    }
    public abstract static class DismissListener {
        public abstract void onCLickOk();
    }
    private DismissListener mDismissListener = null;
    private boolean backEnable =false;
    public void resetStyle() {
        setContentView(R.layout.Y2);
        initViews();
    }
    public void setBackOnTouchOutside(boolean enable){
        backEnable = enable;
    }
    public void setContent(String content) {
        // If the views do not exist yet, this returns without even storing the text.
        if(mContentTv == null){
            return;
        }
        this.content = content;
        mContentTv.setText(content);
        mContentTv.setVisibility(TextUtils.isEmpty(content)? View.GONE:View.VISIBLE);
    }
    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }
    @Override
    public void show() {
        // An exception thrown while showing is caught and dropped, so the caller is not told when
        // the dialog fails to appear.
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}
