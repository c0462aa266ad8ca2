/*
 * Shows a full-screen dialog that cannot be cancelled and offers two unlock choices and a close
 * button for one emoji item. Clicks go to MyListener and then close the dialog. Order matters: the
 * views exist only after onCreate, and setData drops its item until they do, so it must be called
 * after the dialog is shown. Without that, the second unlock choice only dismisses.
 */
package com.bralefen.views.emojiedit.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.proom.bean.EmoRoomListBean;

public class PRoomGIFDialog extends Dialog implements View.OnClickListener {

    /**
     * Stays null until setData runs after the views exist, and onClick checks it before reading
     * the title and id.
     */
    private EmoRoomListBean mEmoRoomListBean;
    private MyListener myListener;
    /**
     * Kept for resource lookup when the subtitle is built in initView.
     */
    private Context mContent;
    private TextView tvSubTitle, tvTitle;
    private SimpleDraweeView sdvGif;

    public PRoomGIFDialog(@NonNull Context context) {
        super(context, R.style.q3);
        this.mContent = context;
    }

    private void initView() {
        tvSubTitle = findViewById(R.id.ZN);
        tvTitle = findViewById(R.id.eO);
        sdvGif = findViewById(R.id.VE);

        // Fills a format string resource with five fixed arguments, then parses the result as HTML
        // so markup in the resource is applied.
        tvSubTitle.setText(Html.fromHtml(this.mContent.getResources().getString(R.string.Rg, "解锁后获得", "本直播间", "梗表情", "7天", "使用权")));
        findViewById(R.id.GN).setOnClickListener(this);
        findViewById(R.id.FN).setOnClickListener(this);
        findViewById(R.id.gk).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // With no listener set, every button returns here before dismiss, the close button
        // included.
        if (myListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.GN:
                // The first choice reports without item data and closes regardless of setData.
                myListener.onOneYuanUnlockClick();
                dismiss();
                break;
            case R.id.FN:
                // The second choice sends the item's title and id only when an item was stored,
                // but the dialog closes either way.
                if (mEmoRoomListBean != null) {
                    myListener.onTenBeanUnlockClick(mEmoRoomListBean.getTitle(), mEmoRoomListBean.getId());
                }
                dismiss();
                break;
            case R.id.gk:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.O3);
        initView();
    }

    @Override
    public void onStart() {
        // Outside touches and cancelling are turned off here and again after the window setup.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            // Filling both dimensions makes the window cover the screen.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            // ALT_FOCUSABLE_IM inverts how the window's focusability relates to the input method.
            win.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves every key to default handling, and because the dialog is
                // not cancelable, back does not close it.
                return false;
            }
        });
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        super.onStart();
    }

    public void setData(EmoRoomListBean mEmoRoomListBean) {
        // Null items are ignored, and so are calls made before initView has found the views.
        if (mEmoRoomListBean == null) {
            return;
        }

        if (sdvGif == null) {
            return;
        }
        this.mEmoRoomListBean = mEmoRoomListBean;

    }

    public void setMyListener(MyListener myListener) {
        this.myListener = myListener;
    }

    /**
     * Receives the two unlock choices, and the second also gets the item's title and id.
     */
    public interface MyListener {
        void onOneYuanUnlockClick();

        void onTenBeanUnlockClick(String gifName, String id);
    }
}
