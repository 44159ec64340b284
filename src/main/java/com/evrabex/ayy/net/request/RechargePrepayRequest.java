package com.evrabex.ayy.net.request;

/** The holder of a recharge's WeChat payment call (RechargePrepayTask). */
public class RechargePrepayRequest {
}
