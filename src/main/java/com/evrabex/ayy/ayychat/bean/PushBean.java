/*
 * Serializable holder of the strings uid, eid, str, cid, pushed and adddate and the ints type,
 * status, ispush and num, all marked @Expose for Gson.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PushBean implements Serializable{
	@Expose
	public String uid;
	@Expose
	public String eid;
	@Expose
	public String str;
	@Expose
	public String cid;
	@Expose
	public int type;
	@Expose
	public int status;
	@Expose
	public int ispush;
	@Expose
	public String pushed;
	@Expose
	public String adddate;
	@Expose
	public int num;
}
