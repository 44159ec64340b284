/*
 * Each call to init rebuilds every month grid and clears the selection; after that, taps only
 * recolour the cells through refresh. onDayClick alone moves the selection held in start and end,
 * and finish passes it on. Dates travel as yyyy-MM-dd strings, so string comparison stands for
 * date comparison and nextDay steps from one day to the next. init must run before any tap,
 * because the handler, the keys and the prices are all set there.
 */
package com.evrabex.ayy.Calendar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrabex.ayy.DateActivity;
import com.evrabex.ayy.R;
import com.evrabex.ayy.model.DayPrice;
import com.evrabex.ayy.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month grids from the month of min to the month of max, for picking a stay. The first tap picks
 * the check-in day, a later tap the check-out day; the picker then hands both (yyyy-MM-dd) and
 * the days from check-in to check-out to DateActivity.returnSelection. Days outside min..max
 * cannot be tapped. With prices each day shows its price; a day without a price or with nothing
 * available (满) cannot be a night of the stay, only its check-out day, and such a choice is
 * refused with message 116 to the handler. Without range mode one tap picks a one-night stay.
 */
public class CalendarPickerView extends ScrollView {

	private DateActivity activity;
	private Handler handler;
	private String minKey, maxKey, todayKey;
	private boolean rangeMode, withPrices;
	/**
	 * Keyed by each DayPrice's date; a later entry for the same date replaces the earlier one.
	 */
	private final Map<String, DayPrice> prices = new HashMap<String, DayPrice>();
	/**
	 * Only real day cells, each tagged with its key; blanks and weekday headers are left out, so
	 * refresh can read every tag.
	 */
	private final List<TextView> cells = new ArrayList<TextView>();
	/**
	 * start null means nothing is picked; start set with end null means the check-out tap is
	 * awaited.
	 */
	private String start, end;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(DateActivity activity, Date today, Date min, Date max, boolean isSchedulingType,
			boolean withPrices, List<DayPrice> dayPrices, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		this.rangeMode = isSchedulingType;
		this.withPrices = withPrices;
		todayKey = AppUtils.formatDate(today);
		minKey = AppUtils.formatDate(min);
		maxKey = AppUtils.formatDate(max);
		prices.clear();
		if (dayPrices != null) {
			for (DayPrice day : dayPrices) {
				prices.put(day.getDate(), day);
			}
		}
		start = end = null;
		cells.clear();
		removeAllViews();
		LinearLayout months = new LinearLayout(getContext());
		months.setOrientation(LinearLayout.VERTICAL);
		Calendar month = Calendar.getInstance();
		// Parsing the formatted min drops its time of day. The loop then moves to each month's
		// first day, so a min on the 15th and a max on the 2nd two months later give three grids.
		month.setTime(AppUtils.parseDate(minKey));
		month.set(Calendar.DAY_OF_MONTH, 1);
		Date last = AppUtils.parseDate(maxKey);
		while (!month.getTime().after(last)) {
			addMonth(months, month);
			month.add(Calendar.MONTH, 1);
		}
		addView(months);
		refresh();
	}

	private int dp(int value) {
		return AppUtils.dip2px(getContext(), value);
	}

	private TextView cell(String text) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		view.setTextColor(getResources().getColor(R.color.text_black));
		view.setLayoutParams(new LinearLayout.LayoutParams(0, dp(48), 1f));
		return view;
	}

	private void addMonth(LinearLayout months, Calendar month) {
		TextView title = new TextView(getContext());
		title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, dp(12), 0, dp(6));
		title.setTextColor(getResources().getColor(R.color.text_black));
		months.addView(title);
		LinearLayout row = new LinearLayout(getContext());
		for (String name : new String[] { "日", "一", "二", "三", "四", "五", "六" }) {
			row.addView(cell(name));
		}
		months.addView(row);

		Calendar day = (Calendar) month.clone();
		// Weeks start on Sunday to match the header row; a month whose first day is a Wednesday
		// gets 4 - 1 = 3 leading blanks.
		int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		row = null;
		for (int i = 0; i < blanks + days; i++) {
			if (i % 7 == 0) {
				row = new LinearLayout(getContext());
				months.addView(row);
			}
			if (i < blanks) {
				row.addView(cell(""));
				continue;
			}
			final String key = AppUtils.formatDate(day.getTime());
			TextView view = cell(dayText(key, day.get(Calendar.DAY_OF_MONTH)));
			view.setTag(key);
			// Days outside min..max get no listener, so they cannot be tapped.
			if (key.compareTo(minKey) >= 0 && key.compareTo(maxKey) <= 0) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onDayClick(key);
					}
				});
			}
			row.addView(view);
			cells.add(view);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Pads the last row to seven cells: 3 blanks plus 30 days is 33 cells, and 33 % 7 = 5, so
		// two blanks are added. A full last row adds none.
		for (int i = (blanks + days) % 7; i > 0 && i < 7; i++) {
			row.addView(cell(""));
		}
	}

	private String dayText(String key, int dayOfMonth) {
		String text = key.equals(todayKey) ? "今天" : String.valueOf(dayOfMonth);
		if (!withPrices) {
			return text;
		}
		DayPrice price = prices.get(key);
		if (price == null) {
			return text + "\n-";
		}
		// "满" is checked before the price, so a sold-out day never shows one.
		if (price.getAvailable() <= 0) {
			return text + "\n满";
		}
		float p = price.getPrice();
		// Whole prices lose their ".0": 268.0 shows as ￥268, while 268.5 stays ￥268.5.
		return text + "\n￥" + (p == (int) p ? String.valueOf((int) p) : String.valueOf(p));
	}

	/** Whether the night of this day can be booked. */
	private boolean canStay(String key) {
		if (!withPrices) {
			return true;
		}
		DayPrice price = prices.get(key);
		return price != null && price.getAvailable() > 0;
	}

	private static String nextDay(String key) {
		Calendar day = Calendar.getInstance();
		day.setTime(AppUtils.parseDate(key));
		day.add(Calendar.DAY_OF_MONTH, 1);
		return AppUtils.formatDate(day.getTime());
	}

	void onDayClick(String key) {
		// A tap starts a new selection when nothing is picked yet, when a range is already
		// complete, or when it falls on or before check-in.
		if (start == null || end != null || key.compareTo(start) <= 0) {
			if (!canStay(key)) {
				tell("该日期已订满，请选择其他日期");
				return;
			}
			start = key;
			end = null;
			if (!rangeMode) {
				// Without range mode the check-out is the next day, and that day is not checked.
				end = nextDay(key);
				refresh();
				finish();
				return;
			}
			refresh();
			return;
		}
		// Only the nights from check-in up to the day before the tap are checked. With check-in on
		// the 10th and a tap on the 13th, the 10th, 11th and 12th are checked; the 13th is the
		// check-out.
		for (String day = start; day.compareTo(key) < 0; day = nextDay(day)) {
			if (!canStay(day)) {
				start = null;
				refresh();
				tell("所选日期中有已订满的日子，请重新选择");
				return;
			}
		}
		end = key;
		refresh();
		finish();
	}

	/** The days from check-in to check-out; the check-out day counts as available, it is not a night. */
	private void finish() {
		List<DayPrice> days = new ArrayList<DayPrice>();
		// The list includes the check-out day, so three nights give four entries. Any day with no
		// price or no rooms becomes a new DayPrice with availability 1 and its known price, or 0
		// when it has none.
		for (String day = start; day.compareTo(end) <= 0; day = nextDay(day)) {
			DayPrice price = prices.get(day);
			days.add(price != null && price.getAvailable() > 0 ? price
					: new DayPrice(day, price == null ? 0 : price.getPrice(), 1));
		}
		activity.returnSelection(start, end, days);
	}

	private void tell(String text) {
		// Message 116 goes to the handler given in init, with the text under the key "message".
		Message msg = handler.obtainMessage(116);
		msg.getData().putString("message", text);
		handler.sendMessage(msg);
	}

	private void refresh() {
		for (TextView view : cells) {
			String key = (String) view.getTag();
			boolean chosen = key.equals(start) || key.equals(end);
			boolean between = start != null && end != null && key.compareTo(start) > 0 && key.compareTo(end) < 0;
			view.setBackgroundColor(chosen ? getResources().getColor(R.color.calendar_selected)
					: between ? getResources().getColor(R.color.calendar_range) : Color.TRANSPARENT);
			int text = R.color.text_black;
			// Text colour order: a chosen end first, then a day outside min..max, then a day that
			// cannot be a night.
			if (chosen) {
				text = R.color.title_text;
			} else if (key.compareTo(minKey) < 0 || key.compareTo(maxKey) > 0) {
				text = R.color.calendar_disabled;
			} else if (!canStay(key)) {
				text = R.color.calendar_full;
			}
			view.setTextColor(getResources().getColor(text));
		}
	}
}
