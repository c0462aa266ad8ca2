/*
 * Plain value holder for a saved map choice: a region name, a gender filter and a display text. It
 * adds factory methods for the default and unknown-region choices, plus checks against
 * MapOptionMenu's unknown constants.
 */
package com.bralefen.main.exploretag.map.customview.localmenu;

public class MyMapOption {
	public static final String LOCAL_PREFIX = "local_";
	public String name;
	public int gender;
	public String display;

	public MyMapOption(String name, int gender, String display) {
		this.name = name;
		this.gender = gender;
		this.display = display;
	}

	public static MyMapOption defaultOption() {
		Option op = Option.defaultOption();
		MyMapOption mo = new MyMapOption(op.name, MapOptionMenu.GENDER_ALL, op.display);
		return mo;
	}

	public static MyMapOption unknownStarOption() {
		Option op = Option.unknownStarOption();
		MyMapOption mo = new MyMapOption(op.name, MapOptionMenu.GENDER_ALL, op.display);
		return mo;
	}

	/**
	 * Example: the name X gives the key "local_X".
	 */
	public String getLocalKey() {
		return LOCAL_PREFIX + this.name;
	}

	public boolean isUnknown() {
		// Requires both the name UNKNOWN_STAR and the display UNKNOWN; isDisplayUnknown checks the
		// display alone.
		return MapOptionMenu.UNKNOWN_STAR.equals(name) && MapOptionMenu.UNKNOWN.equals(display);
	}

	/** True for the fallback region an unmatched location gets (Option.defaultOption). */
	public boolean isDefault() {
		return Option.defaultOption().name.equals(name);
	}

	public boolean isDisplayUnknown() {
		return MapOptionMenu.UNKNOWN.equals(display);
	}

	@Override
	public String toString() {
		return "MyMapOption{" +
				"name='" + name + '\'' +
				", display='" + display + '\'' +
				", gender=" + gender +
				'}';
	}
}
