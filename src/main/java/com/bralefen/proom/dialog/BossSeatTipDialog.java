/*
 * Small popup that shows a seat holder's avatar and closes itself shortly after appearing, either
 * by a countdown or by the close view or an outside touch. setUserInfo fills the seat view, and
 * each show() restarts one countdown subscription whose completion dismisses the dialog.
 */
package com.bralefen.proom.dialog;

import android.content.Context;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.CustomBaseDialog;
import com.bralefen.bean.chat.BossSeatUserInfoBean;
import com.bralefen.proom.view.ProomPowerSeatView;
import com.bralefen.utils.rx.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BossSeatTipDialog extends CustomBaseDialog {
    /**
     * Kept so the countdown can be tied to this context's lifecycle through
     * RxUtils.contextTransformer.
     */
    private Context context;

    private ProomPowerSeatView seatView;

    /**
     * Handle to the running countdown so a repeated show() can cancel the earlier one.
     */
    private Disposable countDownDisposable;

    public BossSeatTipDialog(Context context) {
        super(context);
        this.context = context;

        setContentView(R.layout.i3);

        seatView = findViewById(R.id.c4);

        View close = findViewById(R.id.d4);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });

        // A tap outside the dialog also closes it, apart from the close view and the countdown.
        setCanceledOnTouchOutside(true);
    }

    public void setUserInfo(BossSeatUserInfoBean info) {
        seatView.setBossSeatInfo(info);
    }

    @Override
    public void show() {
        super.show();

        // dismiss automatically once the countdown completes
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        // Ticks from countDown(2) are ignored; only completion matters, and it dismisses the
        // dialog.
        RxUtils.countDown(2).compose(RxUtils.contextTransformer(context)).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                countDownDisposable = d;
            }

            @Override
            public void onNext(Integer integer) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                dismiss();

            }
        });

    }

}
