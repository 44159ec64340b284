/*
 * Writes the page the ViewPager settles on into GalleryActivity's currentIndex field, which the
 * activity owns; scroll offsets and scroll-state changes are ignored.
 */
package com.evrabex.ayy.photo;

import android.support.v4.view.ViewPager;

/** Keeps the preview's current index on the page shown. */
class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {

	private final GalleryActivity activity;

	PreviewPageChangeListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Also reached when the page is changed from code, not only by a swipe.
		activity.currentIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
