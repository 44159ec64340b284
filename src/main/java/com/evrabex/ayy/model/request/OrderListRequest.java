package com.evrabex.ayy.model.request;

/** The holder of a call for an order list page (OrderRequestTask). */
public class OrderListRequest {
}
