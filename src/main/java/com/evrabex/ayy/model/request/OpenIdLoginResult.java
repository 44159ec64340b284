package com.evrabex.ayy.model.request;

/** The holder of an open-id bind call (OpenIdLoginRequest). */
public class OpenIdLoginResult {
}
