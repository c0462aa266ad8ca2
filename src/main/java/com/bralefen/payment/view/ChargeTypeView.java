/*
 * Shows one selectable payment-type row with an icon, a name, an optional limit tip and a disabled
 * overlay, and reports taps together with its type code. Every constructor ends in the
 * three-argument one, which inflates the layout and then applies the icon and name from XML
 * attributes. Callers then set the type, tips and listener. A tap passes the type to
 * ChargeTypeOnCheckListener without changing any state in this view.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

public class ChargeTypeView extends RelativeLayout implements View.OnClickListener{
    public interface ChargeTypeOnCheckListener{
        void onChargeTypeCheck(View view, int type);
    }

    private ImageView iconView;
    private TextView nameView;
    private TextView maxValueTipsView;
    private boolean checked = false;
    private int iconRes = R.drawable.Te;
    /**
     * Type code reported on click; it stays at this default until setType is called.
     */
    private int type = 28;
    private View disable_layout;
    private View rootView;

    public ChargeTypeView(Context context) {
        this(context, null);
    }

    public ChargeTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before the attributes are read because iconView and nameView must exist to receive
        // the icon and name.
        init(context);
        TypedArray typed_array = context.obtainStyledAttributes(attrs, R.styleable.Mo);
        // attribute indices: 2 = icon, 3 = name, 0 = checked state
        iconRes = typed_array.getResourceId(2, iconRes);
        final String name = typed_array.getString(3);
        checked = typed_array.getBoolean(0, checked);
        iconView.setImageResource(iconRes);
        nameView.setText(name);
        typed_array.recycle();
    }

    private void init(Context context) {
        rootView = RelativeLayout.inflate(context, R.layout.V1, this);
        this.setOnClickListener(this);
        iconView = rootView.findViewById(R.id.D6);
        nameView = rootView.findViewById(R.id.F6);
        maxValueTipsView = rootView.findViewById(R.id.G6);
        maxValueTipsView.setVisibility(View.GONE);
        disable_layout = findViewById(R.id.Na);
    }

    private ChargeTypeOnCheckListener checkListener;

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if(checkListener != null) {
            // Nothing in this view changes on a tap; the listener gets the tapped view and the
            // current type.
            checkListener.onChargeTypeCheck(v, type);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(disable_layout != null) {
            // The overlay is shown while the view is disabled and hidden while it is enabled.
            disable_layout.setVisibility(enabled ? GONE : VISIBLE);
        }
    }

    public void setMaxValueTips(String tips) {
        maxValueTipsView.setText(tips);
        // Reveals the tip row that init hid.
        maxValueTipsView.setVisibility(View.VISIBLE);
    }

    public void setName(String name, int iconRes) {
        // Returns without change if either view was not found in the inflated layout.
        if(iconView == null || nameView == null)
            return;

        iconView.setImageResource(iconRes);
        nameView.setText(name);
    }

    public void setOnCheckListener(ChargeTypeOnCheckListener l) {
        checkListener = l;
    }


    public void setType(int type) {
        this.type = type;
        if(rootView != null) {
            // Picks one of two backgrounds: one for type 58 and the other for every other value.
            rootView.setBackgroundResource(type == 58 ? R.drawable.k6 : R.drawable.l6);
        }
    }

}
