/*
 * Bundles an int badge, one BuddiesBean, one PushBean and an itype string, all exposed to Gson.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PushContentBean implements Serializable{
	@Expose public int badge;
	@Expose public BuddiesBean  messages;
	@Expose public PushBean push;
	@Expose public String itype;//消息类型
}
