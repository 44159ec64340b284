package com.evrabex.ayy.data.request;

import com.evrabex.ayy.model.request.SubmitRequest;

/** The holder of the push-token registration that follows an SMS-code login on the order form. */
public class AccountParser extends SubmitRequest {
}
