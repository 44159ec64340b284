package com.evrabex.ayy.model.request;

/** The holder of an SMS code call (AccountLoginRequest with a mobile only). */
public class SmsCodeResponse {
}
