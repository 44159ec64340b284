/*
 * Holds a success flag and an error message, both marked @Expose for Gson.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BindBean implements Serializable {
	@Expose
	public boolean success;
	@Expose
	public String error_msg;
}
