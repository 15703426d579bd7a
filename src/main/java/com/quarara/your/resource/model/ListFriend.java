package com.quarara.your.resource.model;

import java.util.ArrayList;

/**
 * This class is used to store list friend of user
 */
public class ListFriend {

	private ArrayList<Friend> listFriend;

	public ListFriend() {
		listFriend = new ArrayList<Friend>();
	}

	/**
	 * Get list friend of user
	 */
	public ArrayList<Friend> getListFriend() {
		return listFriend;
	}

	/**
	 * Get avata of friend with id user
	 * 
	 * @param id
	 *            user need get avatat
	 * @return avata of user
	 */
	public String getAvataById(String id) {
		// Returns the first matching friend's avatar. A null id throws NullPointerException.
		for (Friend friend : listFriend) {
			if (id.equals(friend.id)) {
				return friend.avata;
			}
		}
		// No friend with this id gives an empty string, never null.
		return "";
	}

	public void setListFriend(ArrayList<Friend> listFriend) {
		this.listFriend = listFriend;
	}

}
