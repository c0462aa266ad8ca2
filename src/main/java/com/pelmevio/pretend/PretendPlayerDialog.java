/*
 * Plays a vehicle entrance animation for the PropBean passed in the launching intent, then closes
 * itself. onCreate inflates the layout, initView builds a TuhaoEnterHolder over the container and
 * the RenderTextureView, and only then does initData read the extra and start playback, since
 * playPropAnimation needs both views in place. The prop's pid is packed into the equipments of the
 * current user's AuchorBean, which is then handed to the holder. The activity listens to the
 * holder's show events and finishes when the show succeeds, fails or cannot be downloaded.
 */
package com.pelmevio.pretend;

import android.os.Bundle;
import android.view.ViewGroup;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.proom.holder.TuhaoEnterHolder;
import com.bralefen.user.UserUtils;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.views.RenderTextureView;

public class PretendPlayerDialog extends BaseFragmentActivity implements IGiftShowListener {

    private static final String logTag = "PretendPlayerDialog";
    /**
     * Intent extra key under which callers must put the PropBean; initData reads it with
     * getParcelableExtra.
     */
    public static final String propExtraKey = "propbean_data";

    private TuhaoEnterHolder enterHolder;
    private RenderTextureView videoView;

    /**
     * Runs from the Runnable posted on videoView, so the holder is fed the anchor on the main
     * thread.
     */
    private void bindAnchor(AuchorBean anchor) {
        enterHolder.showTuhaoEnter(anchor);
    }

    /**
     * 播放载具动画效果
     *
     * @param bean
     */
    private void playPropAnimation(PropBean bean) {
        // If initView has not built the holder yet, nothing is played.
        if(enterHolder == null) {
            return;
        }
        // The prop's pid is used as the vehicle id.
        final String mounts_id = bean.pid;
        final AuchorBean anchor = UserUtils.getCurrentAuthor();
        // Builds equipments → activity → mounts with only the mounts id filled in, and writes it
        // over the equipments field of the object that getCurrentAuthor returns.
        final EquipmentsBean equipments = new EquipmentsBean();
        final ActivityBean activity = new ActivityBean();
        final ActivityItemBean activityItemBean = new ActivityItemBean();
        activityItemBean.id = mounts_id;
        activity.mounts = activityItemBean;
        equipments.activity = activity;
        if (anchor != null) {
            anchor.equipments = equipments;
        }

        HLog.d(logTag, "playerAnim:pid:: "+mounts_id);
        // View.post defers the binding to the main thread's queue and holds it until the view is
        // attached, so it runs after onCreate has returned.
        videoView.post(()->{
            bindAnchor(anchor);
        });
    }

    public void initData() {
        PropBean bean = getIntent().getParcelableExtra(propExtraKey);
        playPropAnimation(bean);
    }

    public void initView() {
        ViewGroup container = findViewById(R.id.SD);
        videoView = findViewById(R.id.KM);
        // The holder is given its container, created with 0, pointed at the texture view and told
        // to report to this activity, in that order.
        enterHolder = new TuhaoEnterHolder(null);
        enterHolder.bindView(container);
        enterHolder.onCreate(0);
        enterHolder.setRenderTextureView(videoView);
        enterHolder.setGiftShowListener(this);
    }

    public int getLayoutId() {
        return R.layout.J3;
    }

    /**
     * setContentView must come before initView, whose findViewById calls need the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /**
     * Releases the holder and drops the listener so late show callbacks no longer reach the
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(enterHolder != null) {
            enterHolder.onDestroy();
            enterHolder.setGiftShowListener(null);
        }
    }

    @Override
    public void onShowStart() {
        HLog.d(logTag, "onShowStart: ");
    }

    @Override
    public void onGiftBestTime() {
        HLog.d(logTag, "onGiftBestTime: ");

    }

    /**
     * A failed download ends the screen, because there is nothing to play.
     */
    @Override
    public void onDownloadFailed(IGiftInfo iGiftInfo) {
        HLog.d(logTag, "onDownloadFailed: ");
        finish();
    }

    /**
     * A render error also closes the screen.
     */
    @Override
    public void onShowGiftError(IGiftInfo iGiftInfo) {
        HLog.d(logTag, "onShowGiftError: ");
        finish();
    }

    /**
     * After a successful show the activity closes on its own, so callers get a one-shot playback.
     */
    @Override
    public void onShowSuccessed() {
        HLog.d(logTag, "onShowSuccessed: ");
        finish();
    }

}
