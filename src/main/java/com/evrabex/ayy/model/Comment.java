/*
 * Holds one guest's review of a room, with getters only; a PagedList page carries a list of these.
 */
package com.evrabex.ayy.model;

/** A guest's review of a room. */
public class Comment {

	private String nickname;
	private String avatar;
	private String date;
	private String content;

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}
}
