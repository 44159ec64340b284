package com.evrabex.ayy.model;

/** The signed-in user a login reply carries; the screens store each value in the preferences. */
public class LoginResult {

	private String uid, zend, mobile, uname, headpic, utype, urnd, uzend;

	public String getUid() {
		return uid;
	}

	public String getZend() {
		return zend;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUname() {
		return uname;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getUtype() {
		return utype;
	}

	public String getUrnd() {
		return urnd;
	}

	public String getUzend() {
		return uzend;
	}
}
