// Stand-in for the iFlytek MSC speech SDK (not the vendor's code): recognized text, as plain text in the public field.
package com.iflytek.cloud.speech;

public class RecognizerResult {

	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
