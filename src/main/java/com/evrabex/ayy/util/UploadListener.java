package com.evrabex.ayy.util;

/**
 * Told how an upload of {@link UploadManager} goes, on the upload's own thread. UploadManager calls
 * the onUpload... methods; by default they hand over to the sendCode... methods, so a listener
 * implements either set.
 */
public interface UploadListener {

	/** Percent of the file sent so far, 0 to 100. */
	default void onUploadProgress(int progress) {
		sendCodeFive(progress);
	}

	/** The upload is done: the HTTP status and the uploaded file's address (a String). */
	default void onUploadComplete(int statusCode, Object responseText) {
		sendCodeTwo(statusCode, responseText);
	}

	/** The upload failed: the HTTP status, the server's status, or -1 when nothing came back. */
	default void onUploadError(int error) {
		sendCodeFour(error);
	}

	default void sendCodeFive(int progress) {
	}

	default void sendCodeTwo(int statusCode, Object url) {
	}

	default void sendCodeFour(int error) {
	}
}
