/*
 * Backs the region list in the menu popup with its own list of Option entries. MapOptionMenu fills
 * the list through setOptions and reorders it in place through getOptions. Each row shows the
 * display text, formatted through a string resource when the entry is local, and the row's
 * selected state follows the entry's selected flag.
 */
package com.bralefen.main.exploretag.map.customview.localmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter 
{
	
	private LayoutInflater inflater;
	private List<Option> options = new ArrayList<Option>();
	
	public MenuAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public List<Option> getOptions() {
		return options;
	}
	
	/**
	 * A null or empty argument is ignored, so the previous entries stay. Otherwise the entries are
	 * copied into the adapter's own list, and later changes to the caller's list do not reach the
	 * adapter.
	 */
	public void setOptions(List<Option> options) {
		if (options != null && options.size() > 0) {
			this.options.clear();
			this.options.addAll(options);
		}
	}


	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the menu resolves taps by position through getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder wrapper;
		// Rows are recycled: the holder is built once per inflated row and stored as its tag, so a
		// reused convertView skips the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.m6, parent, false);
			wrapper = new ViewHolder();
			wrapper.indicator = convertView.findViewById(R.id.Ph);
			wrapper.nameText = (TextView) convertView.findViewById(R.id.Qh);
			wrapper.iconView = (ImageView) convertView.findViewById(R.id.Rh);
			wrapper.iconView.setImageResource(R.drawable.hd);
			convertView.setTag(wrapper);
		} else {
			wrapper = (ViewHolder) convertView.getTag();
		}
		
		Option option = options.get(position);
		if(option.local){
			wrapper.nameText.setText(StringUtils.getString(R.string.b5, option.display));
		}
		else{
			wrapper.nameText.setText(option.display);
		}
		wrapper.nameText.setTextColor(wrapper.nameText.getContext().getResources().getColorStateList(R.color.H2));
		wrapper.iconView.setImageResource(R.drawable.hd);
		// The selected state drives both the icon and the text colour state list, so a selected
		// row changes look without a separate style.
		wrapper.iconView.setSelected(option.selected);
		wrapper.nameText.setSelected(option.selected);
		return convertView;
	}
	
	static class ViewHolder {
		ImageView iconView;
		View indicator;
		TextView nameText;
	}

}
