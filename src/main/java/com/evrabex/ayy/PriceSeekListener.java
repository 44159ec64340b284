/*
 * Keeps FiltrateActivity's price bounds in step with the two-thumb seek bar by storing the labels
 * under the thumbs.
 */
package com.evrabex.ayy;

import com.evrabex.ayy.view.SeekBarPressure;
import com.evrabex.ayy.view.SeekBarPressureListener;

/** FiltrateActivity's price range: the labels under the two thumbs ("0" … "600", "不限"). */
class PriceSeekListener implements SeekBarPressureListener {

	private final FiltrateActivity activity;

	PriceSeekListener(FiltrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBarPressure seekBar, double low, double high, int lowIndex, int highIndex,
			double max, double min) {
		// The thumb indexes pick label strings rather than the raw low/high values, so a bound can
		// be "不限".
		activity.priceMin = seekBar.labels[lowIndex];
		activity.priceMax = seekBar.labels[highIndex];
	}
}
