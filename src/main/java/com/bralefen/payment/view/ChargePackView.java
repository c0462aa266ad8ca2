/*
 * Selectable tile for one charge pack, showing its virtual amount and its price. A tap toggles the
 * checked state, updates the selected look of the tile, both texts and the corner icon, then
 * passes the new state, the tile's position and its item to the listener. Taps do nothing until
 * setValue has run. The position passed on is 0 until setPosition is called. A disabled tile shows
 * an overlay view.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.payment.bean.ChargePackItem;

public class ChargePackView extends RelativeLayout implements View.OnClickListener {

	private TextView mVirtualView;
	private TextView mRMBView;
	private View disable_layout;
	private ImageView mConnerIcon;
	private boolean mChecked;
	private int mPosition;
	private ChargePackOnCheckListener mOnCheckListener;
	private ChargePackItem mChargeItem;

	public void setOnCheckListener(ChargePackOnCheckListener listener) {
		mOnCheckListener = listener;
	}

	public ChargePackView(Context context) {
		super(context);
		init(context);
	}

	public ChargePackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ChargePackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Inflates the layout with this tile as parent, so the view returned is the tile itself and
	 * the background applies to it.
	 */
	private void init(Context context) {
		View view = RelativeLayout.inflate(context, R.layout.U1, this);
		view.setBackgroundResource(R.drawable.Z1);
		mVirtualView = view.findViewById(R.id.w6);
		mRMBView = view.findViewById(R.id.v6);
		disable_layout = view.findViewById(R.id.Na);
        mConnerIcon = view.findViewById(R.id.nG);
		setOnClickListener(this);
	}

    private void setConnerIcon(boolean show) {
        if (null != mConnerIcon) {
            mConnerIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

	public ChargePackItem getValue() {
		return mChargeItem;
	}

	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * Changes state and look only and never calls the listener, so changes made from code produce
	 * no callback.
	 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		setSelected(checked);
		mVirtualView.setSelected(checked);
		mRMBView.setSelected(checked);
        setConnerIcon(checked);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (disable_layout != null) {
			// The overlay is visible exactly when the tile is disabled.
			disable_layout.setVisibility(enabled ? View.GONE : View.VISIBLE);
		}
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		// Taps before setValue are ignored.
		if (mChargeItem == null) return;
		this.requestFocus();
		ChargePackOnCheckListener listener = mOnCheckListener;
		if (mChecked) {
			this.setChecked(false);
			if (listener != null) {
				listener.onPackChecked(false, v, mPosition, mChargeItem);
			}
		} else {
			this.setChecked(true);
			if (listener != null) {
				listener.onPackChecked(true, v, mPosition, mChargeItem);
			}
		}
	}

	public interface ChargePackOnCheckListener {
		public void onPackChecked(boolean success, View view, int pos, ChargePackItem chargeItem);
	}

	/**
	 * chargeItem must be non-null. The currency icon is set only when rechargeType is empty or
	 * "voice_bean". The price gets a yen-sign prefix, so rmb "6" shows as "￥6".
	 */
	public void setValue(ChargePackItem chargeItem, String rechargeType) {
		this.mChargeItem = chargeItem;
		mVirtualView.setText(chargeItem.amount);
		if(TextUtils.isEmpty(rechargeType) || rechargeType.equals("voice_bean")){
			mVirtualView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Dc, 0, 0, 0);
			mVirtualView.setCompoundDrawablePadding(4);
		}
		mRMBView.setText("￥" + chargeItem.rmb);
	}
}
