/*
 * Pages a fixed list of views in a ViewPager, adding a view when it is instantiated and removing
 * the same list entry when it is destroyed. Creating the last page also wires a click listener
 * onto the enter layout. Two package-level helpers, reachable from classes in this package, store
 * a first-run flag in private preferences and replace the hosting activity with the home page.
 */
package com.evrabex.ayy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrabex.ayy.HomePageActivity;
import com.evrabex.ayy.R;

import java.util.List;

public class GuideAdapter extends PagerAdapter {
	
	private List<View> pages = null;

	private Activity activity = null;
	
	public GuideAdapter(List<View> pages, Activity activity) {
		this.pages = pages;
		this.activity = activity;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		// findViewById searches the whole pager, so the enter layout must sit in a page that has
		// already been added; a fresh listener is set each time the last page is recreated.
		if (position == pages.size() - 1) {
			RelativeLayout enterLayout = (RelativeLayout) container
					.findViewById(R.id.rl_guide_enter);
			enterLayout.setOnClickListener(new GuideClickListener(this));
		}
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
	
	
	final void markFirstInDone() {
		activity.getSharedPreferences("muniaoSp", Activity.MODE_PRIVATE)
		.edit().putBoolean("isFirstIn", false).commit();
	}
	final void openHomePage() {
		Intent intent = new Intent(activity, HomePageActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
