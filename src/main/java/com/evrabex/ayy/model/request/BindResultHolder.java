package com.evrabex.ayy.model.request;

/** The holder of a third-party sign-in call (BindOauthRequest). */
public class BindResultHolder {
}
