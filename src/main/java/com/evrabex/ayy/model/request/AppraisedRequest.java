package com.evrabex.ayy.model.request;

/** Holder handed to AppraisedTask by its caller; the parameters are the task's own. */
public class AppraisedRequest {
}
