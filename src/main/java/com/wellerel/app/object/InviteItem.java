/*
 * Public-field holder for one invite. Its three ints default to 0 and its strings to null.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class InviteItem {
	public int nid;
	public int userid;
	public int groupid;
	public String groupname;
	public String userpic;
	public String username;
	public String title;
	public String usernick;
}
