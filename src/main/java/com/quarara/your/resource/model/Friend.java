package com.quarara.your.resource.model;

/**
 * This class is used to store friend information of this user
 */
public class Friend extends User {
	/**
	 * getAvataById compares this field to find the friend's avatar.
	 */
	public String id;
	public String idRoom;

}
