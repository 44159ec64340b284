/*
 * Serializable pair of a cid string and an int status, exposed to Gson.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NotifiPushBean implements Serializable{
	@Expose
	public String cid;
	@Expose
	public int status;
}
