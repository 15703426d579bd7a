package com.quarara.your.resource.Chat;

/**
 * One chat line. A line the user sent has an empty fromUserName and its text in toMessage; a line
 * the user received has an empty toUserName and its text in fromMessage (see ChatAdapter).
 */
public class Chat {

	String fromUserName;
	String toUserName;
	String name;
	String fromMessage;
	String toMessage;
	String status;

	/**
	 * Arguments follow field order. Swapping the two user names or the two messages turns a sent
	 * line into a received one.
	 */
	public Chat(String fromUserName, String toUserName, String name, String fromMessage, String toMessage, String status) {
		this.fromUserName = fromUserName;
		this.toUserName = toUserName;
		this.name = name;
		this.fromMessage = fromMessage;
		this.toMessage = toMessage;
		this.status = status;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getFromMessage() {
		return fromMessage;
	}

	public String getToMessage() {
		return toMessage;
	}
}
