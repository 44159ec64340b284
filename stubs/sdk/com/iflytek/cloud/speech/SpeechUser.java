// Stand-in for the iFlytek MSC speech SDK (not the vendor's code): the SDK login, which always succeeds (no network).
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {

	private static final SpeechUser USER = new SpeechUser();

	private SpeechUser() {
	}

	public static SpeechUser getUser() {
		return USER;
	}

	/** Reports success (onCompleted(null)) on the main looper. */
	public boolean login(Context context, String user, String password, String params, final SpeechListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(null);
				}
			});
		}
		return true;
	}
}
