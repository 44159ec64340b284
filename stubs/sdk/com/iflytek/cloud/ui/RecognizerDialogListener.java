// Stand-in for the iFlytek MSC speech SDK (not the vendor's code): results of a RecognizerDialog.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {

	void onResults(ArrayList<RecognizerResult> results);

	/** error is null when the session ended with results. */
	void onEnd(SpeechError error);
}
