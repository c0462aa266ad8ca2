/*
 * Shows one of six rebate-card popups, picking a layout and a set of views by the mode fixed at
 * construction, then filling them from a CardBeanDialog and turning button taps into
 * CardBeanDialogResult events on the default event bus. The constructor calls setupMode, which
 * inflates the mode's layout before bindViews looks up that layout's views, so the views exist
 * before showCard fills them. applyCard picks its branch by card.type, not by mode, and each
 * branch touches only the views bindViews looked up for that same number, so a card's type must
 * match the dialog's mode. Every handled button tap ends by dismissing.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.basecomponent.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.messagebean.CardBeanDialog;
import com.bralefen.messagebean.CardBeanDialogResult;

/**
 * 回扣卡的所有弹窗样式
 */
public class RebateCardDialog extends Dialog
        implements View.OnClickListener
{
    /**
     * Each mode number is also a card.type value in applyCard. It selects a layout, a set of views
     * and which button taps post results.
     */
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int MODE_FIVE = 5;

    private boolean autoDismiss = false;
    /**
     * bindViews and onClick read this field, not the argument passed to setupMode.
     */
    private final int mode;
    private Context context;

    private View rootView;

    private SimpleDraweeView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView messageView;

    /**
     * Modes 0, 2, 4 and 5 bind this to y0. Modes 1 and 3 use leftButton and rightButton instead.
     */
    private ImageView primaryButton;//单按钮
    private ImageView leftButton;
    private ImageView rightButton;

    /**
     * Only mode 4 binds these three, showing charge, rate and retabe.
     */
    private TextView valueView;
    private TextView valueViewSecond;
    private TextView valueViewThird;
    private TextView confirmView;
    private TextView detailView;

    private static final String TAG = "RebateCardDialog";

    /**
     * Inflates and binds at once, so showCard can be called right after construction, before show.
     */
    public RebateCardDialog(Context context, final int mode) {
        super(context, R.style.P2);
        this.context = context;
        this.mode = mode;
        setupMode(mode);
    }


    /**
     * A mode outside 0 to 5 matches no case and leaves the dialog without content.
     */
    private void applyLayout(final int mode) {
        switch (mode) {
            case MODE_ZERO:
                setContentView(R.layout.r0);
                break;
            case MODE_ONE:
                setContentView(R.layout.s0);
                break;
            case MODE_TWO:
                setContentView(R.layout.t0);
                break;
            case MODE_THREE:
                setContentView(R.layout.u0);
                break;
            case MODE_FOUR:
                setContentView(R.layout.v0);
                break;
            case MODE_FIVE:
                setContentView(R.layout.w0);
                break;
        }
    }

    /**
     * Assumes bindViews already looked up the views this branch uses, which holds only when
     * card.type equals mode. Numbers become text by string concatenation, so a charge of 12 shows
     * as 12.
     */
    private void applyCard(final CardBeanDialog card) {
        switch (card.type) {
            case MODE_ZERO:
                rootView.setBackgroundResource(R.drawable.J0);
                primaryButton.setBackgroundResource(R.drawable.v1);
                subtitleView.setText(card.desc);
                FrescoImageLoader.getInstance().loadRounded(imageView, card.icon);
                break;
            case MODE_ONE:
                rootView.setBackgroundResource(R.drawable.j1);
                leftButton.setBackgroundResource(R.drawable.P1);
                rightButton.setBackgroundResource(R.drawable.Q1);
                FrescoImageLoader.getInstance().loadRounded(imageView, card.icon);
                break;
            // Modes 2 and 5 fill the same views in the same way. They differ only in layout and in
            // the result their button posts.
            case MODE_TWO:
                rootView.setBackgroundResource(R.drawable.U1);
                primaryButton.setBackgroundResource(R.drawable.v1);
                detailView.setText(card.desc);
                confirmView.setText("" + card.charge);
                break;
            case MODE_THREE:
                rootView.setBackgroundResource(R.drawable.U1);
                leftButton.setBackgroundResource(R.drawable.b2);
                rightButton.setBackgroundResource(R.drawable.L0);
                messageView.setText(card.desc);
                break;
            case MODE_FOUR:
                rootView.setBackgroundResource(R.drawable.U1);
                primaryButton.setBackgroundResource(R.drawable.T1);
                valueView.setText("" + card.charge);
                valueViewSecond.setText("" + card.rate);
                valueViewThird.setText("" + card.retabe);
                break;

            case MODE_FIVE:
                rootView.setBackgroundResource(R.drawable.U1);
                primaryButton.setBackgroundResource(R.drawable.v1);
                detailView.setText(card.desc);
                confirmView.setText("" + card.charge);
                break;
        }
    }

    /**
     * rootView is looked up for every mode because every applyCard branch sets its background.
     * Views not listed for the current mode stay null.
     */
    public void bindViews() {
        rootView = findViewById(R.id.f3);

        switch (mode) {
            case MODE_ZERO:
                imageView = findViewById(R.id.x1);
                titleView = ((TextView) findViewById(R.id.R2));
                subtitleView = ((TextView) findViewById(R.id.G2));
                primaryButton = findViewById(R.id.y0);
                primaryButton.setOnClickListener(this);
                break;
            case MODE_ONE:
                imageView = findViewById(R.id.x1);
                titleView = ((TextView) findViewById(R.id.R2));
                subtitleView = ((TextView) findViewById(R.id.G2));
                leftButton = findViewById(R.id.z0);
                rightButton = findViewById(R.id.A0);
                leftButton.setOnClickListener(this);
                rightButton.setOnClickListener(this);
                break;
            case MODE_TWO:
                confirmView = ((TextView) findViewById(R.id.O2));
                detailView = ((TextView) findViewById(R.id.J2));
                primaryButton = findViewById(R.id.y0);
                primaryButton.setOnClickListener(this);
                break;
            case MODE_THREE:
                messageView = ((TextView) findViewById(R.id.Q2));
                leftButton = findViewById(R.id.z0);
                rightButton = findViewById(R.id.A0);
                leftButton.setOnClickListener(this);
                rightButton.setOnClickListener(this);
                break;
            case MODE_FOUR:
                valueView = findViewById(R.id.M2);
                valueViewSecond = findViewById(R.id.K2);
                valueViewThird = findViewById(R.id.H2);
                primaryButton = findViewById(R.id.y0);
                primaryButton.setOnClickListener(this);
                break;
            case MODE_FIVE:

                confirmView = ((TextView) findViewById(R.id.O2));
                detailView = ((TextView) findViewById(R.id.J2));
                primaryButton = findViewById(R.id.y0);
                primaryButton.setOnClickListener(this);
                break;
        }



    }

    /**
     * Layout must come first, because bindViews looks views up in the content that applyLayout
     * sets.
     */
    public void setupMode(final int mode) {
        applyLayout(mode);
        bindViews();
    }

    public void setAutoDismiss(final boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Can be called before or after show, because the views are bound in the constructor.
     */
    public void showCard(final CardBeanDialog card) {

        applyCard(card);
    }

    /**
     * Left empty, so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Maps the tapped view and the mode to a result text. y0 posts take in mode 4 and takeExt in
     * mode 5. z0 posts DoNotRemind in mode 1. A0 posts ok in mode 1 and preuse in mode 3. Each
     * result is logged to file before posting. The dialog closes even when nothing is posted, for
     * example y0 in mode 0.
     */
    @Override
    public void onClick(View index) {
        Tracker.onClick(index);

        int viewId = index.getId();
        if (viewId == R.id.y0) {
            if (mode == MODE_FOUR) {

                CardBeanDialogResult result = new CardBeanDialogResult();
                result.text = "take";
                HLog.write2File(TAG, "RebateCardDialog--ivOneButton -- take");
                EventBusManager.getInstance().getDefaultBus().post(result);

            }else if(mode==MODE_FIVE){
                CardBeanDialogResult result = new CardBeanDialogResult();
                result.text = "takeExt";
                HLog.write2File(TAG, "RebateCardDialog--ivOneButton -- takeExt");
                EventBusManager.getInstance().getDefaultBus().post(result);
            }
            // Runs after any post, so the result goes out before the dialog closes.
            dismiss();


        } else if (viewId == R.id.z0) {
            if (mode == MODE_ONE) {
                CardBeanDialogResult result = new CardBeanDialogResult();
                result.text = "DoNotRemind";
                HLog.write2File(TAG, "RebateCardDialog--ivTwoButtonLeft -- DoNotRemind");
                EventBusManager.getInstance().getDefaultBus().post(result);
            }

            dismiss();
        } else if (viewId == R.id.A0) {
            if (mode == MODE_ONE) {
                CardBeanDialogResult result = new CardBeanDialogResult();
                result.text = "ok";
                HLog.write2File(TAG, "RebateCardDialog--ivTwoButtonRight -- ok");
                EventBusManager.getInstance().getDefaultBus().post(result);
            } else if (mode == MODE_THREE) {
                CardBeanDialogResult result = new CardBeanDialogResult();
                result.text = "preuse";
                HLog.write2File(TAG, "RebateCardDialog--ivTwoButtonRight -- preuse");
                EventBusManager.getInstance().getDefaultBus().post(result);
            }
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {

        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        // An exception thrown while showing is logged to file instead of reaching the caller.
        try {
            super.show();
        } catch (Exception e) {
            HLog.write2File(TAG, "message:: " + e.getMessage());
        }
    }
}
