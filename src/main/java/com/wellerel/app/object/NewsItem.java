/*
 * Public-field holder for one news entry. Its ints default to 0 and its strings to null, and cdate
 * is an unparsed string.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class NewsItem {
	public int dataid;
	public String extra;
	public String usernick;
	public String title;
	public String cdate;
	public String userpic;
	public String groupname;
	public int shareid;
	public String picurl;
	public int sharetype;
	
}
