/*
 * Forwards the recognition dialog's results and end of session to a RecognizerCallback, which
 * fills the search box and re-enables the voice button.
 */
package com.evrabex.ayy;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;

/** The recognition dialog's results of CityRoomActivity, put into its search box by RecognizerCallback. */
class RecognizerDialogCallback implements RecognizerDialogListener {

	private final RecognizerCallback target;

	/**
	 * Builds its own RecognizerCallback around the activity, so the dialog's results land in the
	 * same search box as the non-dialog path.
	 */
	RecognizerDialogCallback(CityRoomActivity activity) {
		this(new RecognizerCallback(activity));
	}

	RecognizerDialogCallback(RecognizerCallback target) {
		this.target = target;
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results) {
		for (RecognizerResult result : results) {
			// Passing false keeps the collected text open, so several results in one batch are
			// appended together.
			target.onResult(result, false);
		}
	}

	@Override
	public void onEnd(SpeechError error) {
		// An error is shown and ends the session; a clean end only resets the text and the button.
		if (error != null) {
			target.onError(error);
		} else {
			target.finish();
		}
	}
}
