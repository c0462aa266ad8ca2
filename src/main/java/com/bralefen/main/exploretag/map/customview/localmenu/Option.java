package com.bralefen.main.exploretag.map.customview.localmenu;

/**
 * One region of the map menu: the name matched against locations, the text shown, its place in
 * the listing, and the menu's selected and local marks.
 */
public class Option {
	public String name;
	public String display;
	public int order;
	public boolean selected;
	public boolean local;

	public Option(String name, String display, int order) {
		this.name = name;
		this.display = display;
		this.order = order;
	}

	/** What an unmatched region falls back to: the listing's "其他". */
	public static Option defaultOption() {
		return new Option("其他", "其他", 32);
	}

	public static Option overseasOption() {
		return new Option("海外", "海外", 33);
	}

	/** An unknown region, as MyMapOption.isUnknown reads it. */
	public static Option unknownStarOption() {
		return new Option(MapOptionMenu.UNKNOWN_STAR, MapOptionMenu.UNKNOWN, 34);
	}
}
