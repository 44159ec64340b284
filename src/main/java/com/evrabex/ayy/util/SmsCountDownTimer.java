package com.evrabex.ayy.util;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The wait before an SMS code can be asked for again: the send button is disabled, grey and shows
 * the seconds left; at the end it takes its text back and the given background (0 = the one it had).
 */
public class SmsCountDownTimer extends CountDownTimer {

	private static final int WAITING_COLOR = 0xFFBDBDBD;

	private final Button button;
	private final int backgroundRes;
	private final CharSequence text;
	private final Drawable background;

	public SmsCountDownTimer(long millisInFuture, long countDownInterval, Button button, int backgroundRes) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.backgroundRes = backgroundRes;
		text = button.getText();
		background = button.getBackground();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setBackgroundColor(WAITING_COLOR);
		button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(text);
		if (backgroundRes != 0) {
			button.setBackgroundResource(backgroundRes);
		} else {
			button.setBackground(background);
		}
	}
}
