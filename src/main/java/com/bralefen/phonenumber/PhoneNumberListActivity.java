/*
 * Builds a list of areas from a string-array resource and shows it in a ListView through
 * AreaAdapter. A tap on a row returns that row's PhoneNumberBean as the result and closes the
 * screen. The back button and the system back both finish with no result set.
 */
package com.bralefen.phonenumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the country or region of a phone number. The picked one goes back to the caller as the
 * "bean" extra (a PhoneNumberBean) with RESULT_OK; going back picks nothing.
 */
public class PhoneNumberListActivity extends BaseFragmentActivity {
    /**
     * Filled once in onCreate, in resource order. The adapter and the click handler share this
     * list, so a row's position is also its index here.
     */
    private final List<PhoneNumberBean> areas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_list);
        // Each entry reads "name,code".
        for (String area : getResources().getStringArray(R.array.phone_number_areas)) {
            // Only the first two comma-separated fields are used: the name and the code.
            String[] parts = area.split(",");
            PhoneNumberBean bean = new PhoneNumberBean();
            bean.zh = parts[0];
            bean.codes = parts[1];
            areas.add(bean);
        }
        findViewById(R.id.phone_number_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is reported to Tracker before the screen closes.
                Tracker.onClick(v);
                onBackPressed();
            }
        });
        ListView listView = findViewById(R.id.phone_number_list);
        listView.setAdapter(new AreaAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tracker.onItemClick(parent, view, position, id);
                Intent data = new Intent();
                // The bean travels as a Parcelable, so the caller gets a copy rebuilt from the
                // parcel.
                data.putExtra("bean", areas.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private class AreaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public PhoneNumberBean getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no own id; the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its two texts are set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_number, parent, false);
            }
            PhoneNumberBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.phone_number_name)).setText(bean.zh);
            ((TextView) convertView.findViewById(R.id.phone_number_code)).setText(bean.codes);
            return convertView;
        }
    }
}
