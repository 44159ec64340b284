/*
 * Describes a user with eleven string fields (id, avatar, nick, presence, show, status, role,
 * type, rnd, url and zend), all exposed to Gson.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

public class UserBean {
	@Expose public String id;
	@Expose public String avatar;
	@Expose public String nick;
	@Expose public String presence;
	@Expose public String show;
	@Expose public String status;
	@Expose public String role;
	@Expose public String type;
	@Expose public String rnd;
	@Expose public String url;
	@Expose public String zend;
}
