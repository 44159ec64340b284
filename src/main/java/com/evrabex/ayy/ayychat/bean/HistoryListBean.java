/*
 * Holds a success flag, room id, image, title and a list of NewMessagesBean messages, all marked
 * @Expose for Gson.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HistoryListBean {
	@Expose
	public boolean success;
	@Expose
	public String roomid;
	@Expose
	public String image;
	@Expose
	public List<NewMessagesBean> list;
	@Expose
	public String title;
}
