package com.evrabex.ayy.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One review the user wrote, with the host's reply. Scores: overall 1 bad, 2 medium, 3 good; the
 * others 1 to 5. Pictures are addresses, at most four; replyState 1 means the host has replied.
 */
public class Appraisal implements Serializable {

	private static final long serialVersionUID = 1L;
	/** The review screen shows exactly this many picture slots. */
	private static final int SLOTS = 4;

	private String orderNo;
	private String roomName;
	private String guestName;
	private String checkInTime;
	private String checkOutTime;
	private int overallScore;
	private int decorScore;
	private int hygieneScore;
	private int serviceScore;
	private int imageDescScore;
	private String content;
	private String[] images = new String[0];
	private int replyState;
	private String replyContent;
	private String[] replyImages = new String[0];

	public String getOrderNo() {
		return orderNo;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getGuestName() {
		return guestName;
	}

	public String getCheckInTime() {
		return checkInTime;
	}

	public String getCheckOutTime() {
		return checkOutTime;
	}

	public int getOverallScore() {
		return overallScore;
	}

	public int getDecorScore() {
		return decorScore;
	}

	public int getHygieneScore() {
		return hygieneScore;
	}

	public int getServiceScore() {
		return serviceScore;
	}

	public int getImageDescScore() {
		return imageDescScore;
	}

	public String getContent() {
		return content;
	}

	/** No entries, or the four slots (empty ones ""). */
	public String[] getImages() {
		return slots(images);
	}

	public int getReplyState() {
		return replyState;
	}

	public String getReplyContent() {
		return replyContent;
	}

	/** No entries, or the four slots (empty ones ""). */
	public String[] getReplyImages() {
		return slots(replyImages);
	}

	private static String[] slots(String[] urls) {
		if (urls == null) {
			return new String[0];
		}
		if (urls.length == 0 || urls.length >= SLOTS) {
			return urls;
		}
		String[] slots = Arrays.copyOf(urls, SLOTS);
		Arrays.fill(slots, urls.length, SLOTS, "");
		return slots;
	}
}
