package com.bralefen.me.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * What the profile pickers (birthday, location) share: a dialog at the bottom of the screen with a
 * title bar (cancel, title, confirm) above a row of wheels. Confirm tells the listener, which reads
 * the wheels and closes the picker when it takes the value; cancel only closes.
 */
public abstract class BottomPickerFragment extends DialogFragment {
    protected static final String ARG_TITLE = "title";

    private View.OnClickListener onConfirmClickListener;

    protected void setConfirmListener(View.OnClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    /** Adds the picker's wheels to the row under the title bar. */
    protected abstract void addWheels(LinearLayout wheels);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.q3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.setMinimumWidth(10000);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelView = barText("取消");
        cancelView.setOnClickListener(v -> {
            Tracker.onClick(v);
            dismiss();
        });
        TextView titleView = barText(getArguments() != null ? getArguments().getString(ARG_TITLE) : "");
        titleView.setGravity(Gravity.CENTER);
        TextView confirmView = barText("确定");
        confirmView.setOnClickListener(v -> {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick(v);
            }
        });
        bar.addView(cancelView);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmView);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(getContext());
        addWheels(wheels);
        root.addView(wheels);
        return root;
    }

    private TextView barText(String text) {
        TextView view = new TextView(getContext());
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(16);
        view.setText(text);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            getDialog().onWindowAttributesChanged(params);
        }
    }

    /** A wheel adapter over the items, in the wheel row layout. */
    protected ArrayWheelAdapter<String> wheelAdapter(String[] items) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getActivity(), items);
        adapter.setItemResource(R.layout.Ld);
        adapter.setItemTextResource(R.id.LK);
        return adapter;
    }
}
