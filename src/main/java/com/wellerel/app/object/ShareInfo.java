/*
 * Public-field holder for share metadata. Every Integer field starts as null, so unboxing one
 * before it is set throws.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class ShareInfo {
	public String cdate;
	public String sharename;
	public Integer groupid;
	public Integer shareid;
	public Integer dataid;
	public Integer type;
	public Integer tagnum;
	public Integer commentnum;
	public Integer userid;
}
