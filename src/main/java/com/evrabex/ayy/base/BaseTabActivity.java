package com.evrabex.ayy.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.evrabex.ayy.AppManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the home tabs: each tag's screen runs inside the given container, and the selected tab's
 * button shows its selected icon while the others show their normal ones.
 */
@SuppressWarnings("deprecation")
public class BaseTabActivity extends ActivityGroup {

	private static final Map<String, String> TAB_SCREENS = new HashMap<String, String>();
	static {
		TAB_SCREENS.put("com.evrabex.ayy.main", "com.evrabex.ayy.MainActivity");
		TAB_SCREENS.put("com.evrabex.ayy.order", "com.evrabex.ayy.OrderActivity");
		TAB_SCREENS.put("com.evrabex.ayy.message", "com.evrabex.ayy.SystemMessageActvity");
		TAB_SCREENS.put("com.evrabex.ayy.mind", "com.evrabex.ayy.MindActivity");
	}

	private FrameLayout container;
	private int[] normalIcons, selectedIcons;
	private ImageButton selectedButton;
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** A tab's screen that finishes leaves the tabs open: the host closes only by itself. */
	@Override
	public void finishFromChild(Activity child) {
	}

	public void initTabContent(FrameLayout container) {
		this.container = container;
	}

	public void setNormalIcons(int[] resIds) {
		normalIcons = resIds;
	}

	public void setSelectedIcons(int[] resIds) {
		selectedIcons = resIds;
	}

	/** Shows the tag's screen in the container and marks its button as selected. */
	public void selectTab(String tag, int index, ImageButton button, String extra) {
		if (selectedButton != null && selectedButton != button) {
			selectedButton.setImageResource(normalIcons[selectedIndex]);
		}
		button.setImageResource(selectedIcons[index]);
		selectedButton = button;
		selectedIndex = index;

		Intent intent = new Intent().setClassName(this, TAB_SCREENS.get(tag));
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		View screen = getLocalActivityManager().startActivity(tag, intent).getDecorView();
		container.removeAllViews();
		if (screen.getParent() != null) {
			((ViewGroup) screen.getParent()).removeView(screen);
		}
		container.addView(screen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
