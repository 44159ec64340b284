// Stand-in for the iFlytek MSC speech SDK (not the vendor's code): listener of SpeechUser.login.
package com.iflytek.cloud.speech;

public interface SpeechListener {

	void onEvent(SpeechEvent event);

	void onData(byte[] data);

	/** error is null on success. */
	void onCompleted(SpeechError error);
}
