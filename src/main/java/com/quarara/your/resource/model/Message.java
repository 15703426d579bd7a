package com.quarara.your.resource.model;

/**
 * This class is used to store messages
 */
public class Message {
	/**
	 * User defaults both ids to "0" until real values arrive.
	 */
	public String idSender;
	public String idReceiver;
	public long timestamp;
	public String text;
}
