/*
 * Shows a popup list of hot words read from a saved preference string split on "/", with a thin
 * line between rows. The constructor inflates the layout and builds the rows once. show places the
 * popup relative to a given view, and taps and dismissals are passed to the HotWordsPopMenuClick
 * listener.
 */
package com.prinono.zego;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.DisplayUtils;
import com.prinono.zego.uitl.PlayViewUtil;

public class HotWordsPopMenu {
    private PopupWindow popupWindow;
    private View contentView;
    private Context context;
    /**
     * Both types put the popup's bottom above the parent's top edge; they differ only in the gap,
     * 35 dp for above and 15 dp for below.
     */
    public static final int TYPE_SHOW_ABOVE = 1;
    public static final int TYPE_SHOW_BELOW = 2;
    /**
     * Stays null when the preference is empty, and show then does nothing.
     */
    private String[] items;//具体展示item
    private LinearLayout container = null;


    public interface HotWordsPopMenuClick {
        void onItemclick(String nameStr);
        void onDismiss();
    }

    public HotWordsPopMenuClick clickListener;

    /**
     * Reads the preference only here, so words saved after construction do not appear. For "a/b/c"
     * it adds three 31 dp rows and two 1 dp lines.
     */
    private void fillItems() {
        if (container == null) {
            return;
        }
        final String srcStr = PreferenceManager.getHotWordsList();
        if (TextUtils.isEmpty(srcStr)) {
            return;
        }
        // An empty middle piece such as in "a//b" becomes an empty row, while trailing empty
        // pieces are dropped by split.
        items = srcStr.split("/");
        for (int i = 0; i < items.length; i++) {
            final String nameStr = items[i];
            final TextView textView = new TextView(context);
            textView.setText(nameStr);
            textView.setTextSize(13);
            textView.setTextColor(Color.parseColor("#ccffffff"));
            textView.setGravity(Gravity.CENTER);
            // clickListener is read at tap time, so a listener set after construction still
            // receives clicks.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemclick(textView.getText().toString());
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    PlayViewUtil.dpToPx(31));
            params.gravity = Gravity.CENTER;
            container.addView(textView, params);

            if (i + 1 < items.length) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#40ffffff"));
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        PlayViewUtil.dpToPx(1)
                );
                container.addView(line,lineParams);
            }
            int[] location = new int[2];
            container.getLocationOnScreen(location);
        }

    }

    public void setClickListener(HotWordsPopMenuClick listener) {
        clickListener = listener;
    }

    /**
     * Builds a non-focusable popup 140 dp wide; a background together with setOutsideTouchable
     * lets a touch outside close it.
     */
    public void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.hot_words_pop_menu, null);
        container = contentView.findViewById(R.id.hot_words_container);
        int width = PlayViewUtil.dpToPx(140);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (clickListener != null) {
                    clickListener.onDismiss();
                }
            }
        });
        fillItems();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show(View parent,int showType) {
        if (items == null || items.length == 0 || popupWindow == null) {
            return;
        }
        int[] location = new int[2];
        // Measuring with 0 specs gives the list's unconstrained height, which the y position needs
        // before the popup has ever been laid out.
        container.measure(0, 0);
        parent.getLocationOnScreen(location);
        int divideline = DisplayUtils.dpToPx(showType == TYPE_SHOW_ABOVE ? 35 : 15);

        // x is fixed at 10 dp from the screen's left edge; y is parent top minus list height minus
        // the gap, so a parent top of 1000 px, a list of 250 px and a gap of 45 px give 705 px.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, PlayViewUtil.dpToPx(10), location[1] - container.getMeasuredHeight() - divideline);
    }

    /**
     * Closing the popup also reaches the listener's onDismiss through the dismiss listener set in
     * init.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * init runs here, before any click listener can be set, so rows are built with clickListener
     * still null.
     */
    public HotWordsPopMenu(Context context) {
        this.context = context;
        init();
    }


}
