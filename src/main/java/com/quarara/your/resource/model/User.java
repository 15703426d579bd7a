/*
 * Holds a user's profile fields, and starts every user offline with timestamp zero and a blank
 * message whose sender and receiver are "0".
 */
package com.quarara.your.resource.model;

/**
 * This class is used to store user information
 */
public class User {
	public String name;
	public String email;
	public String avata;
	public Status status;
	public Message message;

	public User() {
		status = new Status();
		status.isOnline = false;
		status.timestamp = 0;
		message = new Message();
		message.idReceiver = "0";
		message.idSender = "0";
		message.text = "";
		message.timestamp = 0;
	}
}
