package com.evrabex.ayy.data.request;

import com.evrabex.ayy.model.request.SmsCodeResponse;

/** The holder of an SMS code call made from the order form (UserRequest with a mobile only). */
public class VerifyCodeParser extends SmsCodeResponse {
}
