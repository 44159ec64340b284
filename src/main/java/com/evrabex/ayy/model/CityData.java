package com.evrabex.ayy.model;

import java.util.ArrayList;
import java.util.List;

/** The server's city list: {"cityList":[{"id":..,"name":..,"pinyin":..,"initials":..}]}. */
public class CityData {

	public List<CityInfo> cityList = new ArrayList<CityInfo>();
}
