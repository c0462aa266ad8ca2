/*
 * Builds a white rounded card in code, 290dp wide: a close mark at the end, a centred title, three
 * step lines and a full-width pill button. Callers fill the texts through the setters before
 * showing it. A click on the button or the close mark reaches the DismissListener as onGoSettings
 * or onClose; with a listener set, the dialog does not close itself, so the listener decides
 * whether to dismiss. With no listener, either click just dismisses.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.basecomponent.R;

/**
 * Guide to a system setting (turning notifications on): a title, three numbered steps and a button
 * that goes to the settings; the close mark only closes. What each does is up to the DismissListener.
 */
public class GuideSettingDialog extends Dialog implements View.OnClickListener {

    private final TextView titleView;
    private final TextView firstView;
    private final TextView secondView;
    private final TextView thirdView;
    private final TextView buttonView;
    private final TextView closeView;
    private DismissListener listener;

    public GuideSettingDialog(Context context) {
        super(context, R.style.P2);
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp in pixels; the card uses half of it at the top, and the button uses half above and
        // below its text and the full value as its top margin.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding / 2, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * density);
        root.setBackground(background);

        closeView = newText(context, 18, Color.GRAY);
        closeView.setText("\u00d7");
        closeView.setGravity(Gravity.END);
        root.addView(closeView);

        titleView = newText(context, 17, Color.BLACK);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(titleView);
        firstView = newText(context, 14, Color.DKGRAY);
        root.addView(firstView);
        secondView = newText(context, 14, Color.DKGRAY);
        root.addView(secondView);
        thirdView = newText(context, 14, Color.DKGRAY);
        root.addView(thirdView);

        buttonView = newText(context, 16, Color.WHITE);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setPadding(0, padding / 2, 0, padding / 2);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xffff3366);
        // A 22dp corner radius rounds the button's ends.
        buttonBackground.setCornerRadius(22 * density);
        buttonView.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        root.addView(buttonView, buttonParams);

        // The card's width is fixed at 290dp whatever the screen size; its height wraps the
        // content.
        setContentView(root, new ViewGroup.LayoutParams((int) (290 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        closeView.setOnClickListener(this);
        buttonView.setOnClickListener(this);
    }

    /**
     * Every text line gets 6dp of top padding, which spaces the card's rows without margins.
     */
    private static TextView newText(Context context, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        textView.setPadding(0, (int) (6 * context.getResources().getDisplayMetrics().density), 0, 0);
        return textView;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setFirstText(String text) {
        firstView.setText(text);
    }

    public void setSecondText(String text) {
        secondView.setText(text);
    }

    public void setThirdText(String text) {
        thirdView.setText(text);
    }

    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // With no listener, nothing else handles the click, so the dialog closes itself here.
        if (listener == null) {
            dismiss();
            return;
        }
        // Any view other than the button, here the close mark, is reported as a close; neither
        // path dismisses.
        if (v == buttonView) {
            listener.onGoSettings();
        } else {
            listener.onClose();
        }
    }

    public interface DismissListener {
        void onClose();

        void onGoSettings();
    }
}
