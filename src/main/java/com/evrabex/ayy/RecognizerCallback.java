package com.evrabex.ayy;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evrabex.ayy.util.ToastUtil;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

/**
 * Voice input into the search box of CityRoomActivity or MapActivity: the recognized text, without
 * its "。", replaces the box's text (which starts the box's suggestions). At the end of a
 * session, or on an error (shown), the voice button works again.
 */
class RecognizerCallback implements RecognizerListener {

	private CityRoomActivity cityRoom;
	private MapActivity map;
	private final StringBuilder text = new StringBuilder();

	RecognizerCallback(CityRoomActivity activity) {
		cityRoom = activity;
	}

	RecognizerCallback(MapActivity activity) {
		map = activity;
	}

	private Context context() {
		return cityRoom != null ? cityRoom : map;
	}

	private EditText input() {
		return cityRoom != null ? cityRoom.searchInput : map.searchInput;
	}

	private ImageButton voiceButton() {
		return cityRoom != null ? cityRoom.voiceButton : map.voiceButton;
	}

	@Override
	public void onVolumeChanged(int volume) {
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		if (result != null && result.text != null) {
			text.append(result.text.replace("。", ""));
			input().setText(text);
			input().setSelection(input().getText().length());
		}
		if (isLast) {
			finish();
		}
	}

	@Override
	public void onError(SpeechError error) {
		ToastUtil.show(context(), error.getPlainDescription(true));
		finish();
	}

	/** Ends the session: the next one starts with an empty text. */
	void finish() {
		text.setLength(0);
		voiceButton().setEnabled(true);
	}

	@Override
	public void onEndOfSpeech() {
		ToastUtil.log("speech end");
	}

	@Override
	public void onBeginOfSpeech() {
		ToastUtil.log("speech begin");
	}
}
