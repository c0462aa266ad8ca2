package com.bralefen.me.dialog;

/**
 * A city read by XmlParserHandler.
 */
public class CityModel {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
