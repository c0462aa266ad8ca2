/*
 * Loads VIP info and the open-SVIP result through VipModel and pushes them into an IVipView that
 * it holds only weakly. Each public request first checks that the view is still attached and that
 * the network is up, and shows an empty view with the network message when it is not. Model
 * callbacks check attachment again before they touch the view. After release() drops the
 * reference, every request and callback does nothing.
 */
package com.bralefen.yuewan.minepage.vip.presenter;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.yuewan.minepage.vip.model.OnOpenSVipListener;
import com.bralefen.yuewan.minepage.vip.model.OnVipInfoListener;
import com.bralefen.yuewan.minepage.vip.model.VipModel;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;
import com.bralefen.yuewan.minepage.vip.view.IVipView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class VipPresenter {
    private final VipModel mVipModel;
    /**
     * Held weakly so that a pending request does not keep a destroyed screen alive; release() sets
     * it to null.
     */
    private Reference<IVipView> mView;

    public VipPresenter(IVipView view) {
        mView = new WeakReference<>(view);
        mVipModel = new VipModel();
    }

    /**
     * The steps run in this order: the data is bound first, the level dialog opens only when the
     * SVIP popup flag is exactly "1", then the style switch runs with the same info. This runs
     * from the model callback, so attachment is checked again here.
     */
    private void handleView(VipInfo vipInfo) {
        if (!isAttachView()) {
            return;
        }
        mView.get().updateView(vipInfo);
        if ("1".equals(vipInfo.getSVipPopup())) {
            mView.get().showLevelDialog();
        }
        mView.get().switchStyle(vipInfo);
    }

    /**
     * Returns false both after release() and when the weak view has been collected; call
     * mView.get() only after this returns true.
     */
    private boolean isAttachView() {
        if (null == mView) {
            return false;
        }
        return null != mView.get();
    }

    public void getOpenSVipInfo() {
        if (!isAttachView()) {
            return;
        }
        if (!HttpUtilsLite.isNetworkAvailable(BaseApplication.getContext())) {
            mView.get().onEmptyView(BaseApplication.getContext().getString(R.string.network_unavailable));
            return;
        }
        // On success the level dialog is closed before the animation plays with the returned info.
        mVipModel.requestOpenSVipInfo(new OnOpenSVipListener() {
            @Override
            public void onSuccess(VipInfo vipInfo) {
                if (isAttachView()) {
                    mView.get().closeLevelDialog();
                    mView.get().onPlayAnimator(vipInfo);
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (isAttachView()) {
                    mView.get().onEmptyView(errMsg);
                }
            }
        });
    }

    public void getVipInfo() {
        if (!isAttachView()) {
            return;
        }
        // The availability check here uses the view's context, while getOpenSVipInfo uses the
        // application context.
        if (!HttpUtilsLite.isNetworkAvailable(mView.get().getContext())) {
            mView.get().onEmptyView(BaseApplication.getContext().getString(R.string.network_unavailable));
            return;
        }
        mVipModel.requestVipInfo(new OnVipInfoListener() {
            @Override
            public void onSuccess(VipInfo content) {
                handleView(content);
            }

            @Override
            public void onFail(String errMsg) {
                if (isAttachView()) {
                    mView.get().onEmptyView(errMsg);
                }
            }
        });
    }

    /**
     * A second call finds mView null and does nothing.
     */
    public void release() {
        if (null != mView) {
            mView.clear();
            mView = null;
        }
    }
}
