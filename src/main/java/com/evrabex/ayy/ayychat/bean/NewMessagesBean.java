package com.evrabex.ayy.ayychat.bean;

import com.evrabex.ayy.ayychat.TimeFormatter;
import com.google.gson.annotations.Expose;

/**
 * Every field is a String, including id, timestamp, send and the del flags.
 */
public class NewMessagesBean {
@Expose public String type;
@Expose public String from;
@Expose public String to;//接收者
@Expose public String nick;
@Expose public String send;
@Expose public String fromdel;
@Expose public String todel;
@Expose public String body;
@Expose public String timestamp;
@Expose public String id;
/** The sender's avatar URL, when the server sends one. */
@Expose public String avatar;

/** The time to show. */
public String getAddtime() {
	return new TimeFormatter().format(timestamp);
}

public String getContents() {
	return body;
}

/** The sender's id; chat user ids are numbers. */
public int getUserid() {
	return Integer.parseInt(from);
}

public String getPhoto() {
	return avatar;
}
}
