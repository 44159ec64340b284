package com.evrabex.ayy.model.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;

/** Sends the user's feedback and contact (1, else -1 with the server's text). */
public class SubmitFeedbackRequest extends HttpRequest {

	public SubmitFeedbackRequest(Context context, FeedbackRequest holder, String content, String contact) {
		super(context, 1, -1);
		param("content", content);
		param("contact", contact);
	}
}
