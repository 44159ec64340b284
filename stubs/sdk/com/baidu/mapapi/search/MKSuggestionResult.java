// Stand-in for the Baidu Map SDK (not the vendor's code): the suggestions for a keyword.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {

	private final ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();

	MKSuggestionResult() {
	}

	public int getSuggestionNum() {
		return suggestions.size();
	}

	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
