package com.evrabex.ayy;

import android.widget.RadioGroup;

/** The recommend group: the checked id is the value sent (2 recommend, 1 not). */
class RecommendCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private final SubAppraiseActivity activity;

	RecommendCheckedListener(SubAppraiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.recommend = checkedId;
	}
}
