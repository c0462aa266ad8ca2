package com.bralefen.h5plugin;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;

public class H5PluginSelectDialog extends Dialog {
    public static final String ABOUT_BLANK = "about:blank";
    /**
     * TEST_URLS and TEST_NAMES are parallel arrays: the list shows names, and the clicked position
     * indexes URLs, so both must keep the same length and order.
     */
    public static String[] TEST_URLS = {ABOUT_BLANK,"test://testBridge", "test://testPlaySound", "test://testPreloadRes"};//测试使用
    public static String[] TEST_NAMES = {ABOUT_BLANK,"testBridge", "testPlaySound", "testPreloadRes"}; //测试使用
    private ListView listView;
    private TextView cancelButton;

    public H5PluginSelectDialog(Context context, final H5PluginManager manager) {
        super(context, R.style.O3);
        setContentView(R.layout.k6);
        listView = findViewById(R.id.oG);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, getTestNames()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tracker.onItemClick(parent, view, position, id);
                final String url = TEST_URLS[position];
                LivingLog.logTag("H5PluginWebView","webview显示  url==="+url);
                if (url.startsWith("test://")) {
                    String name = url.substring(7);
                    switch (name) {
                        case "testBridge":
                            //模拟JS调用
                            manager.onHostStart();
                            break;
                        case "testPlaySound":
                            //模拟JS调用
                            manager.debugPlaySound();
                            break;
                        case "testPreloadRes":
                            //模拟JS调用
                            manager.debugPreloadRes();
                            break;
                    }
                } else {
                    //WebView load这个网页
                    Tracker.loadUrl(manager,url);
                    manager.setWebViewVisible(true);
                }
                dismiss();
            }
        });

        cancelButton = findViewById(R.id.hG);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Cancel hides the WebView before closing the dialog.
                manager.setWebViewVisible(false);
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Portrait docks the dialog to the bottom edge, and landscape docks it to the right edge;
        // height always wraps its content.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.BOTTOM;
        } else {
            lp.gravity = Gravity.RIGHT;
        }
        window.setAttributes(lp);
    }

    private void onReady() {

    }

    /**
     * Copies TEST_NAMES into a new list for the adapter, keeping the order that the click handler
     * relies on.
     */
    private ArrayList<String> getTestNames() {
        String[] varargs = TEST_NAMES;
        int len = TEST_NAMES.length;
        ArrayList<String> testNames = new ArrayList<>();
        for (String item :
                varargs) {
            testNames.add(item);
        }
        return testNames;
    }
}
