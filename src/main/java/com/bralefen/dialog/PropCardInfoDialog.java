/*
 * Shows one backpack card: its picture, name, description and up to three expiry lines. The
 * constructor inflates and looks up all views at once, so bindCardInfo works before show. onStart
 * stretches the window to screen width on every show, and a close view dismisses the dialog.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.gift.model.backpack.BackPackCardInfo;
import com.bralefen.utils.DisplayUtils;

import java.util.List;

public class PropCardInfoDialog extends Dialog {
    private TextView secondExpireText, thirdExpireText, firstExpireText;
    private LinearLayout firstExpireLayout, secondExpireLayout, thirdExpireLayout;
    private TextView descView, nameView;
    private SimpleDraweeView picView;

    public PropCardInfoDialog(@NonNull Context context) {
        super(context, R.style.M3);
        setContentView(R.layout.P3);
        initViews();
    }


    private void initViews(){
        secondExpireText = (TextView) findViewById(R.id.qa);
        thirdExpireText = (TextView) findViewById(R.id.ra);
        firstExpireText = (TextView) findViewById(R.id.pa);
        firstExpireLayout = (LinearLayout) findViewById(R.id.ma);
        secondExpireLayout = (LinearLayout) findViewById(R.id.na);
        thirdExpireLayout = (LinearLayout) findViewById(R.id.oa);
        descView = (TextView) findViewById(R.id.sa);
        nameView = (TextView) findViewById(R.id.ta);
        picView = findViewById(R.id.ua);
       // The click is reported to Tracker first; dismiss runs only while the dialog is showing.
       findViewById(R.id.la).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
           Tracker.onClick(view);
               if (PropCardInfoDialog.this != null && PropCardInfoDialog.this.isShowing()) {
                   PropCardInfoDialog.this.dismiss();
               }
           }
       });

    }

    /**
     * All three rows are hidden first so lines from an earlier bind do not linger. Entries map to
     * rows by index, and any beyond the third are ignored. Example: a two-item list shows rows one
     * and two and leaves row three gone; null or empty hides all rows.
     */
    private void setExpireInfo(List<String> expire_info){
        firstExpireLayout.setVisibility(View.GONE);
        secondExpireLayout.setVisibility(View.GONE);
        thirdExpireLayout.setVisibility(View.GONE);
        if (expire_info!=null&&expire_info.size()>0) {
            for (int i = 0; i < expire_info.size(); i++) {
                if (i == 0) {
                    firstExpireLayout.setVisibility(View.VISIBLE);
                    firstExpireText.setText(expire_info.get(i));
                } else if (i == 1) {
                    secondExpireLayout.setVisibility(View.VISIBLE);
                    secondExpireText.setText(expire_info.get(i));
                } else if (i == 2) {
                    thirdExpireLayout.setVisibility(View.VISIBLE);
                    thirdExpireText.setText(expire_info.get(i));
                }
            }
        }
    }

    /**
     * cardInfo must be non-null; the picture is loaded asynchronously through the Fresco loader.
     */
    public void bindCardInfo(BackPackCardInfo cardInfo){
        setExpireInfo(cardInfo.getExpire_info());
        descView.setText(cardInfo.getDesc_text());
        nameView.setText(cardInfo.getName());
        FrescoImageLoader.getInstance().displayImage(picView,cardInfo.getPic());
    }

    /**
     * Acts on the dialog passed in, not on this one. Null or already-showing dialogs are ignored.
     */
    public void showDialog(Dialog dialog) {
        if (dialog != null && (!dialog.isShowing())) {
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        // Runs on every show, so the width is reapplied each time; height keeps its current value.
        super.onStart();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = DisplayUtils.getScreenWidth(); // 宽度
        dialogWindow.setAttributes(p);

    }
}
