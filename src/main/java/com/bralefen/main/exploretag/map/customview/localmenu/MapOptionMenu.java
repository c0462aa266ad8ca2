/*
 * Holds the region and gender filter for a map screen and shows a popup list of regions to pick
 * from. Static helpers map a location string to an Option, read the saved choice, and write it as
 * a comma-joined preference string tied to the current user key. A menu instance builds its
 * PopupWindow lazily on the first show. Each show reloads the saved choice, re-sorts the adapter's
 * list, marks the selected and local entries, and moves the selected entry to the top. A tap on an
 * entry saves it, reports it to the listener, and dismisses the popup.
 */
package com.bralefen.main.exploretag.map.customview.localmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.location.Location;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapOptionMenu implements View.OnClickListener
{
	/* 上次记录的地域（省份+城市），用于判断地域是否变化 */
	public static String lastLocation;
	/* 未知地域的显示名称 "未知" */
	public static final String UNKNOWN = "未知";
	/* 未知地域的名称 "未知星球" */
	public static final String UNKNOWN_STAR = "未知星球";

	public static final String GENDER_KEY = "my_map_option_gender";

	/* 全部主播，key*/
	public static final int GENDER_ALL = 0;
	/* 男性主播，key*/
	public static final int GENDER_MALE = 1;
	/* 女性主播，key*/
	public static final int GENDER_FEMALE = 2;
	
	/**
	 * Gender filter shared by all menu instances. It is read from preferences here, in the static
	 * block and in init, and is overwritten by setGender and by refreshList.
	 */
	private static int gender = PreferenceManagerLite.getIntPreference("MY_MAP_OPTION_GENDER", GENDER_ALL);
	/**
	 * Cache of the last string written under "my_map_option", in the form user key, name, gender
	 * and display joined by commas; clearSaved resets it to null.
	 */
	private static String savedOption = null;

	static {
		gender = PreferenceManagerLite.getIntPreference("MY_MAP_OPTION_GENDER", GENDER_ALL);
	}

	/**
	 * Called at app start: reads the stored gender and region again.
	 */
	public static void init(Context context) {
		gender = PreferenceManagerLite.getIntPreference("MY_MAP_OPTION_GENDER", GENDER_ALL);
		savedOption = PreferenceManagerLite.getStringPreference("my_map_option");
	}

	/**
	 * Any stored gender other than GENDER_ALL or GENDER_FEMALE, including unexpected values, is
	 * reported as male.
	 */
	public static void reportGenderEnter(Context context) {
		if (gender == GENDER_ALL) {
			EventAgentWrapper.enterGenderAll(context);
		}else if (gender == GENDER_FEMALE) {
			EventAgentWrapper.enterGenderFemale(context);
		}else {
			EventAgentWrapper.enterGenderMale(context);
		}
	}

	/* 海外国家匹配 */
	public static String[] foreignCountries = new String[] {
			"美国",
			"加拿大",
			"澳大利亚",
			"日本",
			"韩国",
			"英国",
			"法国",
			"德国",
			"意大利",
			"西班牙",
			"新西兰",
			"马来西亚",
			"泰国",
			"越南",
	};

	/* 匹配为 Option.unknownStarOption() 的省份 */
	public static String[] borderRegions = new String[]{
			"内蒙古",
			"海南",
			"贵州",
			"西藏",
			"甘肃",
			"青海",
			"宁夏"
	};

	/**
	 * Checks run in a fixed order: overseas countries, then Hong Kong, Macau or Taiwan, then the
	 * border provinces, then the region list. An input naming both a foreign country and a
	 * province therefore matches overseas. A non-null input that matches nothing gets
	 * Option.defaultOption(); only null returns null.
	 */
	public static Option matchOption(String option) {
		if (option == null) {
			return null;
		}
		Option ret;
		if (containsForeignCountry(option)) {
			ret = Option.overseasOption();
		} else if (isHkMacauTaiwan(option)) {
			ret = getHongKongOption();
		} else if (containsBorderRegion(option)) {
			ret = Option.unknownStarOption();
		} else {
			// Entries are tried in list order and the first whose display text occurs in the input
			// wins, so earlier entries take priority when several occur in one string.
			List<Option> options = MapOptionMenu.getOptionList();
			ret = Option.defaultOption();
			for (Option op : options) {  // debug注意：String.contains方法的参数不能为null否则抛异常
				if (option.contains(op.display)) {
					ret = op;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns true at most once per distinct province-plus-city value, because it stores that
	 * value in lastLocation. A second call with the same location returns false, and so does an
	 * empty location.
	 */
	public static boolean hasLocationChanged() {
		String loc = Location.getProvince() + Location.getCity();
		if(TextUtils.isEmpty(loc) || loc.equals(lastLocation)){
			return false;
		}
		lastLocation = loc;
		return true;
	}

	/**
	 * Builds a fresh list on every call, so callers may mutate or reorder the entries freely
	 * without affecting other callers.
	 */
	public static List<Option> getOptionList() {
		List<Option> list = new ArrayList<Option>();
		list.add(new Option("北京", "北京市", 0));
		list.add(new Option("上海", "上海市", 2));
		list.add(new Option("广州", "广州", 2));
		list.add(new Option("深圳", "深圳", 2));
		list.add(new Option("天津", "天津市", 1));
		list.add(new Option("重庆", "重庆市", 3));
		list.add(new Option("河北", "河北省", 4));
		list.add(new Option("山西", "山西省", 5));
		list.add(new Option("辽宁", "辽宁省", 6));
		list.add(new Option("吉林", "吉林省", 7));
		list.add(new Option("黑龙江", "黑龙江省", 8));
		list.add(new Option("江苏", "江苏省", 9));
		list.add(new Option("浙江", "浙江省", 10));
		list.add(new Option("安徽", "安徽省", 11));
		list.add(new Option("福建", "福建省", 12));
		list.add(new Option("江西", "江西省", 13));
		list.add(new Option("山东", "山东省", 14));
		list.add(new Option("河南", "河南省", 15));
		list.add(new Option("湖北", "湖北省", 16));
		list.add(new Option("湖南", "湖南省", 17));
		list.add(new Option("广东", "广东省", 18));
		list.add(new Option("四川", "四川省", 20));
		list.add(new Option("云南", "云南省", 22));
		list.add(new Option("陕西", "陕西省", 23));
		list.add(new Option("广西", "广西壮族自治区", 26));
		list.add(new Option("新疆", "新疆维吾尔自治区", 27));
		list.add(new Option("港澳台", "港澳台", 28));
		list.add(new Option("其他", "其他", 32));
		list.add(new Option("海外", "海外", 33));

		// Whatever order the constructor set is overwritten with the list position, so
		// OptionCompare sorts entries back into exactly this listing order.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).order = i;
		}
		return list;
	}
	
	/**
	 * onOptionSelected fires from a list tap before the popup is dismissed; onDismissed fires on
	 * every dismissal, whether or not an entry was picked.
	 */
	public interface HotOptionSelectListener {
		void onOptionSelected(String option, int gender, String displayOption);
		void onDismissed();
	}
	
	private static boolean containsForeignCountry(String option) {
		boolean ret = false;
		if (option == null) {
			return false;
		}
		for (String countryName : foreignCountries) {
			if (option.contains(countryName)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	/**
	 * Empty or null input returns false before any substring test runs.
	 */
	public static boolean isHkMacauTaiwan(String option) {
		if (TextUtils.isEmpty(option)) {
			return false;
		}
		if (option.contains("香港") || option.contains("台湾") || option.contains("澳门")){
			return true;
		}
		return false;
	}

	public static Option getHongKongOption() {
		return new Option("港澳台", "港澳台", 26);
	}

	private static boolean containsBorderRegion(String option) {
		boolean ret = false;
		if (option == null) {
			return ret;
		}
		for (String regionName : borderRegions) {
			if (option.contains(regionName)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public static int getGender(){
		return gender;
	}
	
	/**
	 * Updates the in-memory value and persists it straight away, so init and the next process
	 * start read the same gender.
	 */
	public static void setGender(int g) {
		gender = g;
		PreferenceManagerLite.setIntPreference("MY_MAP_OPTION_GENDER", gender);
	}
	
	/**
	 * Falls back to lastLocation when nothing is saved. It always returns a non-null MyMapOption,
	 * because a null match is replaced by the default option. As a side effect it rewrites the
	 * preference under the current user key.
	 */
	public static MyMapOption loadMyMapOption() {
		MyMapOption option = null;
		String province = PreferenceManagerLite.getStringPreference("my_map_option");
		if (TextUtils.isEmpty(province)) {
			province = lastLocation;
		}
		// The saved value is the whole comma-joined string, not a bare province; matching still
		// works because matchOption only looks for substrings, so the stored display part is found
		// inside it.
		Option op = matchOption(province);

		if (op == null) {
			op = Option.defaultOption();
		}
		option = new MyMapOption(op.name, MapOptionMenu.getGender(), op.display);
		saveOption(option.name,option.gender,option.display);
		return option;
	}

	/**
	 * Matches in either direction: the zone contains an entry name, or an entry name contains the
	 * zone. The first entry in list order wins, and it is stored with GENDER_ALL. An empty or null
	 * zone saves nothing.
	 */
	public static void saveMatchingOption(String developmentZone) {
		for (Option option : getOptionList()) {
			if (!TextUtils.isEmpty(developmentZone)) {
				if (developmentZone.contains(option.name) || option.name.contains(developmentZone)) {
					saveOption(option.name, GENDER_ALL, option.display);
					break;
				}
			}
		}
	}

	/**
	 * Example: user key 42, name X, gender 2 and display Y give the string "42,X,2,Y".
	 */
	public static void saveOption(String name, int gender, String display) {
		savedOption = getUserKey() + "," + name + "," + gender + "," + display;
		PreferenceManagerLite.setStringPreference("my_map_option", savedOption);
	}
	/**
	 * Uses a fixed fallback key when no uid is available, so choices made without a logged-in user
	 * are still saved under a key.
	 */
	private static String getUserKey(){
		String key = UserUtilsLite.getUid();
		if (TextUtils.isEmpty(key)) {
			key = "youke";
		}
		return key;
	}
	private Context context;
	private View contentView;
	private PopupWindow popupWindow;
	private ListView listView;
	private MenuAdapter adapter;
	
	private HotOptionSelectListener listener;
	/**
	 * Position of the selected entry in the adapter's list. After refreshList it is 0 whenever a
	 * saved entry was found.
	 */
	private int selectedIndex;
	private String selectedName = UNKNOWN_STAR;
	private int currentGender = 0;
	private View menuContainer;

	public MapOptionMenu(Context context, HotOptionSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * refreshList must run after initView, because it uses the adapter and listView that initView
	 * creates.
	 */
	public void show(){
		if(popupWindow == null){
			initView(context);
		}
		refreshList();
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}

	public void showAnchored(View anchor) {
		if(popupWindow == null){
			initView(context);
		}
		refreshList();
		// On this one device model the container's top margin is set to 85dp and the popup is
		// centred over the content instead of dropping below the anchor.
		if ("nxt-al10".equals(DeviceUtils.model)) {
			ViewGroup.LayoutParams params = menuContainer.getLayoutParams();
			if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams )params;
				layoutParams.setMargins(layoutParams.leftMargin, DisplayUtils.dp2px(85.0F), layoutParams.rightMargin, layoutParams.bottomMargin);
			}
			popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		} else {
			popupWindow.showAsDropDown(anchor);
		}
	}

	public void clearSaved() {
		savedOption = null;
		PreferenceManagerLite.removePreference("my_map_option");
	}
	
	/**
	 * Creates the popup full-screen with a focusable, outside-touchable window, wires the list to
	 * a new MenuAdapter, and loads the full region list into it.
	 */
	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.Z8, null);
		menuContainer = contentView.findViewById(R.id.Qq);
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.H));
		popupWindow.setBackgroundDrawable(dw);
		contentView.setOnClickListener(this);
		View occupier = contentView.findViewById(R.id.Oh);
		RelativeLayout.LayoutParams frameLayout1P = (RelativeLayout.LayoutParams) occupier.getLayoutParams();
		// The occupier's right margin is 23% of the screen width; for example, a 1080 px wide
		// screen gives (int) 248.4, that is 248 px.
		int topSize = (int) (DisplayUtils.getScreenWidth() * 0.230f);
		if (frameLayout1P != null) {
			frameLayout1P.rightMargin = topSize;
			occupier.setLayoutParams(frameLayout1P);
		}
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  // 菜单消失会 选择列表、取消、退出都会触发
			@Override
			public void onDismiss() {
				if (null != listener) {
					listener.onDismissed();
				}
			}
		});
		listView = contentView.findViewById(R.id.Nh);
		adapter = new MenuAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  // 用户点击了列表项
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Tracker.onItemClick(parent,view,position,id);
				Option op = (Option) adapter.getItem(position);
				// Tapping the already selected entry skips the state change but still notifies and
				// dismisses below.
				if(!op.selected){
					if(selectedIndex > -1 && selectedIndex < adapter.getCount()){
						Option opsub = (Option) adapter.getItem(selectedIndex);
						opsub.selected = false;
					}
					op.selected = true;
					selectedIndex = position;
					adapter.notifyDataSetChanged();
				}
				if(listener != null){
					Option ops = (Option) adapter.getItem(selectedIndex);
					notifySelected(ops.name, ops.display);
				}
				// Dismissing fires the dismiss listener, so the listener gets onOptionSelected and
				// then onDismissed.
				popupWindow.dismiss();
			}
		});
		List<Option> options = MapOptionMenu.getOptionList();
		adapter.setOptions(options);
		// This listener replaces setOnClickListener(this) set earlier in this method, so a tap on
		// the backdrop dismisses directly.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				popupWindow.dismiss();
			}
		});
	}

	static class OptionCompare implements Comparator<Option>{
		@Override
		public int compare(Option lhs, Option rhs) {
			if(lhs.order < rhs.order){
		    	return -1;
		    }else if(lhs.order > rhs.order){
		    	return 1;
		    }
			return 0;
		}

	}


	/**
	 * The adapter's list still has the selected entry moved to the top from the previous show, so
	 * it is sorted back by order before selection and local flags are recomputed.
	 */
	private void refreshList() {
		MyMapOption option = MapOptionMenu.loadMyMapOption();
		currentGender = option.gender;
		selectedName = option.name;
		// Keeps the static gender in step with the saved choice, because notifySelected saves and
		// reports that static value.
		gender = currentGender;
		List<Option> options = adapter.getOptions();
		Collections.sort(options, new OptionCompare());
		int count = options.size();
		for (int i = 0; i < count; i++) {
			Option op = options.get(i);
			if(op.name.equals(selectedName)){
				op.selected = true;
				selectedIndex = i;
			}else{
				op.selected = false;
			}

			// An entry is flagged local when its name occurs in the current province or city;
			// MenuAdapter uses this flag to show the entry with extra text.
			if(Location.getProvince().contains(op.name)||Location.getCity().contains(op.name)){
				op.local = true;
			}else{
				op.local = false;
			}
		}
		// 将选中项移到列表顶部
		if(selectedIndex > 0){
			// The list is mutated in place, and it is the adapter's own list, so the change shows
			// after notifyDataSetChanged.
			Option op = options.remove(selectedIndex);
			options.add(0,op);
			selectedIndex = 0;
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}
	/**
	 * lastLocation is set on the calling thread, while the preference check runs later on an IO
	 * worker.
	 */
	public static void resetLocation() {
		lastLocation = Location.getProvince() + Location.getCity();
		JobWorker.submit_IO(new Runnable() {
			@Override
			public void run() {
				if(!TextUtils.isEmpty(lastLocation)){
					String option = PreferenceManagerLite.getStringPreference("my_map_option");
					// UNKNOWN is a prefix of UNKNOWN_STAR, so a saved choice holding either text
					// is removed.
					if(!TextUtils.isEmpty(option) && option.contains(UNKNOWN)){
						PreferenceManagerLite.removePreference("my_map_option");
					}
				}
			}
		});
	}

	/**
	 * Persists before notifying, so a listener that calls loadMyMapOption already sees the new
	 * choice.
	 */
	private void notifySelected(String option, String display) {
		saveOption(option, gender, display);
		listener.onOptionSelected(option, gender, display);
	}

	/**
	 * The null check covers a click that arrives before show has created the popup.
	 */
	@Override
	public void onClick(View v) {
		Tracker.onClick(v);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Returns the display text, not the name. It is null until the popup has been shown once.
	 */
	public String getSelectedName() {
		if (adapter != null) {
			return ((Option) adapter.getItem(selectedIndex)).display;
		}
		return null;
	}
}
