/*
 * Public-field holder for one circle message entry. All Integer fields start as null, and cdate is
 * kept as an unparsed string.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class CircleMessageInfo {
	
	public String username;
	public String usernick;
	public String photourl;
	public Integer dataid;
	public String cdate;
	public String picurl;
	public String extra;
	public Integer type;
	public Integer shareid;
	public Integer optype;
}
