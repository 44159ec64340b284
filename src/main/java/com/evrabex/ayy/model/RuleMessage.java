package com.evrabex.ayy.model;

/** The service rules of a room, as simple HTML. */
public class RuleMessage {

	private String content;

	public String getContent() {
		return content;
	}
}
