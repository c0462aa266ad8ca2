/*
 * Collects a SAX parse of province and city elements into ProvinceModel objects, each with its own
 * CityModel list. startElement opens a fresh province or city, and endElement files the closed
 * city under the current province and the closed province into the result list. Text content is
 * ignored, and the handler never clears the list between parses.
 */
package com.bralefen.me.dialog;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML解析类
 */
public class XmlParserHandler extends DefaultHandler{
	/**
	 * 存储所有的解析对象
	 */
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	
	public XmlParserHandler(){
	}
	
	public List<ProvinceModel> getProvinces(){
		return provinces;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
	}

	ProvinceModel currentProvince = new ProvinceModel();
	CityModel currentCity = new CityModel();
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(qName.equals("city")){
			// A city is added when it closes, so it lands in whichever province opened most
			// recently.
			currentProvince.getCityList().add(currentCity);
		}else if(qName.equals("province")){
			provinces.add(currentProvince);
		}
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
		if(qName.equals("province")){
			currentProvince = new ProvinceModel();
			// getValue(0) takes the first attribute whatever its name, so attribute order in the
			// XML decides the name.
			currentProvince.setName(attributes.getValue(0));
			currentProvince.setCityList(new ArrayList<CityModel>());
		}else if(qName.equals("city")){
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
		}
	}
}
