package com.evrabex.ayy.bean.request;

/** Holder handed to AppraiseRequest by its caller; the parameters are the request's own. */
public class AppraiseRequestParams {
}
