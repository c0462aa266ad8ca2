/*
 * A single bottom-tab cell that inflates its own child layout. It reads styled attributes for a
 * normal and a selected icon, a label, an animation asset and a right padding, and applies them
 * once during construction. After that, setSelected swaps the icon background between the two
 * resources. The badge, dot, hint and tip indicators change only through their setters, which
 * assume construction has already found every child view.
 */
package com.bralefen.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class MainTabItemView extends RelativeLayout {
    private LottieAnimationView lottieView;
    private ImageView iconView;
    private TextView titleView;
    private View dotView;
    private View hintView;
    private View tipView;
    private TextView badgeView;

    private int normalIconRes;
    private int selectedIconRes;
    private String labelText;
    private String animationAsset;
    /**
     * Right padding in pixels for the animation view, 0 when the attribute is absent; it is
     * applied only in init, and resetLottiePadding sets it back to zero.
     */
    private int iconPadding;

    public MainTabItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MainTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MainTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The indices below are positions in R.styleable.kl, so reordering that styleable changes
        // which value each read returns; every value is copied into a field before the array is
        // recycled.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.kl, defStyle, 0);
        // styleable indices: 0 animation, 1 normal icon, 2 right padding, 3 selected icon, 4 label
        normalIconRes = a.getResourceId(1, -1);
        // -1 marks an icon that was not set; code that applies either icon checks for it first.
        selectedIconRes = a.getResourceId(3, -1);
        labelText = a.getString(4);
        animationAsset = a.getString(0);
        iconPadding = a.getDimensionPixelSize(2, 0);

        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's children to this view, which is what
        // lets the findViewById calls below find them, so those calls must come after this line.
        inflater.inflate(R.layout.Y8, this);
        lottieView =  findViewById(R.id.Bq);
        lottieView.setPadding(0, 0, iconPadding, 0);
        iconView =  findViewById(R.id.zq);
        titleView =  findViewById(R.id.Cq);
        dotView =  findViewById(R.id.u4);
        hintView =  findViewById(R.id.r4);
        tipView =  findViewById(R.id.q4);
        badgeView =  findViewById(R.id.x4);


        if (normalIconRes != -1) {
            iconView.setBackgroundResource(normalIconRes);
        }

        // A null or empty label leaves whatever text the layout defines; the animation asset below
        // is handled the same way.
        if (!TextUtils.isEmpty(labelText)) {
            titleView.setText(labelText);
        }

        if (!TextUtils.isEmpty(animationAsset)) {
            lottieView.setAnimation(animationAsset);
        }
    }

    public TextView getBadgeView() { return badgeView; }

    /**
     * These selection hooks are empty here; MainTabView calls onDeselected before clearing the old
     * tab and onSelected after marking the new one.
     */
    public void onSelected() {}
    public void onDeselected() {}

    /**
     * Restores the normal icon background without touching the view's selected state; nothing
     * happens when no normal icon was set.
     */
    public void applyNormalIcon(String iconUrl)
    {
        if (normalIconRes != -1) {
            iconView.setBackgroundResource(normalIconRes);
        }
    }

    public void resetLottiePadding()
    {
        if(lottieView!=null)lottieView.setPadding(0, 0, 0, 0);
    }



    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Counts above zero show a badge 16 dp high whose width grows with the digits: 5 gives 16 dp
     * wide with "5", 42 gives 21 dp wide with "42", and 150 gives 25 dp wide with "99+". Zero or a
     * negative count hides it with GONE. The cast requires the badge to sit in a ConstraintLayout,
     * or it throws ClassCastException.
     */
    public void setBadgeCount(int count) {
        if (count > 0) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) badgeView.getLayoutParams();
            lp.width = lp.height =DisplayUtils.dip2px(16.0F);
            badgeView.setBackgroundResource(R.drawable.dB);
            badgeView.setVisibility(View.VISIBLE);
            if (count > 9 && count < 100) {
                lp.width = DisplayUtils.dip2px(21.0F);
                badgeView.setText(String.valueOf(count));
            } else if (count > 99) {
                lp.width = DisplayUtils.dip2px(25.0F);
                badgeView.setText("99+");
            } else {
                badgeView.setText(String.valueOf(count));
            }
            // Reassigning the params makes the new width take effect and lays the badge out again.
            badgeView.setLayoutParams(lp);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding uses INVISIBLE so the tip keeps its space, unlike the badge, which collapses with
     * GONE; the hint and dot setters below behave the same way.
     */
    public void setTipVisible(boolean visible) {
        if (visible) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
    }

    public void setHintVisible(boolean visible) {
        if (visible) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.INVISIBLE);
        }
    }

    public void setDotVisible(boolean visible) {
        if (visible) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass records the selection first; the background is then swapped on every
        // call, even when the state is unchanged. An icon that was not set leaves the background
        // as it is.
        super.setSelected(selected);
        if (selected) {
            if (selectedIconRes != -1) {
                iconView.setBackgroundResource(selectedIconRes);
            }
        } else if (normalIconRes != -1) {
            iconView.setBackgroundResource(normalIconRes);
        }
    }
}
