/*
 * Empty-state view for the room. It inflates a layout holding a message, an icon and a tip, and
 * adds it as the only child of this RelativeLayout. Callers can set the message, hide the tip,
 * change the background, and switch the content between filling the parent and sitting below a top
 * margin.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;

public class ProomEmptyView extends RelativeLayout {

    /**
     * Inflated without a parent and then added in initView; fillParent and setTopMargin adjust its
     * layout params.
     */
    private View contentView;

    /**
     * Public so callers can reach the tip text directly, besides hideTip.
     */
    public TextView tipView;
    private TextView  messageView;
    private ImageView iconView;

    public ProomEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public ProomEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ProomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        contentView = View.inflate(context, R.layout.lb, null);
        // Sets a default background from a color resource; setEmptyBackgroundColor replaces it
        // with a raw color value.
        setBackgroundResource(R.color.c7);
        messageView = contentView.findViewById(R.id.sc);
        iconView = contentView.findViewById(R.id.qc);
        tipView = contentView.findViewById(R.id.Vb);
        // addView converts params this RelativeLayout does not accept into RelativeLayout params,
        // which the casts in fillParent and setTopMargin rely on.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(contentView, params);
    }

    public void hideTip() {
        // GONE, so the tip also stops taking space.
        tipView.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setEmptyBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void fillParent() {
        if (contentView != null) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
            if (layoutParams != null) {
                // Resets both sizes and clears any margin left by setTopMargin.
                layoutParams.height = LayoutParams.MATCH_PARENT;
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.setMargins(0, 0, 0, 0);
                contentView.setLayoutParams(layoutParams);
            }
        }
    }

    public void setTopMargin(int margin) {
        if (contentView != null) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
            if (layoutParams != null) {
                // Height wraps the content so the margin pushes it down from the top instead of
                // shifting a full-height block.
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.setMargins(0, margin, 0, 0);
                contentView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only defers to RelativeLayout's measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
