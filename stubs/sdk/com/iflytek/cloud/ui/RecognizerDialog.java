// Stand-in for the iFlytek MSC speech SDK (not the vendor's code): the recognition dialog, without a window; show()
// runs a SpeechRecognizer session (same text source) and reports onResults then onEnd(null), or onEnd(error).
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;

import java.util.ArrayList;

public class RecognizerDialog {

	private final SpeechRecognizer recognizer;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		recognizer = SpeechRecognizer.createRecognizer(context);
	}

	public void setParameter(String key, String value) {
		recognizer.setParameter(key, value);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final RecognizerDialogListener target = listener;
		if (target == null) {
			return;
		}
		recognizer.startListening(new RecognizerListener() {
			@Override
			public void onVolumeChanged(int volume) {
			}

			@Override
			public void onResult(RecognizerResult result, boolean isLast) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(result);
				target.onResults(results);
				if (isLast) {
					target.onEnd(null);
				}
			}

			@Override
			public void onError(SpeechError error) {
				target.onEnd(error);
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onBeginOfSpeech() {
			}
		});
	}

	public void cancel() {
		recognizer.cancel();
	}
}
