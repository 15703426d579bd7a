/*
 * Room that also carries its own id and a friend list, created empty.
 */
package com.quarara.your.resource.model;

public class Group extends Room {
	public ListFriend listFriend;
	public String id;

	public Group() {
		listFriend = new ListFriend();
	}

}
