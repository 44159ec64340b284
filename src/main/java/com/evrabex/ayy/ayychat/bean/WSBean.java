/*
 * Holds only a type string; WebSocketMBean extends it with message and push lists.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

public class WSBean {
	@Expose public String type;
}
