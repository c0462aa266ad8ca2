/*
 * Holds a province name and its city list; the setter stores the given list itself, and the list
 * may be null.
 */
package com.bralefen.me.dialog;

import java.util.List;

/**
 * A province read by XmlParserHandler, with its cities.
 */
public class ProvinceModel {
	private String name;
	private List<CityModel> cityList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
