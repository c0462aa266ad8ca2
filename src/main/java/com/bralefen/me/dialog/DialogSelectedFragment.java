/*
 * Shows a bottom picker with a province wheel and a city wheel side by side. onCreate parses the
 * bundled province XML through XmlParserHandler before any view exists, and a failure leaves the
 * province list empty. onViewCreated fills the province wheel and needs addWheels to have built
 * both wheels already. Each province change refills the city wheel. getSelectedLocation reads the
 * current rows of both wheels against the same province list.
 */
package com.bralefen.me.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.engine.logfile.HLog;
import com.bralefen.wheel.widget.WheelView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Location picker at the bottom of the screen: a province wheel and a city wheel of that province,
 * read from assets/province_data.xml by XmlParserHandler. The confirm listener reads
 * getSelectedLocation ("province city"); the title bar is BottomPickerFragment's.
 */
public class DialogSelectedFragment extends BottomPickerFragment {
    private static final String TAG = "DialogSelectedFragment";

    /**
     * Starts empty, so a failed parse leaves zero rows; every lookup indexes it by provinceWheel's
     * current item, so the wheel rows must stay in this list's order.
     */
    private List<ProvinceModel> provinces = new ArrayList<>();
    private WheelView provinceWheel;
    private WheelView cityWheel;

    /**
     * The title goes into the fragment arguments under ARG_TITLE, which Android restores when it
     * recreates the fragment.
     */
    public static DialogSelectedFragment newInstance(String title) {
        DialogSelectedFragment fragment = new DialogSelectedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    /** "province city" of the wheels' current rows; "" before the wheels are built. */
    public String getSelectedLocation() {
        // A null wheel means addWheels has not run yet; an empty list covers a failed or empty
        // parse.
        if (provinceWheel == null || provinces.isEmpty()) {
            return "";
        }
        ProvinceModel province = provinces.get(provinceWheel.getCurrentItem());
        List<CityModel> cities = province.getCityList();
        // A province with no cities gives its name alone, with no trailing space.
        if (cities == null || cities.isEmpty()) {
            return province.getName();
        }
        // For example, with province row 1 and city row 0 the result is province 1's name, a
        // space, then that province's first city name.
        return province.getName() + " " + cities.get(cityWheel.getCurrentItem()).getName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // try-with-resources closes the asset stream even when parsing throws.
        try (InputStream in = requireContext().getAssets().open("province_data.xml")) {
            XmlParserHandler handler = new XmlParserHandler();
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            provinces = handler.getProvinces();
        } catch (Exception e) {
            HLog.d(TAG, "province data: " + e);
        }
    }

    @Override
    protected void addWheels(LinearLayout wheels) {
        provinceWheel = new WheelView(getContext());
        cityWheel = new WheelView(getContext());
        // A width of 0 with weight 1 for each wheel splits the row evenly between them.
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Names are built in list order, so wheel row i stands for provinces.get(i).
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        provinceWheel.setViewAdapter(wheelAdapter(names));
        // Any change of province row refills the city wheel from its first city.
        provinceWheel.addChangingListener((wheel, oldValue, newValue) -> updateCities());
        // The first fill, for the province row the wheel starts on.
        updateCities();
    }

    /** Fills the city wheel with the current province's cities, from the first one. */
    private void updateCities() {
        // A null city list, either from having no provinces or from a province without cities,
        // gives a zero-row adapter.
        List<CityModel> cities = provinces.isEmpty() ? null : provinces.get(provinceWheel.getCurrentItem()).getCityList();
        String[] names = new String[cities == null ? 0 : cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        cityWheel.setViewAdapter(wheelAdapter(names));
    }
}
