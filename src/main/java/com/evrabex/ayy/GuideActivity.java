/*
 * Shows a four-page intro in a ViewPager with a row of indicator images, and records in
 * preferences that the intro has been seen. initPages inflates the four page layouts, sets each
 * page's background from the parallel id arrays and hands the pages to GuideAdapter.
 * initIndicators then takes one ImageView per page from the indicator layout, so it must run after
 * initPages. Each page change moves the highlighted indicator from the old page to the new one.
 */
package com.evrabex.ayy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrabex.ayy.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements OnPageChangeListener {

	private ViewPager viewPager;
	private GuideAdapter adapter;
	private List<View> pages;
	private ImageView[] indicators;
	private int currentPage;

	private RelativeLayout[] pageLayouts = new RelativeLayout[PAGE_COUNT];
	private Drawable[] pageBackgrounds = new Drawable[PAGE_COUNT];

	/**
	 * Parallel to pageBackgroundIds and to the inflated pages: index i names the root layout
	 * inside page i and the drawable set on it.
	 */
	private int[] pageLayoutIds = { R.id.page1_layout, R.id.page2_layout, R.id.page3_layout, R.id.page4_layout, };
	private int[] pageBackgroundIds = { R.drawable.bg_guide1, R.drawable.bg_guide2, R.drawable.bg_guide3, R.drawable.bg_guide4 };
	/**
	 * Being a compile-time constant, it can size the arrays declared above it.
	 */
	private static final int PAGE_COUNT = 4;

	private void initPages() {
		LayoutInflater inflater = LayoutInflater.from(this);

		pages = new ArrayList<View>();

		pages.add(inflater.inflate(R.layout.guide1, null));
		pages.add(inflater.inflate(R.layout.guide2, null));
		pages.add(inflater.inflate(R.layout.guide3, null));
		pages.add(inflater.inflate(R.layout.guide4, null));

		Resources res = getResources();

		for (int i = 0; i < PAGE_COUNT; i++) {
			pageLayouts[i] = (RelativeLayout) pages.get(i).findViewById(pageLayoutIds[i]);
			pageBackgrounds[i] = res.getDrawable(pageBackgroundIds[i]);

			pageLayouts[i].setBackground(pageBackgrounds[i]);
		}

		adapter = new GuideAdapter(pages, GuideActivity.this);
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	private void setCurrentPage(int position) {
		// Positions outside the page list and the page already shown are ignored. Otherwise the
		// new dot lights, the old one dims, and the new page is recorded. For example, moving from
		// 0 to 2 sets indicators[2] ready, indicators[0] unready, and currentPage to 2.
		if (position < 0 || position > pages.size() - 1 || currentPage == position) {
			return;
		}

		indicators[position].setImageResource(R.drawable.page_ready);
		indicators[currentPage].setImageResource(R.drawable.page_unready);
		currentPage = position;
	}

	private void initIndicators() {
		LinearLayout indicatorsLayout = (LinearLayout) findViewById(R.id.page_indicators);
		indicators = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			// Children are taken in order, so the indicator layout needs at least one child per
			// page.
			indicators[i] = (ImageView) indicatorsLayout.getChildAt(i);
		}
		currentPage = 0;
		indicators[currentPage].setImageResource(R.drawable.page_ready);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		SharedPreferences muniaoSp = getSharedPreferences("muniaoSp", MODE_PRIVATE);
		// The flag is written as soon as the guide is shown, before the user pages through it.
		muniaoSp.edit().putBoolean("isFirstIn", false).commit();

		initPages();
		initIndicators();

	}

	@Override
	protected void onDestroy() {
		// The backgrounds are dropped and a collection requested before the activity finishes
		// being destroyed.
		for (int i = 0; i < PAGE_COUNT; i++) {
			pageBackgrounds[i] = null;
		}

		System.gc();
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentPage(position);
	}
}
