package com.evrabex.ayy.model.request;

/** The holder of a feedback call (SubmitFeedbackRequest). */
public class FeedbackRequest {
}
