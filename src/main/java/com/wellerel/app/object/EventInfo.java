/*
 * Public-field holder for an event. Its start, stop and creation times are plain strings that are
 * never parsed here.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class EventInfo {
	public String title;
	public String content;
	public Integer id;
	public String starttime;
	public String stoptime;
	public String cdate;
}
