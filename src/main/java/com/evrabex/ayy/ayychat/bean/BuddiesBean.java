/*
 * Serializable buddy record with a fixed serialVersionUID. Most fields start as null. The
 * exceptions are avatar and timestamp (empty strings), body (a single space) and newnum (0), and
 * these keep their defaults until something overwrites them.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BuddiesBean implements Serializable {
	private static final long serialVersionUID = -7620435178023928252L;
	@Expose
	public String from;
	@Expose
	public String avatar = "";
	@Expose
	public String nick;
	@Expose
	public String id;
	@Expose
	public String timestamp = "";
	@Expose
	public String body = " ";
	@Expose
	public String group;
	@Expose
	public String presence;
	@Expose
	public String show;
	@Expose
	public int newnum = 0;
}
