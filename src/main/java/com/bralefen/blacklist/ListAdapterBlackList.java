/*
 * Binds a list of AuchorBean entries to rows of a block list, one row per entry, showing avatar,
 * name, an ID line, an age and gender chip and a button that blocks or unblocks the user through
 * BlackManager. Rows are recycled: each inflated view carries a Holder in its tag, so getView must
 * reset every view it touches for the current item. The list reference passed in is kept and read
 * on every call, not copied. Tapping the avatar opens the user's detail screen unless the entry
 * holds privilege key "12".
 */
package com.bralefen.blacklist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.yuewan.user.UserDetailActivity;

import java.util.List;

public class ListAdapterBlackList extends BaseAdapter {

	private Activity activity = null;
	private List<AuchorBean> blacklist = null;
	private LayoutInflater inflater = null;
	
	public ListAdapterBlackList(Activity activity,List<AuchorBean> blacklist){
		this.activity = activity;
		this.blacklist = blacklist;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public AuchorBean getItem(int position) {
		return blacklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return blacklist.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A row is inflated only when there is no view to recycle. A recycled view may still show
		// the previous item's colour, typeface, visibility or background, so each of these is set
		// again below in every branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.w8, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Context context = convertView.getContext();
		final AuchorBean item = getItem(position);
		
        FrescoImageLoader.getInstance().loadRounded(holder.avatar, item.avatar);
		holder.name.setText(item.getVerifiedName());
		// This text is replaced below by the beautiful number or the "ID: " line, and it only
		// stays when both are empty, in which case the view is hidden.
		holder.uid.setText(item.getVerifiedDes());
		holder.avatar.setVerified(item.getVerifiedType(), item.getTuHaoMedal());
		
		// The listener captures this bind's item and reads item.blocked at click time. The button
		// text is not changed here; it follows the new state only when getView runs again for the
		// row.
		holder.blockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				if (item.blocked)
					BlackManager.getInstance().unblock(item.uid);
				else
					BlackManager.getInstance().block(item.uid);
					
			}
		});
		
		if (item.blocked)
			holder.blockButton.setText(StringUtils.getString(R.string.t2));
		else
			holder.blockButton.setText(StringUtils.getString(R.string.m2));
		
		// A negative age means none is known, so the text is cleared rather than showing the
		// number.
		if (item.age >= 0)
			holder.ageView.setText(String.valueOf(item.age));
		else 
			holder.ageView.setText("");
		
		// A beautiful number counts only when it is non-empty and not "0". For example, "0" falls
		// through to the plain "ID: " branch.
		if (!TextUtils.isEmpty(item.beautiful_number)&&!TextUtils.equals("0", item.beautiful_number)) {
			holder.uid.setText(item.beautiful_number);
			holder.uid.setVisibility(View.VISIBLE);
			holder.badge.setVisibility(View.VISIBLE);
			holder.uid.setTextColor(Color.parseColor("#FFFE481E"));
			holder.uid.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		else {
			if (!TextUtils.isEmpty(item.uid)) {
				holder.uid.setText("ID: " + item.uid);
				holder.uid.setVisibility(View.VISIBLE);
			}
			else
				holder.uid.setVisibility(View.INVISIBLE);
			
			holder.badge.setVisibility(View.GONE);
			holder.uid.setTextColor(Color.parseColor("#999999"));
			holder.uid.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}

        // privilege "12" hides the real ID
        if(null!=item.new_noble&&null!=item.new_noble.my_privilege&&item.new_noble.my_privilege.get("12")!=null){
            // This runs after both ID branches so it overrides either one, including the
            // highlighted colour and the badge.
            holder.uid.setText("ID :99999999");
            holder.badge.setVisibility(View.GONE);
            holder.uid.setTextColor(Color.parseColor("#999999"));
            holder.uid.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
		
		// Holds the left icon of the chip for either gender. It stays null for any other value,
		// which clears an icon left on a recycled row.
		Drawable female = null;
		if ("F".equals(item.gender)) {
			female = context.getResources().getDrawable(R.drawable.zd);
			holder.ageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.W3));
		} else if ("M".equals(item.gender)) {
			female = context.getResources().getDrawable(R.drawable.Ad);
			holder.ageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.U3));
		} else {
			// Restores the background captured when the row was inflated, replacing a gender
			// background from a previously bound item.
			holder.ageView.setBackgroundDrawable(holder.ageDefaultBackground);
		}
		// setCompoundDrawables draws a drawable using its own bounds, so they are set to the
		// intrinsic minimum size first.
		if (female != null)
			female.setBounds(0, 0, female.getMinimumWidth(),
					female.getMinimumHeight());
		holder.ageView.setCompoundDrawables(female, null, null, null);
		
		// The chip is hidden only when there is no age and the gender is empty or "N". INVISIBLE
		// keeps its space in the layout.
		if (item.age < 0 && (TextUtils.isEmpty(item.gender) || item.gender.equals("N")))
			holder.ageView.setVisibility(View.INVISIBLE);
		else
			holder.ageView.setVisibility(View.VISIBLE);
		
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);

                // Repeats the privilege check above, so a masked user's profile cannot be opened
                // and a toast is shown instead.
                if(null!=item.new_noble&&null!=item.new_noble.my_privilege&&item.new_noble.my_privilege.get("12")!=null){
                    ToastUtils.showToast(context, "神秘人拒绝你的访问哦~");
                    return;
                }
				UserDetailActivity.start(activity, item.uid, "");
			}});
		
		return convertView;
	}

	/**
	 * Caches the view lookups so they run once per inflated row rather than on every bind.
	 */
	private static class Holder {
		public LinearLayout root;
		public RoundedImageView avatar;
		public TextView name;
		public TextView uid;
		public ImageView badge;

		public TextView ageView;
		public Drawable ageDefaultBackground;
		public TextView blockButton;

		public Holder(View row) {
			root = row.findViewById(R.id.fm);

			avatar = row.findViewById(R.id.dj);
			name = row.findViewById(R.id.aP);
			badge = row.findViewById(R.id.rr);
			uid = row.findViewById(R.id.FO);
			blockButton = row.findViewById(R.id.vP);
			ageView = row.findViewById(R.id.nO);
			// Captured once here, before any bind changes the background, so that getView can
			// restore the layout's original look.
			ageDefaultBackground = ageView.getBackground();
		}
	}
}
