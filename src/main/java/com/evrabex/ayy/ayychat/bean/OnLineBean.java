/*
 * Groups a success flag, error message, server time, the current UserBean, a BuddiesBean list, a
 * NewMessagesBean list and a ConnectionBean into one Gson-exposed object.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 请求在线时返回的信息
 */
public class OnLineBean {

	@Expose
	public boolean success;
	@Expose
	public String error_msg;
	@Expose
	public String server_time;
	@Expose
	public UserBean user;
	@Expose
	public List<BuddiesBean> buddies;
	@Expose
	public List<NewMessagesBean> new_messages;
	@Expose
	public ConnectionBean connection;

}
