/*
 * Holds one conversation's messages in a list created empty at construction and returned directly
 * by the getter, so callers change it in place.
 */
package com.quarara.your.resource.model;

import java.util.ArrayList;

/**
 * Class use storage message data
 */
public class Consersation {
	private ArrayList<Message> listMessageData;

	public Consersation() {
		this.listMessageData = new ArrayList<Message>();
	}

	public ArrayList<Message> getListMessageData() {
		return listMessageData;
	}

}
