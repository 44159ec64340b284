package com.evrabex.ayy.model.request;

/** The holder of a call for an order's details (OrderRequestTask). */
public class OrderInfoRequest {
}
