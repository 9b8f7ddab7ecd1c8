/*
 * Public-field holder for a system message with its link, date, title and description. All fields
 * start as null.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class SystemMessageInfo {
	public String link;
	public String date;
	public String title;
	public String desc;
}
