/*
 * Carries a ticket string and a websocket string, both exposed to Gson.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

public class ConnectionBean {
	@Expose
	public String ticket;
	@Expose
	public String websocket;
}
