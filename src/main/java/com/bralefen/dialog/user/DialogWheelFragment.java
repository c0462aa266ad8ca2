/*
 * Shows a bottom-anchored wheel picker over the values of a caller-supplied map, and hands confirm
 * taps to a caller-supplied click listener. The caller must call setItems, and normally
 * setConfirmListener, before the fragment's view is created. onViewCreated then binds the cancel
 * and confirm buttons, fills the wheel and positions the window. The confirm listener can read
 * getSelectedIndex, which counts the wheel position from one.
 */
package com.bralefen.dialog.user;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.wheel.widget.WheelView;
import com.bralefen.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class DialogWheelFragment extends DialogFragment {
    private WheelView wheelView;
    private View.OnClickListener confirmListener;
    /**
     * Only the values are shown, in the map's iteration order; the keys play no part in display or
     * in the selected index.
     */
    private HashMap<Integer, String> items;

    private void onCloseClick(View view) {
        Tracker.onClick(view);
        dismiss();
    }

    public static DialogWheelFragment newInstance() {
        return new DialogWheelFragment();
    }

    private void initData() {
        ArrayList<String> list = new ArrayList<>(items.values());
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getActivity(), list.toArray(new String[0]));
        adapter.setItemResource(R.layout.Ld);
        adapter.setItemTextResource(R.id.LK);
        wheelView.setViewAdapter(adapter);
        // Starts on the first entry, so getSelectedIndex returns 1 until the user scrolls.
        wheelView.setCurrentItem(0);
    }

    /**
     * One-based: wheel position 0 returns 1 and position 2 returns 3. -1 means the wheel view was
     * never bound.
     */
    public int getSelectedIndex() {
        return wheelView == null ? -1 : wheelView.getCurrentItem() + 1;
    }

    public void setItems(HashMap<Integer, String> items) {
        this.items = items;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.q3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.j4, container, false);
        // A minimum width far above any screen width makes the content stretch to the full width
        // the dialog window allows.
        view.setMinimumWidth(10000);
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A copy the system restores after a configuration change gets neither the items nor the
        // confirm listener from its caller, so it is closed instead of shown.
        if (items == null) {
            dismiss();
            return;
        }
        wheelView = view.findViewById(R.id.qi);
        TextView cancelView = view.findViewById(R.id.za);
        cancelView.setOnClickListener(this::onCloseClick);
        TextView confirmView = view.findViewById(R.id.Aa);
        // Without a confirm listener the confirm button gets no handler, so tapping it does
        // nothing.
        if (confirmListener != null) {
            confirmView.setOnClickListener(confirmListener);
        }
        initData();

        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = -1000;
            // With BOTTOM gravity, x and y are offsets from the bottom edge; the new attributes
            // reach the window through the dialog's onWindowAttributesChanged.
            params.gravity = Gravity.BOTTOM;
            getDialog().onWindowAttributesChanged(params);
        } else {
            HLog.d("DialogWheelFragment", " null == Window ");
        }
    }
}
