package com.evrabex.ayy.net.request;

/** The holder of a WeChat prepayment call (WebPayTask). */
public class WebPayRequest {
}
