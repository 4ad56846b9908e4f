/*
 * Builds a province, city and area tree from SAX events. startElement creates the current object
 * for a province, cities or areas element, and endElement adds it to its parent, so areas must
 * nest inside cities and cities inside province. Finished provinces collect in the list returned
 * by getDataList, which keeps growing if the same handler parses more than one document.
 */
package com.norbetro.uitls;

import com.norbetro.bean.pca.Area;
import com.norbetro.bean.pca.City;
import com.norbetro.bean.pca.Province;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler {

	/** 存储省集合 */
	private List<Province> provinceList = new ArrayList<Province>();

	public XmlParserHandler() {

	}

	public List<Province> getDataList() {
		return provinceList;
	}

	@Override
	public void startDocument() throws SAXException {
		// 文档开始解析时触发
	}

	// 声明一个省Province对象
	Province provinceModel = new Province();
	// 声明一个市City对象
	City cityModel = new City();
	// 声明一个区Area对象
	Area districtModel = new Area();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		if (qName.equals("province")) {
			provinceModel = new Province();
			provinceModel.code = attributes.getValue("code");
			// Province attributes are read by name; a missing or non-numeric id throws
			// NumberFormatException, which propagates out of the parse.
			provinceModel.id = Integer.parseInt(attributes.getValue("id"));
			provinceModel.name = attributes.getValue("name");
			provinceModel.pcode = attributes.getValue("pcode");
			// 完成解析某个省的属性了，因为还需要存储这个省的市集到这个省中去，所以在此新建
			// 声明市集List存储器，用来存储这个省中的所有市集
			provinceModel.cities = new ArrayList<City>();
		} else if (qName.equals("cities")) {
			// 完成解析市集
			cityModel = new City();
			// Unlike province, city and area attributes are read by position, so they must appear
			// in the order code, id, name, pcode.
			cityModel.code = attributes.getValue(0);
			cityModel.id = Integer.parseInt(attributes.getValue(1));
			cityModel.name = attributes.getValue(2);
			cityModel.pcode = attributes.getValue(3);
			// 声明区集List存储器，用来存储这个市中的所有区集
			cityModel.areas = new ArrayList<Area>();
		} else if (qName.equals("areas")) {
			// 完成解析区集
			districtModel = new Area();
			districtModel.code = attributes.getValue(0);
			districtModel.id = Integer.parseInt(attributes.getValue(1));
			districtModel.name = attributes.getValue(2);
			districtModel.pcode = attributes.getValue(3);

		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("areas")) {
			cityModel.areas.add(districtModel);

		} else if (qName.equals("cities")) {
			provinceModel.cities.add(cityModel);
		} else if (qName.equals("province")) {
			provinceList.add(provinceModel);
		}
	}
}
