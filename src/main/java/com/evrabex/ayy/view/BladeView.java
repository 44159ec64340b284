package com.evrabex.ayy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The city picker's index bar: the section labels one under another. Touching or sliding over
 * a label hands it to the listener, which scrolls the list to that section.
 */
public class BladeView extends View {

	/** Hears the label under the finger. */
	public interface OnItemClickListener {
		void onItemClick(String label);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final List<String> labels = new ArrayList<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener listener;
	/** The label under the finger, -1 when not touched. */
	private int touched = -1;

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/** All the labels: 当前, 历史 (when there is a history), 热门 and A to Z. */
	public void setArray(boolean historyShown) {
		List<String> all = new ArrayList<String>();
		all.add("当前");
		if (historyShown) {
			all.add("历史");
		}
		all.add("热门");
		all.addAll(Arrays.asList(LETTERS));
		setArrayWithSection(all);
	}

	/** Just the given labels, e.g. the list's section titles. */
	public void setArrayWithSection(List<String> sections) {
		labels.clear();
		labels.addAll(sections);
		touched = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = labels.size();
		if (count == 0) {
			return;
		}
		if (touched >= 0) {
			canvas.drawColor(0x33000000);
		}
		float cell = (float) getHeight() / count;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(cell * 0.7f, getWidth() / 2.4f));
		for (int i = 0; i < count; i++) {
			paint.setColor(i == touched ? Color.rgb(0xE6, 0x51, 0x00) : Color.rgb(0x1E, 0x88, 0xE5));
			float baseline = cell * i + (cell - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(labels.get(i), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = labels.size();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (count == 0 || getHeight() == 0) {
				return true;
			}
			int index = (int) (event.getY() / getHeight() * count);
			index = Math.max(0, Math.min(count - 1, index));
			if (index != touched) {
				touched = index;
				if (listener != null) {
					listener.onItemClick(labels.get(index));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = -1;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
