/*
 * Shows a gift broadcast banner: a marquee message line and an icon inside a RelativeLayout, with
 * two named background drawables looked up by string key. Only the two-argument constructor
 * inflates the layout and calls initViews, which caches the child views, the broadcast colour and
 * the screen's short and long sides. buildLayoutParams resizes the view from the measured nickname
 * width and picks a top margin from two flags. getMessageText reads back whatever the marquee
 * currently shows.
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.MarqueeTextView;

public class GiftBroadcastView extends RelativeLayout {

    /**
     * Maps a background name to its drawable resource id; every constructor fills in the same two
     * entries, so lookups work whichever constructor built the view.
     */
    private final ArrayMap<String, Integer> bgDrawables = new ArrayMap<>();

    private MarqueeTextView messageView;
    private ImageView iconView;
    private int bgColor;
    /**
     * Smaller of screen width and height minus a 10dp margin, so the value does not change with
     * orientation.
     */
    private int shortSide;
    /**
     * Larger of screen width and height minus the same 10dp margin.
     */
    private int longSide;

    public GiftBroadcastView(Context context) {
        super(context);
        bgDrawables.put("broadcast_bg_2",R.drawable.broadcast_bg_2);
        bgDrawables.put("broadcast_bg_3",R.drawable.broadcast_bg_3);
    }

    @NonNull
    private ViewGroup.LayoutParams buildLayoutParams(String nickName, SpannableString gift, int count, boolean globalBrand, boolean topSend, boolean isShowFull) {
        final float paddingLeftRight = globalBrand ? 29 : 10;
        int textWidth = (int) (messageView.getPaint().measureText(nickName) +
                count + DisplayUtils.dpToPx(paddingLeftRight));
        // Edits and returns the view's own current params object, so a new object is never
        // created.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Top margin in dp by flags: topSend gives 110 when full or 50 otherwise; without
            // topSend it is 156 when full or 122 otherwise.
            if(topSend){
                if (isShowFull) {
                    marginLayoutParams.topMargin = DisplayUtils.dpToPx(110);
                } else {
                    marginLayoutParams.topMargin = DisplayUtils.dpToPx(50);
                }
            }else {
                if (isShowFull) {
                    marginLayoutParams.topMargin = DisplayUtils.dpToPx(156);
                } else {
                    marginLayoutParams.topMargin = DisplayUtils.dpToPx(122);
                }
            }
        }
        layoutParams.width = textWidth;
        return layoutParams;
    }

    /**
     * Returns an empty string when the marquee was never bound, as with the constructors that skip
     * initViews.
     */
    public String getMessageText(){
        if(messageView!=null){
            return messageView.getText().toString();
        }
        return "";
    }

    public GiftBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgDrawables.put("broadcast_bg_2",R.drawable.broadcast_bg_2);
        bgDrawables.put("broadcast_bg_3",R.drawable.broadcast_bg_3);
        inflate(context, R.layout.gift_broadcast_view, this);
        initViews();
    }

    private void initViews() {
        messageView = findViewById(R.id.broadcast_message);
        iconView = findViewById(R.id.broadcast_icon);
        bgColor = getResources().getColor(R.color.gift_broadcast_color);
        int screenWidth = AppEnvLite.getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = AppEnvLite.getContext().getResources().getDisplayMetrics().heightPixels;
        int margin = DisplayUtils.dpToPx(10);
        shortSide = Math.min(screenWidth, screenHeight) - margin;
        longSide = Math.max(screenWidth, screenHeight) - margin;
    }

    public GiftBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgDrawables.put("broadcast_bg_2",R.drawable.broadcast_bg_2);
        bgDrawables.put("broadcast_bg_3",R.drawable.broadcast_bg_3);
    }
}
