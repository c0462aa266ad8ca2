/*
 * The three wheels are made in addWheels, which runs during BottomPickerFragment's view creation,
 * and get their values in onViewCreated. getSelectedBirthday therefore works only once the view
 * exists. Each wheel index maps to a value by offset: the year is the index plus 1900, while month
 * and day are the index plus 1. A change of year or month rebuilds the day wheel through
 * updateDays.
 */
package com.bralefen.me.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bralefen.wheel.widget.OnWheelChangedListener;
import com.bralefen.wheel.widget.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday picker at the bottom of the screen: year, month and day wheels, starting at the
 * birthday passed in ("yyyy-MM-dd"; anything else starts at 1995-01-01). The day wheel follows the
 * month's length. The sure listener reads getSelectedBirthday; the title bar is BottomPickerFragment's.
 */
public class DialogSelectedBirthdayFragment extends BottomPickerFragment {
    private static final String ARG_BIRTHDAY = "birthday";
    /**
     * Year index 0 is 1900, so the default 1995 sits at index 95.
     */
    private static final int FIRST_YEAR = 1900;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public static DialogSelectedBirthdayFragment newInstance(String title, String birthday) {
        DialogSelectedBirthdayFragment fragment = new DialogSelectedBirthdayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BIRTHDAY, birthday);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSureClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    /** The wheels' date as "yyyy-MM-dd". */
    public String getSelectedBirthday() {
        return String.format(Locale.US, "%04d-%02d-%02d", FIRST_YEAR + yearWheel.getCurrentItem(),
                monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
    }

    @Override
    protected void addWheels(LinearLayout wheels) {
        yearWheel = new WheelView(getContext());
        monthWheel = new WheelView(getContext());
        dayWheel = new WheelView(getContext());
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int year = 1995, month = 1, day = 1;
        String birthday = getArguments() != null ? getArguments().getString(ARG_BIRTHDAY) : null;
        try {
            // A null birthday throws on split, and too few parts or non-numbers throw on parse.
            // The catch covers all of these. Values parsed before the failure stay: "2001-xx"
            // keeps year 2001 with month 1 and day 1.
            String[] parts = birthday.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
        } catch (Exception e) {
            // no usable birthday: the default date
        }
        // The year list ends at the current calendar year.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR);
        yearWheel.setViewAdapter(wheelAdapter(numbers(FIRST_YEAR, lastYear)));
        monthWheel.setViewAdapter(wheelAdapter(numbers(1, 12)));
        yearWheel.setCurrentItem(year - FIRST_YEAR);
        monthWheel.setCurrentItem(month - 1);
        // Runs after year and month are set, so the day wheel already has the right length when
        // the start day is chosen.
        updateDays();
        dayWheel.setCurrentItem(day - 1);
        // Listeners are added last, once all three wheels hold the starting date.
        OnWheelChangedListener listener = (wheel, oldValue, newValue) -> updateDays();
        yearWheel.addChangingListener(listener);
        monthWheel.addChangingListener(listener);
    }

    /** Gives the day wheel the days of the chosen month, keeping the day where it still exists. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the date set below counts.
        calendar.clear();
        // Calendar months start at 0, which is exactly the month wheel's index.
        calendar.set(FIRST_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int day = dayWheel.getCurrentItem();
        // The day count comes from the chosen month: February 2000 gives 29 days, February 2001
        // gives 28.
        dayWheel.setViewAdapter(wheelAdapter(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))));
        // The previous day index is applied again to the rebuilt wheel.
        dayWheel.setCurrentItem(day);
    }

    private static String[] numbers(int from, int to) {
        // Both ends are included: numbers(1, 12) gives the 12 strings "1" to "12".
        String[] items = new String[to - from + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(from + i);
        }
        return items;
    }
}
