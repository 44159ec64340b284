package com.evrabex.ayy.data.request;

/** The holder of an order submission (OrderRequest). */
public class OrderParser {
}
