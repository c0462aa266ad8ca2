/*
 * Progress bar whose fill image width follows a percentage, with a label that shows the percentage
 * or a fixed full-state string. setProgress reads the bar's current width, which is 0 before
 * layout, so calls made that early give an empty fill.
 */
package com.bralefen.detail.gift.views.gifttop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.StringUtils;

import java.text.DecimalFormat;

public class LuckyBagProgressBar extends RelativeLayout {
    public TextView progressText;
    private ImageView progressImage;
    private final String fullText;

    public LuckyBagProgressBar(Context context) {
        this(context, null);
    }

    public LuckyBagProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyBagProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The full-state text is read once here and reused on every setProgress call.
        fullText = StringUtils.getString(R.string.lucky_bag_progress_full);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.lucky_bag_progress_bar, this);
        progressText = findViewById(R.id.lucky_bag_progress_text);
        progressImage = findViewById(R.id.lucky_bag_progress_image);
    }

    public void setProgress(float percent) {
        // Keep a small non-zero progress visible
        if (percent > 0 && percent < 3) {
            percent = 3;
        }

        float percentCompleted = percent / 100;
        int mWidth = getWidth();

        LayoutParams layoutParams = (LayoutParams) progressImage.getLayoutParams();
        // Example: width 200 and percent 40 give 200 - (int)(200 * 0.6) = 80. Percent 1 is raised
        // to 3, giving 200 - (int)(200 * 0.97) = 6.
        layoutParams.width = mWidth - (int) (mWidth * (1 - percentCompleted));
        progressImage.setLayoutParams(layoutParams);
        progressImage.postInvalidate();

        // Below 95 the label shows two decimals in white, for example 12.5 becomes "12.50%"; at 95
        // and above it shows fullText in a yellow tint.
        if (percent < 95) {
            String showText = new DecimalFormat("##0.00").format(percent) + "%";
            // Exactly 0 shows a placeholder text instead of "0.00%".
            if (percent == 0) {
                progressText.setText("加载中...");
            } else {
                progressText.setText(showText);
            }
            progressText.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            progressText.setText(fullText);
            progressText.setTextColor(Color.parseColor("#FFF3A5"));
        }
    }
}
