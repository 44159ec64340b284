// Stand-in for the Baidu Map SDK (not the vendor's code): one place suggested for a typed keyword.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {

	/** The place name. */
	public String key;
	/** Its city, e.g. "青岛". */
	public String city;
}
