package com.evrabex.ayy.net.request;

/** The holder of an Alipay order signing call (RentPayTask). */
public class RentPayRequest {
}
