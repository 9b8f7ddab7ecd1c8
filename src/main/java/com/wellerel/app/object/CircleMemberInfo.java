/*
 * Public-field holder for one circle member. status starts at 0 and isTick at false; all other
 * fields start as null.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class CircleMemberInfo {
	public String usernick;
	public String photourl;
	public String contactname;
	public String username;
	public Integer userid;
	public Integer status = 0;
	public Boolean isTick = false;
}
