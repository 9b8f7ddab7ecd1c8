/*
 * Public-field holder for a notification group. count is a String rather than a number, so callers
 * parse it themselves.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class NotificationGroup {
	public String desc;
	public Integer type;
	public String count;
	public String date;
	public String title;
	
}
