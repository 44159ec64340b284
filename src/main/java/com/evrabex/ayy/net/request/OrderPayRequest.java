package com.evrabex.ayy.net.request;

/** The holder of an online payment call (OrderPayTask). */
public class OrderPayRequest {
}
