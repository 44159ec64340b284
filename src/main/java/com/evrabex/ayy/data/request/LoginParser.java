package com.evrabex.ayy.data.request;

import com.evrabex.ayy.model.request.AccountLoginResponse;

/** The holder of an SMS-code login made from the order form (UserRequest with mobile and code). */
public class LoginParser extends AccountLoginResponse {
}
