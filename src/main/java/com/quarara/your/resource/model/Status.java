package com.quarara.your.resource.model;

/**
 * This class is used as object status of user
 */
public class Status {
	// online or offline user
	public boolean isOnline;
	// get timestamp user
	public long timestamp;

	/**
	 * A new status is offline with timestamp zero.
	 */
	public Status() {
		isOnline = false;
		timestamp = 0;
	}
}
