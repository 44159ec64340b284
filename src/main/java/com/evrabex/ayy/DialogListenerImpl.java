package com.evrabex.ayy;

/** The recognition dialog's results of MapActivity; see RecognizerDialogCallback. */
class DialogListenerImpl extends RecognizerDialogCallback {

	DialogListenerImpl(MapActivity activity) {
		super(new RecognizerCallback(activity));
	}
}
