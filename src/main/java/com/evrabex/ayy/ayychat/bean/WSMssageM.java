/*
 * Unlike the other fields, send is an int, so Gson fails to parse a message whose send value is
 * not numeric.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

/**
 * 接听到的消息
 */
public class WSMssageM {
	@Expose
	public String from;// 发送者的id
	@Expose
	public String to;// 发给谁
	@Expose
	public String nick;// 昵称
	@Expose
	public String body;// 信息内容
	@Expose
	public String timestamp;// 发送时间
	@Expose
	public String style;
	@Expose 
	public int send;
	@Expose 
	public String type;
}
