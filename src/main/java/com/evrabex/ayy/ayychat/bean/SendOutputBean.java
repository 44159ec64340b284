/*
 * Every field here is a String, offline and timestamp included, so Gson writes them as JSON
 * strings rather than booleans or numbers.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

/** 
 * 发送信息的实体
 */
public class SendOutputBean {
	@Expose
	public String type;// 传入的类型
	@Expose
	public String to;// 发给谁
	@Expose
	public String from;// 你的id
	@Expose
	public String nick;// 你的昵称
	@Expose
	public String to_nick;
	@Expose
	public String body;// 信息内容
	@Expose
	public String offline;// 接收对方是否离线
	@Expose
	public String timestamp;// 发送时间
	@Expose
	public String stype;

}
