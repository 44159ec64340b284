package com.evrabex.ayy.model.request;

/** The holder of an unlink call (UnbindRequest). */
public class UnbindResponse {
}
