/*
 * Shows a gift title and a scrollable description from an inflated layout, and hides itself
 * whenever the description is empty. setData fills both texts, then posts a task that, once layout
 * has run, sizes the scroll container from the description's measured height. reset scrolls back
 * to the top and hides the view. The posted task first checks whether the host Activity is
 * finishing.
 */
package com.bralefen.detail.gift.views.gifttop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;

public class GiftDescView extends RelativeLayout {
    private TextView titleView;
    private TextView descView;
    private ScrollView scrollView;
    public GiftDescView(Context context) {
        this(context,null);
    }

    public GiftDescView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the child view fields are set before setData or
        // reset can use them.
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children directly under this
        // RelativeLayout, which the findViewById calls below rely on.
        layoutInflater.inflate(R.layout.gift_desc_view, this);
        titleView = findViewById(R.id.gift_desc_title);
        descView = findViewById(R.id.gift_desc_content);
        scrollView = findViewById(R.id.gift_desc_scroll);
    }

    /**
     * Counts a null context or a finishing Activity as destroyed; any other kind of context is
     * treated as alive.
     */
    private boolean isHostDestroyed() {
        if (getContext() == null) {
            return true;
        }
        if (getContext() instanceof Activity) {
            return ((Activity)getContext()).isFinishing();
        }
        return false;
    }
    public void reset(){
        if (scrollView != null) {
            // Returning to the top means the next description shown starts unscrolled.
            scrollView.scrollTo(0, 0);
        }
        setVisibility(View.GONE);
    }

    public void setData(String title, String desc) {
        // A null or empty description hides the whole view, and the title keeps its old text.
        if (TextUtils.isEmpty(desc)) {
            setVisibility(View.GONE);
        }
        else {
            setVisibility(View.VISIBLE);
            titleView.setText(title);

            descView.setText(StringUtils.formatText(desc));
            // Fit the scroll area to the measured description height, capped at a maximum
            descView.post(new Runnable() {
                @Override
                public void run() {
                    if (isHostDestroyed())  {
                        return;
                    }
                    ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
                    // The measured height is only valid after a layout pass, which is why this
                    // runs inside post rather than straight after setText.
                    int measuredHeight = descView.getMeasuredHeight();
                    // Example: a measured height of 30dp in pixels gives 30 + 37 = 67dp, while
                    // anything over 39dp gets the fixed 76dp and the rest of the text scrolls.
                    if (measuredHeight > DisplayUtils.dip2px(39.0F)) {
                        lp.height = DisplayUtils.dip2px(76.0F);
                    }else {
                        lp.height = measuredHeight + DisplayUtils.dip2px(37.0F);
                    }
                    scrollView.setLayoutParams(lp);
                }
            });
        }
    }
}
