/*
 * Holds a room's member strings and a string-to-string info map, both created empty on
 * construction.
 */
package com.quarara.your.resource.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Room {
	public ArrayList<String> member;
	public Map<String, String> groupInfo;

	public Room() {
		member = new ArrayList<String>();
		groupInfo = new HashMap<String, String>();
	}

}
