package com.evrabex.ayy;

import android.content.Intent;

import com.evrabex.ayy.data.ApiConfig;

/**
 * Returns VoiceActivity's recognised text to its caller as a city and a landmark: the city is
 * the served city (ApiConfig.cityNames) said first, the landmark the rest of the text.
 */
final class VoiceResult {

	private VoiceResult() {
	}

	/**
	 * Sets RESULT_OK with the Serializable extras "city" and "landmark" and finishes the screen,
	 * e.g. "北京天安门" gives 北京 and 天安门. False, and nothing is done, when the text names no
	 * served city or nothing besides it.
	 */
	static boolean deliver(VoiceActivity activity, String text) {
		if (text == null) {
			return false;
		}
		String city = null;
		int at = -1;
		for (String name : ApiConfig.cityNames) {
			int i = text.indexOf(name);
			if (i >= 0 && (at < 0 || i < at)) {
				city = name;
				at = i;
			}
		}
		if (city == null) {
			return false;
		}
		String rest = text.substring(at + city.length());
		if (rest.startsWith("市")) {
			rest = rest.substring(1);
		}
		String landmark = (text.substring(0, at) + rest).replaceAll("[\\s，,。.？?！!]", "");
		if (landmark.length() == 0) {
			return false;
		}
		VoiceActivity.resultCity = city;
		Intent data = new Intent();
		data.putExtra("city", city);
		data.putExtra("landmark", landmark);
		activity.setResult(VoiceActivity.RESULT_OK, data);
		activity.finish();
		return true;
	}
}
