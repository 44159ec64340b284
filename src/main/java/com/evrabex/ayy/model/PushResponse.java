package com.evrabex.ayy.model;

import java.util.ArrayList;
import java.util.List;

/** The user's push messages (order and system notices), as the statistics call returns them. */
public class PushResponse {

	public List<Push> list = new ArrayList<Push>();

	/** One push: cid the order it is about, status its state, str its text, num a count. */
	public static class Push {
		private String cid, str, uid, eid;
		private int status, num;

		public String getCid() {
			return cid;
		}

		public int getStatus() {
			return status;
		}

		public String getStr() {
			return str;
		}

		public String getUid() {
			return uid;
		}

		public String getEid() {
			return eid;
		}

		public int getNum() {
			return num;
		}
	}
}
