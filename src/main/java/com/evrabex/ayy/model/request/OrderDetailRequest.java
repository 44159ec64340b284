package com.evrabex.ayy.model.request;

/** The holder of the order detail record call (OrderDetailTask). */
public class OrderDetailRequest {
}
