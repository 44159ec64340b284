package com.evrabex.ayy.model.request;

/** The holder of a rent-coin payment call (PayCallback). */
public class PayResult {
}
