// Stand-in for the iFlytek MSC speech SDK (not the vendor's code): events of SpeechRecognizer.startListening.
package com.iflytek.cloud.speech;

public interface RecognizerListener {

	void onVolumeChanged(int volume);

	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);

	void onEndOfSpeech();

	void onBeginOfSpeech();
}
