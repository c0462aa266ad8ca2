/*
 * Shows an H5 page inside this holder's container. updateData switches to the main thread, stores
 * the URL and bean, creates the CommonH5Holder on the first call and reloads the bean on later
 * calls, then shows the container; the page finishing makes the container invisible. onCreate must
 * run first, since it finds the container.
 */
package com.bralefen.proom.holder;

import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.R;
import com.bralefen.h5Dialog.CommonH5Holder;
import com.bralefen.h5Dialog.H5DialogManager;
import com.bralefen.h5Dialog.PRoomH5Bean;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.view.ShowGiftPannelParams;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.rx.RxUtils;

public class H5LiveHolder extends BaseViewHolder {
    private FrameLayout container;
    private IH5LiveListener listener;
    public String webUrl;
    public PRoomH5Bean h5Bean;
    private CommonH5Holder h5Holder;

    public H5LiveHolder(IH5LiveListener listener) {
        this.listener = listener;
    }

    public interface IH5LiveListener {
        void onHideGiftPanel();

        void onShowGiftPanel(ShowGiftPannelParams params);

        void onUserProfile(H5Holder.UserProfileEvent event);
    }

    /**
     * The first call builds the H5 view with this data's URL, while later calls only load the new
     * bean into the existing holder and keep the first URL in the page.
     */
    public void updateData(final PRoomH5Bean data) {
        RxUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webUrl = data.web_url;
                h5Bean = data;
                if (h5Holder == null) {
                    initH5View();
                } else {
                    h5Holder.loadBean(h5Bean);
                }
                container.setVisibility(View.VISIBLE);
                LivingLog.log(H5DialogManager.TAG, "H5LiveHolder-->updateData--" + data.toString());
            }
        });
    }

    /**
     * Uses webUrl and h5Bean, so both must be set before this runs, as updateData does.
     */
    private void initH5View() {
        h5Holder = new CommonH5Holder(new CommonH5Holder.IH5Listener() {
            @Override
            public void onFinish() {
                container.setVisibility(View.INVISIBLE);
            }
        });
        h5Holder.setLiveListener(listener);
        h5Holder.init(getContext(), webUrl);
        h5Holder.attachViews(container);
        h5Holder.loadBean(h5Bean);
    }

    @Override
    public void onProomEvent(int eventType, EventData data) {

    }

    /**
     * Looks up the container that updateData and initH5View rely on.
     */
    @Override
    public void onCreate(int position) {
        container = findViewById(R.id.lo);
    }


}
