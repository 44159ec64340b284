// Stand-in for the iFlytek MSC speech SDK (not the vendor's code): "hears" the text set by a test with setTestText,
// else the text held by the system property ayy.voice; with neither, reports error 10118 (no speech).
// Events reach the listener on the main looper.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	private static String testText = null;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Runnable pending = null;
	private boolean listening = false;

	private SpeechRecognizer() {
	}

	/** Test hook: the text every later recognition returns; null goes back to ayy.voice. */
	public static void setTestText(String text) {
		testText = text;
	}

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		// Accepted; the answer does not depend on engine, rate or area.
		return true;
	}

	/** Begin of speech, end of speech, then the text as the last result, or an error. */
	public void startListening(final RecognizerListener listener) {
		cancel();
		final String text = testText != null ? testText : System.getProperty("ayy.voice");
		listening = true;
		pending = new Runnable() {
			@Override
			public void run() {
				pending = null;
				listening = false;
				listener.onBeginOfSpeech();
				listener.onEndOfSpeech();
				if (text == null || text.isEmpty()) {
					listener.onError(new SpeechError(10118, "您好像没有说话哦"));
				} else {
					listener.onResult(new RecognizerResult(text), true);
				}
			}
		};
		mainHandler.post(pending);
	}

	public boolean isListening() {
		return listening;
	}

	/** Stops "recording"; the result still arrives. */
	public void stopListening() {
		listening = false;
	}

	/** Drops the session, as cancel does. */
	public boolean destroy() {
		cancel();
		return true;
	}

	/** Drops the session; nothing more is reported. */
	public void cancel() {
		if (pending != null) {
			mainHandler.removeCallbacks(pending);
			pending = null;
		}
		listening = false;
	}
}
