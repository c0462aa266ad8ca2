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
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.wheel.widget.WheelView;
import com.bralefen.wheel.widget.adapters.ArrayWheelAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Location picker at the bottom of the screen: a province wheel and a city wheel of that province,
 * read from assets/province_data.xml by XmlParserHandler. The confirm listener reads
 * getSelectedLocation ("province city"); cancel only closes.
 */
public class DialogSelectedFragment extends DialogFragment {
    private static final String TAG = "DialogSelectedFragment";
    private static final String ARG_TITLE = "title";

    private List<ProvinceModel> provinces = new ArrayList<>();
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private View.OnClickListener onConfirmClickListener;

    public static DialogSelectedFragment newInstance(String title) {
        DialogSelectedFragment fragment = new DialogSelectedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    /** "province city" of the wheels' current rows; "" before the wheels are built. */
    public String getSelectedLocation() {
        if (provinceWheel == null || provinces.isEmpty()) {
            return "";
        }
        ProvinceModel province = provinces.get(provinceWheel.getCurrentItem());
        List<CityModel> cities = province.getCityList();
        if (cities == null || cities.isEmpty()) {
            return province.getName();
        }
        return province.getName() + " " + cities.get(cityWheel.getCurrentItem()).getName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.q3);
        try (InputStream in = requireContext().getAssets().open("province_data.xml")) {
            XmlParserHandler handler = new XmlParserHandler();
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            provinces = handler.getProvinces();
        } catch (Exception e) {
            HLog.d(TAG, "province data: " + e);
        }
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
            Tracker.l(v);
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
        provinceWheel = new WheelView(getContext());
        cityWheel = new WheelView(getContext());
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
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
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        provinceWheel.setViewAdapter(wheelAdapter(names));
        provinceWheel.addChangingListener((wheel, oldValue, newValue) -> updateCities());
        updateCities();

        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            getDialog().onWindowAttributesChanged(params);
        }
    }

    /** Fills the city wheel with the current province's cities, from the first one. */
    private void updateCities() {
        List<CityModel> cities = provinces.isEmpty() ? null : provinces.get(provinceWheel.getCurrentItem()).getCityList();
        String[] names = new String[cities == null ? 0 : cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        cityWheel.setViewAdapter(wheelAdapter(names));
    }

    private ArrayWheelAdapter<String> wheelAdapter(String[] items) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getActivity(), items);
        adapter.setItemResource(R.layout.Ld);
        adapter.setItemTextResource(R.id.LK);
        return adapter;
    }
}
