/*
 * Mutable holder for one chat message as shown in a list: sender name, time, text, room, avatar,
 * and flags for whether it was received, whether its time is shown and whether it is recommended.
 * The plain getters and setters only read and write these fields.
 */
package com.evrabex.ayy.ayychat.bean;

public class ChatMsgBean {

	private static final String TAG = "ChatMsgBean";
	private String username;
	private String addtime;
	private String contents;
	private String roomid;
	private String roomname;
	private String pagetime;
	private String userimage;
	private boolean isComMeg = true;// 是否为收到的消息
	/**
	 * Off by default, so a message built with the no-arg constructor shows no time until
	 * setTimeshow(true) is called.
	 */
	private boolean timeshow = false;
	private int id;
	private boolean isRecommend = false; // 是否为推荐消息
	public ChatMsgBean() {
	}
	/**
	 * Sets only the display fields, so roomid, roomname and pagetime stay null, id stays 0 and
	 * isRecommend stays false.
	 */
	public ChatMsgBean(String username, String addtime, String contents,
			boolean isComMeg, String userimage, boolean timeshow) {
		super();
		this.username = username;
		this.addtime = addtime;
		this.contents = contents;
		this.isComMeg = isComMeg;
		this.userimage = userimage;
		this.timeshow = timeshow;
	}
	public String getAddtime() {
		return addtime;
	}
	public String getContents() {
		return contents;
	}
	public int getId() {
		return id;
	}
	/**
	 * Returns isComMeg, which is true for a received message and is also the default for a new
	 * instance.
	 */
	public boolean getMsgType() {
		return isComMeg;
	}
	public String getPagetime() {
		return pagetime;
	}
	public String getRoomid() {
		return roomid;
	}
	public String getRoomname() {
		return roomname;
	}
	public boolean getTimeshow() {
		return timeshow;
	}
	public String getUserimage() {
		return userimage;
	}
	public String getUsername() {
		return username;
	}
	public boolean isRecommend() {
		return isRecommend;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Writes the same flag that getMsgType reads; passing false marks the message as sent rather
	 * than received.
	 */
	public void setMsgType(boolean isComMsg) {
		isComMeg = isComMsg;
	}
	public void setPagetime(String pagetime) {
		this.pagetime = pagetime;
	}
	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}
	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}
	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}
	public void setTimeshow(boolean timeshow) {
		this.timeshow = timeshow;
	}
	public void setUserimage(String userimage) {
		this.userimage = userimage;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
