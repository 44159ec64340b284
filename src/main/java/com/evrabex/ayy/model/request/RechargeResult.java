package com.evrabex.ayy.model.request;

/** The holder of a rent-coin recharge call (RechargeRequest). */
public class RechargeResult {
}
