package com.evrabex.ayy;

/** The speech service login of MapActivity; see SpeechUserListener. */
class SpeechLoginListener extends SpeechUserListener {

	SpeechLoginListener(MapActivity activity) {
		super(activity);
	}
}
