package com.evrabex.ayy.model.request;

/** The holder of a login call (AccountLoginRequest with a password or an SMS code). */
public class AccountLoginResponse {
}
