// Stand-in for the iFlytek MSC speech SDK (not the vendor's code): an error with its code and text.
package com.iflytek.cloud.speech;

public class SpeechError {

	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** The text, followed by the code when withCode is true. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + errorCode + ")" : description;
	}
}
