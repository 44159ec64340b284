/*
 * Holds a type string and five Customer_ strings. With no @SerializedName, Gson uses these exact
 * field names as keys.
 */
package com.evrabex.ayy.ayychat.bean;

import com.google.gson.annotations.Expose;

public class SendLoginBean {
	@Expose public String type;
	@Expose public String Customer_uid;
	@Expose public String Customer_rnd;
	@Expose public String Customer_type;
	@Expose public String Customer_zend;
	@Expose public String Customer_show;
}
