package com.evrabex.ayy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.ayy.SubmitOrderActivity;

/**
 * A number stepper: [label] [-] n [+], n from 1 to the maximum. Type 1 counts the rooms of an
 * order, and a change shows the order form's prices for that many rooms; 2 counts its guests, 3
 * the guests of a search filter.
 */
public class MyEditText extends LinearLayout implements View.OnClickListener {

	private TextView labelView;
	private Button minusButton;
	private TextView numberView;
	private Button plusButton;

	private int currentNub = 1;
	private int maxNub = Integer.MAX_VALUE;
	private int type;

	public MyEditText(Context context) {
		super(context);
		init(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int size = (int) (36 * getResources().getDisplayMetrics().density);

		labelView = new TextView(context);
		labelView.setVisibility(GONE);
		labelView.setPadding(0, 0, size / 4, 0);
		addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		minusButton = new Button(context);
		minusButton.setText("-");
		minusButton.setPadding(0, 0, 0, 0);
		minusButton.setOnClickListener(this);
		addView(minusButton, new LayoutParams(size, size));

		numberView = new TextView(context);
		numberView.setGravity(Gravity.CENTER);
		addView(numberView, new LayoutParams(size * 3 / 2, size));

		plusButton = new Button(context);
		plusButton.setText("+");
		plusButton.setPadding(0, 0, 0, 0);
		plusButton.setOnClickListener(this);
		addView(plusButton, new LayoutParams(size, size));

		updateView();
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCurrentNub() {
		return currentNub;
	}

	public void setCurrentNub(int currentNub) {
		this.currentNub = currentNub;
		updateView();
	}

	public void setMaxNub(int maxNub) {
		this.maxNub = maxNub;
		updateView();
	}

	/** The number shown, as text. */
	public CharSequence getText() {
		return numberView.getText();
	}

	/** Backgrounds of the plus and minus buttons and of the number. */
	public void setButtonBackgrounds(int plusRes, int minusRes, int numberRes) {
		plusButton.setBackgroundResource(plusRes);
		minusButton.setBackgroundResource(minusRes);
		numberView.setBackgroundResource(numberRes);
	}

	/** Backgrounds of the minus and plus buttons, and the label shown before them. */
	public void setResources(int minusRes, int plusRes, int labelRes) {
		minusButton.setBackgroundResource(minusRes);
		plusButton.setBackgroundResource(plusRes);
		labelView.setText(labelRes);
		labelView.setVisibility(VISIBLE);
	}

	/** Public, so that a screen can re-apply a new maximum after inflation. */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		updateView();
	}

	/** Keeps the number within 1 and the maximum, shows it, and enables the buttons that can act. */
	public void updateView() {
		if (currentNub > maxNub) {
			currentNub = maxNub;
		}
		if (currentNub < 1) {
			currentNub = 1;
		}
		numberView.setText(String.valueOf(currentNub));
		minusButton.setEnabled(currentNub > 1);
		plusButton.setEnabled(currentNub < maxNub);
	}

	@Override
	public void onClick(View v) {
		if (v == minusButton && currentNub > 1) {
			currentNub--;
		} else if (v == plusButton && currentNub < maxNub) {
			currentNub++;
		} else {
			return;
		}
		updateView();
		if (type == 1 && getContext() instanceof SubmitOrderActivity) {
			((SubmitOrderActivity) getContext()).updatePriceDisplay(currentNub);
		}
	}
}
