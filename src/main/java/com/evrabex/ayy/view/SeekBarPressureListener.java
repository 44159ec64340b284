package com.evrabex.ayy.view;

/** Hears the range a SeekBarPressure shows, each time it is drawn. */
public interface SeekBarPressureListener {
	void onProgressChanged(SeekBarPressure seekBar, double low, double high, int lowIndex, int highIndex,
			double max, double min);
}
