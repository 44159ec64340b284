package com.evrabex.ayy.model.request;

/** The holder of a call for an order cancellation (OrderRequestTask). */
public class CancelOrderRequest {
}
