/*
 * Holds an int code, a message string and the strings uzend, utype, urnd and uid, all
 * Gson-exposed.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

public class WebimBean {
	@Expose
	public String uzend;
	@Expose 
	public int code;
	@Expose public String message;
	@Expose public String utype;
	@Expose public String urnd;
	@Expose public String uid;
}
