/*
 * Base dialog that, each time it is shown, fetches the detail of one gift by its award id and
 * hands the parsed result to updateView. Subclasses supply the layout, assign loadingView and
 * override updateView. setAward_id must be called before show, because show starts the request.
 */
package com.bralefen.yuewan.minepage.vip;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;

public class VipGiftBagBaseDialog extends Dialog {

    /**
     * Set by subclasses. Every use is null-checked, so a subclass without a loading view still
     * works.
     */
    protected RelativeLayout loadingView;

    protected String award_id;

    public VipGiftBagBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void requestGiftBagDetail() {
        // method 0 is a GET request
        HttpRequest request = new ModelRequest<VipBagDetailBean>(0, HttpConstant.Vip.giftBagDetailUrl, new ModelRequestListener<VipBagDetailBean>() {

            @Override
            public void onFailure(HttpError error, int errno, String msg, VipBagDetailBean bean) {
                // On failure, the loader is hidden and the server's message is toasted. updateView
                // is not called, so the dialog keeps whatever it showed last.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                ToastUtils.showShortToast(getContext(), msg);
            }

            @Override
            public void onResponse(VipBagDetailBean bean) {
                // updateView runs before the loader is hidden.
                updateView(bean);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAsyncResponse(VipBagDetailBean response) {

            }
        });
        // The current award_id field is sent as the award_id query parameter.
        request.addGetParameter("award_id", award_id);
        HttpClient.execute(request);
    }

    public void setAward_id(String award_id) {
        this.award_id = award_id;
    }

    @Override
    public void show() {
        // Showing first, then revealing the loader and requesting, means every show issues a fresh
        // request, including re-showing a reused dialog.
        super.show();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        requestGiftBagDetail();
    }

    /**
     * No-op by default; it is called only from the success path.
     */
    protected void updateView(VipBagDetailBean bean) {

    }
}
