package com.evrabex.ayy.ayychat;

import com.evrabex.ayy.ayychat.bean.BuddiesBean;
import com.evrabex.ayy.ayychat.bean.PushBean;
import com.evrabex.ayy.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's unread chat and push state, used on the main thread. Two lists, each under the names
 * the screens use: the chat messages not yet read (chatList) and the order pushes not yet read
 * (pushMessages, the system messages of the message tab). Signing in as another account clears
 * both. The push type tells the home page which tab to open: 1 orders, 2 messages.
 */
public class ChatManager {

	/** Chat messages received and not yet read, one entry a message. */
	public static final List<BuddiesBean> chatList = new ArrayList<BuddiesBean>();
	public static final List<BuddiesBean> chatMessages = chatList;
	public static final List<BuddiesBean> conversations = chatList;
	public static final List<BuddiesBean> contacts = chatList;
	public static final List<BuddiesBean> sessionCache = chatList;

	/** Order pushes not yet read, oldest first. */
	public static final List<PushBean> pushMessages = new ArrayList<PushBean>();
	public static final List<PushBean> pushList = pushMessages;
	public static final List<PushBean> messages = pushMessages;
	public static final List<PushBean> messageList = pushMessages;
	public static final List<PushBean> messageCache = pushMessages;

	private static final ChatManager instance = new ChatManager();

	private int pushType;

	private ChatManager() {
	}

	public static ChatManager getInstance() {
		return instance;
	}

	public void addMessage(BuddiesBean message) {
		chatList.add(message);
	}

	/** The unread pushes; the home page's badge adds the unread chat messages to them. */
	public int getUnreadCount() {
		return pushMessages.size();
	}

	public void addPush(PushBean push) {
		pushMessages.add(push);
	}

	/**
	 * A push for an order already listed with another status replaces that entry and comes in
	 * newest; one with the same status is skipped.
	 */
	void putPush(PushBean push) {
		for (Iterator<PushBean> it = pushMessages.iterator(); it.hasNext();) {
			PushBean listed = it.next();
			if (listed.cid != null && listed.cid.equals(push.cid)) {
				if (listed.status == push.status) {
					return;
				}
				it.remove();
			}
		}
		pushMessages.add(push);
	}

	/** A push read on the message tab leaves the unread list. */
	public void markRead(String cid, int status) {
		for (Iterator<PushBean> it = pushMessages.iterator(); it.hasNext();) {
			PushBean push = it.next();
			if (push.cid != null && push.cid.equals(cid) && push.status == status) {
				it.remove();
			}
		}
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public int getPushType() {
		return pushType;
	}

	/** The tab the home page opens next (the screens that go home with 1 mean the orders). */
	public void setState(int state) {
		setPushType(state);
	}

	/** After a WeChat payment the home page opens on the orders, where the paid order shows. */
	public void handlePayResult(int amount) {
		ToastUtil.log("WeChat pay done: " + amount);
		setPushType(1);
	}
}
