/*
 * Holds one friend's uid, name, app-user flag and square picture path.
 */
package com.dalvaren.sexyappframework;

class FacebookFriend {
	String uid;
	String name;
	boolean using;
	String pic_square;
	
	public FacebookFriend(String id, String username, boolean usingapp, String pic) {
		uid = id;
		name = username;
		using = usingapp;
		pic_square = pic;
	}
	
	public boolean equals(FacebookFriend rhs)
	{
		return uid.equals(rhs.uid);
	}
}
