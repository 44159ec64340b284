/*
 * Adds a list of WSMssageM messages and a list of PushBean entries to the inherited type field.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 接听到的消息
 */
public class WebSocketMBean extends WSBean implements Serializable {

	@Expose
	public List<WSMssageM> messages;
	@Expose
	public List<PushBean> push;
}
