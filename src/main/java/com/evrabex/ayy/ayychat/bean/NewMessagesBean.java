package com.evrabex.ayy.ayychat.bean;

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
}
