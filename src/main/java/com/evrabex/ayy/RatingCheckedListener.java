package com.evrabex.ayy;

import android.widget.RadioGroup;

/** The overall rating group: the checked id is the rating (3 good, 2 medium, 1 bad). */
class RatingCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private final SubAppraiseActivity activity;

	RatingCheckedListener(SubAppraiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.rating = checkedId;
		activity.updateRatingIcons(checkedId);
	}
}
