package com.evrabex.ayy.model.request;

/** The holder of a push-token registration call (AccountRequest). */
public class SubmitRequest {
}
