/*
 * Hosts an H5 page for a room bean. onCreate reads the URL and the bean from the intent, builds a
 * CommonH5Holder inside the container and loads the bean into it, and the holder's finish callback
 * closes the page. The interceptor reuses a running instance through updateBean instead of
 * launching another.
 */
package com.bralefen.h5Dialog;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.utils.rx.RxUtils;

@Route(path="/activity/250h5dialog")
public class H5_250DialogActivity extends BaseFragmentActivity {

    private FrameLayout container;
    private CommonH5Holder h5Holder;
    public String url;
    public PRoomH5Bean roomBean;

    private void initView() {
        container = findViewById(R.id.Ig);

        h5Holder = new CommonH5Holder(new CommonH5Holder.IH5Listener() {
            @Override
            public void onFinish() {
                finish();
            }
        });

        h5Holder.init(this, url);

        h5Holder.attachViews(container);

        h5Holder.loadBean(roomBean);
    }

    /**
     * Any failure while reading extras is swallowed, leaving url and roomBean null for initView.
     */
    private void readIntent() {
        try {
            url = getIntent().getStringExtra("URL");
            roomBean = getIntent().getParcelableExtra("pRoomH5Bean");
        } catch (Exception e) {

        }
    }

    /**
     * Passing zero for both animations turns off the exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showSnakBar(false);
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        // Without a network the page closes before setContentView, so h5Holder stays null, which
        // onDestroy checks for.
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            finish();
        } else {
            setContentView(R.layout.a7);

            readIntent();
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (h5Holder != null) {
            h5Holder.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        h5Holder.clearCookies();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Can be called from any thread; the load is posted to the main thread and skipped if the
     * holder was never built.
     */
    public void updateBean(PRoomH5Bean bean) {
        RxUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (h5Holder != null) {
                    h5Holder.loadBean(bean);
                }
            }
        });
    }
}
