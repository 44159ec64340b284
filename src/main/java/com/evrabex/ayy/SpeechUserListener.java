package com.evrabex.ayy;

import android.content.Context;

import com.evrabex.ayy.util.ToastUtil;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechEvent;
import com.iflytek.cloud.speech.SpeechListener;

/** The result of the speech service login: a failure is shown, a success only logged. */
class SpeechUserListener implements SpeechListener {

	private final Context context;

	SpeechUserListener(Context context) {
		this.context = context;
	}

	@Override
	public void onEvent(SpeechEvent event) {
	}

	@Override
	public void onData(byte[] data) {
	}

	@Override
	public void onCompleted(SpeechError error) {
		if (error != null) {
			ToastUtil.show(context, error.getPlainDescription(true));
		} else {
			ToastUtil.log("speech login ok");
		}
	}
}
